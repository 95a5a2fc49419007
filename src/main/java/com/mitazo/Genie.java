package com.mitazo;

import android.content.Context;
import android.content.Intent;

import com.mitazo.base.api.RequestTask;
import com.mitazo.base.services.GenieContext;
import com.mitazo.base.utils.DeviceInfo;
import com.mitazo.base.utils.Util;
import com.mitazo.exp.GenieAppConfig;
import com.mitazo.notif.GenieNotification;
import com.mitazo.notif.RegistrationIntentService;
import com.mitazo.offers.model.Response;
import com.mitazo.offers.service.OfferService;
import com.mitazo.offers.service.TimerTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's entry point. The host app calls onResume from its activities' onResume.
 */
public class Genie {

	public static final String API_PATH = "airloyal/genie/app/v1/";

	private static Genie instance;

	private TimerTask timerTask;

	public static synchronized Genie getInstance() {
		if (instance == null) {
			instance = new Genie();
		}
		return instance;
	}

	/**
	 * Registers the device while there is no user id, fetches the offers when they are due for an
	 * update (reSyncOffers then comes back here), else restarts the timer that shows due surveys.
	 * Call it on the main thread.
	 */
	public void onResume(Context context) {
		final Context appContext = context.getApplicationContext();
		final GenieContext genieContext = GenieContext.getInstance(appContext);
		if (genieContext.getUserId() == null) {
			appContext.startService(new Intent(appContext, RegistrationIntentService.class));
		} else if (genieContext.getUpdateOffers()) {
			String path = API_PATH + "campaigns/offers";
			new RequestTask("GET", path, signedParams(genieContext, path), new RequestTask.TaskResponseListener() {
				@Override
				public void onTaskResponse(Object response) {
					if (response != null) {
						GenieNotification offersAnswer = new GenieNotification((JSONObject) response);
						if (offersAnswer.getAppConfig() != null) {
							genieContext.setAppConfig(new GenieAppConfig(offersAnswer.getAppConfig()));
						}
						if (offersAnswer.getCampaigns() != null) {
							OfferService.reSyncOffers(appContext, offersAnswer.getCampaigns());
						}
					}
				}
			}).start();
		} else {
			// A cancelled Timer cannot schedule again, so each start takes a new TimerTask.
			if (timerTask != null) {
				timerTask.cancelTimer();
			}
			timerTask = new TimerTask();
			timerTask.runTimer(appContext);
		}
	}

	/**
	 * Sends the user's answers; once the server has them the offer is deleted locally.
	 */
	public void updateSurveyResponses(final Context context, final Response response) {
		String path = API_PATH + "campaigns/survey_response";
		try {
			Map<String, String> params = signedParams(GenieContext.getInstance(context), path);
			params.put("response", response.toJSON().toString());
			new RequestTask("POST", path, params, new RequestTask.TaskResponseListener() {
				@Override
				public void onTaskResponse(Object answer) {
					if (answer != null) {
						OfferService.deleteSurveyResponse(context, response);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void trackDefaultEvent(Context context, String name, Map<String, String> eventParams) {
		String path = API_PATH + "events/track";
		Map<String, String> params = signedParams(GenieContext.getInstance(context), path);
		params.put("event", name);
		params.put("params", new JSONObject(eventParams).toString());
		new RequestTask("POST", path, params, new RequestTask.TaskResponseListener() {
			@Override
			public void onTaskResponse(Object answer) {
			}
		}).start();
	}

	/**
	 * The parameters every request carries, signed as the banner's check_external_offers request
	 * is; userId once the server has given one.
	 */
	public static Map<String, String> signedParams(GenieContext genieContext, String path) {
		Map<String, String> params = new HashMap<String, String>();
		String salt = String.valueOf(System.currentTimeMillis());
		try {
			params.put("signature", Util.getSignature(path, genieContext.getAppId(), genieContext.getSecretKey(), salt));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("apiKey", genieContext.getAppId());
		params.put("salt", salt);
		params.put("genieVersionCode", String.valueOf(DeviceInfo.getGenieSdkVersionCode()));
		params.put("genieVersionName", DeviceInfo.getGenieSdkVersionName());
		if (genieContext.getUserId() != null) {
			params.put("userId", genieContext.getUserId());
		}
		return params;
	}
}
