/*
 * Feeds the models' static parsers real replies from the test server, checking the parsed values
 * and the null returns for replies that lack required parts. Most tests sign a user in first
 * because the endpoints take its token; get and post return the raw reply text. The parsers answer
 * null instead of throwing on malformed or incomplete input, while a well-formed page past the end
 * gives an empty list.
 */
package com.norlatra.android.apps.villepropre.model;

import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The models parse the replies of the backend replacement, which has the server's shapes. */
public class ModelParsingTest extends TestSupport {

    @Test
    public void postListKeepsPagingAndBanners() throws Exception {
        String token = signIn("Nour", "nour@mail.example", 0);
        List<Post> posts = Post.parsePostList(get("posts?token=" + token + "&city_id=null"));
        // Three entries come back, one of them a banner. The loop checks the rest for a category,
        // an author and a status between 1 and 5.
        assertEquals(3, posts.size());
        Post banner = null;
        for (Post post : posts) {
            if ("banner".equalsIgnoreCase(post.getPostType())) {
                banner = post;
            } else {
                assertNotNull(post.getCategory().getName());
                assertNotNull(post.getUser().getName());
                assertTrue(post.getStatusId() >= 1 && post.getStatusId() <= 5);
            }
        }
        assertEquals("https://cafe-du-port.example/", banner.getBanner().getHeadline());
        assertEquals(server.imageUrl("banner"), banner.getBanner().getImageUrl());
        // Parsing the first page also stores the next page number, 2, in the page_rec preference.
        assertEquals("2", AppUtils.getPreference("page_rec", app));

        // Past the last page the server says end = 1, and the list comes back empty.
        String last = get("posts?token=" + token + "&limit=5&page=2&city_id=null");
        assertTrue(Post.parsePostList(last).isEmpty());
    }

    @Test
    public void userWithAndWithoutToken() throws Exception {
        // A social login answers with a user and token, which parseUserWithToken needs to succeed.
        String login = post("loginSocial", "social_type_id", "1", "social_token", "fb-1", "platform", "android",
                "device_id", "", "lang", "fr");
        UserProfile withToken = UserProfile.parseUserWithToken(login);
        assertNotNull(withToken.getToken());

        String check = post("tokenCheking", "token", withToken.getToken());
        // The token check returns the same user, but without the token field.
        UserProfile user = UserProfile.parseUser(check);
        assertEquals(withToken.getUserId(), user.getUserId());
        assertNull(user.getToken());
        // The token check does not repeat the token, which parseUserWithToken requires.
        assertNull(UserProfile.parseUserWithToken(check));
    }

    @Test
    public void categoriesCitiesPartnersAndCatalogue() throws Exception {
        String token = signIn("Nour", "nour@mail.example", 0);
        List<PostCategory> categories = PostCategory.parseList(get("postCategories?token=" + token));
        assertEquals(3, categories.size());
        // Category ids are strings, and the first one is 1.
        assertEquals("1", categories.get(0).getPostCategoryId());

        List<City> cities = City.parseList(get("getCities?token=" + token));
        assertEquals("Tunis", cities.get(0).getName());

        List<PartnerCategory> partners = PartnerCategory.parseList(get("partners?token=" + token));
        assertEquals(4, partners.size());
        assertEquals("1", partners.get(0).getPartnerCategoryId());
        // Each partner carries a gallery; the first partner of the first category has two images.
        assertEquals(2, partners.get(0).getPartners().get(0).getGallery().size());

        List<RewardCategory> catalogue = RewardCategory.parseList(get("rewards?token=" + token));
        assertEquals(2, catalogue.size());
        Reward reward = catalogue.get(0).getPartners().get(0).getRewards().get(0);
        // Catalogue rewards have points, held as a string, but no code.
        assertEquals("50", reward.getPoint());
        assertNull(reward.getCode());
    }

    @Test
    public void giftsCarryTheirCodes() throws Exception {
        // 300 points let this user claim reward 1, which then appears as the only gift.
        String token = signIn("Nour", "nour@mail.example", 300);
        post("getReward", "token", token, "reward_id", "1");
        List<Reward> gifts = Reward.parseRewardList(get("listRewardsCode?token=" + token));
        assertEquals(1, gifts.size());
        assertEquals("Café offert", gifts.get(0).getName());
        assertTrue(gifts.get(0).getCode().length() > 0);
        // The catalogue has no codes, which the gift list requires.
        assertNull(Reward.parseRewardList(get("rewards?token=" + token)));
    }

    @Test
    public void responseHeaderAndMalformedReplies() throws Exception {
        String token = signIn("Nour", "nour@mail.example", 0);
        String reply = post("addRecommandation", "token", token, "email", "ami@mail.example");
        // The error code is parsed as a string, and here it is 0 for an accepted recommendation.
        assertEquals("0", ResponseHeader.parseHeader(reply).getErrorCode());

        // Each of these malformed replies gives null. An empty body array here gives null, unlike
        // the page past the end above, which gives an empty list.
        assertNull(ResponseHeader.parseHeader("{}"));
        assertNull(Post.parsePostList("{\"data\":{\"body\":[]}}"));
        assertNull(UserProfile.parseUser("{\"data\":{\"body\":{\"user_id\":\"1\"}}}"));
        assertNull(PostCategory.parseList("not json"));
        assertNull(City.parseList("{\"data\":{\"body\":[{\"city_id\":\"1\"}]}}"));
        assertNull(PartnerCategory.parseList("{\"data\":{}}"));
        assertNull(RewardCategory.parseList(""));
    }
}
