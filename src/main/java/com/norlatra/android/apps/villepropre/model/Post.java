/*
 * Turns a server JSON response into a list of Post objects: plain posts each carry a nested user
 * profile and category, and banner items carry a Banner instead. Both static parsers walk
 * data.body item by item and parse items only when the pagin end flag is 0. parsePostList also
 * saves the end flag and, when it is 0, the next-page limit, token and page in app preferences;
 * parsePostListSimple saves nothing and knows no banners. Both write the raw text of the last
 * nested user and category into the shared static fields userJson and categoryJson. Any missing or
 * mistyped key makes a parser return null rather than a partial list.
 */
package com.norlatra.android.apps.villepropre.model;

import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe qui represente une publication Post
 */
public class Post {


    /**
     * La liste des variables mapees a Post
     */

    public static String LOG_TAG = "Reclamation";
    /**
     * parsePostList compares the value under this key with "banner", ignoring case, to decide
     * whether an item becomes a banner or a full post.
     */
    public static String KEY_POST_TYPE = "post_type";
    public static String KEY_POST_LINK = "post_link";

    /**
     * Keys read from each post item of data.body; KEY_CREATED, KEY_UPDATED and KEY_USER_ID are
     * also used when reading the nested user object.
     */
    private static String KEY_CREATED = "created";
    private static String KEY_UPDATED = "updated";
    private static String KEY_POST_ID = "post_id";
    private static String KEY_USER_ID = "user_id";
    private static String KEY_TITLE = "title";
    private static String KEY_STATUS_NAME = "status_name";
    private static String KEY_STATUS_ID = "status_id";


    /**
     * KEY_ADDRESS is also used for the nested user's address, and holds the same key text as
     * UserProfile.KEY_ADDRESS.
     */
    private static String KEY_ADDRESS = "adress";
    private static String KEY_CITY = "city";
    private static String KEY_LAT = "lat";
    private static String KEY_LNG = "lng";


    private static String KEY_PICTURE = "picture";
    private static String KEY_PICTURE_SMALL = "picture_small";


    /**
     * Static, so they are shared by every call of both parsers; each holds the text of the last
     * nested user or post category read and is overwritten for each item.
     */
    static String categoryJson;
    static String userJson;



    /**
     * Pagination Post
     */
    public static String KEY_END = "end";
    /**
     * Preference names used by parsePostList: KEY_END_REC receives the end flag on every call that
     * has a body, while KEY_LIMIT_REC, KEY_TOKEN and KEY_PAGE_REC are written only when end is 0.
     */
    public static String KEY_PAGE_REC = "page_rec";
    public static String KEY_LIMIT_REC = "limit_rec";
    public static String KEY_TOKEN = "token";
    public static String KEY_END_REC = "end_rec";

    //La liste des variable
    private String created;
    private String postId;
    private String title;
    private String statusName;
    private String postType;
    private String picture;
    private String pictureSmall;

    private String address;
    private String city;
    private String lat;
    private String lng;

    private String postLink;

    /**
     * Banner items get only a banner, and plain posts get only user and category, so whichever
     * pair does not apply stays null.
     */
    private Banner banner;
    private UserProfile user;
    private PostCategory category;

    /**
     * Stays 0 until a non-zero status is set, because setStatusId skips 0.
     */
    private int statusId;

    /**
     * La methode Parcour la liste des Reclamations
     * @param jsonResponse la Reponse sous la forme d'une chaine formate en JSON
     * @return la liste des Post, ou null si la reponse n'a pas de corps ou en cas d'erreur
     */
    public static ArrayList<Post> parsePostList(String jsonResponse) {

        // Filled only inside the try block; on any JSON error it is dropped and null is returned.
        ArrayList<Post> posts = new ArrayList<>();
        try {
            // Every JSONException from here on, including one missing key in a single item, is
            // caught below, so the caller gets either all items or null.
            JSONObject obj = new JSONObject(jsonResponse);
            JSONObject dataJson = obj.getJSONObject("data");
            // Without a body key the try block falls through to the final return null, and no
            // preference is written.
            if (dataJson.has("body")) {
                JSONArray postsJson = dataJson.getJSONArray("body");
                //=========================================> Pagination

                JSONObject paginObj = dataJson.getJSONObject("pagin");
                // The end flag is saved as text before the branch on it; for example end 1 is
                // stored as "1".
                AppUtils.savePreference(KEY_END_REC, "" + paginObj.getInt(KEY_END), AppController.getInstance());
                Logger.logDebug(LOG_TAG, "END list rec" + AppUtils.getPreference(KEY_END_REC, AppController.getInstance()));

                // Only when end is 0 are the next-page parameters saved and the items parsed; any
                // other value leaves the list empty.
                if (paginObj.getInt(KEY_END) == 0) {
                    // tb only carries the three params values on their way to preferences: limit
                    // goes through setTitle, token through setSummary and page through
                    // setSubtitle, and the matching getters supply the saved values.
                    TextBlock tb = new TextBlock();
                    // params must be present with limit, token and page, or the method returns
                    // null; for example limit 10 and page 2 are saved as "10" and "2".
                    JSONObject paramsObj = paginObj.getJSONObject("params");
                    tb.setTitle(paramsObj.getString("limit"));
                    tb.setSummary(paramsObj.getString("token"));
                    tb.setSubtitle(paramsObj.getString("page"));

                    AppUtils.savePreference(KEY_LIMIT_REC, tb.getTitle(), AppController.getInstance());
                    AppUtils.savePreference(KEY_TOKEN, tb.getSummary(), AppController.getInstance());
                    AppUtils.savePreference(KEY_PAGE_REC, tb.getSubtitle(), AppController.getInstance());

                    // The logged values are read back from preferences, so they show what was
                    // actually stored.
                    Logger.logDebug(LOG_TAG, "UNTIL list rec" + AppUtils.getPreference(KEY_LIMIT_REC, AppController.getInstance()));
                    Logger.logDebug(LOG_TAG, "PAGE list rec" + AppUtils.getPreference(KEY_PAGE_REC, AppController.getInstance()));
                    // Le jeton n'est pas ecrit dans les logs, seulement sa presence
                    Logger.logDebug(LOG_TAG, "TOKE list rec" + (AppUtils.getPreference(KEY_TOKEN, AppController.getInstance()) != null ? " present" : " absent"));


                    // Items are appended in the order the server sent them.
                    for (int i = 0; i < postsJson.length(); i++) {
                        JSONObject obj2 = postsJson.getJSONObject(i);
                        Post post = new Post();
                        // The type is set first for every item, whether it is a banner or not.
                        post.setPostType(obj2.getString(KEY_POST_TYPE));

                        //If it is a banner let's look
                        if (obj2.getString(KEY_POST_TYPE).equalsIgnoreCase("banner")) {
                            Banner bannerObj = new Banner();
                            // Every banner field is read with Banner's own keys, and a missing one
                            // fails the whole parse.
                            bannerObj.setBannerId(obj2.getString(Banner.bannerIdKey));

                            bannerObj.setPartnerId(obj2.getString(Banner.partnerIdKey));
                            bannerObj.setHeadline(obj2.getString(Banner.linkKey));
                            bannerObj.setPostType(obj2.getString(Banner.postTypeKey));
                            bannerObj.setImageUrl(obj2.getString(Banner.pictureKey));
                            bannerObj.setTitle(obj2.getString(Banner.titleKey));
                            bannerObj.setLink(obj2.getString(Banner.linkKey));
                            bannerObj.setPicture(obj2.getString(Banner.pictureKey));
                            post.setBanner(bannerObj);
                        }

                        //If not a banner
                        else {
                            // setPublished keeps nothing, so this call leaves the post unchanged.
                            post.setPublished(true);

                            // getInt throws if status_id is missing or not numeric; a value of 0
                            // leaves statusId at 0 because setStatusId skips it.
                            post.setStatusId(obj2.getInt(KEY_STATUS_ID));
                            post.setLat(obj2.getString(KEY_LAT));
                            post.setLng(obj2.getString(KEY_LNG));
                            post.setAddress(obj2.getString(KEY_ADDRESS));
                            post.setCity(obj2.getString(KEY_CITY));
                            post.setCreated(obj2.getString(KEY_CREATED));
                            post.setPicture(obj2.getString(KEY_PICTURE));
                            post.setPictureSmall(obj2.getString(KEY_PICTURE_SMALL));
                            post.setPostId(obj2.getString(KEY_POST_ID));
                            post.setTitle(obj2.getString(KEY_TITLE));
                            post.setStatusName(obj2.getString(KEY_STATUS_NAME));
                            post.setPostLink(obj2.getString(KEY_POST_LINK));
                            post.setUpdated(obj2.getString(KEY_UPDATED));
                            // This sets the same value already set before the branch.
                            post.setPostType(obj2.getString(KEY_POST_TYPE));

                            //on est un sous object
                            userJson = obj2.getString("user");
                            // getString has just returned the nested user object as JSON text in
                            // the shared static userJson, and that text is parsed again here.
                            if (userJson != null) {
                                JSONObject objUser = new JSONObject(userJson);
                                UserProfile user = new UserProfile();
                                // The nested user needs every key listed here, and birth_date must
                                // be readable as an integer; a single missing one fails the whole
                                // list.
                                user.setUserId(objUser.getString(KEY_USER_ID));
                                user.setName(objUser.getString(UserProfile.KEY_NAME));
                                user.setEmail(objUser.getString(UserProfile.KEY_EMAIL));
                                user.setCityId(objUser.getString(UserProfile.KEY_CITY_ID));
                                user.setAddress(objUser.getString(KEY_ADDRESS));
                                user.setBadge(objUser.getString(UserProfile.KEY_BADGE));
                                user.setBadgeName(objUser.getString(UserProfile.KEY_BADGE_NAME));
                                user.setBadgePicture(objUser.getString(UserProfile.KEY_BADGE_PICTURE));
                                user.setBirthDate(objUser.getInt(UserProfile.KEY_BIRTH_DATE));
                                user.setCivility(objUser.getString(UserProfile.KEY_CIVILITY));
                                user.setCreateWithSocial(objUser.getString(UserProfile.KEY_CREATE_WITH_SOCIAL));
                                user.setLimitPoints(objUser.getString(UserProfile.KEY_LIMIT_POINTS));
                                user.setTel(objUser.getString(UserProfile.KEY_TEL));
                                user.setUpdated(objUser.getString(KEY_UPDATED));
                                user.setCreated(objUser.getString(KEY_CREATED));
                                user.setValidateAdmin(objUser.getString(UserProfile.KEY_VALIDATE_ADMIN));
                                user.setValidateEmail(objUser.getString(UserProfile.KEY_VALIDATE_EMAIL));
                                user.setPoint(objUser.getString(UserProfile.KEY_POINT));
                                user.setPictureUrlSmall(objUser.getString(UserProfile.KEY_PICTURE_URL_SMALL));
                                post.setUser(user);
                            }


                            // post_category is handled like the user: read as text into the shared
                            // static field, parsed again and mapped to id, name and picture.
                            categoryJson = obj2.getString("post_category");
                            if (categoryJson != null) {
                                JSONObject objCategory = new JSONObject(categoryJson);
                                PostCategory category = new PostCategory();
                                category.setPostCategoryId(objCategory.getString(PostCategory.postCategoryIdKey));
                                category.setName(objCategory.getString(PostCategory.nameKey));
                                category.setPicture(objCategory.getString(PostCategory.pictureKey));
                                post.setCategory(category);
                            }
                        }


                        posts.add(post);

                    }


                }

                // Reached only when body exists; the list is empty when end was not 0.
                return posts;
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // Reached when data has no body key.
        return null;
    }

    /**
     * La methode Parcour la liste des Reclamations
     * @param jsonResponse la Reponse sous la forme d'une chaine formate en JSON
     * @return la liste des Post ou null en cas d'erreur
     */

    public static ArrayList<Post> parsePostListSimple(String jsonResponse) {

        // Unlike parsePostList, this writes no preference and logs nothing, but the same end flag
        // still decides whether items are parsed.
        ArrayList<Post> posts = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(jsonResponse);
            JSONObject dataJson = obj.getJSONObject("data");
            // body is read without a has check, so a response without it throws and returns null
            // instead of falling through.
            JSONArray postsJson = dataJson.getJSONArray("body");

                //=========================================> Pagination

                JSONObject paginObj = dataJson.getJSONObject("pagin");

                // Items are parsed only when end is 0; otherwise the empty list is returned at the
                // end.
                if (paginObj.getInt(KEY_END) == 0){
                    TextBlock tb = new TextBlock();
                    // params is still required when end is 0; without it the method returns null.
                    JSONObject paramsObj = paginObj.getJSONObject("params");



                    // There is no banner branch: every item must carry all the post keys plus user
                    // and post_category, and postType is never set, so getPostType returns null
                    // for these posts.
                    for (int i = 0; i < postsJson.length(); i++) {
                        JSONObject obj2 = postsJson.getJSONObject(i);
                        Post post = new Post();

                        post.setPublished(true);
                        post.setStatusId(obj2.getInt(KEY_STATUS_ID));
                        post.setLat(obj2.getString(KEY_LAT));
                        post.setLng(obj2.getString(KEY_LNG));
                        post.setAddress(obj2.getString(KEY_ADDRESS));
                        post.setCity(obj2.getString(KEY_CITY));
                        post.setCreated(obj2.getString(KEY_CREATED));
                        post.setPicture(obj2.getString(KEY_PICTURE));
                        post.setPictureSmall(obj2.getString(KEY_PICTURE_SMALL));
                        post.setPostId(obj2.getString(KEY_POST_ID));
                        post.setTitle(obj2.getString(KEY_TITLE));
                        post.setStatusName(obj2.getString(KEY_STATUS_NAME));
                        post.setUpdated(obj2.getString(KEY_UPDATED));
                        post.setPostLink(obj2.getString(KEY_POST_LINK));

                        //on est un sous object
                        userJson = obj2.getString("user");
                        // As in parsePostList, the nested user text sits in the shared static
                        // userJson and is parsed again here.
                        if (userJson != null) {
                            JSONObject objUser = new JSONObject(userJson);
                            UserProfile user = new UserProfile();
                            user.setUserId(objUser.getString(KEY_USER_ID));
                            user.setName(objUser.getString(UserProfile.KEY_NAME));
                            user.setEmail(objUser.getString(UserProfile.KEY_EMAIL));
                            user.setCityId(objUser.getString(UserProfile.KEY_CITY_ID));
                            user.setAddress(objUser.getString(KEY_ADDRESS));
                            user.setBadge(objUser.getString(UserProfile.KEY_BADGE));
                            user.setBadgeName(objUser.getString(UserProfile.KEY_BADGE_NAME));
                            user.setBadgePicture(objUser.getString(UserProfile.KEY_BADGE_PICTURE));
                            user.setBirthDate(objUser.getInt(UserProfile.KEY_BIRTH_DATE));
                            user.setCivility(objUser.getString(UserProfile.KEY_CIVILITY));
                            user.setCreateWithSocial(objUser.getString(UserProfile.KEY_CREATE_WITH_SOCIAL));
                            user.setLimitPoints(objUser.getString(UserProfile.KEY_LIMIT_POINTS));
                            user.setTel(objUser.getString(UserProfile.KEY_TEL));
                            user.setUpdated(objUser.getString(KEY_UPDATED));
                            user.setCreated(objUser.getString(KEY_CREATED));
                            user.setValidateAdmin(objUser.getString(UserProfile.KEY_VALIDATE_ADMIN));
                            user.setValidateEmail(objUser.getString(UserProfile.KEY_VALIDATE_EMAIL));
                            user.setPoint(objUser.getString(UserProfile.KEY_POINT));
                            user.setPictureUrlSmall(objUser.getString(UserProfile.KEY_PICTURE_URL_SMALL));
                            post.setUser(user);
                        }


                        // The category text goes into the shared static categoryJson and is parsed
                        // again, as for the user.
                        categoryJson = obj2.getString("post_category");
                        if (categoryJson != null) {
                            JSONObject objCategory = new JSONObject(categoryJson);
                            PostCategory category = new PostCategory();
                            category.setPostCategoryId(objCategory.getString(PostCategory.postCategoryIdKey));
                            category.setName(objCategory.getString(PostCategory.nameKey));
                            category.setPicture(objCategory.getString(PostCategory.pictureKey));
                            post.setCategory(category);
                        }


                        posts.add(post);

                    }


                }


        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // Empty when end was not 0; otherwise one post for each body item, in server order.
        return posts;
    }





    // Les Getters et les Setters


    public String getAddress(){
        return address;

    }

    public void setAddress(String address){

        this.address = address;

    }

    /**
     * A 0 never overwrites: after setStatusId(3) and then setStatusId(0), getStatusId still
     * returns 3.
     */
    public void setStatusId(int statusId){

        // un statut a 0 est ignore
        if(statusId!=0){
            this.statusId = statusId;
        }

    }

    public void setCity(String city){
        this.city = city;
    }

    public String getCity(){
        return  city;
    }

    public void setCreated(String created){
        this.created = created;
    }

    public String getCreated(){
        return  created;
    }

    public void setLat(String lat){
        this.lat = lat;
    }

    public String getLat(){
        return lat;
    }

    public void setLng(String lng){
        this.lng = lng;
    }

    public String getLng(){
        return  lng;
    }

    public void setPicture(String pic){
        this.picture = pic;
    }

    public String getPicture(){
        return picture;
    }

    /**
     * A null argument is skipped and keeps the previous small picture.
     */
    public void setPictureSmall(String picSmall) {
        if(picSmall != null){
            this.pictureSmall = picSmall;
        }

    }

    public String getPictureSmall(){
        return pictureSmall;
    }

    public void setPostId(String postId){
        this.postId = postId;
    }

    public String getPostId(){
        return postId;
    }

    public void setPostLink(String postLink) {

        this.postLink = postLink;
    }
    public String getPostLink(){
        return postLink;
    }



    /**
     * null is skipped here too; parsePostList calls this twice for each non-banner item with the
     * same value.
     */
    public void setPostType(String postType) {
        if(postType != null){
            this.postType = postType;
        }
    }

    public String getPostType() {
        return postType;
    }

    public void setStatusName(String statusName){
        this.statusName = statusName;
    }

    public PostCategory getCategory() {
        return category;
    }

    /**
     * A null category is ignored and keeps any earlier one, unlike setUser and setBanner, which
     * store null.
     */
    public void setCategory(PostCategory category) {
        if (category != null)
            this.category = category;
    }


    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }


    // valeur non conservee
    public void setPublished(boolean b) {
    }

    public void setTitle(String title){
        this.title = title;
    }

    /**
     * Returns 0 when no non-zero status has been set.
     */
    public int getStatusId(){
        return  statusId;
    }

    // valeur non conservee
    public void setUpdated(String updated) {
    }

    public String getStatusName(){
        return statusName;
    }

    public String getTitle(){
        return title;
    }


    public UserProfile getUser() {
        return user;
    }

    public void setUser(UserProfile user) {
        this.user = user;
    }

}
