/*
 * Maps the user object of a server response onto a profile holding id, name, contact details,
 * birth date, city, picture, points and, in the token variant, a session token. Both parsers read
 * data.body as text, parse that text again as an object and call the same setters in the same
 * order; parseUserWithToken also requires and stores token. Several keys, such as badge, created
 * or validate_email, are read, so they must be present, but their setters keep nothing. Any
 * missing or mistyped key makes a parser return null.
 */
package com.norlatra.android.apps.villepropre.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cette classe represente un Model pour Utilisateur
 */
public class UserProfile {

    /**
     * La liste des variables mapper a un classe UserProfile
     */
    public static String KEY_USER_ID = "user_id";
    /**
     * Server key texts; Post also uses several of them when it reads a nested user.
     */
    public static String KEY_NAME = "name";
    public static String KEY_EMAIL = "email";
    public static String KEY_CIVILITY = "civility";
    public static String KEY_TEL = "tel";
    public static String KEY_BIRTH_DATE = "birth_date";
    public static String KEY_ADDRESS = "adress";
    public static String KEY_CITY_ID = "city_id";
    public static String KEY_PICTURE_URL_SMALL = "picture_url_small";
    public static String KEY_VALIDATE_ADMIN = "validate_admin";
    public static String KEY_VALIDATE_EMAIL = "validate_email";
    public static String KEY_CREATE_WITH_SOCIAL = "create_with_social";
    public static String KEY_BADGE = "badge";


    public static String KEY_CREATED = "created";
    public static String KEY_UPDATED = "updated";
    public static String KEY_POINT = "point";
    public static String KEY_LIMIT_POINTS = "limit_points";
    public static String KEY_BADGE_NAME = "badge_name";
    public static String KEY_BADGE_PICTURE = "badge_picture";
    /**
     * Read only by parseUserWithToken.
     */
    public static String KEY_TOKEN = "token";
    /**
     * Unused: each parse method keeps the body text in a local of its own.
     */
    private static String bodyJson;


    /**
     * La liste des variable qui constituent un UserProfile
     */
    private String userId;
    private String name;
    private String email;
    private String civility;
    private String tel;
    /**
     * Filled through getInt, so the server value must be readable as an integer.
     */
    private int birthDate;
    private String address;
    /**
     * Set only through setToken, which parseUserWithToken calls; parseUser leaves it null.
     */
    private String token;
    private String cityId;
    private String pictureUrlSmall;
    private String point;
    private String badgePicture;


    /**
     * La methode qui parse un User a partir de la reponse de serveur
     * @param jsonResponse la reponse JSON du serveur
     * @return UserProfil ou null si une erreur est detectee dans la reponse
     */

    public static UserProfile parseUser(String jsonResponse) {
        // Returned only if every key below can be read; the first failure returns null and this
        // partly filled object is dropped.
        UserProfile user = new UserProfile();
        try {
            JSONObject obj = new JSONObject(jsonResponse);
            JSONObject dataJson = obj.getJSONObject("data");
            // body is taken as text, so an object value comes back as JSON text and is parsed
            // again on the next line.
            String bodyJson = dataJson.getString("body");

                JSONObject bodyObj = new JSONObject(bodyJson);
                user.setUserId(bodyObj.getString(KEY_USER_ID));
                user.setName(bodyObj.getString(KEY_NAME));
                user.setEmail(bodyObj.getString(KEY_EMAIL));
                user.setCityId(bodyObj.getString(KEY_CITY_ID));
                user.setAddress(bodyObj.getString(KEY_ADDRESS));
                // Badge, badge name, social flag, limit points, dates and validation flags are
                // required here even though their setters keep nothing.
                user.setBadge(bodyObj.getString(KEY_BADGE));
                user.setBadgeName(bodyObj.getString(KEY_BADGE_NAME));
                user.setBadgePicture(bodyObj.getString(KEY_BADGE_PICTURE));
                // Fails the whole parse if birth_date cannot be read as an integer.
                user.setBirthDate(bodyObj.getInt(KEY_BIRTH_DATE));
                user.setCivility(bodyObj.getString(KEY_CIVILITY));
                user.setCreateWithSocial(bodyObj.getString(KEY_CREATE_WITH_SOCIAL));
                user.setLimitPoints(bodyObj.getString(KEY_LIMIT_POINTS));
                user.setTel(bodyObj.getString(KEY_TEL));
                user.setUpdated(bodyObj.getString(KEY_UPDATED));
                user.setCreated(bodyObj.getString(KEY_CREATED));
                user.setValidateAdmin(bodyObj.getString(KEY_VALIDATE_ADMIN));
                user.setValidateEmail(bodyObj.getString(KEY_VALIDATE_EMAIL));
                user.setPoint(bodyObj.getString(KEY_POINT));
                user.setPictureUrlSmall(bodyObj.getString(KEY_PICTURE_URL_SMALL));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;

        }

        return user;

    }

    /**
     * La methode qui parse un User a partir de la reponse de serveur, avec son jeton
     * @param jsonResponse la reponse JSON du serveur
     * @return UserProfil ou null si une erreur est detectee dans la reponse
     */

    public static UserProfile parseUserWithToken(String jsonResponse) {
        // Same steps as parseUser, plus the token, which is read between tel and updated; a
        // response without token yields null.
        UserProfile user = new UserProfile();
        try {
            JSONObject obj = new JSONObject(jsonResponse);
            JSONObject dataJson = obj.getJSONObject("data");
            String bodyJson = dataJson.getString("body");

            JSONObject bodyObj = new JSONObject(bodyJson);

            user.setUserId(bodyObj.getString(KEY_USER_ID));
            user.setName(bodyObj.getString(KEY_NAME));
            user.setEmail(bodyObj.getString(KEY_EMAIL));
            user.setCityId(bodyObj.getString(KEY_CITY_ID));
            user.setAddress(bodyObj.getString(KEY_ADDRESS));
            user.setBadge(bodyObj.getString(KEY_BADGE));
            user.setBadgeName(bodyObj.getString(KEY_BADGE_NAME));
            user.setBadgePicture(bodyObj.getString(KEY_BADGE_PICTURE));
            user.setBirthDate(bodyObj.getInt(KEY_BIRTH_DATE));
            user.setCivility(bodyObj.getString(KEY_CIVILITY));
            user.setCreateWithSocial(bodyObj.getString(KEY_CREATE_WITH_SOCIAL));
            user.setLimitPoints(bodyObj.getString(KEY_LIMIT_POINTS));
            user.setTel(bodyObj.getString(KEY_TEL));
            // This is the only place a token is taken from the server.
            user.setToken(bodyObj.getString(KEY_TOKEN));
            user.setUpdated(bodyObj.getString(KEY_UPDATED));
            user.setCreated(bodyObj.getString(KEY_CREATED));
            user.setValidateAdmin(bodyObj.getString(KEY_VALIDATE_ADMIN));
            user.setValidateEmail(bodyObj.getString(KEY_VALIDATE_EMAIL));
            user.setPoint(bodyObj.getString(KEY_POINT));
            user.setPictureUrlSmall(bodyObj.getString(KEY_PICTURE_URL_SMALL));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;

        }

        return user;

    }



    /**
     * Les Setters et Getters
     *
     */

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {

        this.address = address;

    }

    /**
     * Stored as given, with no range check.
     */
    public void setBirthDate(int birthDate) {
        this.birthDate = birthDate;
    }

    // valeur non conservee
    public void setBadge(String b) {

    }

    public int getBirthDate() {
        return birthDate;
    }

    // valeur non conservee
    public void setBadgeName(String s) {

    }

    public String getBadgePicture() {
        return badgePicture;
    }

    /**
     * Stores null as given, unlike setName, setUserId and setPictureUrlSmall.
     */
    public void setBadgePicture(String badgePic) {
        badgePicture = badgePic;
    }

    public String getCityId(){
        return  cityId;
    }

    public void setCityId(String cityId){
        this.cityId = cityId;
    }

    public String getCivility(){

        return civility;
    }

    public void setCivility(String civility){
        this.civility = civility;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {

        this.email = email;

    }

    public String getName() {
        return name;
    }

    // valeur non conservee
    public void setCreateWithSocial(String createWhitSocial) {

    }

    public String getPictureUrlSmall() {
        return pictureUrlSmall;
    }

    // valeur non conservee
    public void setCreated(String created) {

    }


    public String getPoint() {
        return point;
    }


    // valeur non conservee
    public void setLimitPoints(String limitPoint) {

    }

    public String getTel(){
        return tel;
    }

    public void setTel(String tel){
        this.tel = tel;
    }

    public String getToken() {
        return token;
    }

    /**
     * A null name is ignored and the earlier name is kept.
     */
    public void setName(String name) {

        if(name!=null) {
            this.name = name;

        }
    }

    public String getUserId() {
        return userId;
    }

    /**
     * A null url is ignored and the earlier one is kept.
     */
    public void setPictureUrlSmall(String pictureUrlSmall) {

        if(pictureUrlSmall!=null) {
            this.pictureUrlSmall = pictureUrlSmall;
        }

    }



    public void setPoint(String point) {
        this.point = point;
    }

    /**
     * Stores null as given.
     */
    public void setToken(String token){
        this.token = token;
    }

    // valeur non conservee
    public void setUpdated(String updated) {

    }

    /**
     * A null id is ignored and the earlier id is kept.
     */
    public void setUserId(String userId) {


        if(userId != null){
            this.userId = userId;

        }



    }

    // valeur non conservee
    public void setValidateAdmin(String b) {

    }

    // valeur non conservee
    public void setValidateEmail(String b) {

    }
}
