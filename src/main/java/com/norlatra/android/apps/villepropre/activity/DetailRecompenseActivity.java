/*
 * Shows a partner company's details, the user's current points and a grid of that company's
 * rewards, and lets the user claim one. onCreate stores the activity in static fields and reads
 * the company and reward lists from the intent. bindCompany then fills the views and attaches a
 * RewardClaimAdapter to the grid. The static showConfirmDialog asks for confirmation and calls
 * addReward, which posts the token and stored reward id. On success it shows a snackbar and calls
 * loadProfile, which saves the refreshed user through ProfileStore. The static methods depend on
 * the context, networkChecker and layout that onCreate sets, so onCreate must have run before any
 * of them is called.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.adapter.RewardClaimAdapter;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.model.Picture;
import com.norlatra.android.apps.villepropre.model.ResponseHeader;
import com.norlatra.android.apps.villepropre.model.Reward;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.ApiUrls;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;
import com.norlatra.android.apps.villepropre.util.ProfileStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DetailRecompenseActivity extends AppCompatActivity {

    public static String TAG = "DetailRecompenseActivity";


    /**
     * Static so that the static dialog, snackbar and request methods can reach the activity;
     * onCreate overwrites it each time the screen is created.
     */
    static Context context;

    ImageView logoImage;

    TextView nameText;
    TextView descText;
    TextView pointsText;


    String logoUrl;
    String companyName;
    String companyDesc;
    String fax;
    String tel;
    String email;
    String website;
    String address;
    String lat;
    String lng;


    Button companyButton;

    private android.support.v7.widget.Toolbar toolbar;

    private com.google.android.gms.ads.AdView adView;

    GridView rewardGrid;

    ArrayList<Reward> rewards;
    /**
     * Starts as an empty UserProfile in onCreate, is replaced by the stored user in bindCompany,
     * and is replaced again by the parsed server response in loadProfile.
     */
    static UserProfile profile;

    static NetworkChecker networkChecker;

    /**
     * Builds the confirmation message from a string resource formatted with the reward's name and
     * point cost, and shows it in a title-less dialog that ignores touches outside it. The
     * clickable targets are the surrounding layouts rather than the two text views.
     */
    public static void showConfirmDialog(String rewardName, String rewardPoint) {

        String message = context.getString(R.string.reward_check_message, rewardName, rewardPoint);
        final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View detailView = inflater.inflate(R.layout.item_dialog_message, null, false);


        TextView hintDialog = (TextView) detailView.findViewById(R.id.textView1);

        hintDialog.setText(message);

        TextView cancelTextView = (TextView) detailView.findViewById(R.id.txt_annuller);

        cancelTextView.setText(context.getString(R.string.supp_rec_anuller));

        TextView confirmTextView = (TextView) detailView.findViewById(R.id.txt_enregistrer);

        confirmTextView.setText(context.getString(R.string.reward_check_confirmer));

        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(context.getString(R.string.app_name));

        dialog.setContentView(detailView);

        dialog.show();

        LinearLayout cancelLayout = (LinearLayout) detailView.findViewById(R.id.layout_annuller);


        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        LinearLayout confirmLayout = (LinearLayout) detailView.findViewById(R.id.layout_enregister);

        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The claim is sent only when a network is available and a reward id is already
                // stored under REWARD_ID_KEY. The dialog closes in every case, so a skipped claim
                // gives the user no message.
                if (networkChecker.isNetworkAvailable()
                        && AppUtils.getPreference(REWARD_ID_KEY, context)
                        != null)
                    addReward();

                dialog.dismiss();
            }
        });


    }


    /**
     * Kept static so that the action's click listener can dismiss the same snackbar instance it
     * belongs to.
     */
    private static Snackbar snackbar;
    /**
     * Assigned in onCreate; addReward passes it to showSnackbar as the snackbar's parent.
     */
    static CoordinatorLayout layout;

    /**
     * Preference keys read through AppUtils.getPreference: the session token, and the id of the
     * reward chosen for claiming.
     */
    private static String TOKEN_KEY = "token_app";
    private static String REWARD_ID_KEY = "reward_id";
    private static String REWARD_POINT_KEY = "reward_point";


    /**
     * Shows the long-duration success message. It restyles the design library's built-in action
     * and text views to 12sp, with bold white action text and yellow message text wrapping to at
     * most 4 lines.
     */
    private static void showSnackbar(final CoordinatorLayout layout) {

        snackbar = Snackbar.make(layout, context.getString(R.string.reward_message_Ok), Snackbar.LENGTH_LONG)
                .setAction(context.getString(R.string.lancer_retour),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                snackbar.dismiss();
                            }
                        });

        View snackbarView = snackbar.getView();

        TextView button = (TextView) snackbarView.findViewById(R.id.snackbar_action);

        button.setTextSize(12);
        button.setTextColor(Color.WHITE);
        button.setTypeface(button.getTypeface(), Typeface.BOLD);
        button.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        TextView snackText = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        snackText.setTextSize(12);
        snackText.setMaxLines(4);
        snackText.setTextColor(Color.YELLOW);

        snackbar.show();


    }

    /**
     * Posts the stored token to the token-check endpoint as a form field, and saves the returned
     * user as the current profile. An empty or whitespace-only response, a body that parseUser
     * turns into null, and any network error all leave the stored profile unchanged. The points
     * view is not refreshed here; the saved value is only shown the next time bindCompany runs.
     */
    private static void loadProfile() {

        final String token = AppUtils.getPreference(TOKEN_KEY, context);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.TOKEN_CHECK_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String profileReponse) {

                        if (!profileReponse.trim().equals("")) {

                            Logger.logVerbose("adapter Reward", "reponse update profile : " + profileReponse.toString());
                            profile = UserProfile.parseUser(profileReponse.toString());

                            if (profile != null) {


                                ProfileStore.saveCurrentUser(profile, context);


                            }


                        }

                    }
                },

                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }

        ) {

            @Override
            public Map<String, String> getHeaders() {

                // No extra headers are sent; the token travels only in the form parameters.
                HashMap<String, String> param = new HashMap<>();

                return param;
            }


            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);

                return params;
            }

        };

        // A new Volley request queue is created for every call rather than reusing a shared one.
        Volley.newRequestQueue(context).add(stringRequest);


    }

    /**
     * Posts the token and the stored reward id. On an accepted claim (error code 0) it shows the
     * success snackbar and reloads the profile so the point count can refresh.
     */
    private static void addReward() {

        final String token = AppUtils.getPreference(TOKEN_KEY, context);
        final String rewardId = AppUtils.getPreference(REWARD_ID_KEY, context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.GET_REWARD_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // A null body or an unparseable header is treated like a failure. Only an
                        // error code of exactly "0" counts as an accepted claim, and any other
                        // code or network error ends silently.
                        ResponseHeader header = response == null ? null : ResponseHeader.parseHeader(response);
                        if (header != null && "0".equals(header.getErrorCode())) {


                            Logger.logVerbose(TAG, "resultat add recompense " + response);

                            showSnackbar(layout);

                            loadProfile();
                        }


                    }
                },

                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }

        ) {

            @Override
            public Map<String, String> getHeaders() {

                HashMap<String, String> param = new HashMap<>();

                return param;
            }


            @Override
            protected Map<String, String> getParams() {

                // The form body carries the token and the reward id as they were read from
                // preferences when addReward was called.
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);

                params.put("reward_id", rewardId);

                Logger.logVerbose(TAG, "parm select reward >> " + params.toString());


                return params;
            }

        };

        Volley.newRequestQueue(context).add(stringRequest);


    }

    /**
     * Received from the "GalleryList" extra only so it can be forwarded to the partner screen; it
     * stays null when that extra is absent.
     */
    ArrayList<Picture> galleryItems;


    /**
     * When descCompany is null, only the description is hidden, and the logo, name, points and
     * reward grid all stay unbound. Name and description are parsed as HTML, so markup in them is
     * rendered instead of shown as text.
     */
    public void bindCompany(String logoUrl,
                            String nameCompany,
                            String descCompany,
                            ArrayList<Reward> rewards


    ) {

        if (descCompany == null)
            descText.setVisibility(View.GONE);
        else {

            if (logoUrl != null) {

                RequestCreator mCreator = Picasso.with(logoImage.getContext()).load(logoUrl);
                mCreator.placeholder(R.drawable.placeholderp);
                mCreator.fit();
                mCreator.into(logoImage);


            }


            if (nameCompany != null)
                nameText.setText(Html.fromHtml(nameCompany));
            if (descCompany == null)
                descText.setVisibility(View.GONE);
            else {

                descText.setVisibility(View.VISIBLE);
                descText.setText(Html.fromHtml(descCompany));

                // Uses the user saved by ProfileStore, for example one that loadProfile saved
                // earlier, and shows its point string unchanged; the points view keeps its layout
                // text when no user is stored or the user has no points.
                if (ProfileStore.loadCurrentUser(context) != null) {

                    profile = ProfileStore.loadCurrentUser(context);
                    if (profile.getPoint() != null) {
                        pointsText.setText(profile.getPoint());

                    }
                }


                // With no reward list passed, the grid gets no adapter and stays empty.
                if (rewards != null) {


                    RewardClaimAdapter rewardClaimAdapter = new RewardClaimAdapter(context, rewards);
                    rewardGrid.setAdapter(rewardClaimAdapter);
                    rewardClaimAdapter.notifyDataSetChanged();


                }

            }


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_recompense);
        // Must be set before any static method runs, since showConfirmDialog, showSnackbar and
        // both requests resolve strings, preferences and queues through this context.
        context = DetailRecompenseActivity.this;

        MobileAds.initialize(context, getString(R.string.admob_projet_id));

        networkChecker = new NetworkChecker(context);

        profile = new UserProfile();
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_detail_recompenses));

        // Toolbar

        toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        mTitle.setText(getString(R.string.detail_reclamation));

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Stored in the static field so a claim that succeeds later can anchor its snackbar here.
        layout = (CoordinatorLayout) findViewById(R.id.layoutDetailRecompense);

        adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adViewDetailReward);
        adView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad is requested only when a network is available; the banner is hidden when there is
        // none or when loading fails.
        if (networkChecker.isNetworkAvailable()) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked() {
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
        } else {

            adView.setVisibility(View.GONE);
        }


        logoImage = (ImageView) findViewById(R.id.imgDetailRewardCompany);
        nameText = (TextView) findViewById(R.id.txtDetaitRewardNameCompany);
        descText = (TextView) findViewById(R.id.txtDetaitRewardDescCompany);
        companyButton = (Button) findViewById(R.id.btnDetaitCompany);
        pointsText = (TextView) findViewById(R.id.txtNbrPointRecompences);
        rewardGrid = (GridView) findViewById(R.id.gridRewardCompany);


        Bundle bundle = getIntent().getExtras();
        logoUrl = bundle.getString("logoCompany");
        companyName = bundle.getString("nameCompany");
        companyDesc = bundle.getString("descCompany");
        fax = bundle.getString("fax");
        email = bundle.getString("email");
        website = bundle.getString("website");
        tel = bundle.getString("tel");
        lat = bundle.getString("lat");
        lng = bundle.getString("lng");
        Logger.logVerbose(TAG, "Details Recomponselat : " + lat + "lng : " + lng);
        address = bundle.getString("adresse");

        // Each list extra is read twice, once for the null check and once for the assignment;
        // rewards and galleryItems stay null when their extra is absent.
        if (getIntent().getParcelableArrayListExtra("RewardList") != null)

            rewards = getIntent().getParcelableArrayListExtra("RewardList");

        if (getIntent().getParcelableArrayListExtra("GalleryList") != null)

            galleryItems = getIntent().getParcelableArrayListExtra("GalleryList");


        // Runs only after the views are found and the extras read, because bindCompany writes
        // straight into those views.
        bindCompany(logoUrl, companyName, companyDesc, rewards);


        companyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the company fields under the same keys this screen received, plus the
                // gallery list, which may be null.
                Intent intent = new Intent(context, DetailPartnerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("logoCompany", logoUrl);
                bundle.putString("nameCompany", companyName);
                bundle.putString("descCompany", companyDesc);
                bundle.putString("tel", tel);
                bundle.putString("fax", fax);
                bundle.putString("email", email);
                bundle.putString("website", website);
                bundle.putString("adresse", address);
                bundle.putString("lat", lat);
                bundle.putString("lng", lng);

                intent.putParcelableArrayListExtra("GalleryList", galleryItems);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);


            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // The Up arrow closes the screen and consumes the event; other items fall through to
            // the default handling.
            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the analytics screen name on every resume, in addition to the report made in
        // onCreate.
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_detail_recompenses));
    }
}
