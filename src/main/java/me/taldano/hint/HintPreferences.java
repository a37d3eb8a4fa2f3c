/*
 * Stores the widget's hint text and text color in a private "config" preferences file, falling
 * back to the app_hint string resource and to white when a key has never been written. Every
 * instance opens the same file name, so the activity and the widget provider read each other's
 * writes.
 */
package me.taldano.hint;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class HintPreferences {

    private Context context;

    private SharedPreferences prefs;

    public HintPreferences(Context context) {
        this.context = context;
        // The file is opened through the application context; the given context is kept only for
        // the resource lookup in getHint.
        this.prefs = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public String getHint() {
        String defaultHint = context.getResources().getString(R.string.app_hint);
        // A stored empty string is returned as is; only a missing key yields the resource default.
        return this.prefs.contains("hint") ? this.prefs.getString("hint", defaultHint) : defaultHint;
    }

    public int getColor() {
        return this.prefs.contains("color") ? this.prefs.getInt("color", Color.WHITE) : Color.WHITE;
    }

    public void setHint(String hint) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("hint", hint);
        // apply writes to disk in the background, but getters on this object see the new value at
        // once.
        editor.apply();
    }

    public void setColor(int color) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("color", color);
        editor.apply();
    }
}
