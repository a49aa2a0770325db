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

/**
 * Shows the info layout with the same promoted-app card as AltActivity, refreshed every 30 s
 * unless App.isPurchased is true.
 */
public class InformActivity extends AppCompatActivity {
    List<ListItem> otherApps;
    ViewGroup adBanner;

    /**
     * A view missing from the layout is skipped. Each call replaces the button listener with one
     * for this item.
     */
    public void showOtherApp(Activity activity, final ListItem appItem) {
        ImageView ivIcon = activity.findViewById(R.id.iv_icon);
        TextView tvTitle = activity.findViewById(R.id.tv_title);
        RatingBar ratingBar = activity.findViewById(R.id.ratingbar);

        Button button = activity.findViewById(R.id.instButton);



        if (tvTitle != null) {

            tvTitle.setText(appItem.getTitle());
        }

        // Set the icon resource ID
        switch (appItem.getIconResId()) {
            // Icon values 2–6 pick their own drawable. Any other value uses oth_icon1.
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



        if (button != null) {
            // An ACTION_VIEW on appUrl that no app can handle is logged and ignored.
            button.setOnClickListener(v -> {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(appItem.getUrl())));
                }catch (Exception e){
                    Log.e("SplashActivity", e.toString());
                }

            });

        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        otherApps = loadOtherApps(this,"otherapps");

        adBanner = findViewById(R.id.vg_ad_banner);

        handler = new Handler();
        // The first refresh fires after refreshInterval. onStart fills the card at once.
        if (!App.isPurchased){
            handler.postDelayed(refreshRunnable, refreshInterval);
        }else {
            adBanner.setVisibility(View.GONE);
        }

    }
    Handler handler;
    /**
     * This reschedules itself first, so it repeats every refreshInterval until onStop removes it.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(refreshRunnable, refreshInterval);


            ListItem otherApp = pickRandomApp(otherApps);
            showOtherApp(InformActivity.this,otherApp);
            System.out.println("bbbbbbbbbbbbvcc03-=");





        }
    };
    /**
     * The refresh period in milliseconds (30 s).
     */
    int refreshInterval = 30000;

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

    }



    @Override
    protected void onStart() {
        super.onStart();
        // The card is filled on every start, because the timed refresh waits a full interval.
        if (!App.isPurchased && otherApps != null){
            ListItem otherApp = pickRandomApp(otherApps);
            showOtherApp(InformActivity.this,otherApp);
        }else {
            if (adBanner != null)
                adBanner.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // This removes every pending post, which stops the refresh while the screen is hidden.
        if (handler != null && refreshRunnable != null){
            handler.removeCallbacks(refreshRunnable);
        }


    }





    public static ListItem pickRandomApp(List<ListItem> list) {
        Random random = new Random();
        // The list must not be empty, because nextInt(0) throws IllegalArgumentException.
        int randomIndex = random.nextInt(list.size());
        return list.get(randomIndex);
    }
    /**
     * Reads others_app as UTF-8 JSON. A read or parse error returns whatever was gathered before
     * it, which may be an empty list.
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

            // Each entry needs appTitle, appIconPath, appUrl and appRating. The first entry
            // missing one stops the loop.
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



}
