/*
 * Draws LFBluetootService's shared device adapter and refreshes its status line on every adapter
 * change, and also once a second while the screen is resumed. A tap on a row or on the result
 * image opens one password dialog at a time. Its answer is either stored and used to connect, or,
 * when the service asks for it over an open link, sent there as a CODE= command. Service
 * broadcasts for scan start, password requests and CODE_OK drive the rest, and onDestroy undoes
 * the observer, receiver, timer and dialog.
 */
package com.belsatec.iscooter.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belsatec.iscooter.R;
import com.belsatec.iscooter.activity.newMainActivity;

/**
 * Finds scooters and connects one. The list is LFBluetootService's, filled by its scan; the first
 * scooter found is also shown as search_result_image. Picking a scooter asks its password, stores
 * it and connects. When the service asks for the password on the open link (none stored, or the
 * scooter answered CODE_NG), the answer goes to the scooter on that link, so the service counts
 * the wrong ones. CODE_OK closes the screen.
 */
public class DiscoverActivity extends AppCompatActivity {

    // how often the "searching" text follows the scan, which ends on its own after a while
    private static final long REFRESH_MS = 1000;
    @BindView(R.id.searching_text)
    TextView searching_text;
    @BindView(R.id.search_result_image)
    ImageView search_result_image;
    @BindView(R.id.searching_again_btn)
    Button searching_again_btn;
    @BindView(R.id.listView)
    ListView listView;
    private LFBluetootService bleService;
    /**
     * The service owns this adapter and its scan fills it; this screen only observes it, so the
     * observer is removed in onDestroy and nothing is left pointing back at the screen.
     */
    private BleDevicesAdapter devicesAdapter;
    private Handler mTimerHandler;
    /**
     * At most one dialog is shown, because each new request dismisses the previous one first.
     */
    private AlertDialog passwordDialog;

    /**
     * Fires whenever addDevice or clear notifies, so the first result and its image follow the
     * list without waiting for the timer.
     */
    private final DataSetObserver devicesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showSearch();
        }
    };

    /**
     * Posts itself again every REFRESH_MS from onResume until onPause removes it; each run redraws
     * even when the list did not change.
     */
    private final Runnable refreshLoop = new Runnable() {
        @Override
        public void run() {
            showSearch();
            mTimerHandler.postDelayed(this, REFRESH_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
        ButterKnife.bind(this);
        ((TextView) findViewById(R.id.top_back_title)).setText(R.string.discover_title);
        mTimerHandler = new Handler();
        bleService = LFBluetootService.getInstent();
        devicesAdapter = bleService.getBleDevicesAdapter();
        listView.setAdapter(devicesAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the adapter's list directly, so this is the device
                // drawn in that row.
                BluetoothDevice device = devicesAdapter.getItem(position);
                // A picked row has no link yet, so its password is stored and a connection is
                // started.
                showPasswordDialog(device.getAddress(), device.getName(), false, false);
            }
        });
        devicesAdapter.registerDataSetObserver(devicesObserver);

        IntentFilter filter = new IntentFilter();
        filter.addAction(LFBluetootService.ACTION_START_SCAN);
        filter.addAction(LFBluetootService.ACTION_BLE_REQUEST_PASSWORD);
        filter.addAction(LFBluetootService.ACTION_BLE_REQUEST_PASSWORD_AGAIN);
        filter.addAction(LFBluetootService.ACTION_BLE_CODE_OK);
        registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTimerHandler.post(refreshLoop);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTimerHandler.removeCallbacks(refreshLoop);
    }

    @OnClick({R.id.search_result_image, R.id.searching_again_btn, R.id.top_back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_result_image:
                // Uses the address and name that showSearch copied from the adapter's first
                // device.
                showPasswordDialog(newMainActivity.search_result_address, newMainActivity.search_result_id, false, false);
                break;
            case R.id.searching_again_btn:
                bleService.startScan();
                break;
            case R.id.top_back_btn:
                finish();
                break;
        }
    }

    /** Whether a search runs, and the first scooter found. */
    private void showSearch() {
        searching_text.setText(bleService.isScanning() ? R.string.discover_searching : R.string.discover_search_stopped);
        // With an empty list the image is hidden, but the static address and name keep their last
        // values.
        if (devicesAdapter.getCount() > 0) {
            BluetoothDevice device = devicesAdapter.getItem(0);
            // Written to newMainActivity's static fields, which a tap on the image reads back.
            newMainActivity.search_result_address = device.getAddress();
            newMainActivity.search_result_id = device.getName();
            search_result_image.setContentDescription(device.getName());
            search_result_image.setVisibility(View.VISIBLE);
        } else {
            search_result_image.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks the password of the scooter at address. A picked scooter (onLink false) gets it stored
     * and is connected; on the open link (onLink true) it is sent as CODE= at once, and the
     * service stores it when the scooter answers CODE_OK.
     */
    private void showPasswordDialog(final String address, String name, boolean wrong, final boolean onLink) {
        // Dismissing first keeps repeated requests, such as a second CODE_NG, from stacking
        // dialogs.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_discover_password, null);
        final EditText input = layout.findViewById(R.id.discover_password_input);
        // The title shows the name, or the address when the device has no name; wrong picks the
        // retry message.
        passwordDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.discover_password_title, name == null ? address : name))
                .setMessage(wrong ? R.string.discover_password_wrong : R.string.discover_password_ask)
                .setView(layout)
                .setPositiveButton(R.string.discover_connect, null)
                .setNegativeButton(R.string.discover_cancel, null)
                .show();
        // set after show(), so that an empty input keeps the dialog open
        passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so "  1234 " is used as "1234" and input of only spaces counts as
                // empty.
                String password = input.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(DiscoverActivity.this, R.string.discover_password_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                passwordDialog.dismiss();
                if (onLink) {
                    // Kept on the service as the pending password, since this path does not call
                    // savePassword.
                    bleService.password = password;
                    bleService.sendString("CODE=" + password);
                } else {
                    // Stored before connect, so the service finds a password for this address once
                    // the link opens.
                    bleService.savePassword(address, password);
                    bleService.connect(address);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every runnable queued on this handler, the refresh loop included.
        mTimerHandler.removeCallbacksAndMessages(null);
        devicesAdapter.unregisterDataSetObserver(devicesObserver);
        unregisterReceiver(mReceiver);
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LFBluetootService.ACTION_START_SCAN.equals(action)) {
                showSearch();
            } else if (LFBluetootService.ACTION_BLE_REQUEST_PASSWORD.equals(action)
                    || LFBluetootService.ACTION_BLE_REQUEST_PASSWORD_AGAIN.equals(action)) {
                // The request carries no device, so the service's current device names the dialog;
                // when there is none, nothing is shown.
                BluetoothDevice device = bleService.getCurrentDevice();
                if (device != null) {
                    // The AGAIN action marks the previous answer as wrong and shows the retry
                    // message; either answer goes out on the link.
                    showPasswordDialog(device.getAddress(), device.getName(),
                            LFBluetootService.ACTION_BLE_REQUEST_PASSWORD_AGAIN.equals(action), true);
                }
            } else if (LFBluetootService.ACTION_BLE_CODE_OK.equals(action)) {
                // Success closes this screen whether the password came from a picked row or from
                // the open link.
                Toast.makeText(DiscoverActivity.this, R.string.toast_conect_success, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };
}
