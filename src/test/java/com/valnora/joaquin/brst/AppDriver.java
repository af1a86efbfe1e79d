/*
 * Wraps Robolectric's activity controller and main looper so tests can start the app on a chosen
 * pager page, recreate it and advance time in known steps. Each step ends by idling the main
 * looper, so posted work has run before any assertion.
 */
package com.valnora.joaquin.brst;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as the host does and moves the clock. Robolectric plays a view animation in
 * one instant, so the endless pulse of the MyExam tutorial never lets the clock move on: start
 * marks the tutorial as done, startFirstRun does not and its test must not move the clock.
 */
class AppDriver {

    static ActivityController<MainActivity> start(int page) {
        // FirstLaunch true is the value MyExamTest expects once the tutorial is finished.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyData", Context.MODE_PRIVATE)
                .edit().putBoolean("FirstLaunch", true).commit();
        return startFirstRun(page);
    }

    static ActivityController<MainActivity> startFirstRun(int page) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // false skips the smooth scroll, so the page is current at once.
        pager(controller.get()).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static MainActivity restart(ActivityController<MainActivity> controller) {
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static ViewPager pager(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    static void idle(long millis) {
        // idleFor runs every task due within millis and moves the clock by that much. With 0 it
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
