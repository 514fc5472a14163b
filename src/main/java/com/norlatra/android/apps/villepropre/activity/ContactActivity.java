/*
 * Shows a contact form whose trimmed message is posted to ApiUrls.CONTACT_URL with a token read
 * from app preferences, below an ad banner. onCreate wires the views, fills name and email from
 * the user stored by ProfileStore, and sends the button through a connectivity check to
 * sendContact. sendContact validates the form, shows the progress dialog, captures the message
 * and queues a request. That request's callbacks report success with a snackbar or failure with
 * a toast, and both dismiss the dialog. Each request sends the message captured for it, even when
 * a later send starts before it builds its parameters.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.ApiUrls;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;
import com.norlatra.android.apps.villepropre.util.ProfileStore;

import java.util.HashMap;
import java.util.Map;

/**
 * This activity holds the form to send contact Message
 */
public class ContactActivity extends AppCompatActivity {

    /**
     * TAG
     */
    public static String TAG = ContactActivity.class.getSimpleName();


    /**
     * The name input view.
     */

    private EditText nameInput;

    /**
     * The email input view.
     */

    private EditText emailInput;

    /**
     * The message input view.
     */
    private EditText messageInput;


    /**
     * The send button.
     */
    private Button sendButton;

    /**
     * The progress dialog shown while the message is sent.
     */

    private ProgressDialog progressDialog;
    /**
     * Preference key under which the app token is stored; its value is sent as the token parameter
     * of every contact request.
     */
    private static String TOKEN_KEY = "token_app";
    /**
     * The context.
     */
    private Context context;
    /**
     * The Snackbar.
     */
    private Snackbar snackbar;

    /**
     * The coordinator layout
     */
    private CoordinatorLayout layout;
    /**
     * The NetworkChecker.
     */
    NetworkChecker networkChecker;

    /**
     * The TextInputLayout messageLayout.
     */
    private TextInputLayout messageLayout;

    /**
     * Starts as an empty profile and is replaced by the stored current user whenever ProfileStore
     * returns one, both in onCreate and on each valid submission.
     */
    private UserProfile savedProfile;
    /**
     * The AdView.
     */
    private AdView adView;
    /**
     * Unused: each send captures its trimmed text in a local that its request's parameter map
     * reads.
     */
    String message;

    /**
     * Create the activity.
     *
     * @param savedInstanceState the saved instance state.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        context = this;

        // Initialises the mobile ads SDK with the project id from resources before the banner
        // further down is asked to load.
        MobileAds.initialize(context, getString(R.string.admob_projet_id));

        // Reports this screen to analytics; onResume sends the same name again, and Android calls
        // onResume after onCreate, so a fresh start reports it twice.
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_contact));

        networkChecker = new NetworkChecker(context);
        // Default profile used when no stored user is found.
        savedProfile =  new UserProfile();
        // obtain the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getString(R.string.drawer_item_contact));

        toolbar.setNavigationIcon(R.drawable.ic_menu_back);
        setSupportActionBar(toolbar);

        // back button will be always shown
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Keeps the keyboard hidden on entry; requestFocusWithInput switches this to always
        // visible when validation moves focus to the message field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        layout = (CoordinatorLayout)findViewById(R.id.layoutContact);

        messageLayout = (TextInputLayout)findViewById(R.id.input_layout_message);
        nameInput =   (EditText) findViewById(R.id.edtUserContact);
        emailInput =  (EditText) findViewById(R.id.edtEmailContact);
        messageInput = (EditText) findViewById(R.id.edtMessageContact);
        messageInput.addTextChangedListener(new ViewTextWatcher(messageInput));

        // populate user name saved
        if (ProfileStore.loadCurrentUser(context) != null) {
            // The store is read a second time here, so the inner null check guards the value
            // actually assigned rather than the one tested above.
            savedProfile = ProfileStore.loadCurrentUser(context);
            if (savedProfile != null) {
                nameInput.setText(savedProfile.getName());
                emailInput.setText(savedProfile.getEmail());
            }
        }

        progressDialog = new ProgressDialog(this);
        // showProgress creates its own dialog on first use, so this setting applies only to the
        // instance created here.
        progressDialog.setCancelable(false);

        sendButton = (Button) findViewById(R.id.btnTer);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AppController.getInstance().sendEvent(getString(R.string.tag_analytic_contact), null, getString(R.string.tag_analytic_action_contact_send));
                // connexion is ok
                if (networkChecker.isConnected()) {
                    // Online: validate and send. Offline: only the error snackbar is shown and
                    // nothing is queued.
                    sendContact();
                }else {
                    // error connection PopUp
                    showConnectionError(layout);
                }
            }
        });

        // Ad Banner
        adView = (AdView)findViewById(R.id.adViewContact);
        adView.setVisibility(View.VISIBLE);

        final AdRequest adRequest = new AdRequest.Builder().build();

        // The ad is requested only when online; otherwise the banner is set to GONE so it takes no
        // layout space.
        if(networkChecker.isConnected()) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // A failed load hides the banner; the other listener callbacks leave it as it
                    // is.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdImpression() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdLoaded() {

                }
            });

        }
        else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Show progress dialog
     */

    private void showProgress() {

        // A new dialog is built only when the current one is not showing, so repeated sends do not
        // stack dialogs; the new instance replaces the field that dismissProgress reads.
        if(!progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this, 0);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Chargement ...");
            progressDialog.show();
        }
    }
    /**
     * Dismiss progress dialog
     */
    private void dismissProgress(){
        if(progressDialog.isShowing()) {
            // Acts only on a showing dialog; hide() keeps the instance, which the next
            // showProgress replaces.
            progressDialog.hide();
        }
    }

    /**
     * Send the contact message typed in the form.
     */
    private void sendContact() {
        // When the form is invalid, validateForm has already shown the error, so nothing is sent
        // and no dialog appears.
        if (!validateForm()) {
            return;
        }
        showProgress();
        // Captured after validation, so the value is never empty here; this is the text the
        // parameter map sends.
        final String message = messageInput.getText().toString().trim();

        // get the request
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.CONTACT_URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A non-blank body counts as success: the snackbar appears, the dialog closes and
                // the field is cleared. A blank body only closes the dialog and shows that blank
                // text in a toast, keeping the typed message.
                if(!response.trim().equals("")) {
                    Logger.logVerbose(TAG, "response Contact >>> "+response.toString());
                    showSuccessMessage(layout);
                    dismissProgress();
                    clearMessage ();
                }else{

                    dismissProgress();
                    Toast.makeText(ContactActivity.this, response, Toast.LENGTH_LONG).show();

                }

            }

        }, new com.android.volley.Response.ErrorListener() {
            // Any request error shows its string form in a toast and closes the dialog; the typed
            // message stays in the field for another try.
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(ContactActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                // hide progress
                dismissProgress();
            }
        }) {
            @Override
            protected Map<String,String> getParams(){
                // Only the stored token and the captured message are sent; the name and email
                // fields are not part of the request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", AppUtils.getPreference(TOKEN_KEY, context)); // token sent
                params.put("message", message); // message sent
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Always returns a new, empty map.
                Map<String, String>  params = new HashMap<String, String>();
                return params;
            }


        };

        // Queues the request and returns at once; the callbacks above run later, while the dialog
        // is still showing.
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Validate the form.
     *
     * @return true if the form is valid; false otherwise.
     */
    private boolean validateForm() {
        // Validate the Message.
        if(messageInput.getText().toString().trim().isEmpty()) {
            // For example, a message of only spaces trims to empty and is rejected: the error is
            // set on the message layout and focus moves to the field.
            messageLayout.setError(getString(R.string.messageContact_error));
            requestFocusWithInput(messageInput);
            return false;
        }

        // Clears an error left by an earlier rejected attempt once the message passes.
        messageLayout.setErrorEnabled(false);

        // Refreshes name and email from the stored user on every valid submission, so the shown
        // values follow the profile.
        if(ProfileStore.loadCurrentUser(context) != null) {
            savedProfile = ProfileStore.loadCurrentUser(context);
            if (savedProfile != null) {
                nameInput.setText(savedProfile.getName());
                emailInput.setText(savedProfile.getEmail());
            }
        }

        return true;
    }

    /**
     * request the form element focus
     *
     * @param view
     *            view to request focus.
     */
    private void requestFocusWithInput(final View view) {
        if (view.requestFocus()) {
            // The keyboard is forced visible only when the field really took focus, reversing the
            // hidden mode set in onCreate.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Method triggered to show pop up error connection
     * @param layout
     * view where the snack will be shown
     */
    public void showConnectionError(CoordinatorLayout layout) {

        // Long-duration snackbar on the contact layout with the lancer_cnx action label; it is
        // stored in the snackbar field, replacing any earlier one.
        Snackbar action = Snackbar.make(layout, getString(R.string.erreur_cnx), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.lancer_cnx), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        snackbar = action;
        action.setActionTextColor(Color.RED);
        View snackbarView = action.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        // Only the message text is coloured yellow; the action view is not restyled here.
        textView.setTextColor(Color.YELLOW);

        action.show();

    }

    /**
     * Method triggered to show success message; its action goes back
     * @param layout
     * view where the snack will be shown
     */
    public void showSuccessMessage(CoordinatorLayout layout) {

        // Indefinite duration keeps the confirmation up until the action is tapped. The handler
        // uses the snackbar field, which is assigned this snackbar before it is shown, and then
        // navigates back.
        Snackbar action = Snackbar.make(layout, getString(R.string.messageOKContact), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.lancer_retour), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                onBackPressed();
            }
        });

        snackbar = action;
        View snackbarView = action.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_action);
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        // Styles the action label: 12 size units, white, bold, sentence-capitalised input type.
        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextSize(12);
        // Allows up to four lines of yellow confirmation text.
        textView.setMaxLines(4);
        textView.setTextColor(Color.YELLOW);
        action.show();
    }
    /**
     * private class watching the form fields
     */

    private class ViewTextWatcher implements TextWatcher {

        private View view;

        private ViewTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {

            // Every branch is empty, so text changes in the watched message field trigger no
            // action.
            switch (view.getId()) {

                //message field
                case R.id.edtMessageContact:
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * clear message field
     */
    public void clearMessage () {
        // Resets the field only when it holds text; an empty field is left untouched.
        if(!messageInput.getText().toString().equalsIgnoreCase("")) {
            messageInput.setText("");
        }
    }

    /**
     * handling ActionBar Back button
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The home arrow behaves like the back key; any other item goes to the superclass.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Send Analytic when Activity Resume
     */
    public void onResume() {
        super.onResume();
        // Sends the contact screen name on every resume, including returns from other screens.
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_contact));
    }
}
