/*
 * Hosts the pages in a ViewPager and answers two callbacks from them. One schedules or cancels the
 * single reminder broadcast; the other lets a page stop the pager from taking touch gestures.
 * setAlarm also keeps the trigger time in the MyData preferences under Calendar.
 */
package com.valnora.joaquin.brst;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.google.android.gms.ads.AdView;

import java.util.Calendar;

/**
 * Holds the five pages of MyAdapter in a ViewPager with the ad banner below them, schedules the
 * reminder alarm for Alarma and switches paging for MyExam.
 */
public class MainActivity extends FragmentActivity implements CalendarComunicator, PanningComunicatos {

    ViewPager viewPager;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adView = (AdView) findViewById(R.id.adView);
        viewPager = (ViewPager) findViewById(R.id.pager);
        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
        myAdapter.context = this;
        viewPager.setAdapter(myAdapter);
    }

    /**
     * The same broadcast to MyReceiver for setting and cancelling, so cancel finds the alarm.
     */
    private PendingIntent alarmIntent() {
        return PendingIntent.getBroadcast(this, 0, new Intent(this, MyReceiver.class), 0);
    }

    @Override
    public void setAlarm(Calendar c) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock millis and wakes the device. A second set with an equal
        // PendingIntent replaces the first, so at most one reminder is pending.
        alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), alarmIntent());
        SharedPreferences.Editor editor = getSharedPreferences("MyData", Context.MODE_PRIVATE).edit();
        editor.putLong("Calendar", c.getTimeInMillis());
        // commit writes synchronously, so the time is stored by the time setAlarm returns.
        editor.commit();
    }

    @Override
    public void cancelAlarms() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm is matched by the equal intent and request code 0 from alarmIntent. The stored
        // Calendar preference is not touched here.
        alarmManager.cancel(alarmIntent());
    }

    /**
     * panning(false) passes true and blocks paging; panning(true) passes false and gives gestures
     * back to the pager.
     */
    @Override
    public void panning(Boolean state) {
        // While a mark is touched the pager may not take the gesture over to swipe the page.
        viewPager.requestDisallowInterceptTouchEvent(!state);
    }
}
