/*
 * Static helpers that keep the offer list held in GenieContext in step with the server and with
 * the user's replies. reSyncOffers replaces the whole list. The two delete methods remove one
 * offer by id and clear the shared displayed flag that TimerTask checks before opening an offer.
 * shouldShow tests an offer against its expiry, and onSurveyResponse turns a notification reply
 * into a Response for Genie.
 */
package com.mitazo.offers.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mitazo.Genie;
import com.mitazo.base.services.GenieContext;
import com.mitazo.base.utils.Util;
import com.mitazo.offers.model.Answer;
import com.mitazo.offers.model.Offer;
import com.mitazo.offers.model.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class OfferService {
	
	/**
	 * Checks if the survey can still be displayed for the user
	 * based on its expiry time.
	 * @param adOffer
	 * @return
	 */
	public static Boolean shouldShow(Offer adOffer) {
		Boolean shouldDisplay = false;
		try {
			// GMT Time
			String timeZone = "GMT";
			String dateTimeStamp = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
			DateFormat dateFormat = new SimpleDateFormat(dateTimeStamp);
			dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
			Calendar cal = Calendar.getInstance();
			String currentDayStr = dateFormat.format(cal.getTime());
			Date endDate = null;
			// Both instants go through the same GMT pattern. With now at 5000 ms, an expiry of
			// 4999 ms gives false, and an expiry of 5000 ms gives true.
			Date currentDay = dateFormat.parse(currentDayStr);
			if(Util.nullSafeString(adOffer.getExpiryTime()))
				endDate = dateFormat.parse(adOffer.getExpiryTime());
			else
				endDate = currentDay;
			long currentMillis = currentDay.getTime();
			long endMillis = endDate.getTime();
			if(currentMillis <= endMillis)
				shouldDisplay = true;
		} catch (Exception e) {
			// An expiry that cannot be parsed ends here and hides the offer.
			e.printStackTrace();
			shouldDisplay = false;
		}
		return shouldDisplay;
	}
	
	/**
	 * Replaces the stored offers with the given ones.
	 * @param context
	 * @param offers
	 */
	public static void reSyncOffers(Context context, List<JSONObject> offers) {
		try {
			List<Offer> adOffers = new ArrayList<Offer>();
			// If any object fails to become an Offer, the catch below drops the whole sync and the
			// stored list stays as it was.
			for (JSONObject offerJSON : offers) {
				adOffers.add(new Offer(offerJSON));
			}
			if(Util.nullSafe(adOffers)) {
				GenieContext genieContext = GenieContext.getInstance(context);
				genieContext.setOffers(adOffers);
				genieContext.setUpdateOffers(false);
				genieContext.setIsOfferDisplayed(false);
				// Notify onResume of Offers Sync
				Genie.getInstance().onResume(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Delete the offer whose id matches the response's event id
	 * @param context
	 * @param response
	 */
	public static void deleteSurveyResponse(Context context, Response response) {
		List<Offer> offers = GenieContext.getInstance(context).getOffers();
		if(offers != null) {
			for (Offer offer : offers) {
				// The event id is text, and going through Double lets both "12" and "12.0" match
				// offer id 12. A null response removes nothing.
				if(response!= null &&  (Double.valueOf(response.getEventId()).intValue()) == offer.getId()) {
					offers.remove(offer);
					GenieContext.getInstance(context).setOffers(offers);
					GenieContext.getInstance(context).setIsOfferDisplayed(false);
					// Leaving the for-each right after remove keeps it from stepping over the
					// changed list, which would throw ConcurrentModificationException.
					break;
				}
			}
		}
	}
	
	/**
	 * Delete cancelled survey
	 * @param context
	 * @param cancelledSurvey
	 */
	public static void deleteCancelledSurvey(Context context, Offer cancelledSurvey) {
		List<Offer> offers = GenieContext.getInstance(context).getOffers();
		if(offers != null) {
			for (Offer offer : offers) {
				if(cancelledSurvey!= null && cancelledSurvey.getId() == offer.getId()) {
					offers.remove(offer);
					GenieContext.getInstance(context).setOffers(offers);
					GenieContext.getInstance(context).setIsOfferDisplayed(false);
					// Same early exit as in deleteSurveyResponse.
					break;
				}
			}
		}
	}
	
	/**
	 * Genie singleton instance to handle response
	 * @param context
	 * @param intent
	 */
	public static void onSurveyResponse(Context context, Intent intent) {

		Offer offer = (Offer) intent.getExtras().getSerializable("offer");
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
	    // Cancels the notification posted under this offer's id.
	    notificationManager.cancel(offer.getId());

		Answer answer = (Answer) intent.getExtras().getSerializable("answer");
		List<Answer> answers = new ArrayList<Answer>();
		answers.add(answer);

		Response response = new Response();
		response.setSurveyId(offer.getParamsMap().getId().intValue());
		response.setType(offer.getType());
		// The event id is the offer id as text, the form that deleteSurveyResponse parses back.
		response.setEventId(String.valueOf(offer.getId()));
		response.setResponses(answers);
		
		Genie.getInstance().updateSurveyResponses(context, response);
	
	}
}
