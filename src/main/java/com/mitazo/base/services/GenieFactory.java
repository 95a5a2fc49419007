package com.mitazo.base.services;

import android.content.Context;

import com.mitazo.Genie;

/**
 * Opens the offer page: a tap on either banner lands here.
 */
public class GenieFactory {

	private static GenieFactory instance;

	public static synchronized GenieFactory getInstance() {
		if (instance == null) {
			instance = new GenieFactory();
		}
		return instance;
	}

	/**
	 * Fetches the user's offers now; once they are synced the timer shows the first due one.
	 */
	public void showOfferPage(Context context) {
		GenieContext.getInstance(context).setUpdateOffers(true);
		Genie.getInstance().onResume(context);
	}
}
