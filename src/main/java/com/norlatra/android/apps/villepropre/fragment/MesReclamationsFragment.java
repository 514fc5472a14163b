/*
 * Lists the current user's posts in a paged RecyclerView with a banner ad, and lets each one be
 * deleted after a confirm dialog. Online, loadReclamations fetches the first page with the stored
 * token and user id, caches the raw reply under CACHE_KEY and installs a new adapter; offline,
 * that cached reply is parsed instead. A scroll listener calls loadNextPage near the end of the
 * list and appends its posts to the same list. Views, list, adapter, context and progress dialog
 * live in static fields, so the static delete and dialog methods act on the most recently created
 * view, which must exist before they are called.
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.google.android.gms.ads.AdView;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.adapter.MyReclamationAdapter;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.model.Post;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.ApiUrls;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;
import com.norlatra.android.apps.villepropre.util.ProfileStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MesReclamationsFragment extends android.support.v4.app.Fragment {

    /**
     * Static, like the view fields below, so the static methods can reach it; each new view or
     * first-page load overwrites it.
     */
    static MyReclamationAdapter adapter;
    public static String TAG = "FragmentMesReclamations";
    private static RecyclerView recyclerView;
    private static ArrayList<Post> reclamations;
    private static Context context;
    /**
     * Holds the last URL built by buildListUrl or buildPagedUrl; buildPagedUrl falls back to it
     * when it cannot build a new one.
     */
    private static String url;
    public static String CACHE_KEY = "mes_reclamation";
    private static UserProfile user;
    LinearLayoutManager layoutManager;
    int visibleItemCount;
    int totalItemCount;
    int pastVisibleItems;
    static ProgressBar progressBar;
    private String cachedJson;

    /**
     * Preference key of the app token sent with the list and delete requests.
     */
    private static String TOKEN_KEY = "token_app";

    private AdView adView;

    /**
     * Preference keys whose stored values are appended as limit and page to the paged URL; this
     * class only reads them.
     */
    public static String LIMIT_KEY = "limit_rec";
    public static String PAGE_KEY = "page_rec";

    private static ProgressDialog progressDialog;
    private List<Post> pagedReclamations = new ArrayList<Post>();
    /**
     * True while a page is awaited; starting true makes the first scroll only record the initial
     * item count.
     */
    private boolean loading = true;
    /**
     * How close to the end of the list, in items, a scroll may get before the next page is asked
     * for.
     */
    private int visibleThreshold = 5;
    /**
     * Item count recorded when loading was last cleared; a larger count means a requested page has
     * arrived.
     */
    private int previousTotal = 0;
    static TextView emptyView;
    NetworkChecker connectivityHelper;

    /**
     * Shows the progress dialog, then POSTs post_id and token as form fields. A non-empty reply
     * reloads the list from the first page; an empty reply or an error only hides the dialog.
     */
    public static void deleteReclamation(final String postId) {
        showProgress();

        final String token = AppUtils.getPreference(TOKEN_KEY, context);

        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST, ApiUrls.DELETE_POST_URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!response.trim().equals("")){
                    loadReclamations();
                    Logger.logDebug("Reponse delete", "reponse update profile : " + response.toString());
                }
                hideProgress();

            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("post_id", postId);
                params.put("token", token);

                // The token is kept out of the log.
                Logger.logDebug("parms delete", "PARM post_id=" + postId);

                return params;


            }
        };

        // A new request queue is made for each call.
        com.android.volley.toolbox.Volley.newRequestQueue(context).add(stringRequest);
    }

    /**
     * Builds a title-less confirm dialog from item_dialog_message. It cannot be closed by touching
     * outside, so the cancel row dismisses it, and the confirm row starts the delete before
     * dismissing. Needs the static context of a created fragment.
     */
    public static void showDeleteDialog(final String postId) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.item_dialog_message, null, false);

        dialog.setCanceledOnTouchOutside(false);

        TextView textView = (TextView)dialogView.findViewById(R.id.textView1);
        textView.setText(context.getString(R.string.supp_rec_message));

        TextView txtAnuuler = (TextView)dialogView.findViewById(R.id.txt_annuller);
        txtAnuuler.setText(context.getString(R.string.supp_rec_anuller));

        TextView txtEnregistrer = (TextView)dialogView.findViewById(R.id.txt_enregistrer);
        txtEnregistrer.setText(context.getString(R.string.supp_rec_supprimer));

        dialog.setTitle(context.getString(R.string.app_name));
        dialog.setContentView(dialogView);
        dialog.show();

        LinearLayout annuler = (LinearLayout)dialogView.findViewById(R.id.layout_annuller);
        annuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        LinearLayout enregistrer = (LinearLayout)dialogView.findViewById(R.id.layout_enregister);
        enregistrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the request is queued; the progress dialog covers
                // the wait.
                deleteReclamation(postId);
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the first list page, caches the raw reply under CACHE_KEY for offline use, and
     * replaces the adapter. On failure the progress bar gives way to the empty view.
     */
    private static void loadReclamations() {

        url = buildListUrl();

        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty reply changes nothing, so the spinner keeps turning.
                if(!response.trim().equals("")){

                    Logger.logDebug(TAG, "reponse mes reclamation " + response);

                    // The raw text is cached before parsing, so even a reply that fails to parse
                    // replaces the offline copy.
                    AppUtils.savePreference(CACHE_KEY, response, context);
                    reclamations = Post.parsePostList(response.toString());
                    if(reclamations != null) {
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.INVISIBLE);
                        adapter = new MyReclamationAdapter(context, reclamations);
                        adapter.notifyDataSetChanged();
                        recyclerView.setAdapter(adapter);
                    }else {
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                }


            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        com.android.volley.toolbox.Volley.newRequestQueue(context).add(stringRequest);
    }

    /**
     * Appends the next page to the shared list. It depends on reclamations and adapter already
     * being set by a first load; a null parse adds nothing, and a failure lets a later scroll ask
     * again.
     */
    private void loadNextPage(){

        // loading is left true on success; the scroll listener clears it once the added items
        // raise the item count.
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(Request.Method.GET, buildPagedUrl(), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!response.trim().equals("")){

                    Logger.logDebug(TAG, "reponse list reclamation pagination " + response);
                    pagedReclamations = Post.parsePostList(response.toString());
                    if(pagedReclamations != null) {
                        // Adding to the list the adapter already holds means a notify is enough
                        // and no new adapter is made.
                        reclamations.addAll(pagedReclamations);
                        adapter.notifyDataSetChanged();
                    }


                }


            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared here because no new items will arrive to clear it in the scroll
                // listener.
                loading = false;
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        com.android.volley.toolbox.Volley.newRequestQueue(context).add(stringRequest);
    }

    /**
     * Returns the list URL without paging, for example base?token=abc&user_id=7. Without a token,
     * a stored profile or its user id the result is an empty string.
     */
    public static String buildListUrl(){

        String token = AppUtils.getPreference(TOKEN_KEY, context);

        if(ProfileStore.loadCurrentUser(context) != null) {
            // Also stored in the static user field, replacing the placeholder set in onCreate.
            user = ProfileStore.loadCurrentUser(context);
            if (token != null && user.getUserId() != null ) {
                return ApiUrls.POSTS_URL + "?" +
                        "token=" + token +
                        "&user_id=" + user.getUserId();

            }
        }
        return "";
    }

    /**
     * The dialog must already exist, which onCreateView ensures; it is hidden, not dismissed, so
     * the same instance can be tested again.
     */
    public static void hideProgress(){
        if(progressDialog.isShowing()){
            progressDialog.hide();
        }
    }

    public static void showProgress(){

        // Each time no dialog is showing, a fresh indeterminate one with the loading text replaces
        // the shared instance.
        if(!progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context, 0);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(context.getString(R.string.supp_loading));
            progressDialog.show();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mes_reclamation, container, false);
        // Created here so hideProgress and showProgress have a dialog to test before any delete.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        layoutManager = new LinearLayoutManager(context);
        emptyView = (TextView)rootView.findViewById(R.id.txtMesRecalamationPasdata);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rvMesReclamation);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBarRec);


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adView = (AdView) rootView.findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);

        // Create an ad request.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        // The ad is requested only when online, and it is hidden when it fails to load or when
        // offline.
        if (connectivityHelper.isConnected()){

            adView.loadAd(adRequest);

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoaded() {
                }
            });
        }else{
            adView.setVisibility(View.GONE);
        }

        // Connectivity is checked again here; online, the list comes from the server and the cache
        // is not read.
        if (connectivityHelper.isConnected()){

            loadReclamations();


        }else {

            cachedJson = AppUtils.getPreference(CACHE_KEY, context);

            // An empty cached string counts as no cache; in that case, as with no cache at all,
            // the spinner keeps showing.
            if ((cachedJson != null) && !cachedJson.equalsIgnoreCase("")) {
                // The cached reply is parsed here with parsePostListSimple, while a fresh reply
                // goes through parsePostList.
                reclamations = Post.parsePostListSimple(cachedJson);

                if (reclamations != null) {
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.INVISIBLE);
                    adapter = new MyReclamationAdapter(context, reclamations);
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                }else {
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }



        // Loads the next page once the end of the list comes near.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // getChildCount counts only the laid-out rows, so it approximates the number on
                // screen.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // The first scroll after a load sees a count larger than previousTotal, records it
                // and clears loading.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // With visibleThreshold 5, 20 items in the adapter, 8 on screen and the first
                // visible at 7, 20 - 8 = 12 is at most 7 + 5 = 12, so the next page is asked for.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (pastVisibleItems + visibleThreshold)) {
                    Logger.logInfo("Yaeye!" ,"end called");
                    // Set only when a request was sent, so a scroll once back online asks again.
                    if (connectivityHelper.isConnected()) {

                        loadNextPage();
                        // Set after queuing, so no second request goes out until the count grows
                        // or the request fails.
                        loading = true;
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Static so the static methods can use it; it is the activity of the latest fragment
        // created.
        context = getActivity();
        connectivityHelper = new NetworkChecker(context);
        // The ads SDK is initialized with the app id from resources before onCreateView loads the
        // banner.
        com.google.android.gms.ads.MobileAds.initialize(context, getString(R.string.admob_projet_id));

       // Placeholder user; the URL builders replace it with the stored profile.
       user = new UserProfile();

    }

    /**
     * Builds the paged list URL, for example base?token=abc&user_id=7&limit=10&page=2, with limit
     * and page read from preferences as stored. Without a token, profile or user id it returns the
     * previous url, which is null if neither builder has run.
     */
    public String buildPagedUrl(){
        String token = AppUtils.getPreference(TOKEN_KEY, context);
        Logger.logDebug(TAG, "Token apps >> " + (token != null ? "set" : "null"));
        if(ProfileStore.loadCurrentUser(context) != null) {
            user = ProfileStore.loadCurrentUser(context);
            if (token != null && user.getUserId() != null) {
                // The result is also kept in the static url field.
                url = ApiUrls.POSTS_URL + "?" +
                        "token=" + token +
                        "&user_id=" + user.getUserId() +
                        "&limit=" + AppUtils.getPreference(LIMIT_KEY, context) +
                        "&page=" + AppUtils.getPreference(PAGE_KEY, context);
            }
        }
        return url;
    }
}
