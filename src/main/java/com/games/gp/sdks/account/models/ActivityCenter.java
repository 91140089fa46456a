/*
 * Holds one activity entry parsed from a JSON object with keys image, id, type, small_type, value,
 * title, content, url and reward, with a getter and setter for each field. The JSON constructor
 * reads each key only if it is present, so absent keys leave Strings null and ints 0. The
 * no-argument constructor leaves every field at those defaults, to be filled through the setters.
 */
package com.games.gp.sdks.account.models;

import org.json.JSONObject;

public class ActivityCenter {
    /**
     * Read from the "image" key; an empty string here makes ActivityCenterBiz skip the entry.
     */
    private String imageUrl;
    private String id;
    private int type;
    /**
     * Read from the "small_type" key.
     */
    private int smallType;
    private String value;
    private String title;
    private String content;
    /**
     * Read from the "url" key.
     */
    private String shareUrl;
    private String reward;

    public ActivityCenter(){

    }
    /**
     * Keys are read in a fixed order under one catch, so a value that cannot be read, such as a
     * non-numeric type, stops parsing there. Earlier fields keep their values, later ones stay at
     * their defaults, and no exception reaches the caller.
     */
    public ActivityCenter(JSONObject json){
        //{"image":"<image url>","id":"9","type":2,"small_type":0,"value":"111",
        // "title":"活动1","content":"描述1","url":"<share url>","reward":"100"}
        try{
            if(json.has("image")){
                imageUrl = json.getString("image");
            }
            if(json.has("id")){
                id = json.getString("id");
            }
            if(json.has("type")){
                type = json.getInt("type");
            }
            if(json.has("small_type")){
                smallType = json.getInt("small_type");
            }
            if(json.has("value")){
                value = json.getString("value");
            }
            if(json.has("title")){
                title = json.getString("title");
            }
            if(json.has("content")){
                content = json.getString("content");
            }
            if(json.has("url")){
                shareUrl = json.getString("url");
            }
            if(json.has("reward")){
                reward = json.getString("reward");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getReward() {
        return reward;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public int getSmallType() {
        return smallType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setSmallType(int smallType) {
        this.smallType = smallType;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
