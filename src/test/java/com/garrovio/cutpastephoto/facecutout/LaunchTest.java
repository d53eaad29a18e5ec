/*
 * Checks what a HomeScreen launch leaves behind: the open counter in MyPreferences, today's day of
 * month in the songcutter preferences, a daily wake-up alarm at 21:00 aimed at AlarmReceiver, and
 * the display size copied into AppState. The second test shows that a stored day from another date
 * is replaced by today's and that the counter keeps rising across launches.
 */
package com.garrovio.cutpastephoto.facecutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.garrovio.cutpastephoto.facecutout.colorpicker.AppState;
import com.garrovio.cutpastephoto.facecutout.commonclasses.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The day of month is read once per test and compared with the value HomeScreen stores.
     */
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    @Test
    public void launchCountsTheOpenStoresTodaySchedulesTheAlarmAndKeepsTheScreenSize() throws Exception {
        Activity home = Apps.launch().get();

        assertTrue(home instanceof HomeScreen);
        assertEquals(1, home.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getLong("num_of_times_app_opened", 0));
        assertEquals(today, home.getSharedPreferences("songcutter", Context.MODE_PRIVATE).getInt("today", 0));

        // The alarm must repeat daily and fire at 21:00 local time. Only the hour and minute are
        // checked, so its first date may be today or tomorrow.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The alarm's pending intent must name AlarmReceiver explicitly.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        DisplayMetrics metrics = home.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, AppState.screenWidth);
        assertEquals(metrics.heightPixels, AppState.screenHeight);
    }

    @Test
    public void anotherDayIsReplacedAndASecondLaunchThatDayKeepsItAndCountsTwo() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("songcutter", Context.MODE_PRIVATE);
        // today % 28 + 1 always lies in 1 to 28 and always differs from today: today 28 gives 1,
        // today 5 gives 6.
        prefs.edit().putInt("today", today % 28 + 1).commit();

        // The first launch replaces the stale day and counts one; the second launch keeps the day
        // and counts two.
        Apps.launch();
        Activity home = Apps.launch().get();

        assertEquals(today, prefs.getInt("today", 0));
        assertEquals(2, home.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getLong("num_of_times_app_opened", 0));
    }
}
