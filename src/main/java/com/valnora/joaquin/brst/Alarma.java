/*
 * Shows and manages a reminder screen: it displays the saved reminder text, lets the user pick a
 * date through DatePickerDialog, and clears the reminder on cancel. State lives in the "MyData"
 * preferences under "AlarmaText", the text shown, and "Calendar", a millisecond time. The hosting
 * activity must implement CalendarComunicator, because cancelAlarms is reached by casting
 * getActivity(). Views are looked up on the activity in onActivityCreated, and onClick and
 * stringBack use those fields, so neither can run before it.
 */
package com.valnora.joaquin.brst;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Acts as its own click listener and as the receiver of the date dialog's result.
 */
public class Alarma extends Fragment implements View.OnClickListener, DatePickerDialog.OnPassDataBackListener {

    Button setDateButton;
    Button cancelDateButton;
    TextView textView,textViewB;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alarma_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setDateButton=(Button) getActivity().findViewById(R.id.set_date_button);
        setDateButton.setText(getActivity().getResources().getString(R.string.configurar));
        setDateButton.setOnClickListener(this);

        cancelDateButton=(Button) getActivity().findViewById(R.id.cancel_date_button);
        cancelDateButton.setText(getActivity().getResources().getString(R.string.cancelar));
        cancelDateButton.setOnClickListener(this);

        textView = (TextView) getActivity().findViewById(R.id.textView_alarma_A);
        textViewB = (TextView) getActivity().findViewById(R.id.textView_alarma_B);

        textView.setText( getActivity().getResources().getString(R.string.alarmaText));

        String defaultText = getActivity().getResources().getString(R.string.alarmaDefaultText);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyData", Context.MODE_PRIVATE);

        // A missing key yields 0, which is always before now, so a fresh install or a cancelled
        // reminder takes the cancel branch and keeps the default text.
        long savedCalendar = sharedPreferences.getLong("Calendar",0);
        long actualCalendar = Calendar.getInstance().getTimeInMillis();
        // A stored alarm date in the past means the alarm is no longer valid
        if (savedCalendar<actualCalendar) {
            CalendarComunicator setAlarm = (CalendarComunicator) getActivity();
            setAlarm.cancelAlarms();
        } else {
            defaultText=sharedPreferences.getString("AlarmaText", getActivity().getResources().getString(R.string.alarmaDefaultText));
        }


        textViewB.setText(defaultText);
    }
    public void showDialog(){
        DatePickerDialog alert = new DatePickerDialog();
        // Registering this fragment as target lets the dialog hand its result back; the request
        // code -1 is not read in this class.
        alert.setTargetFragment(this,-1);
        alert.show(getActivity().getSupportFragmentManager(), "My alert");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_date_button:
                showDialog();
                break;
            case R.id.cancel_date_button:

                CalendarComunicator setAlarm = (CalendarComunicator) getActivity();
                setAlarm.cancelAlarms();

                String defaultText = getActivity().getResources().getString(R.string.alarmaDefaultText);

                textViewB.setText(defaultText);

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyData",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit(); // Edit those SharedPreferences
                editor.putString("AlarmaText",defaultText);
                // Removing the key makes the next onActivityCreated read 0, so the screen stays on
                // the default text and cancelAlarms runs again.
                editor.remove("Calendar");
                // commit writes before returning rather than in the background.
                editor.commit();

                break;
        }
    }

    @Override
    public void stringBack(String returnedString) {
        // The result is the explanatory heading, a blank line, then the dialog's string; it is
        // stored so onActivityCreated can restore it while the saved Calendar time is still in the
        // future.
        String totalText = getActivity().getResources().getString(R.string.suproximaexpl) + "\n\n" + returnedString;
        textViewB.setText(totalText);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyData",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit(); // Edit those SharedPreferences
        editor.putString("AlarmaText",totalText);
        editor.commit();

    }
}
