package com.norlatra.android.apps.villepropre.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog for the birthday; the chosen date is stored and shown by the static
 * setBirthdayDate.
 */
public class BirthdayDatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    /**
     * These fields are static, so they are shared by every instance and keep the last birthday
     * set.
     */
    static String formattedBirthday;
    static Long birthdaySeconds;
    static String birthdaySecondsString;
    /**
     * The key is spelled as it is stored; changing it loses birthdays saved under the old key.
     */
    private static String birthdayPrefKey = "user_birthaday";
    static Context context;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the current date as the default date in the picker
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, year, month, day);
    }

    /**
     * Set The Users Birthday
     * @param view
     */
    public static void setBirthdayDate(DatePicker view,int year, int monthOfYear, int dayOfMonth,
                                       Calendar c, final TextView birthdayTxt) {

        // Uses the application context so saving does not depend on a live activity.
        context = AppController.getInstance();
        //Format birthday
        c = Calendar.getInstance();
        // Fixes only the date; the time of day stays at the current time, so the stored seconds
        // vary with when the date was picked.
        c.set(year, monthOfYear, dayOfMonth);
        //Format the date for the text view
        formattedBirthday = (new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                .format(c.getTime()));
        //Birthday in seconds, saved to the preferences
        birthdaySeconds = c.getTimeInMillis() / 1000;
        // Stored as a string of whole seconds, e.g. 1000000000000 ms becomes "1000000000".
        birthdaySecondsString = birthdaySeconds + "";
        AppUtils.savePreference(birthdayPrefKey, birthdaySecondsString, context);
        birthdayTxt.setText(formattedBirthday);
    }

    /**
     * Stores the chosen date and shows it in the birthday field of the hosting screen.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        setBirthdayDate(view, year, monthOfYear, dayOfMonth, null, (TextView) getActivity().findViewById(R.id.txtDateAge));
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // Falls back to the activity when setBirthdayDate has not yet set the static context.
        Toast.makeText(context != null ? context : getActivity(), "Date Picker Canceled.", Toast.LENGTH_SHORT).show();
    }
}
