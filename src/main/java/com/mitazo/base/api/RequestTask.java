package com.mitazo.base.api;

import android.os.AsyncTask;

import com.mitazo.base.services.GenieContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends one request to the Genie server off the main thread and hands its JSON answer to the
 * listener on the main thread: null when the request fails or the server refuses it. A cancelled
 * task delivers nothing.
 */
public class RequestTask extends AsyncTask<Void, Void, JSONObject> {

	public interface TaskResponseListener {
		void onTaskResponse(Object response);
	}

	private final String method;
	private final String path;
	private final Map<String, String> params;
	private final TaskResponseListener listener;
	private String serverUrl;

	public RequestTask(String method, String path, Map<String, String> params, TaskResponseListener listener) {
		this.method = method;
		this.path = path;
		this.params = params;
		this.listener = listener;
	}

	public void start() {
		serverUrl = GenieContext.getInstance().getServerUrl();
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected JSONObject doInBackground(Void... unused) {
		try {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			boolean isGet = "GET".equals(method);
			URL url = new URL(serverUrl + path + (isGet ? "?" + query : ""));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(method);
			if (!isGet) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject response) {
		listener.onTaskResponse(response);
	}
}
