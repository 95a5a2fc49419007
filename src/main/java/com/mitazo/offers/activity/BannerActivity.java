/*
 * Shows a banner screen whose message and button label come from the launching Intent's
 * "banner_text" and "button_text" extras. A tap on the banner container opens the offer page
 * through GenieFactory and then closes the screen. A tap on the surrounding screen view, or Back,
 * only closes it. Each of these close paths runs cleanup, which asks the BannerActivityController
 * to schedule its refresh timer before finishing.
 */
package com.mitazo.offers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitazo.R;
import com.mitazo.base.services.GenieFactory;
import com.mitazo.offers.controller.BannerActivityController;

public class BannerActivity extends Activity implements View.OnClickListener {
    private FrameLayout bannerContainer;
    private Button button;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genie_survey_banner);

        bannerContainer = (FrameLayout) findViewById(R.id.banner_container);
        bannerContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The offer page is started from the tapped view's context before cleanup finishes
                // this activity.
                GenieFactory.getInstance().showOfferPage(view.getContext());
                cleanup();
            }
        });
        View parent = findViewById(R.id.banner_screen_view);

        textView = (TextView) findViewById(R.id.textView);
        button = (Button) findViewById(R.id.button);

        Intent intent = getIntent();
        setText(intent.getStringExtra("banner_text"), intent.getStringExtra("button_text"));

        parent.setOnClickListener(this);
    }

    public void onClick(View v) {
        cleanup();
    }

    /**
     * An exception from the controller is printed and swallowed, so finish() still runs and the
     * banner closes.
     */
    private void cleanup() {
        try {
            BannerActivityController.getActivityController().scheduleRefreshTimerIfEnabled();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finish();
    }

    /**
     * Back also goes through cleanup, so the refresh timer is scheduled on this close path too.
     */
    public void onBackPressed() {
        super.onBackPressed();
        cleanup();
    }

    /**
     * A null extra falls back to a string resource. For example, an Intent with no "button_text"
     * shows R.string.button_text.
     */
    public void setText(String text, String buttonText) {
        if (text != null) {
            textView.setText(text);
        } else {
            textView.setText(R.string.banner_text);
        }

        if (buttonText != null) {
            button.setText(buttonText);
        } else {
            button.setText(R.string.button_text);
        }

        button.setTextColor(getResources().getColor(R.color.white_color));
    }
}
