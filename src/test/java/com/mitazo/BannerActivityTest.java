package com.mitazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mitazo.offers.activity.BannerActivity;
import com.mitazo.offers.controller.BannerActivityController;
import com.mitazo.offers.view.GenieBanner;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BannerActivityTest extends GenieTestSupport {

	private BannerActivity nextBannerActivity() throws InterruptedException {
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(BannerActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
	}

	@Test
	public void opensWithServerTextsAndLeavingItSchedulesTheNextCheck() throws Exception {
		signIn();
		BannerActivityController.getActivityController(app).displaySurvey();
		BannerActivity banner = nextBannerActivity();
		assertEquals("Two minutes for a quick survey?", ((TextView) banner.findViewById(R.id.textView)).getText().toString());
		assertEquals("Start", ((TextView) banner.findViewById(R.id.button)).getText().toString());

		banner.findViewById(R.id.banner_screen_view).performClick();
		assertTrue(banner.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
		BannerActivity again = nextBannerActivity();

		again.onBackPressed();
		assertTrue(again.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
		nextBannerActivity();
	}

	@Test
	public void aWrongSecretKeyGetsNoAnswerAndShowsNothing() throws Exception {
		setSettings("not-the-secret");
		signIn();
		GenieBanner banner = new GenieBanner(app, Robolectric.buildAttributeSet().build());
		banner.loadSurvey();
		BannerActivityController.getActivityController(app).displaySurvey();
		waitUntil(() -> server.requests == 2);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
