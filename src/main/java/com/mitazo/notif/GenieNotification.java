package com.mitazo.notif;

import com.mitazo.base.utils.Util;
import com.mitazo.offers.model.Offer;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to provide notification details.
 *
 */
public class GenieNotification implements Serializable {
    /**
     * Fields mirror the keys of the notification JSON with the same names. The JSON constructor
     * fills them and the setters may overwrite them.
     */
    private String header;
    private String title;
    private String alert;
    private String msg;
    private String id;
    private String uri;
    private String imageUrl;
    private String timeStamp;
    private String type;
    private String method;
    private String refresh;
    private String source;
    private String action;
    private String btn1Text; // Button_1 Name to display
    private String btn1Icon;
    private String btn1Uri;
    private String btn2Text; // Button_2 Name to display
    private String btn2Icon;
    private String btn2Uri;
    private String appStoreId;
    private String sound; //Sound Name to play
    private List<JSONObject> campaigns;
    private JSONObject appConfig;
    private Offer offer;
    /**
     * Type reported when no type has been set.
     */
    public final String TYPE_DEFAULT = "default";

    public GenieNotification() {
        type = TYPE_DEFAULT;
    }

    /**
     * Builds a notification from its JSON payload. Keys read with optString never come back null:
     * a missing key yields an empty string.
     */
    public GenieNotification(JSONObject object) {
        id = object.optString("id");
        header = object.optString("header");
        title = object.optString("title");
        alert = object.optString("alert");
        // A payload without "type" gets TYPE_DEFAULT.
        type = object.optString("type", TYPE_DEFAULT);
        method = object.optString("method");
        source = object.optString("source");
        refresh = object.optString("refresh");
        uri = object.optString("uri");
        action = object.optString("action");
        imageUrl = object.optString("imageUrl");
        btn1Uri = object.optString("btn1Uri");
        btn1Icon = object.optString("btn1Icon");
        btn1Text = object.optString("btn1Text");
        btn2Uri = object.optString("btn2Uri");
        btn2Icon = object.optString("btn2Icon");
        btn2Text = object.optString("btn2Text");
        appStoreId = object.optString("appStoreId");
        sound = object.optString("sound");
        msg = object.optString("msg");
        timeStamp = object.optString("timeStamp");
        // Nested parts are parsed in one try block. If one fails, it and every nested part after
        // it stay null, while the string fields above are kept.
        try {
            JSONArray jsonArray = object.optJSONArray("campaigns");
            if (jsonArray != null) {
                campaigns = Util.toList(jsonArray);
            }
            appConfig = object.optJSONObject("appConfig");
            JSONObject offerObj = object.optJSONObject("offer");
            // An Offer is built only when Util.isEmptyObject reports the offer object as
            // non-empty; otherwise offer stays null.
            if (!Util.isEmptyObject(offerObj)) {
                offer = new Offer(offerObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets notification id
     *
     * @return id Id of notification, "0" if not set
     */
    public String getId() {
        // "0" appears only when id is null, meaning setId was never called or was given null. A
        // parsed payload without id gives an empty string.
        return id == null ? "0" : id;
    }

    /**
     * Sets notification id
     *
     * @param id Id of notification
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets header, falling back to the title when empty
     *
     * @return header Header of notification
     */
    public String getHeader() {
        // The fallback is stored, so once header is copied from title, later setTitle calls do not
        // change it. If title is also null or empty, that value is returned.
        if (header == null || header.isEmpty())
            header = title;
        return header;
    }

    /**
     * Sets header
     *
     * @param header Header of notification
     */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Gets alert, falling back to msg when empty
     *
     * @return alert Alert of App
     */
    public String getAlert() {
        // Unlike getHeader, the fallback is not stored; msg itself may be null or empty.
        if (alert == null || alert.isEmpty()) {
            return msg;
        }
        return alert;
    }

    /**
     * Sets alert
     *
     * @param alert Alert of App
     */
    public void setAlert(String alert) {
        this.alert = alert;
    }

    /**
     * Gets type
     *
     * @return type of notification, TYPE_DEFAULT if not set
     */
    public String getType() {
        // Only a null type maps to TYPE_DEFAULT; an empty string is returned as is.
        return type == null ? TYPE_DEFAULT : type;
    }

    /**
     * Sets type
     *
     * @param type of notification
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets method to perform on notification clicked
     *
     * @return method
     */
    public String getMethod() {
        return method;
    }

    /**
     * Sets method to perform on notification clicked
     *
     * @param method to perform when notification clicked
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Gets refresh
     *
     * @return refresh
     */
    public String getRefresh() {
        return refresh;
    }

    /**
     * Sets refresh
     *
     * @param refresh
     */
    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    /**
     * Gets deeplink URI
     *
     * @return uri of activity to open on notification clicked
     */
    public String getUri() {
        return uri;
    }

    /**
     * Sets deeplink URI
     *
     * @param uri of activity to open on notification clicked
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Gets image url
     *
     * @return imageUrl to be loaded in notification
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Sets image url
     *
     * @param imageUrl to be loaded in notification
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Gets btn1Text
     *
     * @return btn1Text
     */
    public String getBtn1Text() {
        return btn1Text;
    }

    /**
     * Sets btn1Text
     *
     * @param btn1Text
     */
    public void setBtn1Text(String btn1Text) {
        this.btn1Text = btn1Text;
    }

    /**
     * Gets btn1Icon
     *
     * @return btn1Icon
     */
    public String getBtn1Icon() {
        return btn1Icon;
    }

    /**
     * Sets btn1Icon
     *
     * @param btn1Icon
     */
    public void setBtn1Icon(String btn1Icon) {
        this.btn1Icon = btn1Icon;
    }


    /**
     * Gets uri activity to open on clicking btn1
     *
     * @return uri of activity to open on clicking btn1
     */
    public String getBtn1Uri() {
        return btn1Uri;
    }

    /**
     * Sets uri activity to open on clicking btn1
     *
     * @param btn1Uri of activity to open on clicking btn1
     */
    public void setBtn1Uri(String btn1Uri) {
        this.btn1Uri = btn1Uri;
    }

    /**
     * Gets btn2Text
     *
     * @return btn2Text
     */
    public String getBtn2Text() {
        return btn2Text;
    }

    /**
     * Sets btn2Text
     *
     * @param btn2Text
     */
    public void setBtn2Text(String btn2Text) {
        this.btn2Text = btn2Text;
    }

    /**
     * Gets btn2Icon
     *
     * @return btn2Icon
     */
    public String getBtn2Icon() {
        return btn2Icon;
    }

    /**
     * Sets btn2Icon
     *
     * @param btn2Icon
     */
    public void setBtn2Icon(String btn2Icon) {
        this.btn2Icon = btn2Icon;
    }

    /**
     * Gets uri activity to open on clicking btn2
     *
     * @return uri of activity to open on clicking btn2
     */
    public String getBtn2Uri() {
        return btn2Uri;
    }

    /**
     * Sets uri activity to open on clicking btn2
     *
     * @param btn2Uri of activity to open on clicking btn2
     */
    public void setBtn2Uri(String btn2Uri) {
        this.btn2Uri = btn2Uri;
    }

    /**
     * Gets app store id
     *
     * @return appStoreId
     */
    public String getAppStoreId() {
        return appStoreId;
    }

    /**
     * Sets app store id
     *
     * @param appStoreId
     */
    public void setAppStoreId(String appStoreId) {
        this.appStoreId = appStoreId;
    }

    /**
     * Gets sound
     *
     * @return sound
     */
    public String getSound() {
        return sound;
    }

    /**
     * Sets sound
     *
     * @param sound
     */
    public void setSound(String sound) {
        this.sound = sound;
    }


    /**
     * Gets msg
     *
     * @return msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * Sets msg
     *
     * @param msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Gets timeStamp
     *
     * @return timeStamp
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * Sets timeStamp
     *
     * @param timeStamp
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Gets action to perform on notification clicked
     *
     * @return action to perform on notification clicked
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets action to perform on notification clicked
     *
     * @param action to perform on notification clicked
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Gets title
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets title
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets campaigns
     *
     * @return campaigns
     */
    public List<JSONObject> getCampaigns() {
        // Null when the payload had no campaigns array or converting it failed.
        return campaigns;
    }

    /**
     * Sets campaigns
     *
     * @param campaigns
     */
    public void setCampaigns(List<JSONObject> campaigns) {
        this.campaigns = campaigns;
    }

    /**
     * Gets appConfig
     *
     * @return appConfig
     */
    public JSONObject getAppConfig() {
        // Null when appConfig is absent or not a JSON object, or when parsing campaigns failed
        // first.
        return appConfig;
    }

    /**
     * Sets appConfig
     *
     * @param appConfig
     */
    public void setAppConfig(JSONObject appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * Gets Offer
     *
     * @return Offer
     */
    public Offer getOffer() {
        return offer;
    }

    /**
     * Sets Offer
     *
     * @param offer
     */
    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
