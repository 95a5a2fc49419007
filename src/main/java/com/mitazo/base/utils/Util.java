package com.mitazo.base.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Small helpers shared by the SDK.
 */
public class Util {

	private static final String TAG = "Genie";

	/**
	 * Signs a request: HMAC-SHA256 of path + appId + salt under the app's secret key, in hex. The
	 * server computes the same and refuses a request whose signature differs.
	 */
	public static String getSignature(String path, String appId, String secretKey, String salt) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal((path + appId + salt).getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/**
	 * The objects of a JSON array, in order; an absent array gives an empty list.
	 */
	public static List<JSONObject> toList(JSONArray array) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	public static boolean isEmptyObject(JSONObject object) {
		return object == null || object.length() == 0;
	}

	/**
	 * False for null, an empty string and the text "null" (what optString gives for a JSON null).
	 */
	public static boolean nullSafeString(String value) {
		return value != null && !value.isEmpty() && !value.equalsIgnoreCase("null");
	}

	public static boolean nullSafe(List<?> list) {
		return list != null && !list.isEmpty();
	}

	public static void setLog(String message) {
		Log.d(TAG, message);
	}
}
