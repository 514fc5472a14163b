package com.norlatra.android.apps.villepropre.util;

import com.norlatra.android.apps.villepropre.app.AppController;

/**
 * Every URL is built once, when this class is first loaded, and keeps the language read at that
 * moment. BASE_URL ends with the language code, so with the default each endpoint looks like
 * .../1.2/fr/posts. AppController.getInstance() must be usable before first access.
 */
public class ApiUrls {

    // base url
    public static final String BASE_URL = System.getProperty("villepropre.api", "https://api.app-backend.example/app/api/1.2/") + AppUtils.getDefaultLanguage(AppController.getInstance());

    // user urls
    public static final String LOGIN_SOCIAL_URL = BASE_URL + "/loginSocial";
    public static final String UPDATE_ACCOUNT_URL = BASE_URL + "/updateAccount";

    // posts url
    public static final String POSTS_URL = BASE_URL + "/posts";

    // about
    public static final String ABOUT_URL = BASE_URL + "/about";

    // contact
    public static final String CONTACT_URL = BASE_URL + "/contact";

    // sorting url
    public static final String SORTING_URL = BASE_URL + "/sortingAtSource";

    // Recommendation url
    public static final String ADD_RECOMMENDATION_URL = BASE_URL + "/addRecommandation";

    //List Rewards Code
    public static final String LIST_REWARDS_CODE_URL = BASE_URL + "/listRewardsCode";

    // Partners url
    public static final String PARTNERS_URL = BASE_URL + "/partners";

    // create post url
    public static final String CREATE_POST_URL = BASE_URL + "/createPost";

    // delete post url
    public static final String DELETE_POST_URL = BASE_URL + "/deletePost";

    // Auto token Cheking Url
    public static final String TOKEN_CHECK_URL = BASE_URL + "/tokenCheking";

    // Rewards
    public static final String REWARDS_URL = BASE_URL + "/rewards";

    // Get reward
    public static final String GET_REWARD_URL = BASE_URL + "/getReward";

    // Post Categories
    public static final String POST_CATEGORIES_URL = BASE_URL + "/postCategories";

    // GET CITIES
    public static final String GET_CITIES_URL = BASE_URL + "/getCities";

    // Update device
    public static final String UPDATE_DEVICE_URL = BASE_URL + "/updateDevice";
}
