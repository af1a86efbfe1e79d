/*
 * Steps through seven instruction pages, loading assets named by the country-code string plus
 * Observacion1 to Observacion7.html into one WebView. A forward or back click fades the page out,
 * then onAnimationEnd changes webItem, loads the new page and fades it in. The fwd flag carries
 * the direction from the click to the animation end. The animating flag lets only the fade-out's
 * end change the page. The back button is faded out on page 1 and the forward button on page 7.
 */
package com.valnora.joaquin.brst;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;

public class Exam extends Fragment implements View.OnClickListener, Animation.AnimationListener {

    Button forward,back;
    WebView webView;
    /**
     * True from a click's fade-out until its end; onAnimationEnd also fires for the fade-in, which
     * shares this listener, and the flag makes that second call do nothing.
     */
    boolean animating=false;
    boolean fwd=false;

    /**
     * Current page, 1 to 7, matching the asset file suffix.
     */
    int webItem=1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exam_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets to the first page whenever the view is rebuilt, matching the page loaded next.
        webItem=1;
        webView = (WebView) getActivity().findViewById(R.id.webViewItemExam);
        webView.loadUrl("file:///android_asset/"+getActivity().getResources().getString(R.string.countryCode)+"Observacion1.html");
        forward = (Button) getActivity().findViewById(R.id.bfwd);
        forward.setOnClickListener(this);
        back= (Button) getActivity().findViewById(R.id.bback);
        back.setOnClickListener(this);

        // Hide the back button immediately on the first page
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(0);
        fadeOut.setDuration(0);
        fadeOut.setFillAfter(true);

        back.startAnimation(fadeOut);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bfwd:
                // Faded buttons still receive clicks, because an alpha animation does not change
                // visibility; these bounds make such clicks do nothing.
                if(webItem<7){
                    Animation fadeOut = new AlphaAnimation(1, 0);
                    fadeOut.setInterpolator(new AccelerateInterpolator());
                    fadeOut.setStartOffset(300);
                    fadeOut.setDuration(300);
                    fadeOut.setFillAfter(true);
                    fadeOut.setAnimationListener(this);
                    webView.startAnimation(fadeOut);

                    animating=true;
                    fwd=true;
                    // Leaving page 6 lands on 7, the last page, so the forward button fades with
                    // the page and fill-after keeps it hidden.
                    if(webItem==6) {
                        forward.startAnimation(fadeOut);
                    }
                }
                break;
            case R.id.bback:
                if(webItem>1){
                    Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setInterpolator(new AccelerateInterpolator());
                    fadeOut.setStartOffset(300);
                    fadeOut.setDuration(300);
                    fadeOut.setFillAfter(true);
                    fadeOut.setAnimationListener(this);
                    webView.startAnimation(fadeOut);

                    animating=true;
                    fwd=false;
                    // Leaving page 2 lands on page 1, so the back button fades out too.
                    if(webItem==2) {
                        back.startAnimation(fadeOut);
                    }
                }
                break;

        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        String url;
        if(fwd){
            if(animating){
                // The page number changes only here, after the fade-out, so the old page stays
                // visible while it fades.
                webItem++;
                Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);

                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(300);
                fadeIn.setDuration(300);
                fadeIn.setFillAfter(true);
                fadeIn.setAnimationListener(this);

                url="file:///android_asset/"+getActivity().getResources().getString(R.string.countryCode)+"Observacion"+webItem+".html";
                webView.loadUrl(url);
                webView.startAnimation(fadeIn);
                animating=false;
                // Arriving on page 2 from page 1 brings the back button back.
                if(webItem==2) {
                    back.startAnimation(fadeIn);
                }
            }

        }
        else{
            if(animating){
                // Example: back from page 7 gives 6, loads Observacion6.html, and the check below
                // fades the forward button back in.
                webItem--;
                Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(300);
                fadeIn.setDuration(300);
                fadeIn.setFillAfter(true);
                fadeIn.setAnimationListener(this);

                url="file:///android_asset/"+getActivity().getResources().getString(R.string.countryCode)+"Observacion"+webItem+".html";
                webView.loadUrl(url);
                webView.startAnimation(fadeIn);
                animating=false;
                if(webItem==6) {
                    forward.startAnimation(fadeIn);
                }
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
