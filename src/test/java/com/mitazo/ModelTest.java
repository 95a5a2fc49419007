package com.mitazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitazo.base.services.GenieContext;
import com.mitazo.base.utils.ObjectUtil;
import com.mitazo.exp.Experiment;
import com.mitazo.exp.ExperimentHelper;
import com.mitazo.notif.GenieNotification;
import com.mitazo.offers.model.Offer;
import com.mitazo.offers.service.OfferService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ModelTest extends GenieTestSupport {

	private static Offer expiring(String expiryTime) {
		Offer offer = new Offer();
		offer.setExpiryTime(expiryTime);
		return offer;
	}

	@Test
	public void shouldShowUntilTheExpiryTime() {
		assertTrue(OfferService.shouldShow(expiring("2099-01-01T00:00:00.000+0000")));
		assertFalse(OfferService.shouldShow(expiring("2020-01-01T00:00:00.000+0000")));
		assertTrue(OfferService.shouldShow(expiring("null")));
		assertTrue(OfferService.shouldShow(expiring("")));
		assertFalse(OfferService.shouldShow(expiring("next week")));
	}

	@Test
	public void experimentValuesComeFromTheServersAppConfig() throws Exception {
		assertNull(ExperimentHelper.getHelper().getExperiment(app, "onboarding"));
		signIn();
		Genie.getInstance().onResume(app);
		waitUntil(() -> GenieContext.getInstance(app).getAppConfig() != null);
		Experiment experiment = ExperimentHelper.getHelper().getExperiment(app, "onboarding");
		assertEquals("green", experiment.getStringValue("color"));
		assertEquals(Integer.valueOf(3), experiment.getIntegerValue("steps"));
		assertEquals(0.5, experiment.getDoubleValue("ratio"), 0);
		assertTrue(experiment.getBooleanValue("enabled"));
		assertEquals(Arrays.asList("home", "offers", "profile"), experiment.getList("tabs"));
		assertNull(ExperimentHelper.getHelper().getExperiment(app, "checkout"));
	}

	@Test
	public void notificationPayloadGivesFieldsCampaignsAppConfigAndOffer() throws Exception {
		JSONObject offer = server.data().getJSONArray("offers").getJSONObject(2);
		GenieNotification notification = new GenieNotification(new JSONObject().put("id", "7").put("title", "New survey")
				.put("type", "survey").put("campaigns", new JSONArray().put(offer))
				.put("appConfig", server.data().getJSONObject("appConfig")).put("offer", offer));
		assertEquals("7", notification.getId());
		assertEquals("New survey", notification.getHeader());
		assertEquals("survey", notification.getType());
		assertEquals(103, notification.getCampaigns().get(0).getInt("id"));
		assertTrue(notification.getAppConfig().has("attributes"));
		assertEquals(3, notification.getOffer().getParamsMap().getQuestions().size());

		GenieNotification empty = new GenieNotification(new JSONObject().put("offer", new JSONObject()));
		assertNull(empty.getOffer());
		assertNull(empty.getCampaigns());
	}

	@Test
	public void offersKeptInTheFileAreReadBackByANewGenieContext() throws Exception {
		List<Offer> offers = new ArrayList<Offer>();
		JSONArray data = server.data().getJSONArray("offers");
		for (int i = 0; i < data.length(); i++) {
			offers.add(new Offer(data.getJSONObject(i)));
		}
		String file = new File(app.getFilesDir(), "objects").getPath();
		assertNull(new ObjectUtil<List<Offer>>().readObjects(file));
		new ObjectUtil<List<Offer>>().writeObjects(offers, file);
		assertEquals(3, new ObjectUtil<List<Offer>>().readObjects(file).size());

		GenieContext.getInstance(app).setOffers(offers);
		reset(GenieContext.class, "instance");
		List<Offer> readBack = GenieContext.getInstance(app).getOffers();
		assertEquals(103, readBack.get(2).getId());
		assertEquals("How did you find us?", readBack.get(2).getParamsMap().getQuestions().get(0).getQuestionText());
	}
}
