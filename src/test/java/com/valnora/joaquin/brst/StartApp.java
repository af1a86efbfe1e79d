/*
 * A launcher rather than a check. It runs MainActivity through setup without AppDriver, so
 * preferences are those of a fresh install. It prints each page title, turns to the page named by
 * the page system property and saves a PNG of the window.
 */
package com.valnora.joaquin.brst;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here: launches MainActivity through its lifecycle, prints the page titles it shows
 * and writes the window to target/screenshot.png. Run with mvn -q test -Dtest=StartApp; the page
 * to show first can be given with -Dpage=0..4.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("page " + i + ": " + pager.getAdapter().getPageTitle(i));
        }
        // Integer.getInteger reads -Dpage and falls back to 0 when the property is absent or not a
        // number.
        pager.setCurrentItem(Integer.getInteger("page", 0), false);
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // NATIVE graphics mode lets draw paint real pixels into this ARGB bitmap, sized to the
        // laid-out window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }
}
