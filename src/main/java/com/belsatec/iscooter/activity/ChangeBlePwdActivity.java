/*
 * Lets the user change a six-character password by checking the typed fields against a value kept
 * in shared preferences and, if every check passes, sending a command string through the Bluetooth
 * service singleton. init reads the stored value once when the screen is created. onClick then
 * runs its checks in a fixed order, so a failed check only shows a toast and leaves the screen
 * open.
 */
package com.belsatec.iscooter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belsatec.iscooter.R;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.utils.CommonUtils;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChangeBlePwdActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.enter_old_password)
    EditText oldPwdEt;
    @ViewInject(R.id.enter_new_password)
    EditText newPwdEt;
    @ViewInject(R.id.confirm_new_password)
    EditText confirmPwdEt;
    private String inputOldPwd;
    private String inputNewPwd;
    private String inputConfirmPwd;
    /**
     * Stored password read in init; if the preference key is absent it falls back to "000000", so
     * that value is accepted as the old password.
     */
    private String oldPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_pwd);
        // xUtils fills the @ViewInject fields here, and they stay null until this call, so init
        // and any click must come after it.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.top_back_title)).setText(getText(R.string.change_password_title));
        findViewById(R.id.top_back_btn).setOnClickListener(this);
        findViewById(R.id.change_password_save).setOnClickListener(this);
        findViewById(R.id.view_outside).setOnClickListener(this);
        oldPwd = MyApplication.preferences.getString(Constants.PREFERENCES_BLUETOOTH_PASSWORD, "000000");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_btn:
                this.finish();
                break;

            case R.id.change_password_save:
                inputOldPwd = oldPwdEt.getText().toString().trim();
                inputNewPwd = newPwdEt.getText().toString().trim();
                inputConfirmPwd = confirmPwdEt.getText().toString().trim();
                // All three fields are required, and whitespace-only text counts as empty because
                // of the trims above.
                if (TextUtils.isEmpty(inputOldPwd) || TextUtils.isEmpty(inputNewPwd)
                        || TextUtils.isEmpty(inputConfirmPwd)) {
                    Toast.makeText(this, getText(R.string.password_pwd_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (inputNewPwd.equals(inputConfirmPwd)) {
                    // Only the character count is checked, so "abc123" passes as well as "123456".
                    // Because the match test runs first, a mismatched pair reports not-match even
                    // when both entries have the wrong length.
                    if (inputNewPwd.length() == 6) {
                        if (inputOldPwd.equals(oldPwd)) {
                            // For a new password of 123456 this sends "SC+123456". The success
                            // toast and finish follow at once, without waiting for any reply.
                            LFBluetootService.getInstent().sendString("SC+" + inputNewPwd);
                            Toast.makeText(this, getText(R.string.password_success), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ChangeBlePwdActivity.this,
                                    getText(R.string.error_old_password), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, getText(R.string.password_length_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getText(R.string.password_not_match), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.view_outside:
                // A tap on the area outside the fields hides the soft keyboard.
                CommonUtils.hideIM(this, v);
                break;
        }
    }
}
