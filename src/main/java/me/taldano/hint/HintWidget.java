/*
 * Rebuilds the requested widget instances from saved preferences whenever the system calls
 * onUpdate, applying the stored color and hint and a tap that opens HintSettingActivity.
 */
package me.taldano.hint;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class HintWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context,appWidgetManager,appWidgetIds);
        HintPreferences preferences=new HintPreferences(context);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.w);
        views.setTextColor(R.id.th, preferences.getColor());
        views.setTextViewText(R.id.th, preferences.getHint());
        // The tap action is set on every update, so a click disabled from the settings screen
        // comes back at the next system update.
        views.setOnClickPendingIntent(R.id.th, PendingIntent.getActivity(context, 0, new Intent(context, HintSettingActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        // One RemoteViews is applied to every id in the array.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
