/*
 * Drives the Alarma page (pager item 2) under Robolectric. It picks a date through the real
 * dialog, then checks the scheduled alarm, the stored Calendar preference and the text shown, also
 * after the activity is recreated. Other tests cancel the reminder, have an expired one cleared on
 * reopening, and fire the alarm by hand to follow it from broadcast to service to notification.
 * Helpers read the shadow alarm manager, the MyData preferences and the Alarma text view.
 */
package com.valnora.joaquin.brst;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmaTest {

    @Test
    public void pickingADateSchedulesTheReminderAndKeepsItsText() {
        ActivityController<MainActivity> controller = AppDriver.start(2);
        Calendar date = pickDate(controller.get(), 10);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms(controller.get()).peekNextScheduledAlarm();
        Calendar scheduled = Calendar.getInstance();
        scheduled.setTimeInMillis(alarm.triggerAtTime);
        // The alarm keeps the time of day at which aceptar was pressed, not the time in date, so
        // only year and day of year are compared.
        assertEquals(date.get(Calendar.YEAR), scheduled.get(Calendar.YEAR));
        assertEquals(date.get(Calendar.DAY_OF_YEAR), scheduled.get(Calendar.DAY_OF_YEAR));
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The stored preference must equal the alarm's trigger time to the millisecond.
        assertEquals(alarm.triggerAtTime, prefs(controller.get()).getLong("Calendar", 0));
        String text = controller.get().getString(R.string.suproximaexpl) + "\n\n" + DateFormat.getDateInstance().format(scheduled.getTime());
        assertEquals(text, shownText(controller.get()));

        // The same text has to come back after the activity is recreated.
        assertEquals(text, shownText(AppDriver.restart(controller)));
    }

    @Test
    public void cancelRemovesTheReminder() {
        ActivityController<MainActivity> controller = AppDriver.start(2);
        pickDate(controller.get(), 3);

        controller.get().findViewById(R.id.cancel_date_button).performClick();

        // Both the alarm and the Calendar preference must be gone, and the text must be back to
        // its default.
        assertNull(alarms(controller.get()).peekNextScheduledAlarm());
        assertFalse(prefs(controller.get()).contains("Calendar"));
        assertEquals(controller.get().getString(R.string.alarmaDefaultText), shownText(controller.get()));
    }

    @Test
    public void anExpiredReminderIsCancelledOnTheNextOpen() {
        ActivityController<MainActivity> controller = AppDriver.start(2);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // setAlarm is called directly so that a past time can be stored, and AlarmaText is given
        // text as if left by that reminder.
        controller.get().setAlarm(yesterday);
        prefs(controller.get()).edit().putString("AlarmaText", "old").commit();

        // Only the reopening happens between here and the checks, so it is what must clear both
        // the alarm and the old text.
        MainActivity activity = AppDriver.restart(controller);

        assertNull(alarms(activity).peekNextScheduledAlarm());
        assertEquals(activity.getString(R.string.alarmaDefaultText), shownText(activity));
    }

    @Test
    public void theFiredAlarmPostsTheNotificationThatOpensTheApp() throws Exception {
        ActivityController<MainActivity> controller = AppDriver.start(2);
        pickDate(controller.get(), 1);
        Context app = controller.get().getApplicationContext();

        // send delivers the broadcast to MyReceiver; idle(0) runs it without moving the clock.
        alarms(controller.get()).peekNextScheduledAlarm().operation.send();
        AppDriver.idle(0);
        Intent started = shadowOf(controller.get().getApplication()).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the started service without running it, so the service is built here
        // from that same intent. startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(MyNotificationService.class, started).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(app.getString(R.string.titulo), shadowOf(notification).getContentTitle().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        // isActivityIntent checks that the content intent was made for an activity, so tapping the
        // notification opens MainActivity.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    /** Picks the day that is daysAhead from today in the reminder's dialog and accepts it. */
    private static Calendar pickDate(MainActivity activity, int daysAhead) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, daysAhead);
        activity.findViewById(R.id.set_date_button).performClick();
        AppDriver.idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // setView puts the DatePicker inside the dialog's android.R.id.custom frame, as that
        // frame's first child.
        DatePicker picker = (DatePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted, so the page has updated before the caller checks it.
        AppDriver.idle(0);
        return date;
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("MyData", Context.MODE_PRIVATE);
    }

    private static String shownText(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView_alarma_B)).getText().toString();
    }
}
