/*
 * Binds DiscoverActivity's layout views to its fields by id and sends clicks on three views to its
 * single onClick method. unbind() undoes both steps. The constructor stores each found view on the
 * activity. It also keeps its own reference to every clicked view so unbind() can detach those
 * listeners. A binding can be cleared once; a second unbind() throws.
 */
package com.belsatec.iscooter.bluetooth;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belsatec.iscooter.R;

public class DiscoverActivity_ViewBinding implements Unbinder {
  private DiscoverActivity target;

  private View searchingAgainBtnView;

  private View searchResultImageView;

  private View topBackBtnView;

  public DiscoverActivity_ViewBinding(DiscoverActivity target) {
    // Uses the window's decor view as the search root, so an id anywhere in the activity's window
    // is found.
    this(target, target.getWindow().getDecorView());
  }

  public DiscoverActivity_ViewBinding(final DiscoverActivity target, View source) {
    this.target = target;

    View view;
    target.searching_text = Utils.findRequiredViewAsType(source, R.id.searching_text, "field 'searching_text'", TextView.class);
    // A required lookup throws if the id is absent under source. A layout missing any of these
    // views therefore fails at bind time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.search_result_image, "field 'search_result_image' and method 'onClick'");
    target.search_result_image = Utils.castView(view, R.id.search_result_image, "field 'search_result_image'", ImageView.class);
    searchResultImageView = view;
    // The three listeners all call the same onClick, so the activity must tell them apart by the
    // clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.searching_again_btn, "field 'searching_again_btn' and method 'onClick'");
    target.searching_again_btn = Utils.castView(view, R.id.searching_again_btn, "field 'searching_again_btn'", Button.class);
    searchingAgainBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    // The back button gets a listener but no activity field, so topBackBtnView is this binding's
    // only reference to it.
    view = Utils.findRequiredView(source, R.id.top_back_btn, "method 'onClick'");
    topBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DiscoverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before touching the views makes a repeated unbind() hit the check above
    // instead of clearing twice.
    this.target = null;

    target.searching_text = null;
    target.search_result_image = null;
    target.searching_again_btn = null;
    target.listView = null;

    searchResultImageView.setOnClickListener(null);
    searchResultImageView = null;
    searchingAgainBtnView.setOnClickListener(null);
    searchingAgainBtnView = null;
    topBackBtnView.setOnClickListener(null);
    topBackBtnView = null;
  }
}
