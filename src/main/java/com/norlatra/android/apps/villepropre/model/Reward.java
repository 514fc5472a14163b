/*
 * Models a reward read from a server JSON list that can also be written to a Parcel and rebuilt
 * from one. parseRewardList reads each item of data.body into a Reward through the setters.
 * writeToParcel and the Parcel constructor copy the ten string fields in one fixed order, and
 * CREATOR connects that constructor to the Parcelable machinery. Most setters skip null, so the
 * field keeps its earlier value.
 */
package com.norlatra.android.apps.villepropre.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe qui represente les Recompenses
 */
public class Reward implements Parcelable {

    /**
     * Les mapps qui permettent de transformer le JSON vers la classe
     */
    private static String KEY_REWARD_ID = "reward_id";
    private static String KEY_REWARD_CATEGORY_ID = "reward_category_id";
    public static String KEY_NAME = "name";
    public static String KEY_PICTURE = "picture";
    public static String KEY_POINT = "point";
    public static String KEY_ACTIVE = "active";
    public static String KEY_CREATED = "created";
    /**
     * parseRewardList reads neither updated nor authorised, so parsed rewards keep null in both.
     */
    public static String KEY_UPDATED = "updated";
    public static String KEY_AUTHORISED = "authorised";
    public static String KEY_CODE = "code";


    /**
     * La liste des variables de la classe
     */
    private String code;
    /**
     * Every value is kept as text, including point and active, exactly as getString returns it.
     */
    private String active;
    private String created;
    private String updated;
    private String authorised;
    private String rewardId;
    private String categoryId;
    private String name;
    private String picture;
    private String point;

    /**
     * Reconstruit une Recompense a partir d'un Parcel
     * @param in le Parcel source
     */
    protected Reward(Parcel in) {
        // Fields are read in the same order writeToParcel writes them; changing one order without
        // the other would shift every later value into the wrong field.
        rewardId = in.readString();
        categoryId = in.readString();
        name = in.readString();
        picture = in.readString();
        point = in.readString();
        active = in.readString();
        created = in.readString();
        updated = in.readString();
        authorised = in.readString();
        code = in.readString();

    }

    /**
     * L'initialisateur
     */
    public Reward() {

    }

    /**
     * La methode qui parcour la liste des Recompense en conbinant la reponse JSON
     * @param jsonResponse la reponse JSON
     * @return la liste des Recompenses correspondant a la reponse du serveur
     */
    public static ArrayList<Reward> parseRewardList(String jsonResponse) {
        // A JSONException on any item, such as a missing code key, drops the whole list and null
        // is returned.
        ArrayList<Reward> rewardList = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(jsonResponse);
            JSONObject datasObj = obj.getJSONObject("data");
            JSONArray rewardsJson = datasObj.getJSONArray("body");
            for (int i = 0; i < rewardsJson.length(); i++) {
                JSONObject obj2 = rewardsJson.getJSONObject(i);
                Reward reward = new Reward();
                // Eight keys are required in each item, and numeric values are taken as strings
                // through getString.
                reward.setCategoryId(obj2.getString(KEY_REWARD_CATEGORY_ID));
                reward.setCreated(obj2.getString(KEY_CREATED));
                reward.setName(obj2.getString(KEY_NAME));
                reward.setPicture(obj2.getString(KEY_PICTURE));
                reward.setPoint(obj2.getString(KEY_POINT));
                reward.setRewardId(obj2.getString(KEY_REWARD_ID));
                reward.setCode(obj2.getString(KEY_CODE));
                reward.setActive(obj2.getString(KEY_ACTIVE));
                rewardList.add(reward);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return rewardList;
    }

    /**
     * Les Getters et Setters
     */



    public String getCode(){
        return code;
    }

    /**
     * A null argument is ignored and the earlier value is kept.
     */
    public void setActive(String active){

        if(active!=null){
            this.active = active;
        }


    }

    public String getCreated(){
        return  created;
    }

    public void setAuthorised(String authorised){

        if(authorised!=null) {
            this.authorised = authorised;
        }


    }

    public String getName(){
        return name;
    }


    /**
     * Unlike most setters here, this stores null as given.
     */
    public void setCode(String code){
        this.code = code;

    }

    public String getPicture(){

        return picture;
    }


    public void setCreated(String created) {

        if( created != null){
            this.created = created;

        }

    }

    public String getPoint(){
        return point;
    }

    public void setName(String name){
        if(name != null){
            this.name = name;

        }

    }

    public String getRewardId(){
        return rewardId;
    }

    public void setPicture(String picture) {


        if(picture != null){
            this.picture = picture;

        }



    }

    public void setPoint(String point) {

        if(point !=null){
            this.point = point;
        }


    }

    public void setCategoryId(String categoryId){

        if(categoryId!= null){
            this.categoryId = categoryId;
        }

    }

    public void setRewardId(String rewardId){

        if(rewardId!= null){
            this.rewardId = rewardId;
        }


    }


    public void setUpdated(String updated) {

        if(updated!= null){
            this.updated = updated;
        }

    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so no flag bit is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read order of Reward(Parcel): id, category, name, picture, point,
        // active, created, updated, authorised, code.
        dest.writeString(rewardId);
        dest.writeString(categoryId);
        dest.writeString(name);
        dest.writeString(picture);
        dest.writeString(point);
        dest.writeString(active);
        dest.writeString(created);
        dest.writeString(updated);
        dest.writeString(authorised);
        dest.writeString(code);

    }

    /**
     * Parcelable requires this: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            return new Reward(in);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };



}
