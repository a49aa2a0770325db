package com.simple.altitude.meter.altimeter.free;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows altitude and pressure on two rotating needles plus text. Readings come from the pressure
 * sensor, or from fused location when no sensor is available. When App.isPurchased is false, a
 * promoted app card is refreshed on a timer.
 */
public class AltActivity extends AppCompatActivity {
    private PressureSensor pressureSensor;
    TextView altitudeText, sourceText, pressureText;
    EditText inputField;
    Handler handler, refreshHandler;
    LinearLayout pressureLayout;
    ImageView altitudeNeedle, pressureNeedle;
    List<ListItem> otherApps;
    ViewGroup adBanner;


    /**
     * Each pressure reading is handled on the UI thread because it writes to views and to the idle
     * and prev fields that animateNeedle also uses.
     */
    private PressureSensor.PressureListener createPressureListener() {
        return new PressureSensor.PressureListener() {
            @Override
            public void onPressureChanged(final float pressureValue) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        double convertedPressure = 0;

                        String label = "";

                        // Readings outside 700–1050 are treated as invalid. Both texts then show
                        // 0.0, and the needles swing back to zero.
                        if (pressureValue > 700 && pressureValue < 1050) {


                            sourceText.setText("Source: Sensor");


                            // The raw reading is logged before unit conversion, so logs always
                            // hold the sensor value, whichever unit is chosen.
                            Log.i("AltitudeActivityAlex", pressureValue + "");
                            // The unit is read again on every reading, so a change made on the
                            // settings screen shows on the next sensor event without a restart.
                            String lastPressureUnit = AppUtils.getPressureUnit(AltActivity.this);


                            if (lastPressureUnit.equals("atm")) {
                                convertedPressure = AppUtils.mbarToAtm(pressureValue);
                                label = " atm";
                            } else if (lastPressureUnit.equals("bar")) {
                                convertedPressure = AppUtils.mbarToBar(pressureValue);
                                label = " bar";
                            } else if (lastPressureUnit.equals("psi")) {
                                convertedPressure = AppUtils.mbarToPsi(pressureValue);
                                label = " psi";
                            } else if (lastPressureUnit.equals("torr")) {
                                convertedPressure = AppUtils.mbarToMmHg(pressureValue);
                                label = " t";
                            } else if (lastPressureUnit.equals("mbar")) {
                                convertedPressure = pressureValue;
                                label = " mb";
                            }

                            // The value and the text change only when no pressure-needle animation
                            // is running. Readings that arrive during the 5000 ms swing are
                            // dropped. prevPressure is the angle the next swing starts from.
                            if (pressureIdle) {
                                pressure = convertedPressure;
                                animateNeedle(pressureNeedle, prevPressure, pressure);
                                prevPressure = pressure;

                                pressureText.setText(String.format("%.1f",pressure)+label);

                            }

                            // 1013.25 is the standard sea-level pressure. For example, a reading
                            // of 1013.25 gives 0, and 900 gives about 989.
                            double altitude = SensorManager.getAltitude(1013.25F, pressureValue);
                            Log.i("AltitudeActivityAlex", "Altitude: " + altitude);
                            // An altitude of exactly 0, which is a reading equal to the reference
                            // pressure, is shown as plain 0.0 with no unit.
                            if (altitude != 0) {
                                label = "";
                                if (AppUtils.getAltitudeUnit(AltActivity.this).equals("feet")) {
                                    altitude = AppUtils.metersToFeet(altitude);
                                    label = " ft";
                                } else {
                                    label = " m";
                                }

                                if (altitudeIdle) {
                                    AltActivity.this.altitude = altitude;

                                    animateNeedle(altitudeNeedle, prevAltitude, altitude);
                                    prevAltitude = altitude;
                                    altitudeText.setText(String.format("%.1f",altitude)+label);

                                }



                            } else {
                                altitudeText.setText("0.0");
                            }
                        } else {
                            altitudeText.setText("0.0");
                            pressureText.setText("0.0");

                            // Both needles return to zero under the altitude flag only, so a
                            // pressure swing in progress does not block this.
                            if (altitudeIdle) {

                                animateNeedle(pressureNeedle, prevPressure, 0.0);

                                animateNeedle(altitudeNeedle, prevAltitude, 0.0);
                                prevPressure = 0.0;
                                prevAltitude = 0.0;
                            }
                        }

                    }
                });
            }

            // This is the fallback when no pressure sensor is available. It builds the request and
            // callback before any permission check, so startLocationUpdates can later use them
            // from onRequestPermissionsResult.
            @Override
            public void onUnavailable() {

                // ..............gps code................................
                locationClient = LocationServices.getFusedLocationProviderClient(AltActivity.this);
                createLocationRequest();
                createLocationCallback(AltActivity.this);


                // Runtime permission applies from API 23. Updates start here only if both fine and
                // coarse location are already granted. Otherwise the permission result resumes the
                // flow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(AltActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(AltActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        requestLocationPermission();
                        return;
                    }
                }


                startLocationUpdates();

            }
        };
    }

    private void initPressureSensor() {


        pressureSensor = new PressureSensor(this);
        PressureSensor.PressureListener pressureListener = createPressureListener();
        pressureSensor.setListener(pressureListener);

    }

    /**
     * The field must hold a whole number, because Integer.parseInt throws on empty or decimal
     * text. This moves the altitude needle only, without changing the text.
     */
    public void go(View view) {

        //altitude
        altitude = Integer.parseInt(inputField.getText().toString());

        animateNeedle(altitudeNeedle, prevAltitude, altitude);
        prevAltitude = altitude;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_altitude);

        initPressureSensor();

        otherApps = loadOtherApps(this, "otherapps");

        adBanner = findViewById(R.id.vg_ad_banner);

        handler = new Handler();
        // The first card refresh fires after refreshInterval. onStart fills the card straight
        // away.
        if (!App.isPurchased) {
            handler.postDelayed(refreshRunnable, refreshInterval);
        } else {
            adBanner.setVisibility(View.GONE);
        }


        altitudeNeedle = findViewById(R.id.altitude_activity_greenNeedleImageView);
        pressureNeedle = findViewById(R.id.altitude_activity_blueNeedleImageView);


        altitudeText = findViewById(R.id.altitude_activity_altitudeTextView);
        sourceText = findViewById(R.id.altitude_activity_sourceTextView);
        pressureText = findViewById(R.id.altitude_activity_pressureTextView);
        pressureLayout = findViewById(R.id.altitude_activity_pressureLinearLayout);

        inputField = findViewById(R.id.editText);


        refreshHandler = new Handler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sensor and any GPS updates stop here and restart in onResume (GPS through
        // onUnavailable), so no readings arrive while the screen is paused.
        pressureSensor.stop();
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 matches requestLocationPermission. Only fine location is checked before
        // updates start.
        if (requestCode == 1) {


            String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
            if (hasMissingPermission(this, PERMISSIONS)) {
                Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
            } else {
                startLocationUpdates();
            }
        }
    }

    /**
     * This reschedules itself before doing its work, so one post keeps the card changing every
     * refreshInterval until onStop removes it.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(refreshRunnable, refreshInterval);


            ListItem otherApp = pickRandomApp(otherApps);
            showOtherApp(AltActivity.this, otherApp);
            System.out.println("bbbbbbbbbbbbvcc03-=");

        }
    };
    /**
     * The card refresh period in milliseconds (30 s).
     */
    int refreshInterval = 30000;
    /**
     * These are true while no needle animation is running. animateNeedle sets them false on start
     * and true on end.
     */
    boolean altitudeIdle = true, pressureIdle = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (!App.isPurchased) {
            if (handler != null && refreshRunnable != null) {
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, refreshInterval);
            }
        } else {
            if (adBanner != null)
                adBanner.setVisibility(View.GONE);
        }
        pressureSensor.start();

    }


    @Override
    protected void onStart() {
        super.onStart();
        // The card is filled at once on each start, because the repeating refresh only fires after
        // its first delay.
        if (!App.isPurchased && otherApps != null) {
            ListItem otherApp = pickRandomApp(otherApps);
            showOtherApp(AltActivity.this, otherApp);
        } else {
            if (adBanner != null)
                adBanner.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // This removes every pending post of refreshRunnable, which stops the card refresh while
        // the screen is not visible.
        if (handler != null && refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }


    }

//.....................................GPS.............................................


    FusedLocationProviderClient locationClient;
    LocationRequest locationRequest;
    LocationCallback locationCallback;
    double altitude, prevAltitude, pressure, prevPressure;


    public void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1L);
        locationRequest.setFastestInterval(1L);
        // Zero displacement means updates are sent even when the device does not move.
        locationRequest.setSmallestDisplacement(0.0F);// you can update location even if this zero
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        LocationSettingsStates.fromIntent(getIntent());

        // Code 99 is the location-settings dialog from startLocationUpdates. OK retries the start,
        // and cancel only shows a toast.
        switch (requestCode) {
            //asks user for enable/disable gps
            case 99:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Successful.
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        //not enabled

                        Toast.makeText(this, "Enable Location", Toast.LENGTH_SHORT).show();

                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public void requestLocationPermission() {

        String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

        if (hasMissingPermission(this, PERMISSIONS)) {
            if (hasMissingPermission(this, PERMISSIONS)) {
                // The request code 1 must stay in step with onRequestPermissionsResult.
                ActivityCompat.requestPermissions(AltActivity.this, PERMISSIONS, 1);
            }
        }

    }

    /**
     * Returns true at the first permission that is not granted. A null context or array, or an
     * empty array, gives false.
     */
    public static boolean hasMissingPermission(final Context context, final String... permissions) {
        if (null == context || null == permissions)
            return false;
        for (final String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return true;
        }
        return false;
    }

    public void refresh(final View view) {

        view.setBackgroundResource(R.drawable.pink_round);
        // The button shows the pressed background for 500 ms and then gets the round background
        // back.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundResource(R.drawable.button_backgroun_round);
            }
        }, 500);
    }

    public void startLocationUpdates() {
        // The device location settings are checked against this request before updates are asked
        // for. locationRequest must already be built.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        LocationServices.getSettingsClient(AltActivity.this)
                .checkLocationSettings(builder.build())
                .addOnCompleteListener(task -> {
                    try {
                        task.getResult(ApiException.class);

                        // Either fine or coarse location is enough to start updates here.
                        if (ContextCompat.checkSelfPermission(AltActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(AltActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                            requestLocationPermission();

                        } else {
                            // A null looper sends callbacks on the calling thread. The complete
                            // listener runs on the main thread, so the callback may touch views.
                            locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                        }


                    } catch (ApiException e) {
                        switch (e.getStatusCode()) {
                            // This starts the system dialog to turn location on. The answer comes
                            // back in onActivityResult with code 99.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException resolvable = (ResolvableApiException) e;
                                    resolvable.startResolutionForResult(AltActivity.this, 99);
                                } catch (Exception sendEx) {
                                    Toast.makeText(AltActivity.this, "Enable Location", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                Toast.makeText(AltActivity.this, "Enable Location", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });

    }

    public void settingsClicked(View view) {
        Intent i = new Intent(AltActivity.this, SetngActivity.class);
        startActivityForResult(i, 56);
    }

    public static ListItem pickRandomApp(List<ListItem> list) {
        Random random = new Random();
        // The list must not be empty, because nextInt(0) throws IllegalArgumentException.
        int randomIndex = random.nextInt(list.size());
        return list.get(randomIndex);
    }

    /**
     * Fills the promoted-app card from one item. A view missing from the current layout is
     * skipped. Each call replaces the button listener, so the button opens the latest item's link.
     */
    public void showOtherApp(Activity activity, final ListItem appItem) {
        ImageView ivIcon = activity.findViewById(R.id.iv_icon);
        TextView tvTitle = activity.findViewById(R.id.tv_title);
        RatingBar ratingBar = activity.findViewById(R.id.ratingbar);

        Button butn = activity.findViewById(R.id.instButton);

        if (tvTitle != null) {

            tvTitle.setText(appItem.getTitle());
        }

        // Set the icon resource ID
        switch (appItem.getIconResId()) {
            // Icon values 2–6 pick their own drawable. Any other value, including 1, uses
            // oth_icon1.
            case 2:
                if (ivIcon != null) ivIcon.setImageResource(R.drawable.oth_icon2);
                break;
            case 3:
                if (ivIcon != null) ivIcon.setImageResource(R.drawable.oth_icon3);
                break;
            case 4:
                if (ivIcon != null) ivIcon.setImageResource(R.drawable.oth_icon4);
                break;
            case 5:
                if (ivIcon != null) ivIcon.setImageResource(R.drawable.oth_icon5);
                break;
            case 6:
                if (ivIcon != null) ivIcon.setImageResource(R.drawable.oth_icon6);
                break;
            default:
                if (ivIcon != null) ivIcon.setImageResource(R.drawable.oth_icon1);
                break;
        }

        if (ratingBar != null) {
            ratingBar.setRating(appItem.getRating());
        }


        if (butn != null) {
            // Opens appUrl with ACTION_VIEW. If no app can handle it, the error is logged and
            // nothing else happens.
            butn.setOnClickListener(v -> {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(appItem.getUrl())));
                }catch (Exception e){
                    Log.e("SplashActivity", e.toString());
                }

            });

        }


    }

    /**
     * Reads the raw others_app resource as UTF-8 JSON and returns the items under key. On a read
     * error, the text read so far is parsed. On a JSON error, the items parsed so far are
     * returned, which may be none.
     */
    public ArrayList<ListItem> loadOtherApps(Context context, String key) {
        ArrayList<ListItem> otherApps = new ArrayList<>();

        InputStream is = context.getResources().openRawResource(R.raw.others_app);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, StandardCharsets.UTF_8));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String jsonString = writer.toString();
        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONArray otherAppsArray = obj.getJSONArray(key);

            // Every entry needs appTitle, appIconPath, appUrl and appRating. The first entry
            // missing one ends the loop.
            for (int i = 0; i < otherAppsArray.length(); i++) {
                ListItem item = new ListItem();
                JSONObject otherApp = otherAppsArray.getJSONObject(i);

                item.setTitle(otherApp.getString("appTitle"));
                item.setIconResId(otherApp.getInt("appIconPath"));
                item.setUrl(otherApp.getString("appUrl"));
                item.setRating(otherApp.getInt("appRating"));

                otherApps.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return otherApps;
    }

    private void createLocationCallback(Context context) {

        // When GPS is the source, the pressure block is hidden, because location gives no
        // pressure.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);


                sourceText.setText("Source: GPS");

                if (pressureLayout.getVisibility() == View.VISIBLE) {
                    pressureLayout.setVisibility(View.GONE);
                }


                Location newLocation = locationResult.getLastLocation();
                lastLocation = newLocation;

                // Location reports 0.0 when there is no altitude fix. That case shows 0.0 and
                // leaves the needle as it is.
                double altitude = newLocation.getAltitude();

                // Location altitude is in meters, so it is converted only when feet is chosen.
                if (altitude != 0) {
                    String label = " m";
                    if (AppUtils.getAltitudeUnit(AltActivity.this).equals("feet")) {
                        altitude = AppUtils.metersToFeet(altitude);
                        label = " ft";

                    }
                    // As with the sensor, fixes that arrive while the altitude needle is turning
                    // are dropped.
                    if (altitudeIdle) {
                        AltActivity.this.altitude = altitude;

                        animateNeedle(altitudeNeedle, prevAltitude, altitude);
                        prevAltitude = altitude;
                        altitudeText.setText(String.format("%.1f",altitude)+label);
                    }


                } else {
                    altitudeText.setText("0.0");
                }
            }
        };
    }

    Location lastLocation;


    /**
     * The needle turns value / 3.333333 degrees, so 100 units give 30° and 1000 give 300°. The
     * green needle's id picks the altitude idle flag, and any other needle uses the pressure flag.
     */
    private void animateNeedle(ImageView needle, double prev, double value) {
        boolean isAltitude = false;
        String TAG = "AltitudeActivityAlex";
        if (needle.getId() == R.id.altitude_activity_greenNeedleImageView) {
            isAltitude = true;
        }

        Log.i(TAG, "prev: " + prev + " ::  new: " + value);
        Animation an = new RotateAnimation((float) prev / 3.333333f, (float) value / 3.333333f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        an.setDuration(5000); //you can change the speed, it's in milliseconds
        an.setRepeatCount(0);   // no repetition
        // The view's own rotation never changes, so fillAfter holds the end angle. The next swing
        // must start from prev to avoid a jump.
        an.setFillAfter(true); // keep the result after the animation

        boolean finalIsAltitude = isAltitude;
        an.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // animation started event

                if (finalIsAltitude) {
                    altitudeIdle = false;
                } else {
                    pressureIdle = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                // end animation
                if (finalIsAltitude) {
                    altitudeIdle = true;
                } else {
                    pressureIdle = true;
                }
            }
        });
        needle.startAnimation(an);
    }


}
