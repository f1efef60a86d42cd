package com.belsatec.iscooter.googlemap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belsatec.iscooter.R;
import com.belsatec.iscooter.utils.ChangeToHour;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved rides, newest first; a tap opens the ride's record.
 */
public class HistoryMemoryActivity extends AppCompatActivity implements OnClickListener, OnItemClickListener {
    private ListView mListView;
    private HistoryAdapter mAdapter;
    private List<GPSInfo> rides = new ArrayList<GPSInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_memory);
        ((TextView) findViewById(R.id.top_back_title)).setText(getText(R.string.history_memory_title));
        findViewById(R.id.top_back).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.history_memory_list);
        mListView.setEmptyView(findViewById(R.id.history_memory_empty));
        mAdapter = new HistoryAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a ride deleted in its record is gone on return.
        rides = new GPSInfoService(this).findAll();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GPSInfo info = rides.get(position);
        // The record's back and delete then return here rather than to a new ride.
        MyApplication.preferences.edit().putBoolean("inSports", false).commit();
        Intent intent = new Intent(this, MotionRecordActivity.class);
        intent.putExtra("time", info.getTimeInterval());
        intent.putExtra("distance", info.getDistance());
        intent.putExtra("timeLong", info.getTime());
        intent.putExtra("topSpeed", info.getTopSpeed());
        intent.putExtra("avgSpeed", info.getAvgSpeed());
        intent.putExtra("location", info.getLocation());
        startActivity(intent);
    }

    private class HistoryAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        HistoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return rides.size();
        }

        @Override
        public Object getItem(int position) {
            return rides.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_history_memory, parent, false);
            }
            GPSInfo info = rides.get(position);
            // timeInterval is the start in epoch seconds.
            long start = Long.parseLong(info.getTimeInterval()) * 1000;
            String date = ChangeToHour.getTime_12_24(HistoryMemoryActivity.this)
                    ? ChangeToHour.changeTimeToDetailDate2(start)
                    : ChangeToHour.changeTimeToDetailDate(start);
            ((TextView) convertView.findViewById(R.id.history_memory_date)).setText(date);
            // The same unit rule as MotionRecordActivity: "KMH" shows km, anything else miles.
            boolean kmh = MyApplication.preferences.getString(Constants.PREFERENCES_UNIT, "MPH").equals("KMH");
            double distance = Double.valueOf(info.getDistance()) * (kmh ? 1 : 0.6);
            ((TextView) convertView.findViewById(R.id.history_memory_distance)).setText(
                    getString(kmh ? R.string.history_memory_km : R.string.history_memory_miles,
                            String.format("%.1f", distance)));
            ((TextView) convertView.findViewById(R.id.history_memory_time)).setText(
                    ChangeToHour.changeTomin(Integer.parseInt(info.getTime())));
            return convertView;
        }
    }
}
