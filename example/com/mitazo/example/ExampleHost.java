package com.mitazo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mitazo.Genie;
import com.mitazo.R;
import com.mitazo.exp.Experiment;
import com.mitazo.exp.ExperimentHelper;
import com.mitazo.offers.activity.BannerActivity;
import com.mitazo.offers.activity.SurveyActivity;
import com.mitazo.offers.controller.BannerActivityController;
import com.mitazo.offers.view.GenieBanner;
import com.mitazo.standin.GenieServerStandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An example host app, played under Robolectric: run it with mvn -B test -Dtest=ExampleHost.
 * It prints what a user would see, and the stand-in server prints the requests it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    private static void runTimers(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void run() throws Exception {
        GenieServerStandIn server = new GenieServerStandIn("stubs/genie-server.json");
        android.app.Application app = RuntimeEnvironment.getApplication();

        // The host app's manifest: <meta-data android:name="com.mitazo.APP_ID" android:value="..."/> and so on.
        Bundle settings = new Bundle();
        settings.putString("com.mitazo.APP_ID", "demo-app");
        settings.putString("com.mitazo.SECRET_KEY", "demo-secret");
        settings.putString("com.mitazo.SENDER_ID", "1234567890");
        settings.putString("com.mitazo.SERVER_URL", server.url());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = settings;

        // The host's activity: a GenieBanner in its layout, and Genie.onResume from its onResume.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GenieBanner banner = new GenieBanner(host, Robolectric.buildAttributeSet().build());
        host.setContentView(banner);
        Genie.getInstance().onResume(host);
        Robolectric.buildIntentService(com.mitazo.notif.RegistrationIntentService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        runTimers(1500);
        Intent surveyIntent = shadowOf(app).getNextStartedActivity();

        banner.loadSurvey();
        runTimers(500);
        System.out.println("Banner: \"" + text(host, R.id.textView) + "\" [" + text(host, R.id.button) + "]");

        BannerActivityController.getActivityController(host).displaySurvey();
        runTimers(500);
        BannerActivity bannerActivity = Robolectric.buildActivity(BannerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        System.out.println("Banner activity: \"" + text(bannerActivity, R.id.textView) + "\" ["
                + text(bannerActivity, R.id.button) + "]");
        bannerActivity.onBackPressed();

        Experiment experiment = ExperimentHelper.getHelper().getExperiment(host, "onboarding");
        System.out.println("Experiment onboarding: color " + experiment.getStringValue("color")
                + ", steps " + experiment.getIntegerValue("steps"));

        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, surveyIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Survey " + text(survey, R.id.survey_size_text) + ": " + text(survey, R.id.survey_question_text));
        ((GridView) survey.findViewById(R.id.grid_survey)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        System.out.println("Survey " + text(survey, R.id.survey_size_text) + ": " + text(survey, R.id.survey_question_text));
        ((EditText) survey.findViewById(R.id.survey_free_txt)).setText("More surveys like this one");
        survey.findViewById(R.id.survey_done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        System.out.println("Survey " + text(survey, R.id.survey_size_text) + ": " + text(survey, R.id.survey_question_text)
                + " (" + text(survey, R.id.nps_left) + " 0 .. 10 " + text(survey, R.id.nps_right) + ")");
        survey.findViewById(10).performClick();
        runTimers(500);
        System.out.println("Server got: " + server.responses);
        banner.destroy();
        server.stop();
    }
}
