/*
 * Shows a banner, inflated from the genie_banner layout, that starts invisible and, when tapped,
 * opens the offer page through GenieFactory and hides itself. An AdViewController built around
 * this view loads content through loadSurvey and is released through destroy.
 */
package com.mitazo.offers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitazo.R;
import com.mitazo.base.services.GenieFactory;
import com.mitazo.offers.controller.AdViewController;

public class GenieBanner extends FrameLayout {
	private AdViewController controller;

	private TextView textView;
	private Button button;

	private String placementId;

	public GenieBanner(Context context) {
		super(context);
		init();
	}

	public GenieBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A null namespace matches an unprefixed placement_id attribute in the XML layout.
		placementId = attrs.getAttributeValue(null, "placement_id");
		init();
	}

	public GenieBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		placementId = attrs.getAttributeValue(null, "placement_id");
		init();
	}

	/**
	 * A failure here is only printed, which can leave controller, textView and button null, so
	 * loadSurvey checks controller first.
	 */
	private void init() {
		try {
			inflate(getContext(), R.layout.genie_banner, this);
			setVisibility(View.INVISIBLE);
			attachHandlers();

			controller = new AdViewController(getContext(), this);
			textView = (TextView) findViewById(R.id.textView);
			button = (Button) findViewById(R.id.button);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A null argument falls back to its string resource, and both views must have been found by
	 * init or this throws.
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


	public void loadSurvey() {
		if (controller != null) {
			controller.loadAd();
		}
	}

	private void attachHandlers() {
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GenieFactory.getInstance().showOfferPage(getContext());
				// v is this banner, so a tap hides it until something shows it again.
				v.setVisibility(INVISIBLE);
			}
		});
	}

	public void destroy() {
		try {
			controller.cleanup();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public AdViewController getController() {
		return controller;
	}
}
