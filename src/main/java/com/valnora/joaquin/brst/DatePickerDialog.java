package com.valnora.joaquin.brst;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Picks the date of the next self-exam. On aceptar the date goes to the activity's
 * CalendarComunicator.setAlarm and, formatted for the user's locale, to the target fragment, which
 * must implement OnPassDataBackListener.
 */
public class DatePickerDialog extends DialogFragment {

    private OnPassDataBackListener callback;

    public interface OnPassDataBackListener {
        void stringBack(String returnedString);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        callback = (OnPassDataBackListener) getTargetFragment();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final DatePicker datePicker = new DatePicker(getActivity());
        builder.setView(datePicker);

        // Cancel only closes the dialog.
        builder.setNegativeButton(getActivity().getResources().getString(R.string.cancelar), null);

        builder.setPositiveButton(getActivity().getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picked day at the current time of day.
                Calendar c = Calendar.getInstance();
                c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                ((CalendarComunicator) getActivity()).setAlarm(c);
                callback.stringBack(DateFormat.getDateInstance().format(c.getTime()));
            }

        });

        return builder.create();
    }

}
