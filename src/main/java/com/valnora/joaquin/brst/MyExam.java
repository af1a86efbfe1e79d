/*
 * Shows an exam screen where lesion marks are placed, dragged, resized and retyped on a
 * RelativeLayout, and keeps each mark in a database through DataBaseAdapter. onActivityCreated
 * builds one Marca and ImageView for each stored row. The add button creates a centered mark,
 * inserts a row for it and sets the mark's UID from getData. Touch handlers tell a short tap from
 * a drag: a tap records currentMarca and opens EditMarcaDialog, whose answer comes back through
 * stringBack, and a drag saves the new position. While a mark is held, the activity is told
 * through PanningComunicatos to stop paging, and on first launch a pulsing tutorial label runs
 * until the FirstLaunch preference is stored.
 */
package com.valnora.joaquin.brst;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class MyExam extends Fragment implements View.OnClickListener, EditMarcaDialog.OnEditMarcaListener, Animation.AnimationListener{

    Button addMarca;
    /**
     * The mark that the edit dialog works on; it is set on a tap and when a mark is added, and
     * stringBack clears it to null, so each dialog result applies to the mark tapped or added just
     * before it.
     */
    Marca currentMarca;
    ArrayList<Entity> entities;
    /**
     * Holds the stored FirstLaunch preference: false until the user first taps a newly added mark,
     * and while false the tutorial label exists and gets updated.
     */
    boolean notfirstTime;
    /**
     * Every mark shown, whether loaded or added; stringBack takes a deleted mark out of it.
     */
    final ArrayList<Marca> marcas = new ArrayList<>();

    TextView tutorialTv;

    boolean fadedOut = false;
    /**
     * Passed to the activity through PanningComunicatos: false from touch down to touch up on a
     * mark, so dragging a mark does not also page.
     */
    boolean pagingEnabled = true;

    private DataBaseAdapter dataBaseAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myexam_fragment, container, false);
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences preferences = getActivity().getSharedPreferences("MyData", Context.MODE_PRIVATE);
        notfirstTime = preferences.getBoolean("FirstLaunch", false);

        // The label is created only while the tutorial is unfinished; otherwise tutorialTv stays
        // null, and its other uses are guarded by notfirstTime or reached only from its own
        // animations.
        if (!notfirstTime) {
            tutorialTv = new TextView(getActivity());
            tutorialTv.setText(getActivity().getResources().getString(R.string.nuevaMarcaTutorialA));
            tutorialTv.setTextColor(Color.parseColor("#1D62F0"));

            RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.myExam);
            RelativeLayout.LayoutParams theParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            float deviceHeight = displayMetrics.heightPixels;
            float deviceWidth = displayMetrics.widthPixels;


            theParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tutorialTv.setLayoutParams(theParams);
            // Puts the label 15% of the way down the display, for example 288 px on a 1920 px tall
            // screen; the layout rule only centers it horizontally.
            tutorialTv.setY(0.15f * deviceHeight);
            layout.addView(tutorialTv);


            // This animation dims from 1.0 to 0.2. It is the first half of a pulse that
            // onAnimationEnd keeps alternating.
            Animation fadeOut = new AlphaAnimation(1.00f,0.20f);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            // Waits 250 ms and then dims over 250 ms; the later pulses from onAnimationEnd last
            // 400 ms each.
            fadeOut.setStartOffset(250);
            fadeOut.setDuration(250);
            // Keeps the final alpha after the animation so the label does not jump back to full
            // opacity between pulses.
            fadeOut.setFillAfter(true);
            // With this fragment as listener, onAnimationEnd can start the next pulse.
            fadeOut.setAnimationListener(this);
            tutorialTv.startAnimation(fadeOut);
            // fadedOut true means the last animation dimmed the text, so the next one brightens it.
            fadedOut = true;
        }

        // Must exist before the loop below reads rows and before any touch handler writes them.
        dataBaseAdapter = new DataBaseAdapter(getActivity());


        addMarca = (Button) getActivity().findViewById(R.id.addMarcaButton);
        addMarca.setText(getActivity().getResources().getString(R.string.addMarca) );
        addMarca.setOnClickListener(this);

        // Load every saved marca from the DB and render it
        entities = dataBaseAdapter.getAllData();
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            Log.i("for loop, current index: ", "" + i + " X: " + entity.x + " Y: " + entity.y + " scale: " + entity.scale+ " tipo De Lesion: " + entity.tipoLesion  + " is Add: " +entity.isAdd);
            final Marca marca = new Marca();
            RelativeLayout myLayout = (RelativeLayout) getActivity().findViewById(R.id.myExam);
            marca.UID = entity.cid;
            marca.nuevaMarca = new ImageView(getActivity());
            // Types 0, 1 and 2 pick the nodulo, irregular and polilobulado images; any other
            // stored type leaves the view with no image.
            switch (entity.tipoLesion) {
                case 0:
                    marca.nuevaMarca.setImageResource(R.drawable.nodulo);
                    break;
                case 1:
                    marca.nuevaMarca.setImageResource(R.drawable.irregular);
                    break;
                case 2:
                    marca.nuevaMarca.setImageResource(R.drawable.polilobulado);
                    break;
            }
            // The side in pixels grows by a third of 40 for each unit of scale above 1: scale 1
            // gives 40, scale 2.5 gives 60 and scale 4 gives 80. stringBack uses the same formula
            // when resizing.
            float side = (1 + ( (entity.scale-1) / 3) ) * 40;
            marca.nuevaMarca.setLayoutParams(new RelativeLayout.LayoutParams((int) side, (int) side));
            // Adjust the stored position by the ad banner height saved with the entity
            int correctionFactor = ((MainActivity) getActivity()).adView.getHeight();
            // For non-negative heights the two tests end with correctionFactor equal to
            // entity.isAdd: a banner of 50 and a stored 0 give -50 and then 0, a banner of 0 and a
            // stored 50 give 0 and then 50, and equal values of 50 stay 50.
            int isAdd = entity.isAdd;
            if (isAdd < correctionFactor) {
                correctionFactor = -correctionFactor;
            }
            if (correctionFactor < isAdd) {
                correctionFactor = isAdd;
            }

            // marca.y keeps the position without the banner offset; only the view's Y adds
            // correctionFactor, the same way drags and saves treat it.
            marca.x = entity.x;
            marca.y = entity.y;
            marca.scale = entity.scale;
            marca.tipoLesion = entity.tipoLesion;

            marca.nuevaMarca.setX(marca.x);
            marca.nuevaMarca.setY(marca.y + correctionFactor);

            // Each mark gets its own listener, so the press start time and the starting position
            // are kept per mark.
            marca.nuevaMarca.setOnTouchListener(new View.OnTouchListener() {
                private static final int MAX_CLICK_DURATION = 200;
                private long startClickTime;
                private float initialX;
                private float initialY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for every event, ACTION_DOWN included, makes the view receive
                    // the MOVE and UP events that follow in the gesture.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            initialX = marca.nuevaMarca.getX();
                            initialY = marca.nuevaMarca.getY();
                            startClickTime = Calendar.getInstance().getTimeInMillis();
                            pagingEnabled = false;
                            PanningComunicatos panningCom = (PanningComunicatos) getActivity();
                            panningCom.panning(pagingEnabled);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // A short tap opens the edit dialog, a longer press saves the new position
                            long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                            if (clickDuration < MAX_CLICK_DURATION) {
                                // A tap may still produce small MOVE events, so the view is put
                                // back where the press started before the dialog opens.
                                marca.nuevaMarca.setX(initialX);
                                marca.nuevaMarca.setY(initialY);
                                currentMarca = marca;
                                showDialog();
                            } else {
                                // Saves marca.x and marca.y as the last MOVE left them, together
                                // with the banner height at this moment.
                                int correctionFactor = ((MainActivity) getActivity()).adView.getHeight();
                                dataBaseAdapter.updateEntity(marca.UID, marca.x, marca.y, marca.scale, marca.tipoLesion, correctionFactor);
                            }
                            pagingEnabled = true;
                            PanningComunicatos panningCo = (PanningComunicatos) getActivity();
                            panningCo.panning(pagingEnabled);
                            break;
                        }

                        case MotionEvent.ACTION_MOVE: {
                            RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.myExam);
                            float layoutHeight = layout.getHeight();
                            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                            float deviceHeight = displayMetrics.heightPixels;
                            int correctionFactor = ((MainActivity) getActivity()).adView.getHeight();
                            // Raw coordinates are relative to the screen. The view is square, so
                            // half its height centers it on the finger on both axes. Y is then
                            // shifted by the layout height minus the display height: rawY 1000, a
                            // 40 px mark, a 1800 px layout and a 1920 px display give 860.
                            marca.x = event.getRawX() - (marca.nuevaMarca.getHeight() / 2);
                            marca.y = (event.getRawY() - (marca.nuevaMarca.getHeight() / 2) + layoutHeight) - deviceHeight;

                            marca.nuevaMarca.setX( marca.x );
                            marca.nuevaMarca.setY( marca.y + correctionFactor);


                            break;
                        }
                    }
                    return true;
                }
            });
            myLayout.addView(marca.nuevaMarca);
            marcas.add(marca);
        }
    }

    /**
     * Hands the current mark's scale and type to the dialog as its starting values, so
     * currentMarca must be set first. The target fragment is this one, which implements the
     * dialog's listener through stringBack.
     */
    public void showDialog(){
        EditMarcaDialog editMarcaDialog = new EditMarcaDialog();
        editMarcaDialog.endSliding = currentMarca.scale;
        editMarcaDialog.tipoDeLesion = currentMarca.tipoLesion;
        editMarcaDialog.setTargetFragment(this, -2);
        editMarcaDialog.show(getActivity().getSupportFragmentManager(), "EditMarca");

    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled; a click from any other view matches no case and does
        // nothing.
        switch (v.getId()){
            case R.id.addMarcaButton:
                int correctionFactor = ((MainActivity) getActivity()).adView.getHeight();
                final Marca marca = new Marca();
                RelativeLayout myLayout = (RelativeLayout) getActivity().findViewById(R.id.myExam);
                marca.nuevaMarca = new ImageView(getActivity());
                marca.nuevaMarca.setImageResource(R.drawable.nodulo);
                // New marks start at 40 by 40 pixels, which is the scale-1 size of the formula
                // used when loading.
                marca.nuevaMarca.setLayoutParams(new RelativeLayout.LayoutParams(40, 40));
                marca.nuevaMarca.setOnTouchListener(new View.OnTouchListener() {
                    private static final int MAX_CLICK_DURATION = 200;
                    private long startClickTime;
                    private float initialX;
                    private float initialY;
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:{
                                initialX = marca.nuevaMarca.getX();
                                initialY = marca.nuevaMarca.getY();
                                startClickTime = Calendar.getInstance().getTimeInMillis();
                                pagingEnabled = false;
                                PanningComunicatos panningCom = (PanningComunicatos) getActivity();
                                panningCom.panning(pagingEnabled);
                                break;
                            }
                            case MotionEvent.ACTION_UP:{
                                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                                if(clickDuration < MAX_CLICK_DURATION) {
                                    marca.nuevaMarca.setX(initialX);
                                    marca.nuevaMarca.setY(initialY);
                                    currentMarca = marca;
                                    // The first tap on a newly added mark ends the tutorial. The
                                    // flag is committed so later launches skip the label, and the
                                    // label's next animation end fades it out.
                                    if (!notfirstTime) {
                                        SharedPreferences preferences = getActivity().getSharedPreferences("MyData", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putBoolean("FirstLaunch", true);
                                        editor.commit();
                                        notfirstTime = true;
                                    }
                                    showDialog();
                                } else {
                                    // A null adView counts as a banner height of 0.
                                    int correctionFactor = 0;
                                    if (  ((MainActivity) getActivity()).adView != null)   correctionFactor = ((MainActivity) getActivity()).adView.getHeight();
                                    dataBaseAdapter.updateEntity(marca.UID, marca.x, marca.y, marca.scale, marca.tipoLesion, correctionFactor);
                                    // During the tutorial, dragging a new mark moves the label on
                                    // to its last text.
                                    if(!notfirstTime)
                                        tutorialTv.setText(getActivity().getResources().getString(R.string.nuevaMarcaTutorialC) );
                                }
                                pagingEnabled = true;
                                PanningComunicatos panningCo = (PanningComunicatos) getActivity();
                                panningCo.panning(pagingEnabled);
                                break;
                            }
                            case MotionEvent.ACTION_MOVE:{
                                RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.myExam);
                                float layoutHeight = layout.getHeight();
                                DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                                float deviceHeight = displayMetrics.heightPixels;
                                int correctionFactor = ((MainActivity) getActivity()).adView.getHeight();
                                marca.x = event.getRawX() - (marca.nuevaMarca.getHeight() / 2);
                                marca.y = (event.getRawY() - (marca.nuevaMarca.getHeight() / 2) + layoutHeight) - deviceHeight;

                                marca.nuevaMarca.setX( marca.x );
                                marca.nuevaMarca.setY( marca.y + correctionFactor);

                                break;
                            }
                        }
                        return true;
                    }
                });
                myLayout.addView(marca.nuevaMarca);
                // The size is read from the params set above, because the view has not been
                // measured yet.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)marca.nuevaMarca.getLayoutParams();
                marcas.add(marca);
                // Must be set before addData, which writes the value it reads back into
                // currentMarca.UID.
                currentMarca = marca;

                // Keeps and stores the centered position the way marca.y is kept everywhere, the
                // layout y less the banner height, from the size set above as the mark is not laid
                // out yet; plus scale 1 and type 0 to match the nodulo image set above. Placed like
                // a loaded mark, it keeps that place when resized.
                marca.x = myLayout.getWidth() / 2 - params.width / 2;
                marca.y = myLayout.getHeight() / 2 - params.height / 2 - correctionFactor;
                // With a 720 by 1200 layout and a 50 px banner, x is 340 and y is 530, so the
                // view's Y is 580.
                marca.nuevaMarca.setX(marca.x);
                marca.nuevaMarca.setY(marca.y + correctionFactor);
                addData(marca.x, marca.y, 1, 0, correctionFactor);
                // The label moves on to its second text once a mark has been added.
                if(!notfirstTime)
                    tutorialTv.setText(getActivity().getResources().getString(R.string.nuevaMarcaTutorialB));

                break;
        }

    }

    @Override
    public void stringBack(int tipoDeMarca, float scale, boolean removeMarca) {
        if (removeMarca){
            // A mark is deleted only if it is in the list; its view is hidden with GONE and stays
            // in the layout, and its row is deleted by UID.
            if(marcas.contains(currentMarca)) {
                int index = marcas.indexOf(currentMarca);
                marcas.remove(index);
                currentMarca.nuevaMarca.setVisibility(View.GONE);
                dataBaseAdapter.deleteEntity(currentMarca.UID);
            }
        }else{
            currentMarca.scale = scale;
            float side = (1 + (scale - 1) / 3) * 40;
            // The existing params object is changed and set back, so the position given with setX
            // and setY is kept while the size changes.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currentMarca.nuevaMarca.getLayoutParams();
            params.width = (int) side;
            params.height = (int) side;

            // The type codes match the loader's, 0 nodulo, 1 irregular and 2 polilobulado; any
            // other value keeps the old image but is still stored.
            switch (tipoDeMarca) {
                case 0:
                    currentMarca.nuevaMarca.setImageResource(R.drawable.nodulo);


                    break;
                case 1:
                    currentMarca.nuevaMarca.setImageResource(R.drawable.irregular);
                    break;
                case 2:
                    currentMarca.nuevaMarca.setImageResource(R.drawable.polilobulado);
                    break;
            }
            currentMarca.nuevaMarca.setLayoutParams(params);
            currentMarca.tipoLesion = tipoDeMarca;
            int correctionFactor = 0;
            if (  ((MainActivity) getActivity()).adView != null)   correctionFactor = ((MainActivity) getActivity()).adView.getHeight();
            // Saves the dialog's scale and type with the mark's stored x and y and the current
            // banner height, or 0 when there is no banner.
            dataBaseAdapter.updateEntity(currentMarca.UID, currentMarca.x, currentMarca.y, scale, tipoDeMarca, correctionFactor);
        }
        currentMarca = null;
    }

    /**
     * Inserts a row and then sets currentMarca.UID from getData, so currentMarca must point at the
     * new mark when this is called.
     */
    public void addData(float x, float y, float scale, int tipoLesion,int correctionFactor) {
        dataBaseAdapter.insertData(x,y,scale,tipoLesion,correctionFactor);
        currentMarca.UID = dataBaseAdapter.getData();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!notfirstTime) {
            if (fadedOut) {
                Animation fadeIn = new AlphaAnimation(0.20f, 1.00f);
                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setDuration(400);
                fadeIn.setFillAfter(true);
                fadeIn.setAnimationListener(this);
                tutorialTv.startAnimation(fadeIn);
                fadedOut = false;
            } else {
                Animation fadeOut = new AlphaAnimation(1.00f, 0.20f);
                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setDuration(400);
                fadeOut.setFillAfter(true);
                fadeOut.setAnimationListener(this);
                tutorialTv.startAnimation(fadeOut);
                fadedOut = true;
            }
        }else{
            // Once the tutorial is finished, the next animation end fades the label to fully
            // transparent; this animation has no listener, so the chain stops here.
            Animation fadeOut = new AlphaAnimation(1.00f, 0.00f);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(400);
            fadeOut.setFillAfter(true);
            tutorialTv.startAnimation(fadeOut);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
