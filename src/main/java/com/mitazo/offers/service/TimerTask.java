/*
 * Checks the stored offers every five minutes and opens SurveyActivity for the first one whose
 * scheduled window contains the current time, but only while no offer is marked as shown. A
 * java.util.Timer runs on its own thread, and each tick is posted to a Handler, so the list
 * handling and startActivity run on the thread that built this object. The displayed flags live in
 * GenieContext; OfferService clears the global one when it removes an offer.
 */
package com.mitazo.offers.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mitazo.base.services.GenieContext;
import com.mitazo.base.utils.Util;
import com.mitazo.offers.activity.SurveyActivity;
import com.mitazo.offers.model.Offer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.Timer;

public class TimerTask {
	  private Handler mHandler;
	  private Timer timer;
	  
	  /**
	   * Both fields are always null here. Handler() binds to the calling thread's Looper, so this
	   * object must be built on a thread that has one.
	   */
	  public TimerTask() {
		  if(timer == null) {
			  timer = new Timer();
		  }
		  if (mHandler == null) {
			  mHandler = new Handler();
		  }
	  }
	  
	  public void runTimer(Context context) {
		  startTimerTask(context);
	  }
	  
	  /**
	   * A cancelled Timer cannot be scheduled again, so calling runTimer on this instance
	   * afterwards throws IllegalStateException.
	   */
	  public void cancelTimer() {
		  if(timer!=null)
			  timer.cancel();
	  }
	  
	  /**
	   * Timer task which checks for scheduled survey for the
	   * current time
	   * @param context
	   */
	  public void startTimerTask(final Context context) {
	  
		  // For display of survey against Scheduled time
  		  final java.util.TimerTask doAsynchronousTask = new java.util.TimerTask() {       
	            @Override
	            public void run() {
	            	// The timer thread only posts this Runnable; the work runs on the Handler's
	            	// thread.
	            	mHandler.post(new Runnable() {
	                    @Override
						public void run() {
	                        try {
	                        	List<Offer> offers = GenieContext.getInstance(context).getOffers();
	                        	if(offers != null && !offers.isEmpty()) {
	                        		Offer offer = null;
	                        		ListIterator<Offer> it = offers.listIterator();
	                        		while(it.hasNext()) {
	                        			offer = it.next();
	                        			// Display only ONE offer at a time
	                        			if(shouldDisplaySurvey(offer.getScheduledTime(), offer.getExpiryTime()) && !offer.isDisplayed() && !GenieContext.getInstance(context).getIsOfferDisplayed()) {
	                        				// The offer is in its window, not yet shown, and no
	                        				// other offer is open. It is marked at both levels
	                        				// before the activity starts, so the next tick skips
	                        				// it.
	                        				offer.setIsDisplayed(true);
	                        				GenieContext.getInstance(context).setIsOfferDisplayed(true);
	                        				// nextIndex()-1 is the index of the element just
	                        				// returned by next(); it is 2 after reading the third
	                        				// offer.
	                        				offers.set(it.nextIndex()-1, offer);
	                        				GenieContext.getInstance(context).setOffers(offers);
	                    					Intent intent = new Intent(context, SurveyActivity.class);
	                    					// Required because the context passed in need not be
	                    					// an Activity.
	                    					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    					intent.putExtra("offer", offer);
	                        				context.startActivity(intent);
	                        				// Only one offer is opened per tick.
	                        				break;
	                        			}
	                        		}
	                        	}
	                        }
	                        catch (Exception e) {
	                            e.printStackTrace();
	                        }
	                    }
	                });
	            }
	        };
	        // The first check runs after 1000 ms, then every 300000 ms. Each call to
	        // startTimerTask adds another repeating task to the same Timer.
	        timer.schedule(doAsynchronousTask, 1000, 300000); // execute every 5mins - 300000
	  }
	          
	  /**
		 * Checks if the survey can be displayed for the user
		 * based on the scheduled and expiry time.
		 * @param displayTime
		 * @param expiryTime
		 * @return
		 */
		private Boolean shouldDisplaySurvey(String displayTime, String expiryTime) {
			try {
				// GMT Time
				String timeZone = "GMT";
				String dateTimeStamp = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
				DateFormat dateFormat = new SimpleDateFormat(dateTimeStamp);
				dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
				Calendar cal = Calendar.getInstance();
				String currentDayStr = dateFormat.format(cal.getTime());
				// A null or unparsable scheduled time throws here, and the method returns false.
				Date startDate = dateFormat.parse(displayTime);
				Date currentDay = dateFormat.parse(currentDayStr);
				Date endDate = null;
				// An absent expiry, including the text "null", makes the end equal to now. With
				// start 1000, now 1500 and end 2000 the result is true; with now 2500 it is false.
				if(expiryTime == null || expiryTime.isEmpty() || expiryTime.equalsIgnoreCase("null"))
					endDate = currentDay;
				else
					endDate = dateFormat.parse(expiryTime);
				long startMillis = startDate.getTime();
				long endMillis = endDate.getTime();
				long currentMillis = currentDay.getTime();
				Util.setLog(String.format("Survey is displayed: %s --> %s", currentMillis >= startMillis, currentMillis <= endMillis));
				System.out.println("###STARTS###" + startMillis + "####" + currentMillis + "####" + endMillis + "####" + (currentMillis >= startMillis) + "###" + (currentMillis <= endMillis));
				if(currentMillis >= startMillis && currentMillis <= endMillis)
					return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
}
