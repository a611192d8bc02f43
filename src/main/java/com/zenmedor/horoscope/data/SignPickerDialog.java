/*
 * Shows a single-choice dialog listing the twelve sign names and reports the tapped sign to a
 * listener. showSignPicker builds and shows the dialog and keeps it in a field so that
 * dismissDialog can close it later, for example before the hosting screen goes away.
 */
package com.zenmedor.horoscope.data;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.zenmedor.horoscope.R;

public class SignPickerDialog {

    public interface OnSignSelectedListener {
        void onSignSelected(ZodiacSign sign);
    }

    private AlertDialog dialog = null;

    public void dismissDialog() {
        if ( dialog != null ) {
            // The reference is cleared only when the dialog was still showing; a dialog already
            // closed by a tap or Cancel stays referenced until the next showSignPicker call
            // overwrites it.
            if ( dialog.isShowing() ) {
                 dialog.dismiss();
                 dialog = null;
            }
        }
    }

    public void showSignPicker( Context aContext, final OnSignSelectedListener listener ) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( aContext );
        dialogBuilder.setIcon( R.mipmap.ic_launcher );
        dialogBuilder.setTitle( R.string.choose_sign_Text );
        final ArrayAdapter<String> arAdapter = new ArrayAdapter<>( aContext, android.R.layout.select_dialog_singlechoice );
        // Names are added in ordinal order, so a row's position equals its sign's ordinal and
        // getSignByIndex(which) maps a tap back to that same sign.
        for( int i = ZodiacSign.ARIES.ordinal(); i <= ZodiacSign.PISCES.ordinal(); i++ ) {
            ZodiacSign sign = SignUtils.getSignByIndex( i );
            String signName = aContext.getResources().getString( SignUtils.getSignNameRes( sign ) );
            arAdapter.add( signName );
        }
        dialogBuilder.setNegativeButton( R.string.cancel_text, (dialog, which) -> {
            dialog.dismiss();
        });
        // The listener runs before the dialog closes; with a null listener the tap just closes the
        // dialog.
        dialogBuilder.setAdapter( arAdapter, (dialog, which) -> {
            if ( listener != null ) {
                listener.onSignSelected( SignUtils.getSignByIndex( which ) );
            }
            dialog.dismiss();
        });
        dialog = dialogBuilder.create();
        dialog.show();
    }
}
