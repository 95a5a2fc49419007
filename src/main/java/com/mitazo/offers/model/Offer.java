/*
 * Holds one scheduled offer: its ids, status, type, layout, its scheduled and expiry time strings,
 * and the survey parameters parsed into a Survey. It is Serializable, so TimerTask can hand it to
 * SurveyActivity as the "offer" extra and OfferService can read it back from an Intent. The id is
 * also the notification id, and OfferService uses it to find the offer in the stored list when
 * deleting it.
 */
package com.mitazo.offers.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This class is the Offer object model containing
 * survey information
 *
 */
@SuppressWarnings("serial")
public class Offer implements Serializable {
	private int id;
	private String userId;
	/**
	 * TimerTask parses both time strings in GMT with the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ. If
	 * the scheduled time cannot be parsed, the offer is never opened.
	 */
	private String scheduledTime;
	private String expiryTime;
	private int scheduledEventId;
	private int propId;
	private int status;
	private String type;
	private Survey paramsMap;
	private int layout;
	/**
	 * Transient, so a copy read back from an Intent extra always has it false. TimerTask sets it
	 * on the stored instance so the same offer is not opened twice.
	 */
	private transient boolean isDisplayed = false;
	
	public Offer() {
	}
	
	/**
	 * Set the offer details from the json object
	 * @param offerJson
	 */
	public Offer(JSONObject offerJson) {
		id = offerJson.optInt("id");
		userId = offerJson.optString("userId");
		scheduledTime = offerJson.optString("scheduledTime");
		expiryTime = offerJson.optString("expiryTime");
		scheduledEventId  = offerJson.optInt("scheduledEventId");
		propId = offerJson.optInt("propId");
		status = offerJson.optInt("status");
		type = offerJson.optString("type");
		paramsMap = new Survey(offerJson.optJSONObject("paramsMap"));
		// layout falls back to 1 when the key is missing, while the other ints fall back to 0.
		layout = offerJson.optInt("layout", 1);
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getScheduledTime() {
		return scheduledTime;
	}
	public void setScheduledTime(String scheduledTime) {
		this.scheduledTime = scheduledTime;
	}
	public String getExpiryTime() {
		return expiryTime;
	}
	public void setExpiryTime(String expiryTime) {
		this.expiryTime = expiryTime;
	}
	public int getScheduledEventId() {
		return scheduledEventId;
	}
	public void setScheduledEventId(int scheduledEventId) {
		this.scheduledEventId = scheduledEventId;
	}
	public int getPropId() {
		return propId;
	}
	public void setPropId(int propId) {
		this.propId = propId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type= type;
	}
	public Survey getParamsMap() {
		return paramsMap;
	}
	public void setParamsMap(Survey paramsMap) {
		this.paramsMap = paramsMap;
	}
	
	public boolean isDisplayed() {
		return isDisplayed;
	}
	public void setIsDisplayed(boolean isDisplayed) {
		this.isDisplayed = isDisplayed;
	}

	public int getLayout() {
		return layout;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}
}
