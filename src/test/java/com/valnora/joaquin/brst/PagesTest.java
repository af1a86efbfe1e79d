/*
 * Checks the pages from the outside. It covers titles and banner placement, the Info text, and
 * stepping through the seven exam pages loaded into a WebView with back and forward buttons that
 * fade in and out. It also checks that those pages exist as assets and what intent the Rate button
 * sends.
 */
package com.valnora.joaquin.brst;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void startShowsFiveTitledPagesAboveTheBanner() {
        MainActivity activity = AppDriver.start(0).get();
        ViewPager pager = AppDriver.pager(activity);
        String[] titles = {"Info", "Examen", "Alarma", "Mi examen", "Valorar"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i).toString());
        }
        assertTrue(activity.adView.isShown());
        assertEquals(50, activity.adView.getHeight());
        // The banner's top equals the pager's bottom, so it sits right under the pages.
        assertEquals(activity.adView.getTop(), pager.getBottom());
    }

    @Test
    public void infoPageShowsItsText() {
        MainActivity activity = AppDriver.start(0).get();
        TextView info = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // info_fragment's root is the TextView itself, so getView is cast to it.
            if (fragment instanceof Info) info = (TextView) fragment.getView();
        }
        assertEquals(activity.getString(R.string.infoText), info.getText().toString());
        assertTrue(info.isShown());
    }

    @Test
    public void examStepsThroughItsSevenPages() {
        MainActivity activity = AppDriver.start(1).get();
        WebView webView = (WebView) activity.findViewById(R.id.webViewItemExam);
        View forward = activity.findViewById(R.id.bfwd);
        View back = activity.findViewById(R.id.bback);
        assertEquals(page(1), shadowOf(webView).getLastLoadedUrl());
        // On page 1 the back button has faded to alpha 0.
        assertEquals(0, alpha(back), 0);

        back.performClick();
        // 2000 ms lets each click's work and fade finish before the URL and alpha are read. Back
        // on the first page keeps page 1.
        AppDriver.idle(2000);
        assertEquals(page(1), shadowOf(webView).getLastLoadedUrl());

        for (int n = 2; n <= 7; n++) {
            forward.performClick();
            AppDriver.idle(2000);
            assertEquals(page(n), shadowOf(webView).getLastLoadedUrl());
        }
        // On page 7 back is opaque and forward has faded; a further forward stays on 7.
        assertEquals(1, alpha(back), 0);
        assertEquals(0, alpha(forward), 0);
        forward.performClick();
        AppDriver.idle(2000);
        assertEquals(page(7), shadowOf(webView).getLastLoadedUrl());

        back.performClick();
        AppDriver.idle(2000);
        assertEquals(page(6), shadowOf(webView).getLastLoadedUrl());
        assertEquals(1, alpha(forward), 0);
    }

    /** How opaque the view's last animation leaves it now. */
    private static float alpha(View view) {
        Transformation transformation = new Transformation();
        // Reads the alpha the view's animation gives at the current clock, without drawing the
        // view.
        view.getAnimation().getTransformation(SystemClock.uptimeMillis(), transformation);
        return transformation.getAlpha();
    }

    @Test
    public void everyExamPageIsAnAsset() throws Exception {
        MainActivity activity = AppDriver.start(0).get();
        for (int n = 1; n <= 7; n++) {
            String path = page(n).substring("file:///android_asset/".length());
            // read returns -1 on an empty file, so a positive first byte shows each page has
            // content; a missing page throws.
            assertTrue(path, activity.getAssets().open(path).read() > 0);
        }
    }

    @Test
    public void rateOpensTheStorePage() {
        MainActivity activity = AppDriver.start(4).get();
        activity.findViewById(R.id.rate_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.valnora.joaquin.brst", intent.getDataString());
    }

    private static String page(int n) {
        // The pages are the es ones, Observacion1 to Observacion7.
        return "file:///android_asset/es/Observacion" + n + ".html";
    }
}
