package com.belsatec.iscooter.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belsatec.iscooter.BuildConfig;
import com.belsatec.iscooter.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks the store page for the newest version of the app and, when it is newer than this one,
 * offers to open the page.
 */
public class CheckAppUpdataUtils {

    /**
     * Preference holding a store address to ask instead of the real one (the store can't be
     * reached here: a stand-in on this machine serves the page). The page opened stays the real one.
     */
    public static final String PREFERENCES_STORE_URL = "store_url";

    /**
     * The store page carries the version as itemprop="softwareVersion"> 1.1.5 </div>.
     */
    private static final Pattern VERSION = Pattern.compile("softwareVersion\">\\s*([0-9.]+)\\s*<");

    public static void checkUpdate(final Context context, final String url) {
        String checkUrl = MyApplication.preferences.getString(PREFERENCES_STORE_URL, url);
        StringRequest request = new StringRequest(Request.Method.GET, checkUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Matcher matcher = VERSION.matcher(response);
                if (matcher.find() && isNewer(matcher.group(1), BuildConfig.VERSION_NAME)) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.update_title)
                            .setMessage(context.getString(R.string.update_message, matcher.group(1)))
                            .setPositiveButton(R.string.update_go, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            })
                            .setNegativeButton(R.string.update_later, null)
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // no answer from the store: nothing to offer
            }
        });
        VolleySingleton.getVolleySingleton(context).addToRequestQueue(request);
    }

    /**
     * Compares dotted versions number by number; a missing part counts as 0 ("1.2" = "1.2.0").
     */
    private static boolean isNewer(String store, String current) {
        String[] a = store.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
