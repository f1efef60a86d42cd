/*
 * Shows the More screen. It inflates its layout, binds the views through ButterKnife, and sets the
 * toolbar to a text title. A tap opens either the version screen or a system share sheet. The
 * unbinder created in onCreateView is released in onDestroyView, so the bound fields do not
 * outlive the view tree.
 */
package com.belsatec.iscooter.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belsatec.iscooter.R;
import com.belsatec.iscooter.activity.VersionActivity;
import com.belsatec.iscooter.utils.Constants;

//更多 fragment
public class MoreFragment extends Fragment {


    /**
     * Returned by ButterKnife.bind and null until onCreateView runs. onDestroyView calls unbind()
     * on it without a null check.
     */
    Unbinder unbinder;
    @BindView(R.id.tb_ib_left)
    ImageButton tbIbLeft;
    @BindView(R.id.tb_iv_center)
    ImageView tbIvCenter;
    @BindView(R.id.tb_tv_center)
    TextView tbTvCenter;
    @BindView(R.id.tb_ib_right)
    ImageButton tbIbRight;
    @BindView(R.id.more_version)
    RelativeLayout moreVersion;
    @BindView(R.id.more_share)
    RelativeLayout moreShare;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_fragment_more, container,false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, once bind has filled the fields that initView reads.
        initView();

    }

    private void initView() {
        // The shared toolbar can show an image or a text title; this screen hides the image and
        // shows the string title.
        tbIvCenter.setVisibility(View.GONE);
        tbTvCenter.setVisibility(View.VISIBLE);
        tbTvCenter.setText(R.string.more_tittle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.more_version, R.id.more_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.more_version:

                // FLAG_ACTIVITY_CLEAR_TOP brings an existing VersionActivity in the task forward
                // and finishes the activities above it, instead of stacking a second copy.
                startActivity(new Intent(getContext(),VersionActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.more_share:
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_TITLE,getText(R.string.my_app_name));
                // The shared text is the share_text string followed directly by
                // Constants.UPDATE_URL and the app's package name. No separator is added between
                // the three parts.
                intent.putExtra(Intent.EXTRA_TEXT,getText(R.string.share_text)+ Constants.UPDATE_URL+getContext().getPackageName());
                startActivity(Intent.createChooser(intent, "Share"));
                break;
        }
    }
}
