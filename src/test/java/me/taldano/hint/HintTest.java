/*
 * Tests the hint widget and its settings activity under Robolectric against two widget instances.
 * Each test sets the hint and color either directly through HintPreferences or through the
 * activity's buttons and radio group. It then either lets the activity push the change or
 * broadcasts an update itself. Finally it rebuilds every instance from its saved views to check
 * the text, the color and what a tap starts.
 */
package me.taldano.hint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HintTest.WidgetHost.class)
public class HintTest {

    /** Android updates every instance of the provider here; Robolectric 4.18.1 ignores this call. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Resolves the provider to the ids created by createWidgets, so both instances receive
            // the views rather than none.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private static final int BLACK = 0xFF000000;
    private static final String SETTINGS = HintSettingActivity.class.getName();

    /**
     * JUnit builds a new test instance per test, so these fields, including a fresh pair of
     * widgets, are set up again for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
    private final HintPreferences preferences = new HintPreferences(app);
    private final int[] ids = host.createWidgets(HintWidget.class, R.layout.w, 2);
    private final String defaultHint = app.getString(R.string.app_hint);

    private HintSettingActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Proves that the app's launcher entry is the settings activity, so widget taps and the
        // launcher open the same screen.
        assertEquals(SETTINGS, launcher.getComponent().getClassName());
        return Robolectric.buildActivity(HintSettingActivity.class, launcher).setup().get();
    }

    private void click(HintSettingActivity activity, int button, String text) {
        ((EditText) activity.findViewById(R.id.eh)).setText(text);
        activity.findViewById(button).performClick();
        // A blank input such as three spaces must leave the activity open, while any non-blank
        // text finishes it, whether the button was OK or cancel.
        assertEquals(!text.isBlank(), activity.isFinishing());
    }

    private void updateWidgets() {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        // The broadcast is only queued until the main looper runs, so without idling, HintWidget
        // would not have redrawn before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every instance, rebuilt from its saved views, shows the hint in the color; a tap starts the activity (null: nothing). */
    private void assertWidgets(String hint, int color, String tapStarts) {
        for (int id : ids) {
            // Rebuilding from the stored RemoteViews tests what the provider saved, not state left
            // on an earlier view object.
            host.reconstructWidgetViewAsIfPhoneWasRotated(id);
            TextView view = host.getViewFor(id).findViewById(R.id.th);
            assertEquals(hint, view.getText().toString());
            assertEquals(color, view.getCurrentTextColor());
            view.performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the launch caused by its own tap.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(tapStarts, started == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void widgetShowsSavedHintAndTapOpensSettings() {
        // With nothing saved, the widgets show the default hint in color -1, the int form of
        // 0xFFFFFFFF.
        assertWidgets(defaultHint, -1, SETTINGS);
        preferences.setHint("多喝水");
        preferences.setColor(BLACK);
        updateWidgets();
        assertWidgets("多喝水", BLACK, SETTINGS);
    }

    @Test
    public void okSavesTrimmedHintToEveryWidgetAndBlankSavesNothing() {
        preferences.setHint("旧提示");
        preferences.setColor(BLACK);
        HintSettingActivity activity = launch();
        click(activity, R.id.bo, "   ");
        assertEquals("请输入", ((EditText) activity.findViewById(R.id.eh)).getError().toString());

        activity = launch();
        EditText input = activity.findViewById(R.id.eh);
        assertEquals("旧提示", input.getText().toString());
        // Selection start 3 equals the length of the three-character saved hint, so the cursor is
        // placed at the end of it.
        assertEquals(3, input.getSelectionStart());
        assertEquals(R.id.rb, ((RadioGroup) activity.findViewById(R.id.rg)).getCheckedRadioButtonId());
        click(activity, R.id.bo, "  新提示 ");
        assertEquals("新提示", preferences.getHint());
        // No update is broadcast here, so the OK button alone must trim the input and redraw every
        // instance.
        assertWidgets("新提示", BLACK, SETTINGS);
    }

    @Test
    public void colorIsSavedAtOnceAndCancelKeepsTheHint() {
        HintSettingActivity activity = launch();
        ((RadioGroup) activity.findViewById(R.id.rg)).check(R.id.rb);
        // Checking a radio button writes the color before any button is pressed, so the later
        // cancel cannot undo it.
        assertEquals(BLACK, preferences.getColor());
        click(activity, R.id.bc, "别存");
        updateWidgets();
        assertWidgets(defaultHint, BLACK, SETTINGS);

        ((RadioGroup) launch().findViewById(R.id.rg)).check(R.id.rw);
        assertEquals(-1, preferences.getColor());
    }

    @Test
    public void disableClickTakesTheTapOffUntilTheNextUpdate() {
        HintSettingActivity activity = launch();
        activity.findViewById(R.id.cs).performClick();
        click(activity, R.id.bo, "不点");
        // With the checkbox toggled, the saved views carry no tap action, so
        // getNextStartedActivity returns null.
        assertWidgets("不点", -1, null);
        updateWidgets();
        // A plain update rebuilds the views with the tap action again.
        assertWidgets("不点", -1, SETTINGS);
    }
}
