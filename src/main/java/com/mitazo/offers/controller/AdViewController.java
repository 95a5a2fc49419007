/*
 * Polls the check_external_offers endpoint, shows or hides a GenieBanner from the reply, then
 * repeats after the interval the reply gives. loadAd cancels any pending poll and runs one at
 * once. A poll either signs and sends a GET request or, when there is no user id yet, retries
 * after five seconds. The reply updates the banner and schedules the next poll through one Handler
 * and one Runnable, so at most one poll is pending. cleanup stops the pending poll, and later
 * replies are then ignored.
 */
package com.mitazo.offers.controller;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.mitazo.base.api.RequestTask;
import com.mitazo.base.services.GenieContext;
import com.mitazo.base.utils.DeviceInfo;
import com.mitazo.base.utils.Util;
import com.mitazo.offers.view.GenieBanner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Controller class to show the call to action
 */
public class AdViewController {
	static final int DEFAULT_REFRESH_TIME_MILLISECONDS = 120000;
	/**
	 * Retry delay while the context has no user id, so a new poll runs five seconds later to check
	 * again.
	 */
	static final int INITIAL_REFRESH_TIME_MILLISECONDS = 5000;

	private Context mContext;
	private boolean mIsDestroyed;
	/**
	 * new Handler() binds to the looper of the thread that builds the controller, and queued polls
	 * run on that thread.
	 */
	private Handler mHandler;
	private final Runnable onRefreshRunnable;
	private Integer mRefreshTimeMillis;
	private GenieBanner genieBanner;

	public AdViewController(Context context, GenieBanner genieBanner) {
		mContext = context;
		this.genieBanner = genieBanner;
		onRefreshRunnable = new Runnable() {
			@Override
			public void run() {
				_loadAd();
			}
		};
		mHandler = new Handler();
		mRefreshTimeMillis = DEFAULT_REFRESH_TIME_MILLISECONDS;
	}

	private void _loadAd() {
		try {
			showBannerIfOfferAvailable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadAd() {
		cancelRefreshTimer();
		_loadAd();

	}

	/**
	 * After the first call, mIsDestroyed stays true and later calls return at once.
	 */
	public void cleanup() {
		if (mIsDestroyed) {
			return;
		}

		cancelRefreshTimer();

		mIsDestroyed = true;
	}

	private void cancelRefreshTimer() {
		mHandler.removeCallbacks(onRefreshRunnable);
	}

	/**
	 * Removes any pending poll first, so at most one is queued. A null or non-positive interval
	 * leaves polling stopped.
	 */
	private void scheduleRefreshTimerIfEnabled() {
		cancelRefreshTimer();

		if (mRefreshTimeMillis != null && mRefreshTimeMillis > 0) {
			mHandler.postDelayed(onRefreshRunnable, mRefreshTimeMillis);
		}
	}

	public Context getmContext() {
		return mContext;
	}

	public GenieBanner getGenieBanner() {
		return genieBanner;
	}

	private void setmRefreshTimeMillis(Integer mRefreshTimeMillis) {
		this.mRefreshTimeMillis = mRefreshTimeMillis;
	}

	/**
	 * decides whether the banner to be shown. if true shows the banner
	 */
	public void showBannerIfOfferAvailable() {
		try {
			// The current time in milliseconds is the salt. It is hashed into the signature and
			// also sent as a parameter.
			String salt = String.valueOf(System.currentTimeMillis());
			GenieContext genieContext = GenieContext.getInstance(getmContext());
			if (genieContext.getUserId() == null) {
				setmRefreshTimeMillis(INITIAL_REFRESH_TIME_MILLISECONDS);
				scheduleRefreshTimerIfEnabled();
				return;
			}
			String signature = Util.getSignature(
					"airloyal/genie/app/v1/campaigns/check_external_offers",
					genieContext.getAppId(), genieContext.getSecretKey(), salt);

			final Map<String, String> params = new HashMap<String, String>();
			params.put("apiKey", genieContext.getAppId());
			params.put("salt", salt);
			params.put("signature", signature);
			params.put("genieVersionCode",
					String.valueOf(DeviceInfo.getGenieSdkVersionCode()));
			params.put("genieVersionName", DeviceInfo.getGenieSdkVersionName());
			params.put("userId", genieContext.getUserId());
			RequestTask requestTask = new RequestTask("GET",
					"airloyal/genie/app/v1/campaigns/check_external_offers", params,
					new RequestTask.TaskResponseListener() {

						@Override
						public void onTaskResponse(final Object response) {
							try {
								// A null response schedules nothing, so polling stops until loadAd
								// is called again. After cleanup, a late response changes nothing.
								if (response != null && !mIsDestroyed) {
									JSONObject responseJSON = (JSONObject) response;
									// A reply without hasOffers throws into the catch below. The
									// banner is left as it was and no next poll is scheduled.
									if (responseJSON.getBoolean("hasOffers")) {
										Util.setLog("Offers are present");
										getGenieBanner().setVisibility(
												View.VISIBLE);
										getGenieBanner().setText(
												responseJSON.optString(
														"banner_text", null),
												responseJSON.optString(
														"button_text", null));
									} else {
										getGenieBanner().setVisibility(
												View.INVISIBLE);
									}
									// The reply sets the next delay. Example: 60000 polls again
									// after one minute, while 0 or a negative value stops polling.
									// A missing refreshInterval throws into the catch, so no poll
									// is scheduled.
									setmRefreshTimeMillis(responseJSON
											.getInt("refreshInterval"));
									scheduleRefreshTimerIfEnabled();
								}
							} catch (final Exception e) {
								e.printStackTrace();
							}
						}
					});
			requestTask.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
