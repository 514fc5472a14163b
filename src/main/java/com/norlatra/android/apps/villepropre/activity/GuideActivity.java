/*
 * Runs the welcome screen, which shows a four-page guided tour in a ViewPager and offers Facebook
 * and Google sign-in. Each sign-in path stores a social type ("1" or "2") and a provider token in
 * preferences. loginToServer reads them back through hasSavedCredentials and posts them to the
 * social login endpoint, then saves the returned user and app token. fetchCategories then
 * downloads the claim categories and replaces this screen with MainActivity, while registerDevice
 * sends the GCM registration id to the server. The two sign-in buttons check connectivity first,
 * and one progressDialog field, created in onCreate, is shown and hidden across these asynchronous
 * steps.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.ServerRegistrar;
import com.norlatra.android.apps.villepropre.adapter.FragmentTabsAdapter;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.fragment.Guide1Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide2Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide3Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide4Fragment;
import com.norlatra.android.apps.villepropre.image.ImageCache;
import com.norlatra.android.apps.villepropre.image.ImageLoader;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.ApiUrls;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;
import com.norlatra.android.apps.villepropre.util.ProfileStore;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GuideActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * These keys name stored preferences, request parameters, or both; DEVICE_ID_KEY is used both
     * ways.
     */
    private static String SOCIAL_ID_KEY = "social_id";
    private static String SOCIAL_TOKEN_KEY = "social_token";
    private static String SOCIAL_TYPE_ID_KEY = "social_type_id";
    private static String FACEBOOK_TOKEN_KEY = "tokenfacebook";
    private static String PLATFORM_KEY = "platform";
    private static String DEVICE_ID_KEY = "device_id";
    private static String IS_CONNECTED_KEY = "isconnected";
    private static String APP_TOKEN_KEY = "token_app";
    private static String LANG_KEY = "lang";
    private static String CLAIM_CATEGORIES_KEY ="claim_categories";

    public static String TAG = "GuideActivity";

    private ViewPager viewPager;
    private FragmentTabsAdapter adapter;
    private ImageLoader imageLoader;
    private CirclePageIndicator pageIndicator;
    private NetworkChecker connectionChecker;

    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Non-null only while the background device registration started by registerDevice is running.
     */
    AsyncTask<Void, Void, Void> registerTask;
    private CoordinatorLayout coordinatorLayout;

    private TextView loginButton, googleLoginButton;
    private SignInButton googleSignInButton;
    private GoogleApiClient googleApiClient;
    private GoogleSignInOptions googleSignInOptions;

    /**
     * hasSavedCredentials fills these just before loginToServer queues its request, and getParams
     * reads them when the body is written.
     */
    private String socialId, facebookToken, deviceId, platform, categoriesUrl;
    private Snackbar snackbar;

    CallbackManager callbackManager;
    LoginButton facebookLoginButton;
    UserProfile user;
    /**
     * Built in the constructor and registered again on the hidden Facebook button at every tap of
     * loginButton once setupFacebookLogin has armed it.
     */
    private FacebookCallback<LoginResult> facebookCallback;


    String[] facebookPermissions = {"email", "public_profile"};

    public GuideActivity() {
        Arrays.asList(facebookPermissions);
        // The callback uses progressDialog and context, which are only set in onCreate; it can
        // only fire after a button tap, and by then both are set.
        facebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(FacebookException e) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                progressDialog.dismiss();
                GraphRequest request;
                // The profile is fetched only if email is among the granted permissions. Otherwise
                // a DELETE on /me/permissions revokes the grants and the user is logged out, so
                // the next attempt asks for permissions again. The user then sees the
                // check_email_facebookcon message.
                if (AccessToken.getCurrentAccessToken().getPermissions().contains("email")) {
                    request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(
                                        JSONObject jso, GraphResponse response) {

                                    Logger.logError("response: ", response + "");
                                    try {

                                        // Stores the Facebook token and social type "1";
                                        // loginToServer does not take arguments and reads both
                                        // back from preferences.
                                        AppUtils.savePreference(FACEBOOK_TOKEN_KEY,
                                                AccessToken.getCurrentAccessToken().getToken(), context);
                                        AppUtils.savePreference(SOCIAL_ID_KEY, "1", context);


                                        if (AccessToken.getCurrentAccessToken().getToken() != null) {
                                            loginToServer();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppController.getInstance().logException
                                                (e);
                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    // The fields come back in jso, but the callback above only uses the access
                    // token.
                    parameters.putString("fields", "id,name,email,gender, birthday");
                    request.setParameters(parameters);
                } else {
                    request = new GraphRequest(
                            AccessToken.getCurrentAccessToken(),
                            "/me/permissions",
                            null,
                            HttpMethod.DELETE,
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    com.facebook.login.LoginManager.getInstance().logOut();
                                    showSnackbar(coordinatorLayout,
                                            R.string.check_email_facebookcon);

                                }
                            });
                }
                // Only one of the two Graph requests is built, so one request is sent per
                // successful Facebook login.
                request.executeAsync();
            }
        };
    }


    /**
     * A new dialog is made only when the current one is not showing, so repeated calls never stack
     * dialogs. progressDialog must not be null; onCreate ensures this.
     */
    private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(GuideActivity.this,
                    R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Authenticating...");
            progressDialog.show();
        }
    }

    private void startGoogleSignIn() {
        // Type "2" marks a Google login, as opposed to the "1" that setupFacebookLogin and the
        // Facebook callback store.
        AppUtils.savePreference(SOCIAL_ID_KEY, "2", context);
        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi
                .getSignInIntent(
                        googleApiClient);
        // The result comes back to onActivityResult under 9001, the same code TokenFetchTask uses
        // for its recovery intent.
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Missing stored credentials end at showLoginFailed and no request is sent. A non-empty
     * response that parses into a user has its app token and profile saved. It then goes on to
     * onLoginSuccess, which chains to fetchCategories, and to registerDevice when online. An empty
     * body, a null parse or a network error only hides the dialog.
     */
    private void loginToServer() {

        if (!hasSavedCredentials()) {
            showLoginFailed();
            return;
        }




        showProgressDialog();

        com.android.volley.Request<String> strReq = new com.android.volley.toolbox.StringRequest(
                com.android.volley.Request.Method.POST,
                ApiUrls.LOGIN_SOCIAL_URL,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (!response.trim().equals("")) {
                            hideProgressDialog();
                            Logger.logDebug(TAG,
                                    "RESPONSE :>>" + response.toString());
                            // If parsing returns null, nothing else happens, and the dialog is
                            // already hidden above.
                            user = UserProfile.parseUserWithToken(response.toString());
                            if (user != null) {
                                AppUtils.savePreference(APP_TOKEN_KEY, user
                                        .getToken(), GuideActivity.this);
                                ProfileStore.saveCurrentUser(user, GuideActivity.this);
                                onLoginSuccess();
                                if (connectionChecker.isConnected()) {
                                    registerDevice();
                                }
                            }

                        } else {
                            hideProgressDialog();
                        }
                    }


                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {


                // Volley calls this when it writes the POST body, so the values are the ones
                // hasSavedCredentials set just before; deviceId is always sent as an empty string.
                Map<String, String> params = new HashMap<>();
                params.put(SOCIAL_TYPE_ID_KEY, socialId);
                params.put(SOCIAL_TOKEN_KEY, facebookToken);
                params.put(PLATFORM_KEY, platform);
                params.put(DEVICE_ID_KEY, deviceId);
                params.put(LANG_KEY,
                        AppUtils.getDefaultLanguage(context));

                // Only the parameter names are logged, not their values.
                Logger.logDebug(TAG,
                        "param :>>" + params.keySet());
                return params;
            }

        };

        // A 10-second timeout with one retry; with a backoff multiplier of 1, the retry's timeout
        // doubles to 20 seconds.
        strReq.setRetryPolicy(
                new com.android.volley.DefaultRetryPolicy(
                        10 * 1000, 1, 1f));
        // A new request queue is created for this request instead of using a shared one.
        Volley.newRequestQueue(this).add(strReq);

    }


    /**
     * A successful sign-in with an email starts TokenFetchTask to get an OAuth token off the main
     * thread. A success without an email is logged but goes no further. A failed result is only
     * logged.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Logger.logDebug(TAG,
                "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();

            try {

                if (acct.getEmail() != null) {
                    Logger.logDebug(TAG,
                            "handleSignInResult: Name " + acct.getDisplayName());
                    Logger.logDebug(TAG,
                            "handleSignInResult: Email " + acct.getEmail());
                    new TokenFetchTask()
                            .execute(new String[]{acct
                                    .getEmail()});
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppController.getInstance().logException
                        (e);
            }

            // This runs for any successful result, even if starting the token fetch threw.
            logGoogleConnection(true);
        } else {
            logGoogleConnection(false);
        }
    }

    private void logGoogleConnection(boolean success) {
        if (success) {
            Logger.logDebug(GuideActivity.TAG,
                    "onConnection GOOGLE: OK");
        } else {
            Logger.logWarning(GuideActivity.TAG,
                    "onConnection GOOGLE: NOK");
        }
    }

    /**
     * Arms the Facebook flow. It stores social type "1" and creates the CallbackManager that
     * onActivityResult forwards results to. It then replaces loginButton's listener, so this tap
     * and later ones open a dialog and drive the hidden Facebook LoginButton. The requested
     * permissions include user_friends, which the constructor's email check ignores.
     */
    private void setupFacebookLogin() {
        AppUtils.savePreference(SOCIAL_ID_KEY, "1", context);
        callbackManager = CallbackManager.Factory.create();

        facebookLoginButton.setReadPermissions("public_profile", "email",
                "user_friends");
        loginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                // A plain dialog replaces the field. The Facebook callback dismisses it on cancel,
                // on error and on success.
                progressDialog = new ProgressDialog(
                        GuideActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.show();

                // This starts the SDK login before registerCallback. The outcome only arrives
                // later, through onActivityResult and callbackManager, and by then the callback is
                // registered.
                facebookLoginButton.performClick();

                // The pressed and invalidate calls around registration only redraw the hidden
                // button.
                facebookLoginButton.setPressed(true);

                facebookLoginButton.invalidate();

                facebookLoginButton.registerCallback(callbackManager,
                        facebookCallback);

                facebookLoginButton.setPressed(false);

                facebookLoginButton.invalidate();

            }
        });
        // The tap that armed the button also starts the login.
        loginButton.performClick();
    }

    /**
     * Needs the app token that loginToServer saved; without it nothing is requested. A non-empty
     * body is saved trimmed under claim_categories, and this screen then hands over to
     * MainActivity. An empty body or an error leaves the user on this screen with no message.
     */
    private void fetchCategories() {
        final String token = AppUtils
                .getPreference(APP_TOKEN_KEY, context);

        if (token != null) {

            // A token such as abc gives POST_CATEGORIES_URL followed by ?token=abc.
            categoriesUrl = ApiUrls.POST_CATEGORIES_URL + "?token=" + token;

            com.android.volley.toolbox.StringRequest categoriesRequest = new com.android.volley.toolbox.StringRequest(
                    com.android.volley.Request.Method.GET,
                    categoriesUrl,

                    new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            if (!response.trim().equals("")) {
                                AppUtils.savePreference(CLAIM_CATEGORIES_KEY,response.trim(),context);
                                Logger.logDebug(TAG,
                                        "RESPONSE GET CATEGORIES :>>" + response
                                                .toString());
                                Intent newIntent = new Intent(
                                        getApplicationContext(),
                                        MainActivity.class);

                                // The intent starts from the application context, which needs
                                // FLAG_ACTIVITY_NEW_TASK. finish then removes this screen, so back
                                // does not return to the tour.
                                newIntent.
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                overridePendingTransition(R.anim.fade_in, 0);

                                startActivity(newIntent);
                                finish();


                            }
                        }


                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {

                }
            }) {

                @Override
                protected Map<String, String> getParams() {


                    Map<String, String> params = new HashMap<>();
                    params.put("token", token);

                    return params;
                }

            };

            Volley.newRequestQueue(context)
                    .add(categoriesRequest);
        }


    }

    /**
     * hide keeps the dialog object, so isShowing keeps working for showProgressDialog; onPause is
     * what dismisses it.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * Records the connected state in preferences and re-enables the button. Categories are fetched
     * only when the parsed user exists and the device is online.
     */
    private void onLoginSuccess() {
        hideProgressDialog();
        AppUtils.savePreference(IS_CONNECTED_KEY, "true", GuideActivity.this);
        loginButton.setEnabled(true);

        if (user!= null) {
            if (connectionChecker.isConnected()) {
                fetchCategories();
            }
        }
    }

    /**
     * Requests coarse and fine location together, with request code 2, only when
     * ReclamationActivity.hasLocationPermission reports them missing.
     */
    private void requestLocationPermissions() {
        // Check if the location permissions are already available.
        if (!ReclamationActivity.hasLocationPermission(this)) {

            // Location permissions are not available.
            // Request them from the user
            android.support.v4.app.ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest
                            .permission.ACCESS_FINE_LOCATION},
                    2);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent intent) {
        super
                .onActivityResult(requestCode, responseCode, intent);


        // Every other request code is handed to the Facebook callback manager once it exists; it
        // is only created once the Facebook button has been clicked.
        if (requestCode == 9001) {
            // Handles both the sign-in intent from startGoogleSignIn and the recovery intent from
            // TokenFetchTask, since both use 9001.
            GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi
                    .getSignInResultFromIntent(intent);
            handleSignInResult(result);
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, responseCode, intent);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        context = this;
        // An empty profile, so user is not null before any login; loginToServer overwrites it with
        // the parsed result, which may be null.
        user = new UserProfile();

        requestLocationPermissions();

        // Created up front so the show and hide helpers can call isShowing before any login
        // starts.
        progressDialog = new ProgressDialog(this);

        AppController.getInstance().sendScreenName
                (getString(R.string.tag_analytic_connexion));

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.layoutCoodinatorGuide);

        AppUtils.getDefaultLanguage(this);

        Logger.logDebug(TAG, "Langue >> " + AppUtils.getDefaultLanguage(this));

        // Initialized before loginToServer can call ProfileStore.saveCurrentUser.
        ProfileStore.initialize(this);

        viewPager = (ViewPager) findViewById(R.id.pager_guided_tour);

        connectionChecker = new NetworkChecker(context);

        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator_guided_tour);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;
        // The longest screen side is halved to bound decoded images. A 1080x1920 display gives
        // maxHeight 1920 and maxWidth 960 in either orientation.
        int maxHeight = height > width ? height : width;
        int maxWidth = maxHeight / 2;

        ImageCache.CacheSettings
                bitmapCache = new ImageCache.CacheSettings
                (this, "images");
        bitmapCache.setCacheSizePercent(0.25f);

        imageLoader = new ImageLoader(this,
                maxWidth);
        // The cache is attached through the fragment manager; onPause flushes it and onDestroy
        // closes it.
        imageLoader.addImageCache(getSupportFragmentManager(), bitmapCache);
        imageLoader.setFadeIn(false);


        adapter =
                new FragmentTabsAdapter(
                        getSupportFragmentManager());
        viewPager.setAdapter(adapter);


        // The pager and the indicator both report to this activity, and onPageSelected uses that
        // to wake the tour page that became visible.
        viewPager.setOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(0);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(this);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        initViews();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed only here, after the pause and flush calls in onPause.
        imageLoader.closeCache();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Loading pauses while the screen is hidden and resumes in onResume.
        imageLoader.setPaused(true);
        imageLoader.flushCache();

        // Dismissed so the dialog does not outlive the window; the field stays non-null, so later
        // isShowing calls still work.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug(TAG, "OnResume >>>>");
        imageLoader.setPaused(false);
        AppController.getInstance().sendScreenName
                (getString(R.string.tag_analytic_connexion));

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
        // Builds the tag android:switcher:<pager id>:<position>; position 2, for example, gives
        // android:switcher:<pager id>:2.
        String fragId = "android:switcher:" + R.id.pager_guided_tour + ":" + position;
        android.support.v4.app.Fragment selectedFragment = getSupportFragmentManager().findFragmentByTag(fragId);

        Logger.logDebug(GuideActivity.TAG,
                "selectedFragment at index : " + position + ", selectedFragment.tag : " + selectedFragment.getTag());
        // Each page gets its onResumeExtra call. A fragment not yet in the manager is skipped by
        // the null checks, and positions above 3 do nothing.
        switch (position) {
            case 0:
                Guide1Fragment guide1Fragment = (Guide1Fragment) selectedFragment;
                if (guide1Fragment != null) {
                    guide1Fragment.onResumeExtra();
                }
                break;
            case 1:
                Guide2Fragment guide2Fragment = (Guide2Fragment) selectedFragment;
                if (guide2Fragment != null) {
                    guide2Fragment.onResumeExtra();
                }
                break;
            case 2:
                Guide3Fragment guide3Fragment = (Guide3Fragment) selectedFragment;
                if (guide3Fragment != null) {
                    guide3Fragment.onResumeExtra();
                }
                break;
            case 3:
                Guide4Fragment guide4Fragment = (Guide4Fragment) selectedFragment;
                if (guide4Fragment != null) {
                    guide4Fragment.onResumeExtra();
                }
                break;
        }
    }

    public void showNoConnectionSnackbar(CoordinatorLayout coordinatorLayout) {
        // A long-duration message with red action text and yellow message text; the action's
        // listener has an empty body.
        snackbar = Snackbar.make(coordinatorLayout,
                getString(R.string.erreur_cnx), Snackbar.LENGTH_LONG);

        snackbar
                .setAction(
                        getString(R.string.lancer_cnx),
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView
                .findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    public void showSnackbar(CoordinatorLayout coordinatorLayout, int
            message) {
        // This one is indefinite and stays until the action is tapped, which dismisses it. message
        // is a string resource id. The text and the action are set to size 12, and the message can
        // wrap to four lines.
        snackbar = Snackbar.make(coordinatorLayout,
                getString(message),
                Snackbar.LENGTH_INDEFINITE);

        snackbar
                .setAction(
                        getString(R.string.lancer_cnx),
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                            }
                        });

        View sbView = snackbar.getView();
        TextView snackbarActionTextView = (TextView) sbView.findViewById(
                R.id.snackbar_action);

        // adjustments for action Button
        snackbarActionTextView.setTextSize(12);
        snackbarActionTextView.setTextColor(Color.RED);
        snackbarActionTextView.setTypeface(
                snackbarActionTextView.getTypeface(), Typeface.BOLD);
        snackbarActionTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);


        TextView textView = (TextView) sbView
                .findViewById(R.id.snackbar_text);
        textView.setTextSize(12);
        textView.setMaxLines(4);
        textView.setTextColor(Color.YELLOW);

        snackbar.show();
    }


    @Override
    public void finish() {
        // Every finish plays the slide animations, including the one after categories load.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * enableAutoManage in initViews sends Google API connection failures here, where they are only
     * logged.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Logger.logDebug(TAG,
                "onConnectionFailed:" + connectionResult);
    }

    /**
     * Runs after a successful login while online. An empty registration id means GCM has none yet,
     * so registration is requested and no server call is made. Otherwise a background task saves
     * the id under device_id and sends it to the server with platform "android" and the app token.
     */
    public void registerDevice() {

        Logger.logDebug(GuideActivity.TAG, "Dans get Register");

        final String registrationId = GCMRegistrar.getRegistrationId(this);
        // Read on the calling thread before the task starts, so the task uses the token
        // loginToServer just saved.
        final String appToken = AppUtils.getPreference(APP_TOKEN_KEY, context);

        if (registrationId.equals("")) {
            // registration not found, we register again
            GCMRegistrar.register(
                    this, "YOUR_GCM_SENDER_ID");
        } else {

            // Device is already registered on GCM:
            // register it on the server, in the background.

            final GuideActivity activity = this;

            registerTask = new AsyncTask<Void, Void, Void>() {


                @Override
                protected Void doInBackground(Void... params) {
                    AppUtils.savePreference(DEVICE_ID_KEY, registrationId,
                            activity);
                    ServerRegistrar.registerDevice(
                            activity,
                            registrationId,
                            "android", appToken);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Cleared on completion, so the field is only non-null while registration is
                    // running.
                    registerTask = null;
                }

            };
            registerTask.execute(new Void[]{null, null, null});
        }


    }

    /**
     * Builds Google sign-in options that ask for an ID token for the server client id plus the
     * email. It also builds the auto-managed GoogleApiClient, finds the buttons and installs
     * connectivity-checked click handlers. The Facebook button's handler here is replaced by
     * setupFacebookLogin on its first use.
     */
    public void initViews() {

        GoogleSignInOptions.Builder builder =
                new GoogleSignInOptions.Builder(
                        GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestIdToken(getString(R.string.server_client_id_prod));
        builder.requestEmail();
        googleSignInOptions = builder.build();

        googleSignInButton = (SignInButton) findViewById(R.id.sign_in_button);
        googleSignInButton.setEnabled(true);
        googleSignInButton.setSize(SignInButton.SIZE_WIDE);
        googleSignInButton.setScopes(googleSignInOptions.getScopeArray());

        facebookLoginButton = (LoginButton) findViewById(R.id.login_button);
        facebookLoginButton.setEnabled(true);

        GoogleApiClient.Builder clientbuilder =
                new GoogleApiClient.Builder(
                        this);
        // Ties the client's connect and disconnect to this activity's lifecycle and reports
        // failures to onConnectionFailed.
        clientbuilder.enableAutoManage(
                this, this);
        clientbuilder.addApi(
                com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API,
                googleSignInOptions);
        googleApiClient = clientbuilder.build();
        loginButton = (TextView) findViewById(R.id.btnLogin);
        googleLoginButton = (TextView) findViewById(R.id.btnLoginGoogle);

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the no-connection snackbar is shown and no analytics event or
                // login starts; the Google handler below does the same.
                if (connectionChecker.isConnected()) {

                    AppController.getInstance()
                            .sendEvent(getString(R.string.tag_analytic_connexion), null,
                                    getString(R.string.tag_analytic_action_connexion));
                    setupFacebookLogin();
                } else {
                    showNoConnectionSnackbar(coordinatorLayout);
                }
            }
        });

        googleLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionChecker.isConnected()) {

                    AppController.getInstance()
                            .sendEvent(getString(R.string.tag_analytic_connexion), null,
                                    getString(R.string.tag_analytic_action_connexion));
                    startGoogleSignIn();
                } else {
                    showNoConnectionSnackbar(coordinatorLayout);
                }

            }
        });
    }


    /**
     * Also re-enables loginButton and hides the dialog, so the user can try again.
     */
    public void showLoginFailed() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG)
                .show();

        hideProgressDialog();
        loginButton.setEnabled(true);
    }

    /**
     * Loads socialId and facebookToken from preferences and resets deviceId and platform. It
     * returns false when either stored value is null. The token key also holds the Google token,
     * because TokenFetchTask saves it there.
     */
    public boolean hasSavedCredentials() {
        boolean valid = true;

        socialId = AppUtils.getPreference(SOCIAL_ID_KEY, context);
        facebookToken = AppUtils.getPreference(FACEBOOK_TOKEN_KEY, context);
        deviceId = "";
        platform = "android";

        if (facebookToken == null || socialId == null) {
            valid = false;
        }

        if (platform == null) {
            valid = false;
        }

        return valid;
    }

    /**
     * Exchanges a Google account email, passed as the only parameter, for an OAuth token on a
     * background thread.
     */
    private class TokenFetchTask extends
            AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String userName = params[0];
            String _token = null;
            try {

                // The scope string is oauth2: followed by the profile and email scopes, separated
                // by a space.
                _token = GoogleAuthUtil.getToken(getApplicationContext(), userName,
                        "oauth2:" + Scopes.PROFILE + " " + Scopes.EMAIL);
            } catch (IOException transientEx) {
                Logger.logError(
                        GuideActivity.TAG, transientEx.getMessage());
            } catch (UserRecoverableAuthException e) {
                // A recoverable error opens the consent screen under 9001, so its result reaches
                // handleSignInResult; the task itself still returns null.
                startActivityForResult(e.getIntent(), 9001);
            } catch (GoogleAuthException authEx) {
                Logger.logError(
                        GuideActivity.TAG, authEx.getMessage());
            }
            return _token;

        }

        @Override
        protected void onPostExecute(String _token) {

            super.onPostExecute(_token);
            // Only logs whether a token arrived, never its value.
            Logger.logDebug(GuideActivity.TAG, "Token : " + (_token != null ? "received" : "null"));

            // Saves the token, or null after any failure, and then always calls loginToServer,
            // where hasSavedCredentials decides whether a request is sent.
            AppUtils.savePreference(FACEBOOK_TOKEN_KEY, _token, context);
            loginToServer();

        }

    }
}
