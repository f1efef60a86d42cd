/*
 * Collects an email address, subject, description and order number from the screen and passes them
 * to an external mail app through a mailto intent. Clicks reach onClick through the xUtils
 * @OnClick binding that ViewUtils.inject sets up in onCreate. Both send buttons lead to sendEmail,
 * which validates the fields, checks connectivity and only then builds and starts the intent.
 */
package com.belsatec.iscooter.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.utils.CommonUtils;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.VolleySingleton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends AppCompatActivity {

    @ViewInject(R.id.top_bar_title_text)
    private TextView mTitleTV;
    @ViewInject(R.id.top_bar_send_button)
    private Button mSendButton;

    @ViewInject(R.id.feed_back_emaiaddress)
    private TextView mEmailAddress_tv;
    /**
     * Trimmed text of the matching view, overwritten on each sendEmail call; the other m-prefixed
     * string fields work the same way.
     */
    private String mEmailAddress;

    @ViewInject(R.id.feed_back_subject)
    private EditText mSubject_et;
    private String mSubject;

    @ViewInject(R.id.feed_back_describe)
    private EditText mDescribe_et;
    private String mDescribe;

    @ViewInject(R.id.feed_back_order)
    private EditText mOrder_et;
    private String mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Injection has to come before mTitleTV is used, since the annotated fields are null until
        // it runs.
        ViewUtils.inject(this);
        mTitleTV.setText(R.string.more_after_sale);
    }

    /**
     * Only the four ids listed here are routed to this method, and each has its own case; any
     * other id would fall through to the empty default.
     */
    @OnClick({R.id.top_bar_return, R.id.feedback_submit, R.id.top_bar_send_button, R.id.main_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_return:
                this.finish();
                break;
            case R.id.top_bar_send_button:
                sendEmail();
                break;
            case R.id.feedback_submit:
                sendEmail();
                break;
            case R.id.main_view:
                CommonUtils.hideIM(FeedBackActivity.this, v);
                break;
            default:
                break;
        }
    }

    private void sendEmail() {
        mEmailAddress = mEmailAddress_tv.getText().toString().trim();
        mSubject = mSubject_et.getText().toString().trim();
        mDescribe = mDescribe_et.getText().toString().trim();
        mOrder = mOrder_et.getText().toString().trim();
        // All four values are required; one empty or whitespace-only field stops the send with a
        // single toast and no intent.
        if (TextUtils.isEmpty(mEmailAddress) || TextUtils.isEmpty(mSubject)
                || TextUtils.isEmpty(mDescribe) || TextUtils.isEmpty(mOrder)) {
            Toast.makeText(this, getText(R.string.signup_empty),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // No intent is built or started while CommonUtils reports no network; the user sees a
        // toast instead.
        if (CommonUtils.isNetworkAvailable(this)) {
            // ACTION_SENDTO with a mailto: URI limits the handlers to apps that accept an email
            // address, and that address becomes the recipient.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + mEmailAddress));
            intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
            // The body starts with the order label, then the order number, four spaces and the
            // description. For order "A12" and description "noise" it reads as the label text
            // followed by "A12    noise".
            intent.putExtra(Intent.EXTRA_TEXT, getText(R.string.feedback_order) + mOrder + "    " + mDescribe);
            // If no app handles mailto, startActivity throws ActivityNotFoundException, and the
            // sending failed.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getText(R.string.feedback_failure), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getText(R.string.homefragment_check_network),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void post() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("email", mEmailAddress);
        map.put("subject", mSubject);
        map.put("opinion", mDescribe);
        map.put("method", "userOpinion");
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, Constants.USER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("userOpinion_s===", response);
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    if (status.equals("0")) {
                        Toast.makeText(FeedBackActivity.this, getText(R.string.feedback_success), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(FeedBackActivity.this, getText(R.string.feedback_failure), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volleyerror", "erro2");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

        };
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(mStringRequest);
    }

}
