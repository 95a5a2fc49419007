/*
 * Robolectric tests drive the SDK end to end against a local HTTP server that records what the SDK
 * sends. The flows covered are registration, loading offers on resume or on a banner tap, opening
 * SurveyActivity for the due offer, answering choice, free-text and scale questions, cancelling,
 * and answering from a notification. Each test uses the shared app and server from
 * GenieTestSupport and uses waitUntil for background work. It advances the main looper so the
 * survey's delayed page changes run. Checks cover the UI state, the server's recorded responses
 * and events, and whether offer 103 is still in GenieContext's offer list.
 */
package com.mitazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitazo.base.services.GenieContext;
import com.mitazo.notif.GenieInstanceIDListenerService;
import com.mitazo.notif.RegistrationIntentService;
import com.mitazo.offers.activity.SurveyActivity;
import com.mitazo.offers.model.Offer;
import com.mitazo.offers.service.OfferService;
import com.mitazo.offers.view.GenieBanner;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SurveyTest extends GenieTestSupport {

	/**
	 * Scans the offers GenieContext holds for the id and returns false when none matches; the
	 * waits pair it with the server's counts so they end only after the offer is also dropped
	 * locally.
	 */
	private boolean offerKept(int id) {
		for (Offer offer : GenieContext.getInstance(app).getOffers()) {
			if (offer.getId() == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Casts to TextView, so the id must belong to a TextView or a subclass.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void registersThenLoadsOffersAndOpensOnlyTheDueSurvey() throws Exception {
		// The InstanceIDListenerService base calls onTokenRefresh only for this action, so the
		// intent must carry it for the registration start below to happen.
		Robolectric.buildService(GenieInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
				.create().startCommand(0, 1);
		assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The first onResume with no user id starts registration again; Robolectric only records
		// started services, so the test runs RegistrationIntentService itself.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Genie.getInstance().onResume(host);
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
		Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().startCommand(0, 1);

		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		// Users are numbered from 1 per server, and only this registration reached it, because the
		// service started by the listener was recorded but never run.
		assertEquals("user-1", GenieContext.getInstance(app).getUserId());
		Intent survey = shadowOf(app).getNextStartedActivity();
		assertEquals(SurveyActivity.class.getName(), survey.getComponent().getClassName());
		assertEquals(103, ((Offer) survey.getSerializableExtra("offer")).getId());

		// one survey at a time: the restarted timer opens nothing while it shows
		Genie.getInstance().onResume(host);
		// Real time must pass for the restarted timer to fire before the looper is idled; an
		// activity start recorded here would mean a second survey opened.
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tappingTheBannerFetchesOffersAndShowsTheDueOne() throws Exception {
		signIn();
		GenieContext.getInstance(app).setUpdateOffers(false);
		GenieBanner banner = new GenieBanner(app, Robolectric.buildAttributeSet().build());
		banner.performClick();
		// INVISIBLE rather than GONE, so the banner keeps its space while offers load.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(103, ((Offer) shadowOf(app).getNextStartedActivity().getSerializableExtra("offer")).getId());
	}

	@Test
	public void answeringChoiceFreeTextAndScaleSendsOneResponseAndDeletesTheOffer() throws Exception {
		signIn();
		SurveyActivity survey = openDueSurvey();
		// The current question number over the question count.
		assertEquals("1/3", text(survey, R.id.survey_size_text));
		assertEquals("How did you find us?", text(survey, R.id.survey_question_text));
		((GridView) survey.findViewById(R.id.grid_survey)).performItemClick(null, 1, 1);
		// Answers move to the next question only after a delay; 300 ms is enough, and at 100 ms
		// the next test still sees the old page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

		assertEquals("What should we improve?", text(survey, R.id.survey_question_text));
		// Empty free text is refused with a toast, and the page stays on question 2.
		survey.findViewById(R.id.survey_done_btn).performClick();
		assertEquals("Please enter valid information", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("2/3", text(survey, R.id.survey_size_text));
		((EditText) survey.findViewById(R.id.survey_free_txt)).setText("Faster loading");
		survey.findViewById(R.id.survey_done_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

		assertEquals("Not likely", text(survey, R.id.nps_left));
		// Eleven buttons, one for each point of the 0 to 10 scale.
		assertEquals(11, ((RadioGroup) survey.findViewById(R.id.nps_group)).getChildCount());
		// The scale buttons use their value as view id, so id 9 is the answer "9"; the last answer
		// finishes the activity with no delay.
		survey.findViewById(9).performClick();
		assertTrue(survey.isFinishing());

		waitUntil(() -> server.responses.size() == 1 && !offerKept(103));
		JSONObject response = server.responses.get(0);
		// The offer id arrives as a string, and the server parses it back to mark the offer ended.
		assertEquals("103", response.getString("eventId"));
		assertEquals(13, response.getInt("surveyId"));
		JSONArray answers = response.getJSONArray("responses");
		assertEquals(3, answers.length());
		assertEquals("An ad", answers.getJSONObject(0).getString("answerDesc"));
		assertEquals("Faster loading", answers.getJSONObject(1).getString("answerDesc"));
		assertEquals("9", answers.getJSONObject(2).getString("answerDesc"));
	}

	private static int rowColour(GridView grid, int row) {
		// Assumes the panel background is a GradientDrawable with a colour list; getChildAt counts
		// visible rows, which matches positions only while the grid shows its first item.
		return ((GradientDrawable) grid.getChildAt(row).findViewById(R.id.list_item_panel).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void onlyTheTappedRowLightsATapDuringTheDelayIsIgnoredAndRepeatedQuestionsStartEmpty() throws Exception {
		signIn();
		// Reparsing from the string gives a copy, so the added questions don't change the server's
		// data for other tests.
		JSONObject json = new JSONObject(server.data().getJSONArray("offers").getJSONObject(2).toString());
		JSONArray questions = json.getJSONObject("paramsMap").getJSONArray("questions");
		// Repeats the text and scale questions, for five in all (choice, text, scale, text,
		// scale), hence "2/5" after the first answer.
		questions.put(questions.get(1)).put(questions.get(2));
		SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class,
				new Intent(app, SurveyActivity.class).putExtra("offer", new Offer(json))).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = survey.findViewById(R.id.grid_survey);
		grid.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Only the tapped row takes the highlight colour.
		assertEquals(0xFF15A577, rowColour(grid, 1));
		assertEquals(Color.WHITE, rowColour(grid, 2));
		// This second tap falls inside the 100 ms already idled of the delay and is ignored: the
		// first answer stays "An ad".
		grid.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("2/5", text(survey, R.id.survey_size_text));

		EditText freeText = survey.findViewById(R.id.survey_free_txt);
		freeText.setText("Faster loading");
		survey.findViewById(R.id.survey_done_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		survey.findViewById(9).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The same EditText serves the repeated text question and is cleared for it.
		assertEquals("", freeText.getText().toString());
		freeText.setText("Cheaper");
		survey.findViewById(R.id.survey_done_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Eleven buttons again, so the repeated scale is rebuilt rather than added to.
		assertEquals(11, ((RadioGroup) survey.findViewById(R.id.nps_group)).getChildCount());
		survey.findViewById(9).performClick();
		assertTrue(((RadioButton) survey.findViewById(9)).isChecked());

		waitUntil(() -> server.responses.size() == 1);
		JSONArray answers = server.responses.get(0).getJSONArray("responses");
		// One answer per question; index 3 is the second free-text answer.
		assertEquals(5, answers.length());
		assertEquals("An ad", answers.getJSONObject(0).getString("answerDesc"));
		assertEquals("Cheaper", answers.getJSONObject(3).getString("answerDesc"));
	}

	@Test
	public void closingOrBackSendsTheCancelEventAndDeletesTheOffer() throws Exception {
		signIn();
		SurveyActivity survey = openDueSurvey();
		survey.findViewById(R.id.close_button).performClick();
		assertTrue(survey.isFinishing());
		// Checked right after the click, so the offer is removed at once, while the cancel event
		// goes out in the background.
		assertFalse(offerKept(103));
		waitUntil(() -> server.events.size() == 1);
		JSONObject event = server.events.get(0);
		assertEquals("survey.feedback.cancelled", event.getString("event"));
		assertEquals("103", event.getJSONObject("params").getString("user_scheduled_event_id"));

		// Reopening from the same intent shows that back also sends the cancel event, making two.
		SurveyActivity again = Robolectric.buildActivity(SurveyActivity.class, survey.getIntent()).setup().get();
		again.onBackPressed();
		assertTrue(again.isFinishing());
		waitUntil(() -> server.events.size() == 2);
	}

	@Test
	public void aNotificationAnswerCancelsItAndSendsTheResponse() throws Exception {
		signIn();
		Genie.getInstance().onResume(app);
		waitUntil(() -> GenieContext.getInstance(app).getOffers() != null);
		// The third loaded offer; its answer below is checked as a response for offer 103.
		Offer offer = GenieContext.getInstance(app).getOffers().get(2);
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// Uses the offer id as the notification id so its cancellation can be checked.
		notifications.notify(offer.getId(), new Notification.Builder(app).setSmallIcon(android.R.drawable.ic_dialog_info).build());

		Intent intent = new Intent().putExtra("offer", offer)
				.putExtra("answer", offer.getParamsMap().getQuestions().get(0).getAnswers().get(0));
		// Called directly with the first choice of the first question, which the server records as
		// "A friend".
		OfferService.onSurveyResponse(app, intent);
		// The notification is gone before any network wait, so the cancel happens synchronously.
		assertNull(shadowOf(notifications).getNotification(offer.getId()));
		waitUntil(() -> server.responses.size() == 1 && !offerKept(103));
		assertEquals("A friend", server.responses.get(0).getJSONArray("responses").getJSONObject(0).getString("answerDesc"));
	}

	@Test
	public void choicesShowInAGridAndInAListForLayoutTwo() throws Exception {
		for (int layout = 1; layout <= 3; layout++) {
			// A fresh Offer each pass, so a previous setLayout doesn't carry over.
			Offer offer = new Offer(server.data().getJSONArray("offers").getJSONObject(2));
			offer.setLayout(layout);
			SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class,
					new Intent(app, SurveyActivity.class).putExtra("offer", offer)).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			GridView grid = survey.findViewById(R.id.grid_survey);
			ListView list = survey.findViewById(R.id.list_survey);
			// Only layout 2 hides the grid and shows the list in second_layout; layouts 1 and 3
			// use the grid, each holding the three choices.
			assertEquals(layout == 2 ? View.GONE : View.VISIBLE, grid.getVisibility());
			assertEquals(layout == 2 ? View.VISIBLE : View.GONE, survey.findViewById(R.id.second_layout).getVisibility());
			assertEquals(3, (layout == 2 ? list.getAdapter() : grid.getAdapter()).getCount());
		}
	}
}
