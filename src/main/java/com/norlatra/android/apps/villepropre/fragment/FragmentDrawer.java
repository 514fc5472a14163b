/*
 * Builds the app's navigation drawer: a RecyclerView menu whose rows come from two resource
 * arrays, topped by a header that shows the signed-in user's profile and shortcut buttons.
 * onCreate must run before onCreateView, because buildMenuItems reads the static arrays that
 * onCreate fills. onCreateView calls setupMenu, which inflates the header and wires it through
 * bindViews. The host must call setUpDrawer and setItemListener before rows are tapped, since each
 * handled row tap closes drawerLayout/drawerView and notifies itemListener. Header data comes from
 * ProfileStore at bind time, and from the server through loadProfile, which writes the parsed user
 * back to ProfileStore.
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.activity.AboutActivity;
import com.norlatra.android.apps.villepropre.activity.CommentCaMarcheActivity;
import com.norlatra.android.apps.villepropre.activity.ContactActivity;
import com.norlatra.android.apps.villepropre.activity.GuideActivity;
import com.norlatra.android.apps.villepropre.activity.InviterActivity;
import com.norlatra.android.apps.villepropre.activity.MainActivity;
import com.norlatra.android.apps.villepropre.activity.MesCadeauxActivity;
import com.norlatra.android.apps.villepropre.activity.PartnersActivity;
import com.norlatra.android.apps.villepropre.activity.ProfileActivity;
import com.norlatra.android.apps.villepropre.activity.ReclamationFromMenuActivity;
import com.norlatra.android.apps.villepropre.activity.RecompencesActivity;
import com.norlatra.android.apps.villepropre.activity.TrieSourceActivity;
import com.norlatra.android.apps.villepropre.activity.UpdateProfileActivity;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.model.CountedLabel;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.ApiUrls;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;
import com.norlatra.android.apps.villepropre.util.ProfileStore;
import com.norlatra.android.apps.villepropre.view.ItemListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the header widgets in fields so that bindViews, the click handlers and the asynchronous
 * loadProfile callbacks all update the same views.
 */
public class FragmentDrawer extends Fragment {

    /**
     * Static, so every instance shares it. It is reassigned in each onCreate, and index i pairs
     * with index i of menuIcons.
     */
    private static String[] menuTitles;
    /**
     * Icon resource ids in the same order as menuTitles. buildMenuItems reads entry i for the row
     * titled menuTitles[i].
     */
    private static TypedArray menuIcons;

    private static String TAG = FragmentDrawer.class.getSimpleName();
    /**
     * Preference key: logout writes "false" under it.
     */
    private static String connectedKey = "isconnected";
    /**
     * Preference key for the session token: loadProfile sends it, the refresh button checks it,
     * and logout empties it.
     */
    private static String tokenKey ="token_app";

    /**
     * Notified after a menu row's action has run. It stays null until setItemListener is called,
     * and handled row taps dereference it.
     */
    private DrawerItemListener itemListener;

    private RecyclerView drawerList;
    private DrawerLayout drawerLayout;
    private View drawerView;
    ImageView profileImage;
    ProgressBar progressBar;
    ImageButton profileButton;
    RelativeLayout trieSourceButton;
    RelativeLayout  reclamationButton;
    TextView nameText;
    TextView emailText;
    TextView pointsText;
    ImageView badgeImage;
    View headerView;
    /**
     * Holds the last result of isProfileComplete.
     */
    boolean profileComplete = false;
    List<CountedLabel> items = new ArrayList<>();
    private ActionBarDrawerToggle drawerToggle;
    private Context context;
    private NetworkChecker connectivityChecker;
    /**
     * Starts as an empty UserProfile in onCreate. It is replaced by the stored profile in
     * bindViews and isProfileComplete, or by the parsed server answer in loadProfile.
     */
    private UserProfile user;

    public FragmentDrawer() {
    }

    /**
     * Creates the adapter over the menu rows and routes taps by position. It then inflates the
     * header, binds it, and attaches it to the list. The header fields must be bound here, before
     * any listener that uses them can fire.
     */
    private void setupMenu(final RecyclerView view) {

            final List<CountedLabel> items = buildMenuItems();

            // Anonymous adapter whose inflation and binding use the fragment's activity, so it
            // needs the fragment to be attached.
            final ItemListAdapter<CountedLabel> adapter = new ItemListAdapter<CountedLabel>(items) {
            @Override
            public int getContentCount(final ItemListAdapter<CountedLabel> adapter) {
                // Counts the local list captured here, which is the same list later passed to
                // setItems.
                return items.size();
            }

            @Override
            public RecyclerView.ViewHolder createContentViewHolder(final ViewGroup parent,

                                                      final ItemListAdapter<CountedLabel> adapter, final int viewType) {
                final View itemView = FragmentDrawer.this.getActivity().getLayoutInflater()
                        .inflate(R.layout.item_menu, parent, false);
                return new MenuViewHolder(itemView);
            }

            @Override
            public void bindContentViewHolder(final RecyclerView.ViewHolder holder,

                                                    final ItemListAdapter<CountedLabel> adapter, final int position) {

                final CountedLabel item = adapter.getItems().get(position);

                final MenuViewHolder viewHolder = (MenuViewHolder) holder;
                // CountedLabel's count carries a drawable resource id (set in buildMenuItems), not
                // a tally.
                viewHolder.iconImage.setImageResource(item.getCount());
                viewHolder.titleText.setText(item.getLabel());
            }
        };


        // Positions 0 to 11 follow the order of the title_menu array. Any other position returns
        // before the listener and closeDrawer run.
        adapter.setOnItemClickListener(new ItemListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final View itemView, final int position) {

                Intent intent;

                switch(position) {
                    case 0:

                        intent = new Intent(getActivity(), ProfileActivity.class);
                        startActivity(intent);
                        break;
                    case 1:

                        intent = new Intent(getActivity(), MainActivity.class);

                        startActivity(intent);
                        break;

                    case 2:

                        intent = new Intent(getActivity(), RecompencesActivity.class);

                        startActivity(intent);

                        break;

                    case 3:

                        intent = new Intent(getActivity(), MesCadeauxActivity.class);

                        startActivity(intent);
                        break;
                    case 4:

                       intent = new Intent(getActivity(), CommentCaMarcheActivity.class);

                        startActivity(intent);
                        break;
                    case 5:

                        intent = new Intent(getActivity(), ContactActivity.class);

                        startActivity(intent);
                        break;
                    case 6:

                        intent = new Intent(getActivity(), PartnersActivity.class);

                        startActivity(intent);
                        break;
                    case 7:

                       intent = new Intent(getActivity(), InviterActivity.class);

                        startActivity(intent);
                        break;
                    case 8:

                        // Opens this app's store page. It tries the store app's URI scheme first
                        // and falls back to the web page when no activity can handle that scheme.
                        final String appPackageName = getActivity().getPackageName();

                        try {

                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException e) {

                            e.printStackTrace();
                            final Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));

                            startActivity(goToMarket);
                        }

                        break;
                    case 9:

                        // Shares a plain-text link through the system chooser, with the given
                        // chooser title.
                        final Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.norlatra.android.apps.villepropre");
                        getActivity().startActivity(Intent.createChooser(sendIntent, "Partager avec"));

                        break;
                    case 10:

                        intent = new Intent(getActivity(), AboutActivity.class);

                        startActivity(intent);
                        break;
                    case 11:

                        // The disconnect analytics event is sent on every tap. The logout is local, so
                        // it runs with or without a connection.
                        AppController.getInstance().sendEvent(getString(R.string.tag_analytic_connexion), null, getString(R.string.tag_analytic_action_deconnexion));
                        if(connectivityChecker.isConnected()) {
                            logout();
                            break;
                        } else {
                            logout();
                            break;
                        }
                    default:
                        return;
                }

                // Runs after every handled case, logout included. In that case the host activity
                // has already been asked to finish.
                itemListener.onItemClick(itemView, position);
                drawerLayout.closeDrawer(drawerView);
            }
        });

        // A vertical linear layout manager is required before the adapter can lay out rows.
        view.setLayoutManager(new LinearLayoutManager(getActivity()));

        try {
            // Inflated with the list as parent for layout params but not attached. attachHeader
            // adds it to the list instead.
            headerView = getActivity().getLayoutInflater().inflate(R.layout.inc_header, view, false);
            reclamationButton = (RelativeLayout)headerView.findViewById(R.id.btn_reclamation);
            trieSourceButton = (RelativeLayout)headerView.findViewById(R.id.btn_trie_source);

        } catch(Exception e) {
            e.printStackTrace();
        }

        // bindViews fills the header fields, wires the header clicks, and returns the same header
        // view.
        View v = bindViews(headerView);

        adapter.attachHeader(v, view);

        // Passes the list whose size getContentCount reports, so the count and the items stay in
        // step.
        adapter.setItems(items);
        view.setAdapter(adapter);
    }

    /**
     * Refreshes the profile from the server using the stored token, which is sent as the "token"
     * form field. While the request runs, the refresh button is hidden and the progress bar is
     * shown. They are swapped back when the answer or an error arrives, so the user can try again.
     */
    private void loadProfile() {

        profileButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Read once and captured, so getParams sends the token that was stored when the refresh
        // began.
        final String token = AppUtils.getPreference(tokenKey, context);

        com.android.volley.toolbox.StringRequest profileRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST, ApiUrls.TOKEN_CHECK_URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.INVISIBLE);
                profileButton.setVisibility(View.VISIBLE);
                // An empty or whitespace-only body leaves the header and the stored profile
                // unchanged.
                if(!response.trim().equals("") ) {
                    Logger.logVerbose(TAG, "reponse update profile : " + response.toString());
                    // If parsing yields null, nothing is saved and the header keeps its old
                    // values.
                    user = UserProfile.parseUser(response.toString());
                    if(user != null) {
                        // Saved before the views are updated, so later reads by bindViews or
                        // isProfileComplete see the refreshed profile.
                        ProfileStore.saveCurrentUser(user, context);
                        if(user.getName() != null) {
                            nameText.setText(user.getName());
                        }
                        if(user.getEmail() != null) {
                            emailText.setText(user.getEmail());
                        }
                        if(user.getPoint() != null) {
                            pointsText.setText(user.getPoint());
                        }

                        // The picture is requested only for a non-empty URL. The placeholder shows
                        // until Picasso delivers the image.
                        if (user.getPictureUrlSmall() != null) {
                            String pictureUrl = user.getPictureUrlSmall();
                            if(!pictureUrl.equalsIgnoreCase("")) {
                                RequestCreator pictureRequest = Picasso.with(context).load(pictureUrl);
                                pictureRequest.placeholder(R.drawable.placeholderu);
                                pictureRequest.into(profileImage);
                            }
                        }

                        if(user.getBadgePicture() != null) {

                            String badgePicture = user.getBadgePicture();
                            Logger.logVerbose("PICTURE BADGE", ">>>"+ user.getBadgePicture());
                            if(!badgePicture.equalsIgnoreCase("")) {

                                // The badge is only ever made visible here, never hidden again, so
                                // an earlier badge stays shown when the new answer has none.
                                badgeImage.setVisibility(View.VISIBLE);
                                Picasso.with(context).load(badgePicture).into(badgeImage);
                            }
                        }
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                profileButton.setVisibility(View.VISIBLE);
            }
        }) {

            // request headers
            @Override
            public Map<String, String> getHeaders() {
                return new HashMap<>();}

            // form parameters sent with the POST
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);

                return params;
            }
        };
        // Each refresh builds a new Volley request queue from the context and enqueues this one
        // request on it.
        com.android.volley.toolbox.Volley.newRequestQueue(context).add(profileRequest);
    }

    /**
     * Static and dependent on onCreate: menuTitles and menuIcons must already be set, or the loop
     * fails on a null array. It makes one row per title, in array order.
     */
    public static List<CountedLabel> buildMenuItems() {

        final List<CountedLabel> items = new ArrayList<>();

        for (int i = 0; i < menuTitles.length; i++) {

            final CountedLabel item = new CountedLabel();
            item.setLabel(menuTitles[i]);
            // If entry i is not a resource, the index itself becomes the default, so the fourth
            // row would get 3.
            item.setCount(menuIcons.getResourceId(i, i));
            items.add(item);
        }

        return items;
    }

    /**
     * The profile counts as complete only when name, email, address, civility and tel are all
     * non-null and birthDate is not 0. With no stored user, this returns false. The result is also
     * stored in profileComplete.
     */
    private boolean isProfileComplete() {
        profileComplete = false;
        if(ProfileStore.loadCurrentUser(getActivity()) != null) {

            user = ProfileStore.loadCurrentUser(getActivity());
            if(user.getName() != null && user.getEmail() != null && user.getAddress() != null && user.getBirthDate() != 0 && user.getCivility() != null && user.getTel() != null) {
                profileComplete = true;
                Logger.logVerbose(TAG, "etat user ca va" + profileComplete);
            } else {
                profileComplete = false;
                Logger.logVerbose(TAG, "etat user ca va pas " + profileComplete);
            }
        }

        return profileComplete;
    }

    /**
     * Shows a modal prompt that touches outside it cannot dismiss. "Annuler" just closes it; the
     * save button opens UpdateProfileActivity and then closes it.
     */
    private void showUpdateDialog() {

        final Dialog dialog = new Dialog (context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate(R.layout.item_dialog_message, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(context.getString(R.string.app_name));
        dialog.setContentView(view);
        dialog.show();

        // Both buttons are found in the inflated content view, which the dialog is already
        // showing.
        LinearLayout annullerButton = (LinearLayout)view.findViewById(R.id.layout_annuller);
        annullerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout validerButton = (LinearLayout)view.findViewById(R.id.layout_enregister);
        validerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent updateIntent =  new Intent(context, UpdateProfileActivity.class);
                context.startActivity(updateIntent);
                dialog.dismiss();

            }
        });
    }

    /**
     * Inflates the drawer layout and builds the menu and header at once, so onCreate's arrays and
     * context must already exist.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_navigation_drawer, container,
                false);
        drawerList = (RecyclerView) root.findViewById(R.id.drawerList);
        setupMenu(drawerList);
        return root;
    }

    /**
     * Links this fragment to the host's DrawerLayout and Toolbar. viewId must name the drawer's
     * panel in the activity layout, because closeDrawer uses drawerView.
     */
    public void setUpDrawer(final int viewId, final DrawerLayout drawerLayout, final Toolbar toolbar) {

        drawerView = getActivity().findViewById(viewId);
        this.drawerLayout = drawerLayout;

        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(final View drawerView) {
                super.onDrawerClosed(drawerView);
                // Rebuilds the activity's options menu whenever the drawer finishes opening or
                // closing.
                FragmentDrawer.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(final View drawerView) {
                super.onDrawerOpened(drawerView);
                FragmentDrawer.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar by half at most: offset 0 gives alpha 1, half open (0.5) gives
                // 0.75, and fully open (1) gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }


        };

        // setDrawerListener replaces any listener previously set on this DrawerLayout.
        this.drawerLayout.setDrawerListener(drawerToggle);

        // Deferred until after the pending layout pass, so the toggle icon matches the drawer's
        // actual open state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    public void setItemListener(final DrawerItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Looks up every header widget, wires the header's click handlers, and fills the header from
     * the stored profile if one exists. It returns the same view it received.
     */
    public View bindViews(View headerView) {

        reclamationButton = (RelativeLayout)headerView.findViewById(R.id.btn_reclamation);
        trieSourceButton = (RelativeLayout)headerView.findViewById(R.id.btn_trie_source);
        profileImage = (ImageView)headerView.findViewById(R.id.img_profile);
        emailText = (TextView)headerView.findViewById(R.id.txt_email_profile);
        nameText = (TextView) headerView.findViewById(R.id.txt_name_profile);
        pointsText = (TextView)headerView.findViewById(R.id.txt_point_profile);
        badgeImage= (ImageView)headerView.findViewById(R.id.imgBadge);
        profileButton = (ImageButton)headerView.findViewById(R.id.btnLoadProfile);
        progressBar = (ProgressBar)headerView.findViewById(R.id.progressLoadInfo);

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppController.getInstance().sendEvent(getString(R.string.tag_analytic_profil), null, getString(R.string.tag_analytic_action_refresh_profil));
                // A refresh is requested only when online and a token preference exists. Otherwise
                // the tap only logs the analytics event.
                if (connectivityChecker.isConnected() && AppUtils.getPreference(tokenKey, context) != null ) {

                    loadProfile();
                }

            }
        });

        reclamationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent  = new Intent(getActivity(), ReclamationFromMenuActivity.class);
                startActivity(intent);
                drawerLayout.closeDrawer(drawerView);
            }
        });

        trieSourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An incomplete profile gets the update prompt instead of the sorting screen. The
                // drawer closes either way.
                if(!isProfileComplete()) {
                    showUpdateDialog();
                } else {
                    Intent intent  = new Intent(getActivity(), TrieSourceActivity.class);
                    startActivity(intent);
                }

               drawerLayout.closeDrawer(drawerView);
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent  = new Intent(getActivity(), ProfileActivity.class);
                startActivity(intent);
                drawerLayout.closeDrawer(drawerView);
            }
        });

        // Uses the same null and empty checks as loadProfile's answer handling, so a field missing
        // from the stored profile keeps the layout's default text or image.
        if(ProfileStore.loadCurrentUser(getActivity()) != null) {
            user = ProfileStore.loadCurrentUser(getActivity());
            if(user.getName() != null) {
                nameText.setText(user.getName());
            }
            if(user.getEmail() != null) {
                emailText.setText(user.getEmail());
            }
            if(user.getPoint() != null) {
                pointsText.setText(user.getPoint());
            }

            if (user.getPictureUrlSmall() != null) {
                String pictureUrl = user.getPictureUrlSmall();
                if(!pictureUrl.equalsIgnoreCase("")) {
                    RequestCreator pictureRequest = Picasso.with(getActivity()).load(pictureUrl);
                    pictureRequest.placeholder(R.drawable.placeholderu);
                    pictureRequest.into(profileImage);
                }
            }

            if(user.getBadgePicture() != null) {

                String badgePicture = user.getBadgePicture();
                if(!badgePicture.equalsIgnoreCase("")) {

                    badgeImage.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(badgePicture).into(badgeImage);
                }
            }
        }





        return headerView;
    }

    /**
     * Caches the activity as context and loads the menu resources into the static fields that
     * buildMenuItems reads.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        connectivityChecker = new NetworkChecker(context);
        user = new UserProfile();

        menuTitles = getResources().getStringArray(R.array.title_menu);
        menuIcons = getResources().obtainTypedArray(R.array.menu_icons);
    }

    /**
     * Wipes the local session: it clears the stored profile, marks the user disconnected, empties
     * the token, signs out of the Facebook login SDK and clears the app cache. It then restarts at
     * GuideActivity.
     */
    public void logout() {

        ProfileStore.clearCurrentUser(getActivity());
        AppUtils.savePreference(connectedKey, "false", getActivity());
        AppUtils.savePreference(tokenKey, "", getActivity());
        com.facebook.login.LoginManager.getInstance().logOut();
        AppUtils.clearCache();
        Intent guideIntent = new Intent(getActivity(), GuideActivity.class);
        // CLEAR_TOP removes activities above an existing GuideActivity instance, and NEW_TASK
        // allows starting it as a new task.
        guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(guideIntent);
        // Finished after the guide screen is started, so the back stack does not return to the
        // signed-in screen.
        getActivity().finish();
        // Called right after finish so the fade-in animation applies to this transition.
        getActivity().overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Callback for the host, given the tapped row's view and its adapter position.
     */
    public interface DrawerItemListener {

        void onItemClick(final View itemView, final int position);
    }

    /**
     * Caches one menu row's title and icon views from item_menu so that binding does not look them
     * up again.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public ImageView iconImage;

        public MenuViewHolder(final View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.txt_menu);
            iconImage = (ImageView) itemView.findViewById(R.id.img_menu);


        }

    }
}
