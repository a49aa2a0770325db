package com.simple.altitude.meter.altimeter.free;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    protected Context context;
    protected SharedPreferences.Editor editor;
    protected SharedPreferences preferences;

    @SuppressLint({"CommitPrefEdits"})
    public PreferenceStore(Context context, String name) {
        this.context = context;
        this.preferences = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    public void saveBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        this.editor.commit();
    }
}
