/*
 * Polls the same check_external_offers endpoint from one shared instance. When the reply reports
 * offers, it starts BannerActivity with the banner and button text. displaySurvey cancels the
 * pending poll and the last request, then polls at once; with no user id yet it retries after five
 * seconds. The reply only stores the new refreshInterval and schedules nothing, so later polls
 * come only from scheduleRefreshTimerIfEnabled or displaySurvey. cancelRefreshTimer stops both the
 * queued Runnable and the stored RequestTask.
 */
package com.mitazo.offers.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mitazo.base.api.RequestTask;
import com.mitazo.base.services.GenieContext;
import com.mitazo.base.utils.DeviceInfo;
import com.mitazo.base.utils.Util;
import com.mitazo.offers.activity.BannerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Controller class to show call to action
 */
public class BannerActivityController {
	static final int DEFAULT_REFRESH_TIME_MILLISECONDS = 120000;
	static final int INITIAL_REFRESH_TIME_MILLISECONDS = 5000;

	/**
	 * Created lazily from the application context, so the shared instance does not hold a
	 * shorter-lived Activity or Service.
	 */
	private static BannerActivityController activityController = null;

	private Context mContext;
	private Handler mHandler;
	private final Runnable onRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			_displaySurvey();
		}
	};
	private Integer mRefreshTimeMillis;
	private RequestTask requestTask;

	public static BannerActivityController getActivityController(Context context) {
		if (activityController == null) {
			activityController = new BannerActivityController(
					context.getApplicationContext());
		}
		return activityController;
	}

	/**
	 * Returns null until the Context overload has created the instance.
	 */
	public static BannerActivityController getActivityController() {
		return activityController;
	}

	public BannerActivityController(Context context) {
		// Binds to the looper of the thread that builds the controller, and queued polls run on
		// that thread.
		mHandler = new Handler();
		this.mRefreshTimeMillis = DEFAULT_REFRESH_TIME_MILLISECONDS;
		this.mContext = context;
	}

	private void _displaySurvey() {
		try {
			showBannerIfOfferAvailable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void displaySurvey() {
		cancelRefreshTimer();
		_displaySurvey();
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmRefreshTimeMillis(Integer mRefreshTimeMillis) {
		this.mRefreshTimeMillis = mRefreshTimeMillis;
	}

	/**
	 * Shows the call to action activity if there is an offer present
	 */
	private void showBannerIfOfferAvailable() {
		try {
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
			// The task is stored so cancelRefreshTimer can cancel it when a new poll starts or a
			// reschedule happens.
			setRequestTask(new RequestTask("GET",
					"airloyal/genie/app/v1/campaigns/check_external_offers", params,
					new RequestTask.TaskResponseListener() {

						@Override
						public void onTaskResponse(final Object response) {
							if (response != null) {
								try {
									JSONObject responseJSON = (JSONObject) response;
									if (responseJSON.getBoolean("hasOffers")) {
										Util.setLog("Offers are present");

										Intent intent = new Intent(
												getmContext(),
												BannerActivity.class);
										// The context is the application context, not an Activity,
										// so starting an activity from it needs a new task.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra(
												"banner_text",
												responseJSON.optString(
														"banner_text", null));
										intent.putExtra(
												"button_text",
												responseJSON.optString(
														"button_text", null));
										getmContext().startActivity(intent);
									}
									// Stores the interval for the next
									// scheduleRefreshTimerIfEnabled call without scheduling
									// anything. A missing hasOffers or refreshInterval throws into
									// the catch and leaves the old value.
									setmRefreshTimeMillis(responseJSON
											.getInt("refreshInterval"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}));
			getRequestTask().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cancelRefreshTimer() {
		// Besides removing the queued Runnable, this cancels the last stored request, so a
		// reschedule also cancels that request.
		if (getRequestTask() != null) {
			getRequestTask().cancel(true);
		}
		mHandler.removeCallbacks(onRefreshRunnable);

	}

	public void scheduleRefreshTimerIfEnabled() {

		cancelRefreshTimer();

		// Example: with the five-second retry value, the next poll runs after 5000 ms. A null,
		// zero or negative interval queues nothing.
		if (mRefreshTimeMillis != null && mRefreshTimeMillis > 0) {
			mHandler.postDelayed(onRefreshRunnable, mRefreshTimeMillis);
		}
	}

	private void setRequestTask(RequestTask requestTask) {
		this.requestTask = requestTask;
	}

	public RequestTask getRequestTask() {
		return requestTask;
	}

}
