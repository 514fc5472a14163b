/*
 * Lets the user invite someone by email. A button tap checks connectivity through NetworkChecker,
 * then sendInvite validates the field, shows a progress dialog and posts the stored token and the
 * email to the recommendation endpoint with Volley. The reply is parsed into a ResponseHeader, and
 * its error code picks one of three snackbar messages. Both Volley listeners hide the progress
 * dialog. EmailWatcher re-runs validateEmail after edits, so the error hint can appear as soon as
 * the field goes blank. The field, dialog and layout are bound in onCreate, so the other methods
 * depend on onCreate having run first.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.model.ResponseHeader;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.util.ApiUrls;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;
import com.norlatra.android.apps.villepropre.util.ProfileStore;

import java.util.HashMap;
import java.util.Map;

public class InviterActivity extends AppCompatActivity {

    /**
     * Tag passed to Logger for this screen's verbose output.
     */
    public static String TAG = "InviterActivity";

    private ProgressDialog progressDialog;


    /**
     * Preference key the token is read from; MesCadeauxActivity reads the token under the same key
     * string.
     */
    private static String TOKEN_KEY = "token_app";
    /**
     * Written in sendInvite just before the request is queued, and read later by getParams when
     * Volley builds the request body.
     */
    String email;

    /**
     * Holds the most recent parsed invite reply; only its error code is read.
     */
    private ResponseHeader inviteResponse;
    /**
     * Starts as an empty UserProfile in onCreate and is replaced by the stored profile each time
     * validation passes and one exists.
     */
    private UserProfile user;
    private TextInputLayout emailLayout;
    private EditText emailField;
    private Button inviteButton;
    private CoordinatorLayout layout;
    private Snackbar snackbar;
    NetworkChecker networkChecker;
    private Context context;

    /**
     * Text watcher tied to one view; only afterTextChanged acts, after the edit has been applied
     * to the text.
     */
    private class EmailWatcher implements TextWatcher {

        private View watchedView;

        private EmailWatcher(View view) {
            watchedView = view;
        }

        /**
         * Validation runs only when the watched view has the id R.id.edtEmail; the other two
         * callbacks do nothing.
         */
        public void afterTextChanged(Editable editable) {
            if (watchedView.getId() == R.id.edtEmail) {
                validateEmail();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * The window is switched to an always-visible keyboard only when the view actually takes
     * focus, reversing the always-hidden mode set in onCreate.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Uses hide rather than dismiss, so the same dialog instance stays in the field and
     * showProgress can check isShowing on it later.
     */
    private void hideProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.hide();
        }
    }

    /**
     * Does nothing if the field is blank. The email is read into a field before the request is
     * queued because getParams() reads it later, when the request body is built.
     */
    private void sendInvite() {
        // On failure, validateEmail has already set the error hint and focused the field, so a
        // blank submit gives feedback and sends no request.
        if (validateEmail()) {
            showProgress();

            email = this.emailField.getText().toString().trim();

            // POST to the recommendation URL with form parameters from getParams; Volley delivers
            // both listeners on the main thread, so they can touch views directly.
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.ADD_RECOMMENDATION_URL, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A blank body skips parsing and goes to the toast below, which then shows
                    // that blank text.
                    if (!response.trim().equals("")) {
                        Logger.logVerbose(TAG, "response Contact >>> " + response.toString());
                        inviteResponse = ResponseHeader.parseHeader(response.toString());
                        // Codes are compared as strings, ignoring case: "0", "2" and "3" each map
                        // to their own message string. Any other code shows no snackbar but still
                        // hides the progress dialog.
                        if (inviteResponse.getErrorCode().equalsIgnoreCase("0")) {
                            showInviteMessage(layout, R.string.messageOkInvite);
                        }  else if (inviteResponse.getErrorCode().equalsIgnoreCase("2")) {
                            showInviteMessage(layout, R.string.messageErrorOneInvite);
                        }  else if (inviteResponse.getErrorCode().equalsIgnoreCase("3")) {
                            showInviteMessage(layout, R.string.messageErrorTwoInvite);
                        }

                        hideProgress();
                    } else {
                        hideProgress();
                        Toast.makeText(InviterActivity.this, response, Toast.LENGTH_LONG).show();

                    }
                }
            },
                    new com.android.volley.Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(InviterActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                            hideProgress();
                        }
                    })
            {
                // Returns an empty header map, so no headers are added beyond Volley's defaults.
                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }

                @Override
                protected Map<String, String> getParams() {
                    // Form body: the token stored under TOKEN_KEY and the trimmed email captured
                    // in sendInvite.
                    Map<String, String> params = new HashMap<>();
                    params.put("token", AppUtils.getPreference(TOKEN_KEY, context));
                    params.put("email", email);
                    return params;
                }
            };
            // Creates a new request queue for every invite sent.
            Volley.newRequestQueue(this).add(stringRequest);

        }
    }



    /**
     * Builds and shows a new dialog only when the current one is not showing. The replacement is
     * indeterminate with the loading message, but setCancelable(false) from onCreate is not
     * applied to it.
     */
    private void showProgress() {
        if (!this.progressDialog.isShowing()) {
            this.progressDialog = new ProgressDialog(this, 0);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage(getString(R.string.loading));
            this.progressDialog.show();
        }
    }

    /**
     * Trims before checking, so "   " fails like an empty field. On success it disables the error
     * display and refreshes user from ProfileStore. This also runs on text changes through
     * EmailWatcher, so these side effects repeat while typing.
     */
    private boolean validateEmail() {
        if (this.emailField.getText().toString().trim().isEmpty()) {
            this.emailLayout.setError(getString(R.string.messageInviter_error));
            focusAndShowKeyboard(this.emailField);
            return false;
        }
        this.emailLayout.setErrorEnabled(false);
        // The first load only tests for null; when no profile is stored, user keeps its previous
        // value.
        if (ProfileStore.loadCurrentUser(context) != null) {
            user = ProfileStore.loadCurrentUser(context);
        }
        return true;
    }
    /**
     * Long snackbar with a red action label and yellow message text. The action's click handler is
     * empty, so tapping it only dismisses the bar.
     */
    public void showConnectionError(final CoordinatorLayout layout) {
        this.snackbar = Snackbar.make(layout, getString(R.string.erreur_cnx), Snackbar.LENGTH_LONG);
        this.snackbar.setAction(getString(R.string.lancer_cnx), new View.OnClickListener() {
            public void onClick(View view) {

            }
        });
        this.snackbar.setActionTextColor(Color.RED);
        ((TextView) this.snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);
        this.snackbar.show();
    }
    /**
     * Indefinite snackbar that stays until its action leaves the screen. It also clears the
     * email field, so the next validation will fail until the user types again.
     */
    public void showInviteMessage(final CoordinatorLayout layout, int message) {
        this.snackbar = Snackbar.make(layout, getString(message), Snackbar.LENGTH_INDEFINITE);
        this.snackbar.setAction(getString(R.string.lancer_retour), new View.OnClickListener() {
            public void onClick(View v) {
                snackbar.dismiss();
                InviterActivity.this.onBackPressed();
            }
        });

        // The snackbar's action and message views are looked up by their design-library ids and
        // restyled.
        View sbView = this.snackbar.getView();
        // Action label: 12 sp, white, bold.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_action);
        textView.setTextSize(12.0f);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);


        TextView textViewSnack = (TextView) sbView.findViewById(R.id.snackbar_text);
        textViewSnack.setTextSize(12.0f);
        // Allows the message up to four lines so longer texts are not cut short.
        textViewSnack.setMaxLines(4);
        textViewSnack.setTextColor(Color.YELLOW);
        // Clearing runs before show; the resulting text change triggers EmailWatcher on the
        // now-empty field.
        clearEmailField();
        this.snackbar.show();

    }
    /**
     * Sets the text only when the field is not already empty, so a blank field does not fire the
     * text watchers again.
     */
    public void clearEmailField() {
        if (!this.emailField.getText().toString().equalsIgnoreCase("")) {
            this.emailField.setText("");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommand_friend);
        // context must be set before NetworkChecker, validateEmail and getParams use it.
        context = this;
        // onResume sends the same screen name, so one launch reports it twice, once here and once
        // from the first onResume.
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_invitation));

        networkChecker = new NetworkChecker(context);
        user = new UserProfile();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.drawer_item_inviter));
        toolbar.setNavigationIcon(R.drawable.ic_menu_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The keyboard stays closed until the field is focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.layout = (CoordinatorLayout) findViewById(R.id.layoutInviter);
        this.emailLayout = (TextInputLayout) findViewById(R.id.input_layout_inviter);
        this.emailField = (EditText) findViewById(R.id.edtEmailInviter);
        this.emailField.addTextChangedListener(new EmailWatcher(this.emailField));
        // Created here so showProgress and hideProgress can call isShowing without a null check.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.inviteButton = (Button) findViewById(R.id.btnInviter);
        this.inviteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The analytics event is sent on every tap, before the connectivity check, so
                // offline taps are counted too.
                AppController.getInstance()
                        .sendEvent(getString(R.string.tag_analytic_invitation),
                                null,
                                getString(R.string.tag_analytic_action_invitation));

                // Offline, no request is made; only the connection snackbar is shown.
                if (networkChecker.isConnected()) {

                    sendInvite();
                } else {
                    showConnectionError(layout);
                }
            }
        });

    }

    /**
     * The toolbar's home arrow behaves like the back button; other items fall through to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name each time the activity returns to the foreground.
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_invitation));
    }



}
