package com.mitazo.exp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app config the server sends with the offers. Its "attributes" object maps each experiment
 * id to that experiment's parameters; the values are kept as Strings, as GenieExp reads them.
 */
public class GenieAppConfig {

	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public GenieAppConfig(JSONObject appConfig) {
		JSONObject experiments = appConfig.optJSONObject("attributes");
		if (experiments == null) {
			return;
		}
		for (Iterator<String> ids = experiments.keys(); ids.hasNext();) {
			String id = ids.next();
			JSONObject values = experiments.optJSONObject(id);
			Map<String, String> params = new HashMap<String, String>();
			for (Iterator<String> keys = values.keys(); keys.hasNext();) {
				String key = keys.next();
				params.put(key, values.optString(key));
			}
			attributes.put(id, params);
		}
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
