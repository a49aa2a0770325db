/*
 * Shows the settings screen, where the user picks the altitude unit (meter or feet) and the
 * pressure unit (mbar, bar, psi, torr or atm), each saved through AppUtils as a plain string.
 * onCreate reads the saved units and checks the matching radio buttons before it attaches the
 * change listeners, so restoring the selection writes nothing back. Each later change saves the
 * new unit at once, and Back returns RESULT_OK to the caller. The cross-promotion banner rotates
 * on the same timer as on the main screen, gated by App.isPurchased.
 */
package com.simple.altitude.meter.altimeter.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class SetngActivity extends AppCompatActivity {
    RadioGroup pressureGroup;
    RadioGroup altitudeGroup;
    String pressureUnit;
    String altitudeUnit;

    /**
     * Parsed once in onCreate from the raw resource; pickRandom needs it to hold at least one
     * entry.
     */
    List<ListItem> otherApps;
    ViewGroup adContainer;
    Handler handler;
    // banner refresh interval in milliseconds
    int refreshIntervalMs = 30_000;
    /**
     * Reposts itself first, then binds a new random entry, so it repeats every refreshIntervalMs
     * until onStop removes it.
     */
    Runnable adRefreshTask = new Runnable() {
        @Override public void run() {
            handler.postDelayed(this, refreshIntervalMs);
            ListItem item=pickRandom(otherApps);
            bindOtherApp(SetngActivity.this, item);
            System.out.println("bbbbbbbbbbbbvcc03-="+ "");
        }
    };

    /**
     * Back always returns RESULT_OK with an empty intent, so the caller gets the same result
     * whether or not a unit changed.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK,new Intent());
        finish();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        otherApps=loadOtherApps(this, "otherapps");
        adContainer = findViewById(R.id.vg_ad_banner);
        handler = new Handler();
        // For a non-owner the first rotation waits one interval; onStart fills the banner earlier.
        if(!App.isPurchased){
            handler.postDelayed(adRefreshTask, refreshIntervalMs);
        }else{
            adContainer.setVisibility(View.GONE);
        }
        // Read before the restore methods run, because both of them switch on these strings.
        altitudeUnit = AppUtils.getAltitudeUnit(this);
        pressureUnit = AppUtils.getPressureUnit(this);

        pressureGroup = findViewById(R.id.settings_activity_pressureGroup);
        altitudeGroup = findViewById(R.id.settings_activity_altitudeGroup);

        // Restoring must run before the listeners are set. check() fires OnCheckedChangeListener,
        // so the reverse order would save the same units straight back.
        restorePressureSelection();
        restoreAltitudeSelection();

        // Only the two altitude ids are handled. Any other checked id, such as -1 after
        // clearCheck, saves nothing.
        altitudeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.setttings_activity_meterRadioBtn:
                    AppUtils.setAltitudeUnit(this, "meter");
                    break;
                case R.id.setttings_activity_feetRadioBtn:
                    AppUtils.setAltitudeUnit(this, "feet");
                    break;
            }
        });

        // Each pressure button saves its unit string. These strings must match the cases in
        // restorePressureSelection, or the choice is not shown again on the next visit.
        pressureGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.setttings_activity_mbarRadioBtn:
                        AppUtils.setPressureUnit(SetngActivity.this, "mbar");
                        break;
                    case R.id.setttings_activity_barRadioBtn:
                        AppUtils.setPressureUnit(SetngActivity.this, "bar");
                        break;

                    case R.id.setttings_activity_psiRadioBtn:
                        AppUtils.setPressureUnit(SetngActivity.this, "psi");
                        break;
                    case R.id.setttings_activity_torrRadioBtn:
                        AppUtils.setPressureUnit(SetngActivity.this, "torr");
                        break;
                    case R.id.setttings_activity_atmRadioBtn:
                        AppUtils.setPressureUnit(SetngActivity.this, "atm");
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!App.isPurchased){
            // Removing first keeps a single refresh chain, even when onResume runs without a
            // preceding onStop.
            if (handler != null && adRefreshTask != null) {
                handler.removeCallbacks(adRefreshTask);
                handler.postDelayed(adRefreshTask, refreshIntervalMs);
            }
        }else{
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fills the banner as soon as the screen starts. The container is hidden when the product
        // is owned or the list is null.
        if(!App.isPurchased&&otherApps!=null){
            bindOtherApp(SetngActivity.this, pickRandom(otherApps));
        }else{
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Rotation stops while the screen is hidden and restarts in onResume.
        if (handler != null && adRefreshTask != null) {
            handler.removeCallbacks(adRefreshTask);
        }
    }

    /**
     * A stored value other than "meter" or "feet" leaves the group with no button checked.
     */
    public void restoreAltitudeSelection() {
        switch (altitudeUnit) {
            case "meter":
                altitudeGroup.check(R.id.setttings_activity_meterRadioBtn);
                break;
            case "feet":
                altitudeGroup.check(R.id.setttings_activity_feetRadioBtn);
                break;
        }
    }

    /**
     * Uses the same strings as the pressure listener; an unknown value leaves nothing checked.
     */
    public void restorePressureSelection() {
        switch (pressureUnit) {
            case "mbar":
                pressureGroup.check(R.id.setttings_activity_mbarRadioBtn);
                break;
            case "bar":
                pressureGroup.check(R.id.setttings_activity_barRadioBtn);


                break;
            case "psi":
                pressureGroup.check(R.id.setttings_activity_psiRadioBtn);


                break;
            case "torr":
                pressureGroup.check(R.id.setttings_activity_torrRadioBtn);
                break;
            case "atm":
                pressureGroup.check(R.id.setttings_activity_atmRadioBtn);
                break;
        }
    }




    /**
     * Views are looked up and null-checked one by one. Icon ids 2 to 6 pick the matching drawable,
     * any other value uses oth_icon1, and the url is opened by the install button.
     */
    public void bindOtherApp(Activity activity, ListItem item) {
        ImageView iv_icon = activity.findViewById(R.id.iv_icon);
        TextView tv_title = activity.findViewById(R.id.tv_title);
        RatingBar ratingBar = activity.findViewById(R.id.ratingbar);
        Button instButton = activity.findViewById(R.id.instButton);
        if (tv_title != null) tv_title.setText(item.getTitle());

        switch (item.getIconResId()) {//more app
            case 2:
                if (iv_icon != null) iv_icon.setImageResource(R.drawable.oth_icon2);
                break;

            case 3:
                if (iv_icon != null) iv_icon.setImageResource(R.drawable.oth_icon3);
                break;

            case 4:
                if (iv_icon != null) iv_icon.setImageResource(R.drawable.oth_icon4);
                break;

            case 5:
                if (iv_icon != null) iv_icon.setImageResource(R.drawable.oth_icon5);
                break;

            case 6:
                if (iv_icon != null) iv_icon.setImageResource(R.drawable.oth_icon6);
                break;

            default:
                if (iv_icon!= null) iv_icon.setImageResource(R.drawable.oth_icon1);
                break;
        }
        if (ratingBar != null) {
            ratingBar.setRating(item.getRating());
        }
        if (instButton != null) {
            // The lambda captures item, so each rebinding replaces the URL the button opens with
            // that of the new entry.
            instButton.setOnClickListener(v -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                    startActivity(intent);
                } catch (Exception a) {
                    Log.e("SplashActivity", a.toString());
                }
            });
        }
    }


    /**
     * Reads others_app as UTF-8 text and parses the array under key. It returns the items added
     * before any JSON error, which may be an empty list.
     */
    public ArrayList<ListItem> loadOtherApps(Context ctx, String key) {
        ArrayList<ListItem> items = new ArrayList<>();
        InputStream inputStream = ctx.getResources().openRawResource(R.raw.others_app);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String jsonString = writer.toString();
        try {
            JSONObject jObject = new JSONObject(jsonString);
            JSONArray jArray = jObject.getJSONArray(key);
            for (int i = 0; i < jArray.length(); i++) {
                ListItem item = new ListItem();
                JSONObject jObj = jArray.getJSONObject(i);
                // The keys appTitle, appIconPath, appUrl and appRating must be present in each
                // object; a missing one ends parsing with the items collected so far.
                item.setTitle(jObj.getString("appTitle"));
                item.setIconResId(jObj.getInt("appIconPath"));
                item.setUrl(jObj.getString("appUrl"));
                item.setRating(jObj.getInt("appRating"));
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }


    /**
     * Uniform pick with a new Random on each call. An empty list makes nextInt throw
     * IllegalArgumentException.
     */
    public static ListItem pickRandom(List<ListItem> list) { // 随机选择一个广告位置

        int index = new Random().nextInt(list.size());
        return list.get(index);
    }
}
