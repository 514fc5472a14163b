/*
 * Dialog click listener whose onClick ignores the button and the dialog.
 */
package com.norlatra.android.apps.villepropre.adapter;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }

}
