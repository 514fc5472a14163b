/*
 * Checks that ProfileStore round-trips the signed-in user through the app context that TestSupport
 * provides. The test finds no user at first, reads back each of the five fields it set after a
 * save, and finds no user again after clearing.
 */
package com.norlatra.android.apps.villepropre.util;

import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.model.UserProfile;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ProfileStoreTest extends TestSupport {

    @Test
    public void savesReadsBackAndClearsTheSignedInUser() {
        assertNull(ProfileStore.loadCurrentUser(app));
        UserProfile user = new UserProfile();
        user.setUserId("7");
        user.setName("Amina");
        user.setToken("abc123");
        user.setBirthDate(631152000);
        user.setPoint("120");
        ProfileStore.saveCurrentUser(user, app);

        UserProfile read = ProfileStore.loadCurrentUser(app);
        assertEquals("7", read.getUserId());
        assertEquals("Amina", read.getName());
        assertEquals("abc123", read.getToken());
        assertEquals(631152000, read.getBirthDate());
        assertEquals("120", read.getPoint());

        ProfileStore.clearCurrentUser(app);
        // Null here, not a blank profile, shows that clearing removes the stored user outright.
        assertNull(ProfileStore.loadCurrentUser(app));
    }
}
