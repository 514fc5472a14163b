/*
 * Shows a city's reclamation posts in a RecyclerView, first from a JSON copy cached in preferences
 * and then from the backend when a connection is available, and builds a floating action menu with
 * one button per post category. onCreate sets up the context and network checker that
 * onViewCreated and the Volley request methods rely on. Successful server responses are written
 * back to the same preference keys, so a later offline start still has data. Scrolling near the
 * end of the list sends a page request whose parsed posts are appended to the shared reclamations
 * list, and a loading flag keeps only one such request in flight.
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.activity.ReclamationActivity;
import com.norlatra.android.apps.villepropre.adapter.ReclamationAdapter;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.model.Post;
import com.norlatra.android.apps.villepropre.model.PostCategory;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.ApiUrls;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to display all reclamations of a city
 */
public class ReclamationListFragment extends Fragment {



    // -----------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------

    private List<Post> pageReclamations = new ArrayList<>();

    /**
     * For pagination execution
     */
    public static String limitPrefKey = "limit_rec";
    /**
     * Preference key holding the page number put into the pagination URL; this class only reads
     * it, together with the limit key above.
     */
    public static String pagePrefKey = "page_rec";

    /**
     * allow us to keep only reclamation of a city
     */
    private static String cityIdPrefKey = "city_id_rec";

    /**
     * Preference key for the backend token; every URL built here needs it, and without it no
     * category request is sent and the reclamation URL is empty.
     */
    private static String tokenPrefKey = "token_app";

    /**
     * Save all reclamations in local storage
     * Save reclamation categories in local storage
     */
    public static String reclamationsPrefKey = "list_reclamation";
    /**
     * Holds the raw categories JSON from the server; when it is present, onViewCreated builds the
     * menu buttons from it instead of calling loadCategories.
     */
    private static String categoriesPrefKey = "claim_categories";
    /**
     * Written when a category button is tapped, just before ReclamationActivity starts.
     */
    private static String categoryIdPrefKey = "claim_category_id";

    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ReclamationAdapter adapter;

    /**
     * Refreshed on each scroll event and compared against visibleThreshold to decide when the next
     * page is requested.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;

    /**
     *  Boolean variable to check if request is executing to prevent double request.
     */
    private boolean loading = true;

    /**
     * To start pagination.
     */
    private int visibleThreshold = 5;

    /**
     * Item count seen when the last page arrived; loading is cleared only once the adapter reports
     * more items than this.
     */
    private int previousTotalItemCount = 0;

    /**
     * Token sent to the backend
     */
    String token;

    /**
     * Created in onCreate; checked before every request that onViewCreated starts.
     */
    NetworkChecker connectionDetector;

    /**
     * Shared by the URL builders and loadCategories, so its value is whichever URL was built most
     * recently.
     */
    private String requestUrl;
    private String savedReclamations;

    /**
     * List given to the adapter; loadNextPage appends to it, so it must already be set by the
     * cache or loadReclamations before a page arrives.
     */
    private ArrayList<Post> reclamations;
    private ArrayList<PostCategory> categories;

    /**
     * Taken from getActivity in onCreate, so it is set before onViewCreated uses it.
     */
    private Context context;

    ProgressBar progressBar;
    TextView emptyText;
    FloatingActionsMenu actionsMenu;
    FloatingActionButton categoryButton;


    // Log tag
    public static String logTag = "ListReclamation";

    // -----------------------------------------------------------------
    // Inherited fragment lifecyle methods
    // ------------------------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before anything else, because the network checker and the preference reads
        // below all need it.
        context = getActivity();
        connectionDetector = new NetworkChecker(context);
        // Starts the Google Mobile Ads SDK with the application id stored in resources.
        com.google.android.gms.ads.MobileAds.initialize(context, getString(R.string.admob_projet_id));
        // Sends an analytics screen hit each time the fragment is created.
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_list_reclamation));
        new UserProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_reclamation, container, false);
        return view;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        /**
         * Binding layout
         */
        progressBar = (ProgressBar)  view.findViewById(R.id.progressBarListRec);
        emptyText = (TextView) view.findViewById(R.id.txtRecalamationPasdata);
        actionsMenu = (FloatingActionsMenu) view.findViewById(R.id.multiple_actions);

        ShapeDrawable plus = new ShapeDrawable(new OvalShape());
        plus.getPaint().setColor(getResources().getColor(R.color.white));
        FloatingActionButton button = new FloatingActionButton(context);

        button.setTitle("Added twice");
        /**
         * Initialize layout manager
         */
        layoutManager = new LinearLayoutManager(context);

        /**
         * Initialize recyclerView
         */
        recyclerView = (RecyclerView)  view.findViewById(R.id.rv);
        // Fixed size lets RecyclerView skip relayout of the whole view when only item contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A cached list makes the screen show data at once, before any network reply arrives.
        savedReclamations = AppUtils.getPreference(reclamationsPrefKey, context);

        /**
         * Viewing list of reclamation from storage
         */
        if(savedReclamations != null)
        {
            savedReclamations = AppUtils.getPreference(reclamationsPrefKey, context);
            if(savedReclamations != null){
                // If the cached text does not parse, parsePostList gives null and only the
                // progress bar is hidden, with no adapter set.
                reclamations = Post.parsePostList(savedReclamations);
                if(reclamations != null)
                {
                    progressBar.setVisibility(View.GONE);
                    adapter = new ReclamationAdapter(context, reclamations);
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                }
                else
                {
                    progressBar.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Load reclamation categories local storage
         */
        if(AppUtils.getPreference(categoriesPrefKey, context) != null)
        {
            // Each cached category becomes one button in the floating actions menu, added in list
            // order.
            categories = PostCategory.parseList(AppUtils.getPreference(categoriesPrefKey, context));
            if(categories != null)
            {
                ArrayList<String> names = new ArrayList<String>();

                for(int i=0; i < categories.size(); i++)
                {
                    names.add(categories.get(i).getName());
                    Logger.logDebug(logTag, "Categorie name ::: " + names.get(i));
                    Logger.logDebug(logTag, "Categorie ID ::: " + categories.get(i).getPostCategoryId());

                    categoryButton = new FloatingActionButton(context);

                    // The anonymous listener can only capture a final variable, so the loop index
                    // is copied here for the click to find its category.
                    final int position = i;

                    categoryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the categories field at click time, so the id comes from
                            // whatever list the field holds then.
                            String categoryId = categories.get(position).getPostCategoryId();
                            AppUtils.savePreference(categoryIdPrefKey, categoryId, context);

                            // Logs the add-reclamation action to analytics before the reclamation
                            // screen opens.
                            AppController.getInstance().sendEvent(getString(R.string.tag_analytic_list_reclamation), null, getString(R.string.tag_analytic_action_ajout_reclamation));
                            Intent intent = new Intent(context, ReclamationActivity.class);
                            actionsMenu.expand();
                            startActivity(intent);
                        }
                    });
                    // The category picture is scaled to the floating button's dimension, so an
                    // image of any size fills the button the same way.
                    int sizeButton = getResources().getDimensionPixelSize(R.dimen.size_button_floating);
                    categoryButton.setBackground(getResources().getDrawable(R.drawable.fab_menu_reclamation));
                    categoryButton.setTitle(categories.get(i).getName());

                    RequestCreator creator = Picasso.with(context).load(categories.get(i).getPicture());

                    creator.resize(sizeButton, sizeButton);
                    creator.placeholder(R.drawable.placeholderp);
                    // The button itself is the target, so the category image appears on it once
                    // Picasso loads it, with the placeholder shown until then.
                    creator.into(categoryButton);

                    actionsMenu.addButton(categoryButton);
                }
            }
        }
        else
        {
            /**
             * So if storage is empty we load all avilable categories from backend server
             */
            if(connectionDetector.isConnected())
            {
                // Only runs when no categories are cached; the reply fills the cache and the
                // field, while the buttons are built from the cache by a later onViewCreated.
                loadCategories();
            }
        }

        /**
         * Listening if user scroll down
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getChildCount counts only the rows laid out on screen, while getItemCount counts
                // every row the adapter holds.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if(loading){
                    // A larger total means the previous page has arrived, so another request may
                    // be sent.
                    if(totalItemCount > previousTotalItemCount){
                        loading = false;
                        previousTotalItemCount = totalItemCount;
                    }
                }

                // Example: with 20 items in total, 6 on screen and the first visible at 10, 20 - 6
                // = 14 is at most 10 + 5 = 15, so the next page is requested.
                if(!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)){
                    // Logged with its own tag rather than logTag.
                    Logger.logInfo("Yaeye!", "end called");
                    // load next page
                    // Set only when a request was sent, so a scroll once back online asks again.
                    if(connectionDetector.isConnected())
                    {
                        loadNextPage();
                        loading = true;
                    }
                }
            }
        });

        /**
         * If user have an internet connectino, we load data from server otherwise we view local storage list.
         */
        if(connectionDetector.isConnected())
        {
            // Online, the list is always fetched again, and a successful reply replaces the
            // adapter built from the cache above.
            loadReclamations();
        }
        else
        {
            /**
             * Viewing list of reclamation from storage
             */
            savedReclamations = AppUtils.getPreference(reclamationsPrefKey, context);
            if(savedReclamations != null){
                reclamations = Post.parsePostList(savedReclamations);
                if(reclamations != null)
                {
                    progressBar.setVisibility(View.GONE);
                    adapter = new ReclamationAdapter(context, reclamations);
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                }
                else
                {
                    progressBar.setVisibility(View.GONE);
                }
            }

        }


    }

    /**
     * Loading all reclamations categories from the server
     */

    private void loadCategories() {

        // Local copy shadows the token field, so this request leaves the field unchanged.
        final String token = AppUtils.getPreference(tokenPrefKey, context);

        if(token != null)
        {
            // Volley only sends getParams as a POST or PUT body, so for this GET the token has to
            // travel in the query string.
            requestUrl = ApiUrls.POST_CATEGORIES_URL + "?token="+token;

            // prepare the Request
            StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A blank reply is ignored, so the cache and the field keep their old
                            // categories.
                            if(!response.trim().equals(""))
                            {
                                // The trimmed text is what gets cached, while the untrimmed
                                // response is what gets parsed below.
                                AppUtils.savePreference(categoriesPrefKey, response.trim(), context);
                                Logger.logDebug(logTag, "RESPONSE GET CATEGORIES :>>" + response.toString());
                                categories = PostCategory.parseList(response);
                            }
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token",token);

                    return params;
                }
            };

            // A new request queue is created for each call instead of reusing one.
            Volley.newRequestQueue(context).add(stringRequest);
        }
    }


    /**
     * Loading more item on the list when user scroll down
     * Call the service with limit and page value.
     */

    private void loadNextPage()
    {
        // prepare the Request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, buildPaginationUrl(),
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // display response

                        if(!response.trim().equals(""))
                        {
                            Logger.logDebug(logTag, "reponse list reclamation pagination " + response);
                            // Replaces pageReclamations with the parsed page, and a null parse
                            // result adds nothing to the list.
                            pageReclamations = Post.parsePostList(response.toString());

                            if(pageReclamations != null)
                            {
                                reclamations.addAll(pageReclamations);
                                // Notifying the adapter makes the new rows appear, which raises
                                // the item count the scroll listener compares against
                                // previousTotalItemCount.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                },
                new ErrorListener() {
                    // A failed page lets a later scroll ask for it again.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading = false;
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                // Returns an empty map, so the pagination request sends no extra parameters
                // besides its URL.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        // Uses getActivity rather than context, so this needs the fragment to still be attached
        // when a scroll starts it.
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }

    /**
     * Loading reclamation from backend
     */
    public void loadReclamations()
    {
        // With no token this is the empty string, and Volley reports the request through the error
        // listener below.
        requestUrl = buildReclamationUrl();
        // Logs the base posts URL only, not the full URL with the token.
        Logger.logDebug(logTag, "URL >>> " + ApiUrls.POSTS_URL);

        // Shown again here because an earlier cache load may already have hidden it.
        progressBar.setVisibility(View.VISIBLE);
        // prepare the Request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // display response
                        //show the listview after loading all array list

                        if(!response.trim().equals(""))
                        {
                            Logger.logDebug(logTag, "reponse list reclamation " + response);
                            //Saving reclamation list
                            AppUtils.savePreference(reclamationsPrefKey, response, context);
                            reclamations = Post.parsePostList(response.toString());

                            if(reclamations != null)
                            {
                                emptyText.setVisibility(View.INVISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                // Each successful load builds a new adapter, so rows appended by
                                // loadNextPage to the previous list are dropped.
                                adapter = new ReclamationAdapter(context, reclamations);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                // A reply that does not parse is treated as no data: the list is
                                // hidden and the empty text shown.
                                recyclerView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            // A blank reply only hides the progress bar and keeps whatever list is
                            // already shown.
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                },
                new ErrorListener() {
                    // A failed request, or none for want of a token, shows the empty-state text.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }

    public String buildReclamationUrl()
    {
        // Stores the token in the field as a side effect, unlike buildPaginationUrl, which uses a
        // local variable.
        token = AppUtils.getPreference(tokenPrefKey, getActivity());
        Logger.logDebug(logTag, "Token apps >> " + (token != null ? "set" : "missing"));

        // Example: token abc and cached city 7 give POSTS_URL?token=abc&city_id=7; a missing token
        // gives the empty string.
        return (token != null)
                ? ApiUrls.POSTS_URL + "?token="+token+"&city_id="+AppUtils.getPreference(cityIdPrefKey, getActivity())
                :"";
    }

    public String buildPaginationUrl()
    {
        // Token, limit, page and city id are all read from preferences on every call.
        final String token = AppUtils.getPreference(tokenPrefKey, getActivity());
        Logger.logDebug(logTag, "Token apps >> " + (token != null ? "set" : "missing"));

        if(token != null)
        {
            // Example: token abc, limit 10, page 2 and city 7 give
            // POSTS_URL?token=abc&limit=10&page=2&city_id=7.
            requestUrl = ApiUrls.POSTS_URL + "?token=" + token+"&limit="+AppUtils.getPreference(limitPrefKey, context)+"&page="+AppUtils.getPreference(pagePrefKey, context)+"&city_id="+AppUtils.getPreference(cityIdPrefKey, getActivity());
            Logger.logDebug(logTag, "URL paggination>>> " + ApiUrls.POSTS_URL);
        }

        // With no token the field is not rebuilt, so this returns whatever requestUrl last held,
        // or null if nothing has set it.
        return requestUrl;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the screen name each time the fragment comes back to the foreground, in addition
        // to the hit from onCreate.
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_list_reclamation));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
