/*
 * Shows the app's version name, fixed in BuildConfig at build time, inside the version_label
 * string; the back button is its only action.
 */
package com.belsatec.iscooter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belsatec.iscooter.BuildConfig;
import com.belsatec.iscooter.R;

/**
 * Shows the app's name and version name.
 */
public class VersionActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        ((TextView) findViewById(R.id.top_back_title)).setText(getText(R.string.more_version));
        ((TextView) findViewById(R.id.version_name)).setText(getString(R.string.version_label, BuildConfig.VERSION_NAME));
        // This is the only view with the listener, and a tap on it just finishes the screen.
        findViewById(R.id.top_back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back_btn) {
            finish();
        }
    }
}
