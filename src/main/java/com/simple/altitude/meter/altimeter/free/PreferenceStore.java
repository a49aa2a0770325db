/*
 * Wraps one named SharedPreferences file opened in private mode (0). It keeps a single editor,
 * created up front, that every save reuses and commits synchronously.
 */
package com.simple.altitude.meter.altimeter.free;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    protected Context context;
    protected SharedPreferences.Editor editor;
    protected SharedPreferences preferences;

    /**
     * The editor is created here, before anything is put into it, which is why the
     * uncommitted-edit lint is suppressed.
     */
    @SuppressLint({"CommitPrefEdits"})
    public PreferenceStore(Context context, String str) {
        this.context = context;
        this.preferences = this.context.getSharedPreferences(str, 0);
        this.editor = this.preferences.edit();
    }

    public void saveBoolean(String str, boolean z) {
        this.editor.putBoolean(str, z);
        this.editor.commit();
    }
}
