/*
 * Collects a free-text message, checks that it is not blank, and posts it through Volley together
 * with the stored token and the profile address. onCreateView finds the fields, prefills email,
 * phone and address from ProfileStore, and wires the send button. That button logs an analytics
 * event and then either sends the message or shows a connection error bar. sendMessage validates
 * the form, shows a spinner and builds the POST, whose form parameters are computed later in
 * getParams; its listeners hide the spinner and report the outcome. The user, address and
 * progressDialog fields are shared between these steps and the request callbacks.
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;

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
 * Form screen that posts a message with the stored profile address to ApiUrls.SORTING_URL; the
 * contact fields are filled from the profile saved by ProfileStore.
 */
public class ProcessThreeFragment extends android.support.v4.app.Fragment {

    View rootView;
    /**
     * Preference key under which the app token is read when the request parameters are built.
     */
    private static String tokenKey = "token_app";
    private EditText emailField;
    private EditText phoneField;
    private EditText addressField;
    private EditText messageField;
    private TextInputLayout messageLayout;
    private UserProfile user;
    private Context context;
    /**
     * Address sent with the request; sendMessage sets it from the profile and getParams reads it
     * later, so it keeps its previous value when user is null.
     */
    String address;
    public static String TAG = "FragmentProcessTrois";
    private CoordinatorLayout coordinatorLayout;
    private NetworkChecker connectivityChecker;
    private Snackbar snackbar;
    private ProgressDialog progressDialog;


    /**
     * Moves focus to the view and, only if focus was granted, asks the window to keep the soft
     * keyboard visible.
     */
    private void focusInput(View v) {
        if (v.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * Nothing is queued when validation fails; validateAndFillForm has already shown the error on
     * the message field.
     */
    private void sendMessage() {
        if (!validateAndFillForm()) {
            return;
        }

        showProgressDialog();

        // Captured as a final local so the anonymous request can read the trimmed text when Volley
        // calls getParams.
        final String msg = messageField.getText().toString().trim();
        if (user != null)
            address = user.getAddress();


        com.android.volley.toolbox.StringRequest postMethod = new com.android.volley.toolbox.StringRequest(Request.Method.POST, ApiUrls.SORTING_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A non-blank body counts as success: the bar is shown, the spinner hidden
                        // and the message cleared so it is not sent again. A blank body only hides
                        // the spinner and shows a toast of that body.
                        if (!response.trim().equals("")) {
                            Logger.logVerbose(TAG, "response trie a lasource >>> " + response.toString());
                            showSuccessSnackbar(coordinatorLayout);
                            hideProgressDialog();
                            clearMessage();

                        } else {
                            hideProgressDialog();
                            Toast.makeText(context, response, Toast.LENGTH_LONG).show();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show the error's text and hide the spinner; the form is
                // left as typed.
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> noHeaders = new HashMap<String, String>();
                return noHeaders;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it encodes the POST body, so the token is read from
                // preferences at send time rather than when the request is built.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", AppUtils.getPreference(tokenKey, context));
                params.put("message", msg); //message Trie_Source
                params.put("adress", address);

                // the token is kept out of the log
                HashMap<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("token");
                Logger.logVerbose(TAG, "PARM Trie " + loggedParams.toString());
                return params;
            }

        };

        // A new request queue is created from the activity for this one request.
        com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(postMethod);
    }

    private void showProgressDialog() {
        // Builds a new indeterminate spinner whenever none is showing, replacing the dialog made
        // in onCreateView.
        if (!progressDialog.isShowing()) {
            progressDialog =
                    new ProgressDialog(getActivity(), ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Chargement ...");
            progressDialog.show();
        }
    }

    private boolean validateAndFillForm() {
        // Blank or whitespace-only messages set the layout error and focus the field; otherwise
        // any earlier error is cleared.
        if (messageField.getText().toString().trim().isEmpty()) {
            messageLayout.setError(getString(R.string.messageContact_error));
            focusInput(messageField);
            return false;
        } else {
            messageLayout.setErrorEnabled(false);
        }

        // Reloads the stored profile into user so sendMessage uses the latest address; the visible
        // fields are refilled only when that profile has a token.
        if (ProfileStore.loadCurrentUser(context) != null) {
            user = ProfileStore.loadCurrentUser(context);
            if (user.getToken() != null) {
                emailField.setText(user.getEmail());
                phoneField.setText(user.getTel());
                addressField.setText(user.getAddress());
            }
        }
        return true;
    }

    public ProcessThreeFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.fragment_processthree_layout, container, false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.frame_container);
        context = getActivity();
        connectivityChecker = new NetworkChecker(getActivity());

        // Starts with an empty profile, so user is non-null even when nothing is stored.
        user = new UserProfile();

        messageLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_Adress_Message_Trie);
        emailField = (EditText) rootView.findViewById(R.id.edtEmailTrie);
        phoneField = (EditText) rootView.findViewById(R.id.edtTelTrie);
        addressField = (EditText) rootView.findViewById(R.id.edtAdressTrie);
        messageField = (EditText) rootView.findViewById(R.id.edtMessageTrie);

        Button btnMessageSources = (Button) rootView.findViewById(R.id.btnTer);

        if (ProfileStore.loadCurrentUser(context) != null) {
            user = ProfileStore.loadCurrentUser(context);
            if (user != null) {
                emailField.setText(user.getEmail());
                phoneField.setText(user.getTel());
                addressField.setText(user.getAddress());
            }
        }

        // The dialog is created here so that hideProgressDialog and showProgressDialog can call
        // isShowing before any send.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        btnMessageSources.setOnClickListener(new View.OnClickListener() {
            //envoi de la demande
            @Override
            public void onClick(View view) {
                // The analytics event is sent on every press, before the connectivity check, so
                // offline taps are counted too.
                AppController
                        .getInstance()
                        .sendEvent(
                                getString(R.string.tag_analytic_trie_source), null,
                                getString(R.string.tag_analytic_action_trie_source));

                if (connectivityChecker.isConnected()) {
                    sendMessage();
                } else {
                    showErrorSnackbar(coordinatorLayout);
                }
            }
        });

        return rootView;
    }

    /**
     * Shows a long connection-error bar with red action text and yellow message text.
     */
    public void showErrorSnackbar(CoordinatorLayout coordinatorLayout) {
        // The action listener is empty, so pressing it only dismisses the bar.
        snackbar = Snackbar.make(coordinatorLayout, getActivity().getString(R.string.erreur_cnx), Snackbar.LENGTH_LONG).setAction(getString(R.string.lancer_cnx), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    public void showSuccessSnackbar(CoordinatorLayout coordinatorLayout) {
        // The bar stays until the action is pressed; the action dismisses it and goes back.
        snackbar = Snackbar.make(coordinatorLayout, getActivity().getString(R.string.message_Ok_trie_sources), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.lancer_retour), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                getActivity().onBackPressed();
            }
        });

        View snackbarView = snackbar.getView();
        TextView action = (TextView) snackbarView.findViewById(R.id.snackbar_action);
        action.setTextSize(12);
        action.setTextColor(Color.WHITE);
        action.setTypeface(action.getTypeface(), Typeface.BOLD);
        action.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // The message text may wrap to four lines at size 12, so a long confirmation is not cut at
        // the default line count.
        TextView text = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        text.setTextSize(12);
        text.setMaxLines(4);
        text.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Empties only the message field, and only when it holds text; email, phone and address stay
     * as they are.
     */
    public void clearMessage() {
        {
            if (!messageField.getText().toString().equalsIgnoreCase(""))
                messageField.setText("");
        }

    }

}
