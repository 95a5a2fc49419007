package com.mitazo.notif;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.mitazo.Genie;
import com.mitazo.base.api.RequestTask;
import com.mitazo.base.services.GenieContext;

import java.util.Map;

import org.json.JSONObject;

/**
 * Registers this device's GCM token with the Genie server, which answers the user id the SDK
 * keeps; then the offers load.
 */
public class RegistrationIntentService extends IntentService {

	private static final String REGISTER_PATH = Genie.API_PATH + "users/register";

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final Context context = getApplicationContext();
		String token = new GCMNewRegistration().getToken(context);
		if (token == null) {
			token = new GCMOldRegistration().getToken(context);
		}
		final GenieContext genieContext = GenieContext.getInstance(context);
		Map<String, String> params = Genie.signedParams(genieContext, REGISTER_PATH);
		params.put("token", token);
		// The answer comes on the main thread, where onResume must run.
		new RequestTask("POST", REGISTER_PATH, params, new RequestTask.TaskResponseListener() {
			@Override
			public void onTaskResponse(Object response) {
				if (response != null) {
					genieContext.setUserId(((JSONObject) response).optString("userId", null));
					Genie.getInstance().onResume(context);
				}
			}
		}).start();
	}
}
