/*
 * Shows a splash image, fades it in, and then makes sure a set of runtime permissions, chosen by
 * Android version, is granted before opening the main screen. onStart attaches a two-second alpha
 * animation whose end callback calls checkPermission. That method either requests the missing
 * permissions under request code 101 or goes straight to startMainActivity. The result arrives in
 * onRequestPermissionsResult, which may call checkPermission again, so the lists of missing
 * permissions are cleared on each pass.
 */
package com.belsatec.iscooter.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belsatec.iscooter.R;
import com.belsatec.iscooter.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Loading界面
 */
public class LauncherActivity extends AppCompatActivity {
    private View view;
    private SharedPreferences preferences;


    /**
     * The arrays hold the permissions wanted for the running version and the lists only those not
     * yet granted; the 01 pair serves versions below S and the 02 pair S and above.
     */
    private  String[] permission01;
    private String[] permissions02;
    List<String> permission01List = new ArrayList<String>();
    List<String> permission02List = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(this, R.layout.activity_launcher, null);
        setContentView(view);
        MyApplication.addActivity(this);
        preferences = MyApplication.preferences;
    }
    private void checkPermission() {
        // API 33 and up asks for READ_MEDIA_IMAGES in place of the storage permissions, together
        // with Bluetooth scan and connect and fine location.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){

            permissions02 = new String[] { Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            Log.i("checkPermission "+Build.VERSION.SDK_INT, ">=33");
            // Cleared first so a repeat call after a denial does not add the same permission
            // twice.
            permission02List.clear();
            for (int i = 0; i < permissions02.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions02[i])!=PackageManager.PERMISSION_GRANTED){
                    permission02List.add(permissions02[i]);
                    Log.i("checkPermission",">size=="+permission02List.size()+"leng=="+permissions02.length);
                }
            }
            // 101 is the code onRequestPermissionsResult tests. Only missing entries are
            // requested, so when everything is already granted no dialog appears and the main
            // screen opens at once.
            if (permission02List.size()>0){
                ActivityCompat.requestPermissions(this, permission02List.toArray(new String[permission02List.size()]),101);
            }else {
                startMainActivity();
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions02 = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            Log.i("hahahah002", ">31");
            permission02List.clear();
            for (int i = 0; i < permissions02.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions02[i])!=PackageManager.PERMISSION_GRANTED){
                    permission02List.add(permissions02[i]);
                    Log.i("hahahah002",">size=="+permission02List.size()+"leng=="+permissions02.length);
                }
            }
            if (permission02List.size()>0){
                ActivityCompat.requestPermissions(this, permission02List.toArray(new String[permission02List.size()]),101);
            }else {
                startMainActivity();
            }
        }else {
            // Below API 31 the BLUETOOTH and BLUETOOTH_ADMIN permissions are checked instead of
            // scan and connect.
            permission01 = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            permission01List.clear();
            Log.i("hahahah002","<31");
            for (int i = 0; i < permission01.length; i++) {
                // 如果没有权限
                if (ContextCompat.checkSelfPermission(this, permission01[i]) != PackageManager.PERMISSION_GRANTED) {
                    permission01List.add(permission01[i]);
                }
            }
            // 请求权限
            if (permission01List.size() > 0) {
                Log.i("hahahah002", "<permission01List");
                ActivityCompat.requestPermissions(this, permission01List.toArray(new String[permission01List.size()]),
                        101);
            } else {
                startMainActivity();
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        ImageView res = (ImageView) findViewById(R.id.launcher_image);
        // Fades from 40% to full opacity over 2000 ms, and the permission check waits until the
        // fade ends, so the splash stays on screen at least that long.
        AlphaAnimation alpha = new AlphaAnimation(0.4f, 1.0f);
        alpha.setDuration(2000);
        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkPermission();
            }
        });
        // The animation goes on the root view inflated in onCreate, not on the ImageView fetched
        // above.
        view.setAnimation(alpha);
    }

    /**
     * 打开首页
     */
    private void startMainActivity() {
        // finish takes the splash off the back stack, so pressing back in the main screen does not
        // come back here.
        startActivity(new Intent(this, newMainActivity.class));
        finish();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the request is cancelled, the arrays come back empty and the app proceeds. If the
        // first entry was granted, it proceeds even when later ones were denied, and so it does
        // when the first one was denied for good (Android would no longer ask).
        if (requestCode == 101) {
            // a denied first permission asks again
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                checkPermission();
            } else {
                startMainActivity();
            }
        }

    }
}
