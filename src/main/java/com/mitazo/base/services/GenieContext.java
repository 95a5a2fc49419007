package com.mitazo.base.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mitazo.base.utils.ObjectUtil;
import com.mitazo.exp.GenieAppConfig;
import com.mitazo.offers.model.Offer;

import java.io.File;
import java.util.List;

/**
 * One per process: the host app's settings, the user id the server gave, and the offers.
 * The settings are <meta-data> of the host app's manifest: com.mitazo.APP_ID,
 * com.mitazo.SECRET_KEY, com.mitazo.SENDER_ID and com.mitazo.SERVER_URL (ending in "/").
 */
public class GenieContext {

	private static final String PREFERENCES = "genie";
	private static final String USER_ID = "userId";
	private static final String OFFERS_FILE = "genie_offers";

	private static GenieContext instance;

	private final Context context;
	private final Bundle settings;
	private final String offersFile;
	private List<Offer> offers;
	private boolean updateOffers = true;
	private boolean isOfferDisplayed;
	private GenieAppConfig appConfig;

	private GenieContext(Context context) {
		this.context = context;
		Bundle metaData = null;
		try {
			metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		settings = metaData != null ? metaData : new Bundle();
		offersFile = new File(context.getFilesDir(), OFFERS_FILE).getPath();
		offers = new ObjectUtil<List<Offer>>().readObjects(offersFile);
	}

	public static synchronized GenieContext getInstance(Context context) {
		if (instance == null) {
			instance = new GenieContext(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The instance made by getInstance(Context), for code that has no context at hand.
	 */
	public static GenieContext getInstance() {
		return instance;
	}

	public String getAppId() {
		return settings.getString("com.mitazo.APP_ID");
	}

	public String getSecretKey() {
		return settings.getString("com.mitazo.SECRET_KEY");
	}

	public String getSenderId() {
		return settings.getString("com.mitazo.SENDER_ID");
	}

	public String getServerUrl() {
		return settings.getString("com.mitazo.SERVER_URL");
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return preferences().getString(USER_ID, null);
	}

	public void setUserId(String userId) {
		preferences().edit().putString(USER_ID, userId).apply();
	}

	public synchronized List<Offer> getOffers() {
		return offers;
	}

	/**
	 * Keeps the offers in memory and in the offers file, so they outlive the process.
	 */
	public synchronized void setOffers(List<Offer> offers) {
		this.offers = offers;
		new ObjectUtil<List<Offer>>().writeObjects(offers, offersFile);
	}

	public boolean getUpdateOffers() {
		return updateOffers;
	}

	public void setUpdateOffers(boolean updateOffers) {
		this.updateOffers = updateOffers;
	}

	public boolean getIsOfferDisplayed() {
		return isOfferDisplayed;
	}

	public void setIsOfferDisplayed(boolean isOfferDisplayed) {
		this.isOfferDisplayed = isOfferDisplayed;
	}

	public GenieAppConfig getAppConfig() {
		return appConfig;
	}

	public void setAppConfig(GenieAppConfig appConfig) {
		this.appConfig = appConfig;
	}
}
