/*
 * Tests the guided-tour screen, which is also where sign-in starts: its four-page pager driven
 * through the circle indicator, Facebook sign-in and Google sign-in. The provider screens are
 * never shown. A test taps a button, finds the intent started for a result by its action, and
 * feeds back a crafted answer with receiveResult. After a sign-in the test waits until
 * MainActivity has been started, then compares the stored preferences with what loginSocial
 * returns for the same social token. The Facebook tests also cover a missing email permission and
 * a tap while offline, and the successful one follows the push registration broadcast until the
 * server records the device.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gcm.GCMConstants;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.model.PostCategory;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.ProfileStore;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuideActivityTest extends TestSupport {

    @Test
    public void theTourShowsItsFourPagesThroughTheIndicator() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.pager_guided_tour);
        CirclePageIndicator indicator = guide.findViewById(R.id.indicator_guided_tour);
        // Exactly four pages, one for each title checked below.
        assertEquals(4, pager.getAdapter().getCount());

        int[] titles = {R.string.text_guide_title_1, R.string.text_guide_title_2,
                R.string.text_guide_title_3, R.string.text_guide_title_4};
        for (int page = 0; page < 4; page++) {
            // Moving the indicator must move the pager. settle() lets the page's fragment attach
            // before it is looked up.
            indicator.setCurrentItem(page);
            settle();
            assertEquals(page, pager.getCurrentItem());
            Fragment shown = guide.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager_guided_tour + ":" + page);
            assertNotNull(findText(shown.getView(), guide.getString(titles[page])));
        }
    }

    @Test
    public void facebookSignInStoresTheUserOpensHomeAndRegistersTheDevice() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowActivity.IntentForResult login = openFacebookLogin(guide);

        // This answer grants both email and public_profile, so sign-in goes on to the server.
        shadowOf(guide).receiveResult(login.intent, Activity.RESULT_OK, facebookAnswer("fb-token-1", "email", "public_profile"));
        waitUntil("home opens", () -> startedHome(guide));

        // A second loginSocial with the same Facebook token (social_type_id 1) must give the app
        // token that sign-in stored.
        String appToken = AppUtils.getPreference("token_app", app);
        assertEquals(appToken, UserProfile.parseUserWithToken(
                post("loginSocial", "social_type_id", "1", "social_token", "fb-token-1")).getToken());
        assertEquals("true", AppUtils.getPreference("isconnected", app));
        assertEquals(appToken, ProfileStore.loadCurrentUser(app).getToken());
        // The claim categories are cached during sign-in; the test server has three.
        assertEquals(3, PostCategory.parseList(AppUtils.getPreference("claim_categories", app)).size());
        assertTrue(guide.isFinishing());

        // The push service answers the registration; its service tells the server.
        Intent registration = null;
        // Keeps the last registration callback broadcast if more than one was sent.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if (GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(broadcast.getAction())) {
                registration = broadcast;
            }
        }
        assertNotNull(registration);
        // Once the broadcast is handed to push handling, the server must map the app token to the
        // broadcast's registration id.
        handlePush(registration);
        String deviceId = registration.getStringExtra(GCMConstants.EXTRA_REGISTRATION_ID);
        waitUntil("the device is registered", () -> deviceId.equals(server.devices().get(appToken)));
    }

    @Test
    public void facebookSignInAsksForTheEmailAndForAConnection() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowActivity.IntentForResult login = openFacebookLogin(guide);
        // Only public_profile is granted, so the email permission is missing.
        shadowOf(guide).receiveResult(login.intent, Activity.RESULT_OK, facebookAnswer("fb-token-2", "public_profile"));
        String askEmail = guide.getString(R.string.check_email_facebookcon);
        waitUntil("the email is asked for", () -> showsText(guide, askEmail));
        // The Facebook token is dropped, loginSocial is never called and no app token is stored.
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(server.requests().contains("POST loginSocial"));
        assertNull(AppUtils.getPreference("token_app", app));

        // A new tour screen started offline: the Facebook tap must show the no-connection message
        // and start no provider login.
        goOffline();
        GuideActivity offline = Robolectric.buildActivity(GuideActivity.class).setup().get();
        offline.findViewById(R.id.btnLogin).performClick();
        String noConnection = offline.getString(R.string.erreur_cnx);
        waitUntil("the no-connection message", () -> showsText(offline, noConnection));
        assertNull(startedForResult(offline, LoginManager.LOGIN_ACTION));
    }

    @Test
    public void googleSignInSendsTheAccountTokenAndOpensHome() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // An answer for another request, before the Facebook button was ever tapped, is let be.
        guide.onActivityResult(1, Activity.RESULT_OK, new Intent());
        guide.findViewById(R.id.btnLoginGoogle).performClick();
        ShadowActivity.IntentForResult signIn = startedForResult(guide, GoogleSignInApi.ACTION_SIGN_IN);

        // Only the account name is returned; the check below expects the social token
        // "google-token-" plus that name, with social_type_id 2.
        Intent answer = new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT_NAME, "amel@example.com");
        shadowOf(guide).receiveResult(signIn.intent, Activity.RESULT_OK, answer);
        waitUntil("home opens", () -> startedHome(guide));

        assertEquals(AppUtils.getPreference("token_app", app), UserProfile.parseUserWithToken(
                post("loginSocial", "social_type_id", "2", "social_token", "google-token-amel@example.com")).getToken());
    }

    /** The first tap on the Facebook button opens the provider's login. */
    private static ShadowActivity.IntentForResult openFacebookLogin(GuideActivity guide) {
        guide.findViewById(R.id.btnLogin).performClick();
        return startedForResult(guide, LoginManager.LOGIN_ACTION);
    }

    /** The screen started for a result with this action (the tour also asks for the location permission). */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity, String action) {
        ShadowActivity.IntentForResult started;
        // Each call removes intents from the queue, so one matching intent can be found only once;
        // null when the queue runs out without a match, as for the offline tap.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (action.equals(started.intent.getAction())) {
                return started;
            }
        }
        return null;
    }

    private static Intent facebookAnswer(String token, String... granted) {
        return new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token)
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-user")
                .putExtra(LoginManager.EXTRA_GRANTED_PERMISSIONS, granted)
                .putExtra(LoginManager.EXTRA_NAME, "Amel")
                .putExtra(LoginManager.EXTRA_EMAIL, "amel@example.com");
    }

    private static boolean startedHome(Activity activity) {
        Intent started;
        // Implicit intents without a component are skipped. Called from waitUntil, so intents
        // drained on a failed poll are gone for later polls.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }
}
