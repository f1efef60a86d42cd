/*
 * Connects the activity's two bottom tab views to its fields and its click handler, and undoes
 * that in unbind. For each id the constructor finds the required view, casts it to TextView,
 * stores it in the activity, keeps it for unbind and sets a debouncing listener that forwards
 * clicks to onViewClicked.
 */
package com.belsatec.iscooter.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belsatec.iscooter.R;

public class newMainActivity_ViewBinding implements Unbinder {
  private newMainActivity target;

  private View bottomHomeView;

  private View bottomMoreView;

  /**
   * Uses the window's decor view as the root searched for both ids.
   */
  public newMainActivity_ViewBinding(newMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public newMainActivity_ViewBinding(final newMainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bottom_home, "field 'bottomHome' and method 'onViewClicked'");
    target.bottomHome = Utils.castView(view, R.id.bottom_home, "field 'bottomHome'", TextView.class);
    bottomHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_more, "field 'bottomMore' and method 'onViewClicked'");
    target.bottomMore = Utils.castView(view, R.id.bottom_more, "field 'bottomMore'", TextView.class);
    bottomMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    newMainActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomHome = null;
    target.bottomMore = null;

    bottomHomeView.setOnClickListener(null);
    bottomHomeView = null;
    bottomMoreView.setOnClickListener(null);
    bottomMoreView = null;
  }
}
