package com.mitazo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.mitazo.base.services.GenieContext;
import com.mitazo.offers.activity.SurveyActivity;
import com.mitazo.offers.controller.BannerActivityController;
import com.mitazo.standin.GenieServerStandIn;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test gets a fresh stand-in server, the host app's settings pointing at it, and fresh SDK
 * singletons (a process holds them once; Robolectric gives each test a new application).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GenieTestSupport {

	protected Application app;
	protected GenieServerStandIn server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new GenieServerStandIn("stubs/genie-server.json");
		setSettings(server.data().getString("secretKey"));
		reset(GenieContext.class, "instance");
		reset(Genie.class, "instance");
		reset(BannerActivityController.class, "activityController");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The host app's manifest meta-data. */
	protected void setSettings(String secretKey) {
		Bundle settings = new Bundle();
		settings.putString("com.mitazo.APP_ID", server.data().optString("appId"));
		settings.putString("com.mitazo.SECRET_KEY", secretKey);
		settings.putString("com.mitazo.SENDER_ID", "1234567890");
		settings.putString("com.mitazo.SERVER_URL", server.url());
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = settings;
	}

	protected static void reset(Class<?> type, String field) throws Exception {
		Field singleton = type.getDeclaredField(field);
		singleton.setAccessible(true);
		singleton.set(null, null);
	}

	/** A user the server knows, with every offer pending. */
	protected String signIn() {
		String userId = server.addUser();
		GenieContext.getInstance(app).setUserId(userId);
		return userId;
	}

	/** Runs the main looper (requests answer on it, timers post to it) until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The survey the offer timer opens once the user's offers are loaded. */
	protected SurveyActivity openDueSurvey() throws InterruptedException {
		Genie.getInstance().onResume(app);
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
	}
}
