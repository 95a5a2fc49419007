package com.mitazo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mitazo.offers.view.GenieBanner;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BannerTest extends GenieTestSupport {

	private GenieBanner banner() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		GenieBanner banner = new GenieBanner(host, Robolectric.buildAttributeSet().build());
		host.setContentView(banner);
		return banner;
	}

	private static String text(GenieBanner banner, int id) {
		return ((TextView) banner.findViewById(id)).getText().toString();
	}

	@Test
	public void showsServerTextsThenHidesWhenOffersEndAndStopsAfterDestroy() throws Exception {
		String userId = signIn();
		GenieBanner banner = banner();
		banner.loadSurvey();
		waitUntil(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals("Two minutes for a quick survey?", text(banner, R.id.textView));
		assertEquals("Start", text(banner, R.id.button));

		for (int id : new int[] {101, 102, 103}) {
			server.endOffer(userId, id);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
		waitUntil(() -> banner.getVisibility() == View.INVISIBLE);

		banner.destroy();
		int requests = server.requests;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));
		Thread.sleep(200);
		assertEquals(requests, server.requests);
	}

	@Test
	public void anAnswerThatArrivesAfterDestroyShowsNothingAndPollsNoMore() throws Exception {
		signIn();
		GenieBanner banner = banner();
		banner.loadSurvey();
		banner.destroy();
		waitUntil(() -> server.requests == 1);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));
		Thread.sleep(200);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals(1, server.requests);
	}

	@Test
	public void retriesEveryFiveSecondsUntilThereIsAUserId() throws Exception {
		GenieBanner banner = banner();
		banner.loadSurvey();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(0, server.requests);

		signIn();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		waitUntil(() -> banner.getVisibility() == View.VISIBLE);
	}
}
