/*
 * Runs the app's main screen: two tab fragments switched by two bottom text views, plus a
 * Bluetooth LE service the activity starts and binds. onCreate binds the views, builds the tab
 * list, may show a first-launch guide, shows tab 0, registers the broadcast receiver and requests
 * permissions. onResume starts and binds the service each time. The receiver answers a code-ok
 * broadcast by sending "GETDEVID" after 200 ms, and passes decoded data payloads to checkCarType,
 * which may store "car_style" in the shared preferences. Pressing back twice closes and unbinds
 * the service and exits.
 */
package com.belsatec.iscooter.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belsatec.iscooter.R;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.fragments.HomeFragment;
import com.belsatec.iscooter.fragments.MoreFragment;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class newMainActivity extends AppCompatActivity {
    @BindView(R.id.bottom_home)
    TextView bottomHome;
    @BindView(R.id.bottom_more)
    TextView bottomMore;
    /**
     * Bottom tab views in the same index order as fragments, so one index drives both the
     * highlight and the shown fragment.
     */
    private ArrayList<TextView> tvList;
    private SharedPreferences preferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long exittime;
    /**
     * Index of the fragment now shown; -1 means none yet, so the first selectFragment call hides
     * nothing.
     */
    private int mIndex = -1;
    /**
     * Both fragments are created once with the activity and then only hidden or shown, never
     * replaced.
     */
    private Fragment[] fragments = new Fragment[]{
            new HomeFragment(),
            new MoreFragment()};
    public static String search_result_address;
    public static String search_result_id;
    private static final String TAG = "newMainActivity";
    private LFBluetootService bleService = null;

    /**
     * Connecting takes the service instance and finishes the activity if initialize() fails.
     * Disconnecting, or unbinding on exit, sets bleService back to null, which is why
     * onBackPressed, onDestroy and the permission result check it before use.
     */
    private final ServiceConnection serviceConnectionBle = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            bleService = ((LFBluetootService.LocalBinder) service).getService();
            if (!bleService.initialize()) {
                finish();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            bleService = null;
        }
    };
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Instance field, so it is false again whenever the activity is recreated, and the enable
     * prompt can appear once more.
     */
    private boolean isBluetoothAsked;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Receives the actions listed in registerBroadcast; only the code-ok and data-available
     * branches do any work.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

                // A missing extra gives -1, which matches no case.
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (state) {
                    case BluetoothDevice.BOND_BONDED:
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        break;
                    case BluetoothDevice.BOND_NONE:
                        break;
                }

            } else if (LFBluetootService.ACTION_BLE_CODE_OK.equals(action)) {

                // onReceive runs on the main thread, so this Handler posts the send back to the
                // main thread 200 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Ask the device for its id
                        LFBluetootService.getInstent().sendString("GETDEVID");

                    }
                }, 200);

            } else if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {
            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {
            } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED
                    .equals(action)) {
            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                final byte[] byteArrayExtra = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);

                String value = "";
                try {
                    value = new String(byteArrayExtra);
                    // Re-decode the payload as GBK
                    value = new String(value.getBytes("utf-8"), "gbk");
                    // Any decoded value is passed on; checkCarType decides whether it names a
                    // known car.
                    checkCarType(value);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Number of permission results whose first entry was denied; onRequestPermissionsResult stops
     * asking once it reaches 3.
     */
    private int count;

    /**
     * Both tabs call selectFragment and bottomSelected with the same index so the highlight and
     * the visible fragment stay in step.
     */
    @OnClick({R.id.bottom_home, R.id.bottom_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bottom_home:
                selectFragment(0);
                bottomSelected(0);
                break;
            case R.id.bottom_more:
                selectFragment(1);
                bottomSelected(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        // Binding must happen before initEvent, because tvList holds the bound bottomHome and
        // bottomMore views.
        ButterKnife.bind(this);
        initEvent();
        // Tab 0 is shown and highlighted before the receiver is registered and permissions are
        // requested.
        selectFragment(0);
        bottomSelected(0);
        registerBroadcast();
        checkPermission();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Ask the user to turn Bluetooth on, once: a declined request is not asked again
        if (!mBluetoothAdapter.isEnabled() && !isBluetoothAsked) {
            isBluetoothAsked = true;
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

            // Request code 2 marks the enable-Bluetooth prompt.
            startActivityForResult(enableBtIntent, 2);
        }
        // Runs on every resume; starting the service as well as binding keeps it running
        // independently of this binding.
        Intent gattServiceIntent = new Intent(getApplicationContext(), LFBluetootService.class);

        startService(gattServiceIntent);

        bindService(gattServiceIntent, serviceConnectionBle, Context.BIND_AUTO_CREATE);

        // Logs only when "is_log_show" is true; both buttons in showErrorDialog set it back to
        // false.
        if (preferences.getBoolean("is_log_show", false)) {
            Log.d(TAG, "onResume:is_log_show " + preferences.getBoolean("is_log_show", false));
        }
    }

    /**
     * Needs ButterKnife.bind to have run, since it stores bottomHome and bottomMore in tvList.
     */
    private void initEvent() {
        preferences = MyApplication.preferences;
        mEditor = preferences.edit();
        tvList = new ArrayList<>();
        tvList.add(bottomHome);
        tvList.add(bottomMore);

        // The default of true shows the guide until the third tip is dismissed and false is
        // written.
        if (preferences.getBoolean(Constants.PREFERENCES_IS_FIRST_LAUNCH_MAIN, true)) {
            useGuide();
        }
    }

    /**
     * Shows three overlay pages in turn: each button hides its page and adds the next. The
     * first-launch flag is saved only after the third page, so leaving part way through shows the
     * guide again on the next launch.
     */
    private void useGuide() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final LinearLayout linearTips01 = (LinearLayout) getLayoutInflater().inflate(R.layout.main_first_tips01, null);
        final LinearLayout linearTips02 = (LinearLayout) getLayoutInflater().inflate(R.layout.main_first_tips02, null);
        final LinearLayout linearTips03 = (LinearLayout) getLayoutInflater().inflate(R.layout.main_first_tips03, null);

        addContentView(linearTips01, lp);

        ImageView btnTips01 = linearTips01.findViewById(R.id.btn_tips01);
        ImageView btnTips02 = linearTips02.findViewById(R.id.btn_tips02);
        ImageView btnTips03 = linearTips03.findViewById(R.id.btn_tips03);

        btnTips01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearTips01.setVisibility(View.GONE);
                addContentView(linearTips02, lp);
            }
        });

        btnTips02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearTips02.setVisibility(View.GONE);
                addContentView(linearTips03, lp);
            }
        });

        btnTips03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearTips03.setVisibility(View.GONE);
                mEditor.putBoolean(Constants.PREFERENCES_IS_FIRST_LAUNCH_MAIN, false).apply();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it; both clear "is_log_show",
     * and the neutral one also copies the message.
     */
    private void showErrorDialog(String errorMessage) {
        new AlertDialog.Builder(this)
                .setTitle("错误")
                .setMessage(errorMessage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean("is_log_show", false).apply();
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        copyErrorToClipboard(errorMessage);
                        preferences.edit().putBoolean("is_log_show", false).apply();
                        dialog.dismiss();
                        Toast.makeText(newMainActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Puts the message on the clipboard as a plain-text clip.
     */
    private void copyErrorToClipboard(String errorMessage) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("错误信息", errorMessage);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Returns the text of the most recently modified ".log" file in the crash-log folder, or null
     * when there is none or reading fails; a failed read also shows a toast.
     */
    private String loadFromSDFile() {
        String dir = getCrashLogDir();
        Log.d(TAG, "loadFromSDFile: " + dir);

        // Case-insensitive, so "Crash.LOG" matches as well as "crash.log".
        FilenameFilter filter = (dir1, name) -> name.toLowerCase().endsWith(".log");
        File[] logFiles = new File(dir).listFiles(filter);
        // listFiles gives null when the folder is missing or is not a directory, and that case is
        // handled the same as an empty folder.
        if (logFiles == null || logFiles.length == 0) {
            Log.d(TAG, "No Log files found in the directory.");
            return null;
        }

        // Newest file first
        Arrays.sort(logFiles, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // The arguments are swapped for descending order: times 100 and 200 sort as 200,
                // then 100.
                return Long.compare(file2.lastModified(), file1.lastModified());
            }
        });

        File lastModifiedLogFile = logFiles[0];
        Log.d(TAG, "Last log file: " + lastModifiedLogFile.getName());

        String fileName = "/" + lastModifiedLogFile.getName();
        // The path is rebuilt from the folder and the name of the chosen file.
        String filePath = getCrashLogDir() + fileName;
        String result = null;
        try {
            File file = new File(filePath);
            // The buffer is sized to the whole file so one read can fill it.
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream fis = new FileInputStream(file);
            fis.read(bytes);
            fis.close();
            result = new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "没有找到指定文件", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Folder "log" inside the app's external downloads directory.
     */
    protected String getCrashLogDir() {
        File downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return downloadDir + "/log";
    }

    /**
     * Registered as not exported, so other apps cannot deliver these actions; onDestroy
     * unregisters it.
     */
    private void registerBroadcast() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(LFBluetootService.ACTION_BLE_CODE_OK);

        registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

    }

    /**
     * From API 31 it asks for the new scan and connect permissions; from API 23 to 30 it asks for
     * location and the older Bluetooth permissions; below 23 it asks for nothing. Code 123 is what
     * onRequestPermissionsResult checks.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.i(TAG, ">=31");
            ActivityCompat.requestPermissions(this, new String[]{

                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.INTERNET

            }, 123);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] needPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.INTERNET};
            Log.i(TAG, "<31");
            ActivityCompat.requestPermissions(this, needPermissions, 123);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0] is checked: BLUETOOTH_SCAN on API 31 and above,
        // ACCESS_FINE_LOCATION below that.
        if (requestCode == 123) {
            Log.i(TAG, "grantResults==" + grantResults.toString());

            if (grantResults.length != 0) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (bleService != null)
                        Log.i(TAG, "bleService not null");
                    // Binds again only if no service connection is held yet.
                    if (bleService == null) {
                        Log.i(TAG, "bleService null");
                        Intent gattServiceIntent = new Intent(getApplicationContext(), LFBluetootService.class);
                        startService(gattServiceIntent);

                        bindService(gattServiceIntent, serviceConnectionBle, Context.BIND_AUTO_CREATE);
                    }
                } else {
                    // Ask again, at most three times
                    count++;
                    // The request from onCreate counts as the first: denials 1 and 2 ask again,
                    // and the third denial brings count to 3 and stops.
                    if (count >= 3) {
                        Log.i(TAG, "returm00");
                        return;
                    }
                    checkPermission();
                }
            }

        }

    }
    /**
     * Stores "isct01" as "car_style" only for an exact match with one of the three names; any
     * other value, even one containing "imoogoo", leaves the stored style unchanged.
     */
    private void checkCarType(String value) {

        Log.i("code_ok001===", value + "");

        if (value.contains("imoogoo")) {

            if (value.equals("imoogoo-isct01") || value.equals("imoogoo-isct02") || value.equals("imoogoo-isct03")) {
                mEditor.putString("car_style", "isct01").apply();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // After onBackPressed has unbound and cleared bleService, this check skips a second
        // unbind.
        if (bleService != null) {
            unbindService(serviceConnectionBle);
        }
        if (tvList != null) {
            tvList.clear();
        }
    }

    // Press back twice within two seconds to exit
    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 (1500 ms
        // later) exits; a press at 12500 instead would show the toast again.
        if (System.currentTimeMillis() - exittime > 2000) {
            Toast.makeText(this, R.string.toast_exit, Toast.LENGTH_SHORT).show();
            exittime = System.currentTimeMillis();
        } else {
            if (bleService != null) {
                // The service is closed before the unbind, and the field is cleared so onDestroy
                // does not unbind again.
                bleService.close();
                unbindService(serviceConnectionBle);
                bleService = null;
            }
            MyApplication.exit();
        }
    }

    /**
     * Hides the current fragment and adds the target on first use, or shows it when already added,
     * so each fragment keeps its state. Selecting the index already shown returns before the
     * transaction is committed.
     */
    public void selectFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mIndex == index) return;
        if (mIndex >= 0) ft.hide(fragments[mIndex]);
        if (!fragments[index].isAdded()) {
            ft.add(R.id.fragment_container, fragments[index]);
        } else ft.show(fragments[index]);
        ft.commit();
        mIndex = index;
    }

    // Mark the tab at the given index as selected
    private void bottomSelected(int index) {
        for (int i = 0; i < tvList.size(); i++) {
            if (i == index) {
                tvList.get(i).setSelected(true);
            } else tvList.get(i).setSelected(false);
        }
    }
}
