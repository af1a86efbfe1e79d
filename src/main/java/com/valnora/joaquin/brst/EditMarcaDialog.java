/*
 * Edits one mark in a modal dialog: the user cycles the lesion type among three kinds, sets a size
 * from 0.5 to 5.0 cm with a seek bar, then accepts, cancels or deletes. The fields tipoDeLesion
 * and endSliding are both the starting values and the working state. The listeners change them,
 * and the accept and delete paths pass them to the target fragment's stringBack. The target
 * fragment must implement OnEditMarcaListener, because onCreateDialog casts getTargetFragment() to
 * it.
 */
package com.valnora.joaquin.brst;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

public class EditMarcaDialog extends DialogFragment {

    private OnEditMarcaListener callback;

    /**
     * Lesion kind: 0 shows nodulo, 1 irregular, 2 polilobulado. Its value when the dialog is built
     * picks the first image and label.
     */
    int tipoDeLesion;
    /**
     * Size in centimetres; read to place the seek bar and rewritten on every seek bar change.
     */
    float endSliding;

    public interface OnEditMarcaListener{
        /**
         * delete true asks the receiver to remove the mark; type and size are still sent.
         */
        void stringBack(int tipoDeLesion, float endSliding, boolean delete);

    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        callback=(OnEditMarcaListener) getTargetFragment();
        // Back presses and outside touches cannot close it, so only the buttons end the dialog.
        setCancelable(false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.edit_marca_layout, null);

        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_editmarcadialog);
        final Button editMarcaButton = (Button) view.findViewById(R.id.buttoneditarmarca);
        editMarcaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tipoDeLesion++;
                // Cycles 0, 1, 2 and back to 0; a starting value above 2 is folded into range on
                // the first press, e.g. 5 becomes 6 % 3 = 0.
                tipoDeLesion=tipoDeLesion%3;
                switch(tipoDeLesion){
                    case 0:
                        imageView.setImageResource(R.drawable.nodulo);
                        editMarcaButton.setText(getActivity().getResources().getString(R.string.nodulo));
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.irregular);
                        editMarcaButton.setText(getActivity().getResources().getString(R.string.irregular));
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.polilobulado);
                        editMarcaButton.setText(getActivity().getResources().getString(R.string.polilobulada));
                        break;
                }
            }
        });
        // Same mapping as the click handler, applied once so the first image and label match the
        // passed-in type; a value outside 0-2 matches no case and sets nothing.
        switch(tipoDeLesion){
            case 0:
                imageView.setImageResource(R.drawable.nodulo);
                editMarcaButton.setText(getActivity().getResources().getString(R.string.nodulo));
                break;
            case 1:
                imageView.setImageResource(R.drawable.irregular);
                editMarcaButton.setText(getActivity().getResources().getString(R.string.irregular));
                break;
            case 2:
                imageView.setImageResource(R.drawable.polilobulado);
                editMarcaButton.setText(getActivity().getResources().getString(R.string.polilobulada));
                break;
        }
        final EditText editSize = (EditText) view.findViewById(R.id.edit_text_size);

        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek1);
        // 45 steps of 0.1 cm cover 0.5 to 5.0 cm.
        seekBar.setMax(45);
        // Seek bar steps of 0.1 cm starting at 0.5 cm
        int seekBarProgress = (int) (10*endSliding-5);
        seekBar.setProgress(seekBarProgress);
        // %.1f uses the default locale, so the decimal separator may be a comma.
        String valueString = String.format("%.1f",endSliding);

        editSize.setText(valueString+ " cm.");


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the mapping used to place the bar: progress 20 gives 2.0 + 0.5 = 2.5
                // cm.
                endSliding =  (float) ((progress/10.)+0.5);
                String valueString = String.format("%.1f",endSliding);
                editSize.setText(valueString+ " cm.");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Button deleteMarca = (Button) view.findViewById(R.id.delete_marca_button);
        deleteMarca.setText(getActivity().getResources().getString(R.string.deleteMarca));

        deleteMarca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a delete with the current values, then closes the dialog explicitly,
                // since this is a layout button and not a dialog button.
                callback.stringBack(tipoDeLesion, endSliding,true);
                getDialog().dismiss();
            }
        });


        builder.setView(view);

        // Empty handler: the builder's buttons close the dialog themselves, so cancel drops the
        // edits without calling back.
        builder.setNegativeButton(getActivity().getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });

        builder.setPositiveButton( getActivity().getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {


                // No dismiss is needed here; the positive button closes the dialog after this
                // returns.
                callback.stringBack(tipoDeLesion, endSliding, false);


            }

        });


        return builder.create();

    }

}
