/*
 * Stand-in for the ad banner view of the mobile ads library, which is not served here; the ad
 * service is not rebuilt. A blank view that takes the banner height its layout gives it and loads
 * and shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A blank View; the library's AdView is a ViewGroup.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
