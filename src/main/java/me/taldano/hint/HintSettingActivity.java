/*
 * Settings screen that edits the hint and picks white or black text, then pushes the result
 * straight to every HintWidget instance. onCreate binds the views first and then loads the saved
 * values. Radio changes save the color immediately, while the hint is saved only when OK passes
 * the empty check in updateWidget. The disable-click checkbox is never stored, so it only decides
 * whether the pushed layout opens this screen on tap.
 */
package me.taldano.hint;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RemoteViews;

public class HintSettingActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private HintPreferences preferences;

    private EditText hintInput;

    private RadioGroup colorGroup;

    private CheckBox disableClickBox;

    private void loadSettings() {
        // This must run before the check calls below: they fire onCheckedChanged, which writes
        // through preferences and would fail on null.
        preferences=new HintPreferences(this);
        hintInput.setText(preferences.getHint());

        // Puts the cursor after the loaded text.
        hintInput.setSelection(hintInput.getText().length());
        // -1 is white, anything else is shown as black
        if(Color.WHITE==preferences.getColor()) {
            colorGroup.check(R.id.rw);
        } else {
            colorGroup.check(R.id.rb);
        }
    }

    /**
     * Trimmed input only. Empty input shows an error and changes nothing, and the screen stays
     * open.
     */
    private void updateWidget(boolean isDisableClick) {
        String text = hintInput.getText().toString().trim();
        if (text.isEmpty()) {
            hintInput.setError("请输入");
        } else {
            RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.w);
            views.setTextViewText(R.id.th, text);
            // The color comes from preferences, which the radio listener has already updated.
            views.setTextColor(R.id.th, preferences.getColor());
            if (isDisableClick) {
                // A null intent leaves taps on the widget doing nothing until a later update sets
                // one again.
                views.setOnClickPendingIntent(R.id.th, null);
            } else {
                views.setOnClickPendingIntent(R.id.th, PendingIntent.getActivity(this, 0, new Intent(this, HintSettingActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            }
            preferences.setHint(text);
            // The ComponentName addresses all instances of HintWidget at once, not a single widget
            // id.
            AppWidgetManager.getInstance(this.getApplicationContext()).updateAppWidget(new ComponentName(this.getApplicationContext(), HintWidget.class), views);
        }
    }

    private void bindViews() {
        this.hintInput = findViewById(R.id.eh);

        this.colorGroup= findViewById(R.id.rg);
        this.disableClickBox= findViewById(R.id.cs);

        // The listener is registered before loadSettings, so the initial check calls also reach
        // onCheckedChanged.
        this.colorGroup.setOnCheckedChangeListener(this);

        findViewById(R.id.bo).setOnClickListener(this);
        findViewById(R.id.bc).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if(checkedId==R.id.rw) {
            preferences.setColor(Color.WHITE);
        } else {
            preferences.setColor(Color.BLACK);
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.bo == view.getId()) {
            updateWidget(disableClickBox.isChecked());
            // updateWidget returns nothing, so the error it sets on the input is read back to tell
            // a rejected save from an accepted one.
            if (hintInput.getError() != null) return;
        }
        // Cancel, and OK with a hint, close the screen. A color picked before cancelling stays saved.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m);

        bindViews();
        loadSettings();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running screen is relaunched, this makes getIntent return the newest launch
        // intent.
        setIntent(intent);
    }
}
