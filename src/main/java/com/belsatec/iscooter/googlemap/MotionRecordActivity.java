/*
 * Shows one stored ride: its date, distance, duration and average speed, and its route drawn on a
 * Google map. The launching intent's extras are read in initView, and initEvent turns them into
 * text after converting for the saved unit. Each onResume asks for the map, and onMapReady parses
 * the "location" JSON into a red polyline with start and end markers. If fine location is not yet
 * granted, the result callback draws the route instead. The action panel can share a map snapshot
 * or delete the record, after which the activity can return to SportsActivity.
 */
package com.belsatec.iscooter.googlemap;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.utils.ChangeToHour;
import com.belsatec.iscooter.utils.CommonUtils;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;
import com.belsatec.iscooter.utils.ScreenShot;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史运动信息
 */

public class MotionRecordActivity extends AppCompatActivity implements OnClickListener, OnMapReadyCallback {
	/**
	 * Appended to a storage directory in initImagePath, so it starts with a slash.
	 */
	private static final String FILE_NAME = "/share_pic.jpg";
	private TextView mText_detail_date;
	private TextView mText_distance;
	private TextView mText_distance_unit;
	private TextView mText_speed;
	private TextView mText_time;

	private GoogleMap mMap;
	private SupportMapFragment mapFragment;

	private SharedPreferences preferences;
	private String unit;
	/**
	 * Factor applied to stored distances and speeds: 1 for KMH, 0.6 otherwise.
	 */
	private double num = 1;
	private Context mContext;

	private Bundle extras;
	private String myTime;
	private String myDistance;
	private String myTimeInter;
	private int time;
	private String avgSpeed;
	private String topSpeed;
	private String myLocation;
	private String distance;
	private String location;
	private long timeInterval_start;
	private long timeInterval_stop;
	/**
	 * Read in onResume (default true); when true, leaving by back or delete reopens SportsActivity
	 * with CLEAR_TOP.
	 */
	private boolean inSports;

	private GPSInfoService gpsinfoService;
	/**
	 * Accumulated route points; cleared before each parse so a rebuild does not append to the
	 * previous route.
	 */
	private List<LatLng> pointList;
	private PolylineOptions rectOptions;
	private Polyline polyline;
	private LatLng lalng;
	private Bitmap bitmapSave;
	private String image;
	private String strFileName;
	private Double longitude = 0d, latitude = 0d;

	private JSONArray jsonArray;

	String url = "https://play.google.com/store/apps/details?id=com.tomoloocar.tomoloo";
	private static final String TAG = "MotionRecordActivity";
	/**
	 * Request code used only by initEvent's location request; onRequestPermissionsResult only acts
	 * on code 1.
	 */
	public static int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sports_info);
		mContext = this;

		initView();
		initEvent();

	}

	/**
	 * Must run before initEvent, which parses the fields filled here.
	 */
	private void initView() {
		TextView mText_title = (TextView) findViewById(R.id.top_back_title);
		mText_title.setText(getText(R.string.motion_record_title));
		ImageView delete = (ImageView) findViewById(R.id.top_back_set);
		delete.setImageResource(R.mipmap.trip_delect);

		mText_detail_date = (TextView) findViewById(R.id.activities_to_history_detail_date);

		mText_distance = (TextView) findViewById(R.id.activities_to_history_distance);
		mText_distance_unit = (TextView) findViewById(R.id.activities_to_history_distance_unit);
		mText_time = (TextView) findViewById(R.id.activities_to_history_time);
		mText_speed = (TextView) findViewById(R.id.activities_to_history_speed);

		preferences = MyApplication.preferences;
		// Any stored value other than exactly "KMH", or no value at all, selects miles.
		unit = preferences.getString(Constants.PREFERENCES_UNIT, "MPH");

		if (unit.equals("KMH")) {
			num = 1;
			mText_distance_unit.setText("(km)");
		} else {
			num = 0.6;
			mText_distance_unit.setText("(Miles)");
		}

		pointList = new ArrayList<LatLng>();

		Intent intent = getIntent();
		Log.i("extras_intent==", intent + "");

		// Extras are optional here, but initEvent still needs "time", because Long.parseLong(null)
		// throws.
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				myTimeInter = extras.getString("time");
				myDistance = extras.getString("distance");
				myTime = extras.getString("timeLong");
				topSpeed = extras.getString("topSpeed");
				avgSpeed = extras.getString("avgSpeed");
				myLocation = extras.getString("location");
				Log.i("extras==", "myTime==" + myTime + " myTimeInter==" + myTimeInter + "\n" + "myDistance==" + myDistance + " topSpeed==" + topSpeed + " avgSpeed==" + avgSpeed);
				Log.d(TAG, myTimeInter + "--" + myDistance + "--" + myTime + "--" + myLocation + "---" + avgSpeed);
			}
		}
	}

	/**
	 * Converts the extras into display text, for example distance "10" in miles mode gives 10 *
	 * 0.6 = "6.0".
	 */
	private void initEvent() {
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back_set).setOnClickListener(this);
		findViewById(R.id.map_delete_ll).setOnClickListener(this);
		findViewById(R.id.map_delete).setOnClickListener(this);
		findViewById(R.id.map_share).setOnClickListener(this);
		findViewById(R.id.map_cancel).setOnClickListener(this);
		// The date shown is the ride's start ("time", in epoch seconds).
		timeInterval_stop = Long.parseLong(myTimeInter) * 1000;

		Log.i(TAG, timeInterval_stop + "----" + timeInterval_start);

		// A missing distance shows "0.0"; otherwise the value is formatted with the default
		// locale, so the decimal separator can vary.
		if (myDistance == null) {
			mText_distance.setText("0.0");
		} else {
			float a = (float) (Double.valueOf(myDistance) * num);
			mText_distance.setText(String.format("%.1f", a));

		}

		// "timeLong" is parsed as an int and formatted by ChangeToHour; when it is missing, the
		// time field keeps its layout text.
		if (myTime != null) {
			time = Integer.parseInt(myTime);
			Log.d(TAG, "time==time--" + myTime);
			String time_str = ChangeToHour.changeTomin(time);
			mText_time.setText(time_str);
		}

		if (avgSpeed == null) {
			mText_speed.setText("0.0");
		} else {
			Double avgspeed = Double.valueOf(avgSpeed);
			// Speed comes from distance and time, and the parsed avgSpeed is not used. For
			// example, 12 over 1800 s gives 12 / 0.5 = 24, or 14.40 in miles mode. A present
			// avgSpeed therefore also needs "distance" and "timeLong". A time of "0" divides by
			// zero and prints Infinity or NaN.
			Double result = Double.valueOf(myDistance) / (Double.valueOf(myTime) / 3600) * num;
			mText_speed.setText(String.format(Locale.CHINA, "%.2f", result));

		}

		// The boolean from ChangeToHour picks which of its two date formatters renders
		// timeInterval_stop.
		boolean h_12 = ChangeToHour.getTime_12_24(this);
		if (h_12) {
			String date = ChangeToHour.changeTimeToDetailDate2(timeInterval_stop);
			mText_detail_date.setText(date);
		} else {
			String date = ChangeToHour.changeTimeToDetailDate(timeInterval_stop);
			mText_detail_date.setText(date);
		}
		// Prepares the share image off the main thread; TEST_IMAGE stays null until this finishes.
		new Thread() {
			@Override
			public void run() {
				initImagePath();
			}
		}.start();
		// Only coarse location is checked, yet both fine and coarse are requested under code 123.
		if (ContextCompat.checkSelfPermission(MotionRecordActivity.this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// 权限还没有授予，需要在这里写申请权限的代码
			ActivityCompat.requestPermissions(MotionRecordActivity.this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
					MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
			ActivityCompat.shouldShowRequestPermissionRationale(MotionRecordActivity.this, Manifest.permission.BLUETOOTH);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getMapAsync runs on every resume, so onMapReady can run again and add the markers and
		// lines once more.
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		// Read here rather than in onCreate, so a change made while this screen was paused is
		// picked up.
		inSports = preferences.getBoolean("inSports", true);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.top_back_set:
				findViewById(R.id.map_delete_ll).setVisibility(View.VISIBLE);

				break;

			case R.id.top_back:
				// Back (top_back) and delete-confirm share this rule for returning to
				// SportsActivity.
				if (inSports) {
					startActivity(new Intent(this, SportsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				finish();
				break;


			case R.id.map_share:
				findViewById(R.id.map_delete_ll).setVisibility(View.GONE);

				showShare();
				break;


			case R.id.map_delete:
				findViewById(R.id.map_delete_ll).setVisibility(View.GONE);
				// myTimeInter is the "time" extra, which acts as the record's key for deletion.
				showDeleteRecord(myTimeInter);

				break;
			case R.id.map_cancel:
				findViewById(R.id.map_delete_ll).setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

	/**
	 * Builds a GPSInfo carrying only the time interval and passes it to GPSInfoService.deletea;
	 * the activity then closes.
	 */
	private void showDeleteRecord(final String timeInterval) {
		final Dialog dialog = new Dialog(mContext, R.style.dialog_warn);
		dialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_record, null));
		dialog.findViewById(R.id.dialog_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gpsinfoService = new GPSInfoService(mContext.getApplicationContext());
				GPSInfo info = new GPSInfo();
				info.setTimeInterval(timeInterval);
				gpsinfoService.deletea(info);
				dialog.dismiss();
				if (inSports) {
					startActivity(new Intent(mContext, SportsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				finish();
			}
		});
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Touching outside does not close the dialog, so only OK or cancel can close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}


	/**
	 * Does nothing until the map is ready; without a network connection it only shows a toast.
	 */
	private void showShare() {
		if (mMap != null) {
			if (CommonUtils.isNetworkAvailable(this)) {
				// A relative "sdcard/" path with the current millisecond in the name, so each
				// share writes a new file.
				strFileName = "sdcard/" + String.valueOf(System.currentTimeMillis()) + ".png";
				// The snapshot arrives asynchronously; the chooser is built only inside the
				// callback.
				mMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
					@Override
					public void onSnapshotReady(Bitmap bitmap) {
						bitmapSave = bitmap;

						image = ScreenShot.savePic01(bitmapSave, strFileName);
						Log.i("image_bitmap==", image + "  bitmapSave==" + bitmapSave);

						Intent share = new Intent(Intent.ACTION_SEND);
						// The string returned by ScreenShot.savePic01 is used as the path of the
						// attached file.
						share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));

						share.putExtra(Intent.EXTRA_TEXT, "Well Done");
						share.setType("image/jpeg");
						Intent chooser = Intent.createChooser(share, getText(R.string.my_app_name));
						// The chooser starts only when some activity can handle ACTION_SEND with
						// this type.
						if (share.resolveActivity(getPackageManager()) != null) {
							startActivity(chooser);
						}
					}
				});
			} else {
				Toast.makeText(this, getText(R.string.homefragment_check_network).toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Stores the map, then draws the route only if fine location is already granted.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// Without fine location, Android M and later ask under code 1 and the method stops.
		// onRequestPermissionsResult then draws the route, without the camera move or markers.
		if (ContextCompat.checkSelfPermission(MotionRecordActivity.this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
			}
			Log.d(TAG, "申请权限！--onClick");
			return; //未授权,不再往下执行
		} else {
			if (mMap != null) {
				Log.d(TAG, "有权限--onClick");

				checkPermission();
				mMap.setMyLocationEnabled(true);
				mMap.getUiSettings().setMyLocationButtonEnabled(true);
				mMap.getUiSettings().setAllGesturesEnabled(true);

				// Expects a JSON array of objects whose "longitude" and "latitude" are numeric
				// strings. A non-numeric value throws NumberFormatException, which is not caught
				// here.
				if (myLocation != null) {
					try {
						jsonArray = new JSONArray(myLocation);
						pointList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							longitude = Double.valueOf(jsonObject.getString("longitude"));
							latitude = Double.valueOf(jsonObject.getString("latitude"));

							// The first point centres the camera at zoom 13 and gets the green
							// marker, and the last gets the red one. With a single point only the
							// green marker appears, because i == 0 is tested first.
							if (i == 0) {
								LatLng ll = new LatLng(latitude, longitude);
								googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 13));
								googleMap.addMarker(new MarkerOptions().position(ll)
										.icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_green)));
							} else if (i == jsonArray.length() - 1) {
								LatLng ll = new LatLng(latitude, longitude);
								googleMap.addMarker(new MarkerOptions().position(ll)
										.icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_red)));
							}
							// Called once per point, after latitude and longitude have been set
							// from that point.
							drawTrack();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Reads the latitude and longitude fields set by the caller's loop. Each call adds a new
	 * polyline and gives it the whole accumulated pointList, so after n points the map holds n
	 * overlapping lines.
	 */
	private void drawTrack() {
		lalng = new LatLng(latitude, longitude);
		// 添加线
		rectOptions = new PolylineOptions();
		rectOptions.add(lalng);

		polyline = mMap.addPolyline(rectOptions);
		// 改变线的属性
		polyline.setWidth(15);
		polyline.setColor(Color.RED);
		polyline.setGeodesic(true);

		// The line's points are replaced with the full list, so the line drawn last spans the
		// entire route so far.
		pointList.add(lalng);
		polyline.setPoints(pointList);
	}

	public void checkPermission() {
		// Check Permissions Now
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
		}
	}

	/**
	 * Only request code 1, from onMapReady, leads to drawing. Other codes, such as 123, are only
	 * logged.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d(TAG, "requestCode=" + requestCode);
		if (requestCode == 1) {
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Permission Granted

					if (mMap != null) {
						checkPermission();
						mMap.setMyLocationEnabled(true);
						mMap.getUiSettings().setMyLocationButtonEnabled(true);
						mMap.getUiSettings().setAllGesturesEnabled(true);

						if (myLocation != null) {
							try {
								jsonArray = new JSONArray(myLocation);
								pointList.clear();
								// Same parsing as onMapReady, but each point only extends the
								// track, with no camera move and no markers.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									longitude = Double.valueOf(jsonObject.getString("longitude"));
									latitude = Double.valueOf(jsonObject.getString("latitude"));

									drawTrack();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

				} else {
					Log.d(TAG, "权限被拒绝--onRequestPermissionsResult");
				}
			}
		}

	}

	/**
	 * 设置分享的时候图片地址
	 */
	private void initImagePath() {
		// Decides where the default share image lives and writes it at most once.
		try {
			// Uses external storage when it is mounted and present, and otherwise falls back to
			// the app's private files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getFilesDir().getAbsolutePath() + FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			// An existing file is left untouched, so the icon is compressed to JPEG only on the
			// first run.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	/**
	 * Static and written from the background thread in initImagePath, so it is shared by all
	 * instances of this activity.
	 */
	public static String TEST_IMAGE;

}
