/*
 * Static helpers that keep the chosen altitude and pressure units in the private "units"
 * preferences file, convert meters and millibars into the other supported units, and build the
 * exit dialog. The unit getters fall back to "meter" and "mbar" when nothing is stored, so
 * conversions start from meters and millibars. The instance method adsButtonOnClick maps a clicked
 * view id to a store listing and opens it through the instance's context field.
 */
package com.simple.altitude.meter.altimeter.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class AppUtils {
    /**
     * Read only by adsButtonOnClick; the static helpers take their Context as a parameter instead.
     */
    Context context;

    /**
     * Returns "meter" until setAltitudeUnit has stored a value.
     */
    public static String getAltitudeUnit(Context context) {
        return context.getSharedPreferences("units", Context.MODE_PRIVATE).getString("altitude", "meter");
    }

    public static String getPressureUnit(Context context) {
        return context.getSharedPreferences("units", Context.MODE_PRIVATE).getString("pressure", "mbar");
    }

    /**
     * commit writes synchronously and blocks until the value is saved, so a read straight
     * afterwards sees the new unit.
     */
    public static void setAltitudeUnit(Context context, String unit) {
        context.getSharedPreferences("units", Context.MODE_PRIVATE).edit().putString("altitude", unit).commit();
    }

    public static void setPressureUnit(Context context, String unit) {
        context.getSharedPreferences("units", Context.MODE_PRIVATE).edit().putString("pressure", unit).commit();
    }

    /**
     * Multiplies by feet per meter, so 100 m gives 328.084 ft; feetToMeters divides by the same
     * factor, so the two methods undo each other.
     */
    public static double metersToFeet(double meters) {
        return meters * 3.28084d;
    }

    public static double feetToMeters(double feet) {
        return feet / 3.28084d;
    }

    /**
     * Checked against standard air pressure, 1013.25 mbar gives about 14.70 psi here, 1.013 bar,
     * 1.000 atm and 760.0 mmHg through the next three methods.
     */
    public static double mbarToPsi(double mbar) {
        return mbar * 0.0145038d;
    }

    public static double mbarToBar(double mbar) {
        return mbar / 1000.0d;
    }

    public static double mbarToAtm(double mbar) {
        return 9.86923E-4d * mbar;
    }

    public static double mbarToMmHg(double mbar) {
        return mbar * 0.750062d;
    }

    /**
     * Builds a title-less dialog over the given activity. The exit view finishes the activity, the
     * no view only dismisses the dialog, and the rate view opens this app's own store page through
     * a market URI. If nothing can handle that URI, a toast is shown instead.
     */
    public static void showExitDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = View.inflate(activity, R.layout.my_exit_dialog, null);
        TextView textView = inflate.findViewById(R.id.exit_dialog_exitTextView);
        TextView textView2 = inflate.findViewById(R.id.exit_dialog_rateTextView);
        TextView textView3 = inflate.findViewById(R.id.exit_dialog_noTextView);
        inflate.findViewById(R.id.exit_dialog_sponTextView).setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                activity.finish();
            }
        });
        textView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (Exception unused) {
                    Toast.makeText(activity, "Operation Not Supported", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setContentView(inflate);
        // The transparent window background means only the inflated layout is drawn, without the
        // default dialog background behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Any id not listed falls to the default package, so every clicked view still opens some store
     * listing; a failure to start the activity is logged rather than thrown.
     */
    public void adsButtonOnClick(View view) {
        String packageName;
        switch (view.getId()) {
            case R.id.adView2:
                packageName = "com.za.lovequotes.photoframe.editorapp";
                break;
            case R.id.adView3:
                packageName = "com.truelove.romanticquotes.statusfree";
                break;
            case R.id.adView4:
                packageName = "com.za.simple.altitude.meter.altimeter.free";
                break;
            case R.id.adView5:
                packageName = "com.za.nickname.generator.free.nickname.finder";
                break;
            case R.id.adView6:
                packageName = "com.texonphoto.text.art.photomaker";
                break;
            default:
                packageName = "com.za.photoframe.photocollage.photoeditorapp";
                break;
        }
        try {
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        } catch (Exception e) {
            Log.e("SplashActivity", e.toString());
        }
    }
}
