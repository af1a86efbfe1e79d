/*
 * Tests the MyExam page (pager item 3). Marks are added with the add button, dragged with touch
 * events built here, and edited or deleted through the dialog a tap opens. Each test checks both
 * what the views show and the rows DataBaseAdapter returns. One test follows the first-run
 * tutorial, one checks that marks survive the activity being recreated, and one pins the adapter's
 * row handling directly. Touches go through the decor view, so the pager sees them as it would a
 * finger.
 */
package com.valnora.joaquin.brst;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyExamTest {

    @Test
    public void addingAMarkShowsAndStoresItAndLeadsTheTutorial() throws Exception {
        // startFirstRun leaves FirstLaunch unset, so the tutorial runs. Every step below idles for
        // 0 ms only, because the clock must not move while the tutorial's pulse plays.
        MainActivity activity = AppDriver.startFirstRun(3).get();
        MyExam myExam = myExam(activity);
        assertEquals(activity.getString(R.string.nuevaMarcaTutorialA), myExam.tutorialTv.getText().toString());

        Marca marca = add(activity);
        // A new mark shows the nodulo drawable and is saved as one row at once.
        assertTrue(marca.nuevaMarca.isShown());
        assertEquals(R.drawable.nodulo, shadowOf(marca.nuevaMarca.getDrawable()).getCreatedFromResId());
        assertEquals(1, rows(activity).size());
        assertEquals(activity.getString(R.string.nuevaMarcaTutorialB), myExam.tutorialTv.getText().toString());

        drag(activity, marca, 60, 250);
        assertEquals(activity.getString(R.string.nuevaMarcaTutorialC), myExam.tutorialTv.getText().toString());

        tap(activity, marca);
        // Tapping the mark at the last tutorial step ends the tutorial by setting FirstLaunch.
        assertTrue(activity.getSharedPreferences("MyData", Context.MODE_PRIVATE).getBoolean("FirstLaunch", false));
    }

    @Test
    public void draggingAMarkSavesItsPlaceAndDoesNotTurnThePage() throws Exception {
        MainActivity activity = AppDriver.start(3).get();
        Marca marca = add(activity);

        drag(activity, marca, 60, 250);

        // The page is still 3, so the pager did not take the gesture for a swipe.
        assertEquals(3, AppDriver.pager(activity).getCurrentItem());
        int[] place = new int[2];
        marca.nuevaMarca.getLocationOnScreen(place);
        // Dropped at 60, 250, the mark is centred there. A 40-pixel mark puts its corner 20 pixels
        // up and left, at 40, 230.
        assertEquals(60 - 20, place[0]);
        assertEquals(250 - 20, place[1]);
        Entity row = rows(activity).get(0);
        assertEquals(marca.x, row.x, 0);
        assertEquals(marca.y, row.y, 0);
        // isAdd holds the banner's height, 50 in these tests.
        assertEquals(activity.adView.getHeight(), row.isAdd);
    }

    @Test
    public void aceptarInTheEditDialogChangesTypeSizeAndRow() {
        MainActivity activity = AppDriver.start(3).get();
        Marca marca = add(activity);
        AlertDialog dialog = tap(activity, marca);

        Button type = (Button) dialog.findViewById(R.id.buttoneditarmarca);
        assertEquals(activity.getString(R.string.nodulo), type.getText().toString());
        type.performClick();
        assertEquals(activity.getString(R.string.irregular), type.getText().toString());
        type.performClick();
        assertEquals(activity.getString(R.string.polilobulada), type.getText().toString());
        type.performClick();
        assertEquals(activity.getString(R.string.nodulo), type.getText().toString());
        // Each click moves the type one step round nodulo, irregular, polilobulada. Five clicks
        // from nodulo end on polilobulada, which is type 2.
        type.performClick();
        type.performClick();
        SeekBar size = (SeekBar) dialog.findViewById(R.id.seek1);
        // Size runs from 0.5 cm at progress 0 to 5.0 cm at 45, 0.1 cm a step.
        size.setProgress(0);
        assertEquals(String.format("%.1f", 0.5f) + " cm.", ((TextView) dialog.findViewById(R.id.edit_text_size)).getText().toString());
        size.setProgress(45);
        assertEquals(String.format("%.1f", 5.0f) + " cm.", ((TextView) dialog.findViewById(R.id.edit_text_size)).getText().toString());
        // Progress 15 gives 0.5 + 15 × 0.1 = 2.0 cm, stored as scale 2.0.
        size.setProgress(15);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);

        assertEquals(R.drawable.polilobulado, shadowOf(marca.nuevaMarca.getDrawable()).getCreatedFromResId());
        assertEquals(53, marca.nuevaMarca.getWidth());
        Entity row = rows(activity).get(0);
        assertEquals(2, row.tipoLesion);
        assertEquals(2.0f, row.scale, 0.001f);
        // Editing must not move the mark: its row keeps its place.
        assertEquals(marca.x, row.x, 0);
        assertEquals(marca.y, row.y, 0);
    }

    @Test
    public void cancelarInTheEditDialogChangesNothing() {
        MainActivity activity = AppDriver.start(3).get();
        Marca marca = add(activity);
        AlertDialog dialog = tap(activity, marca);
        dialog.findViewById(R.id.buttoneditarmarca).performClick();
        ((SeekBar) dialog.findViewById(R.id.seek1)).setProgress(30);
        // With the negative button, the type and size changes made in the dialog are dropped.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(0);

        assertEquals(R.drawable.nodulo, shadowOf(marca.nuevaMarca.getDrawable()).getCreatedFromResId());
        // 40 is the width at scale 1.0 with the type still nodulo.
        assertEquals(40, marca.nuevaMarca.getWidth());
        Entity row = rows(activity).get(0);
        assertEquals(0, row.tipoLesion);
        assertEquals(1.0f, row.scale, 0);
    }

    @Test
    public void deleteHidesTheMarkAndRemovesItsRow() {
        MainActivity activity = AppDriver.start(3).get();
        Marca kept = add(activity);
        // Moved away first, so it is not under the tap aimed at the next new mark.
        drag(activity, kept, 60, 250);
        Marca deleted = add(activity);
        AlertDialog dialog = tap(activity, deleted);
        dialog.findViewById(R.id.delete_marca_button).performClick();
        AppDriver.idle(0);

        assertFalse(deleted.nuevaMarca.isShown());
        assertTrue(kept.nuevaMarca.isShown());
        ArrayList<Entity> rows = rows(activity);
        assertEquals(1, rows.size());
        // The remaining row is the kept mark's, matched by its UID.
        assertEquals(kept.UID, rows.get(0).cid);
    }

    @Test
    public void marksComeBackWhereTheyWereShown() {
        ActivityController<MainActivity> controller = AppDriver.start(3);
        MainActivity activity = controller.get();
        add(activity);
        Marca edited = add(activity);
        AlertDialog dialog = tap(activity, edited);
        // One click makes it irregular and progress 25 makes it 3.0 cm, so the three marks differ
        // in type, size or place.
        dialog.findViewById(R.id.buttoneditarmarca).performClick();
        ((SeekBar) dialog.findViewById(R.id.seek1)).setProgress(25);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);
        Marca dragged = add(activity);
        drag(activity, dragged, 60, 250);
        String shown = shown(activity);

        activity = AppDriver.restart(controller);
        // shown covers each mark's drawable, screen place and size in marcas order, so all of them
        // must come back from the rows.
        assertEquals(shown, shown(activity));

        // A reloaded mark edited, and one pressed long without moving, stay where they are.
        Marca reloaded = myExam(activity).marcas.get(0);
        dialog = tap(activity, reloaded);
        dialog.findViewById(R.id.buttoneditarmarca).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);
        drag(activity, myExam(activity).marcas.get(2), -1, -1);
        shown = shown(activity);
        assertEquals(shown, shown(AppDriver.restart(controller)));
    }

    @Test
    public void rowRulesTheMarksRestOn() {
        DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(AppDriver.start(0).get());
        // insertData takes x, y, scale, type and isAdd. Rows get cids 1, 2 and 3 in insert order,
        // as the check on row 2 below shows.
        dataBaseAdapter.insertData(1, 2, 1, 0, 50);
        dataBaseAdapter.insertData(3, 4, 2, 1, 50);
        dataBaseAdapter.insertData(5, 6, 3, 2, 50);
        dataBaseAdapter.deleteEntity(1);
        // getData gives 3 while rows 2 and 3 are left, and 2 when only row 2 is left.
        assertEquals(3, dataBaseAdapter.getData());
        dataBaseAdapter.deleteEntity(3);
        assertEquals(2, dataBaseAdapter.getData());

        dataBaseAdapter.updateEntity(9, 7, 8, 4, 1, 50);
        // Updating and deleting cid 9, which was never inserted, leave row 2 as it was.
        dataBaseAdapter.deleteEntity(9);
        ArrayList<Entity> rows = dataBaseAdapter.getAllData();
        assertEquals(1, rows.size());
        Entity row = rows.get(0);
        assertEquals(2, row.cid);
        assertEquals(3, row.x, 0);
        assertEquals(4, row.y, 0);
        assertEquals(2, row.scale, 0);
        assertEquals(1, row.tipoLesion);
        assertEquals(50, row.isAdd);
    }

    /**
     * Returns null when no MyExam fragment exists yet, as when the pager has not created that
     * page.
     */
    private static MyExam myExam(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyExam) return (MyExam) fragment;
        }
        return null;
    }

    private static ArrayList<Entity> rows(MainActivity activity) {
        // A new adapter returns the rows the app has saved so far.
        return new DataBaseAdapter(activity).getAllData();
    }

    private static Marca add(MainActivity activity) {
        MyExam myExam = myExam(activity);
        activity.findViewById(R.id.addMarcaButton).performClick();
        AppDriver.idle(0);
        // The new mark is taken to be the last one in marcas.
        return myExam.marcas.get(myExam.marcas.size() - 1);
    }

    /** Each shown mark's type, place on screen and size. */
    private static String shown(MainActivity activity) {
        StringBuilder shown = new StringBuilder();
        for (Marca marca : myExam(activity).marcas) {
            int[] place = new int[2];
            marca.nuevaMarca.getLocationOnScreen(place);
            shown.append(shadowOf(marca.nuevaMarca.getDrawable()).getCreatedFromResId()).append(' ')
                    .append(place[0]).append(',').append(place[1]).append(' ')
                    .append(marca.nuevaMarca.getWidth()).append('x').append(marca.nuevaMarca.getHeight()).append('\n');
        }
        return shown.toString();
    }

    private static AlertDialog tap(MainActivity activity, Marca marca) {
        long down = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time make a tap. The edit dialog it opens is then the
        // latest dialog.
        float[] centre = centre(marca.nuevaMarca);
        touch(activity, down, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(activity, down, MotionEvent.ACTION_UP, centre[0], centre[1]);
        AppDriver.idle(0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the mark longer than a tap and moves it, in steps, to x, y (-1: where it is). */
    private static void drag(MainActivity activity, Marca marca, float x, float y) {
        long down = SystemClock.uptimeMillis();
        float[] centre = centre(marca.nuevaMarca);
        touch(activity, down, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        if (x >= 0) {
            for (int step = 1; step <= 5; step++) {
                // Step n of 5 goes n/5 of the way. From a centre at 100, 100 towards 60, 250, step
                // 1 lands on 92, 130 and step 5 exactly on 60, 250.
                touch(activity, down, MotionEvent.ACTION_MOVE, centre[0] + (x - centre[0]) * step / 5, centre[1] + (y - centre[1]) * step / 5);
            }
        }
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // UP ends where the last move did, or at the centre when nothing moved.
        touch(activity, down, MotionEvent.ACTION_UP, x >= 0 ? x : centre[0], y >= 0 ? y : centre[1]);
        AppDriver.idle(0);
    }

    private static float[] centre(View view) {
        int[] place = new int[2];
        view.getLocationOnScreen(place);
        // Screen position plus half the size; the 2f keeps the half pixel.
        return new float[] {place[0] + view.getWidth() / 2f, place[1] + view.getHeight() / 2f};
    }

    private static void touch(MainActivity activity, long down, int action, float x, float y) {
        // Every event of one gesture shares the down time, and the event time is the clock now.
        // recycle returns the event to the pool once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }
}
