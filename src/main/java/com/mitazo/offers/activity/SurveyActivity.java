/*
 * Runs a survey carried by the Offer in the "offer" Intent extra, showing its questions one at a
 * time and posting the collected answers after the last one. onCreate binds the views,
 * displayLayout restyles them for offer layouts 2 and 3, and setUpQuestions then either shows the
 * question at currentIndex or, once currentIndex equals the question count, sends a Response and
 * finishes. Type 1 questions use a SurveyAdapter in a grid or a list, type 3 a free-text box, and
 * type 4 a row of numbered radio buttons. Every item click, done tap or radio check goes through
 * updateAnswers, which stores the answer, advances the index and calls setUpQuestions again. The
 * close button, its wrapper and Back all record a cancel event, delete the survey through
 * OfferService and finish.
 */
package com.mitazo.offers.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mitazo.Genie;
import com.mitazo.R;
import com.mitazo.base.utils.Util;
import com.mitazo.offers.adapter.SurveyAdapter;
import com.mitazo.offers.model.Answer;
import com.mitazo.offers.model.Offer;
import com.mitazo.offers.model.Question;
import com.mitazo.offers.model.Response;
import com.mitazo.offers.model.Survey;
import com.mitazo.offers.service.OfferService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveyActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Index of the question being shown. It reaches the question count once every question has an
	 * answer, which triggers submission.
	 */
	private int currentIndex = 0;
	/**
	 * Set when an answer is stored and cleared only when showNextQuestion draws the next question,
	 * so answers given during the delay in between are dropped.
	 */
	private boolean nextQuestionPending;

	/* Common fields */
	private GridView gridView;
	private ListView listView;
	/**
	 * Built only for type 1 questions; onItemClick reads the tapped Answer from it.
	 */
	private SurveyAdapter adapter;
	private TextView sizeTxt;
	private View surveySizeTextDivider;
	private TextView quesTxt;
	private View fullView;
	private ImageButton closeButton;
	private View closeButtonContainer;
	private Offer offer;
    private Survey survey;
	/**
	 * Created lazily by getAnswers; its order follows question order, because each answer is added
	 * at currentIndex.
	 */
	private List<Answer> answers;

	private View npsView;

	private RadioGroup npsGroup;

	private View freeTxtView;

	private EditText freeTxt;

	private TextView doneBtn;

	private View secondLayout;

	private TextView npsLeftTxt;

	private TextView npsRightTxt;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.survey_list);
		fullView = findViewById(R.id.screen_view);
		// onClick acts only on doneBtn and closeButtonContainer, so clicks on this view, sizeTxt
		// and quesTxt are taken in without any effect.
		fullView.setOnClickListener(this);

		sizeTxt = (TextView) findViewById(R.id.survey_size_text);
		sizeTxt.setOnClickListener(this);
        surveySizeTextDivider = findViewById(R.id.survey_size_text_divider);
		quesTxt = (TextView) findViewById(R.id.survey_question_text);
		quesTxt.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.grid_survey);
		gridView.setOnItemClickListener(this);

		closeButtonContainer = findViewById(R.id.close_button_wrapper);
		closeButtonContainer.setOnClickListener(this);
		closeButton = (ImageButton) findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                handleCancelEvent();
			}
		});

		secondLayout = findViewById(R.id.second_layout);
		listView = (ListView) findViewById(R.id.list_survey);
		listView.setOnItemClickListener(this);
		
		npsView = findViewById(R.id.nps_view);
		npsGroup = (RadioGroup) findViewById(R.id.nps_group);
		npsGroup.setOnCheckedChangeListener(this);
		npsLeftTxt = (TextView) findViewById(R.id.nps_left);
		npsRightTxt = (TextView) findViewById(R.id.nps_right);
		
		freeTxtView = findViewById(R.id.free_txt_view);
		freeTxt = (EditText) findViewById(R.id.survey_free_txt);
		doneBtn = (TextView) findViewById(R.id.survey_done_btn);
		doneBtn.setOnClickListener(this);
		
		// The launching Intent must carry an Offer under "offer"; an Intent without extras fails
		// here.
		offer = (Offer) getIntent().getExtras().get("offer");

		survey = offer.getParamsMap();

		// displayLayout ends by calling setUpQuestions, which shows the first question.
		displayLayout();
	}

	private void setUpQuestions() {
		// With zero questions, the first call already matches the count, so an empty Response is
		// sent and the activity finishes at once.
		if (currentIndex == survey.getQuestions().size()) {
                Response response = new Response();
                response.setSurveyId(survey.getId().intValue());
                response.setType(offer.getType());
                response.setEventId(String.valueOf(offer.getId()));
                response.setResponses(getAnswers());
                Genie.getInstance().updateSurveyResponses(this, response);
                finish();

		} else {
            // The first question is shown without delay; each later one waits 300 ms. For example,
            // after the first answer currentIndex is 1, so the next question is posted 300 ms
            // later.
            int delay = (currentIndex>0)?300:0;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNextQuestion();
                }
            }, delay);
        }
	}

    private void showNextQuestion() {
        nextQuestionPending = false;
        Question question = survey.getQuestions().get(currentIndex);
        // Counter text is one-based. For example, currentIndex 1 of 5 questions shows "2/5".
        String quesSize = (currentIndex + 1) + "/" + survey.getQuestions().size();

        sizeTxt.setText(quesSize);
        quesTxt.setText(question.getQuestionText());

        // Type 1, 3 and 4 are handled below. Any other type updates only the counter and question
        // text and leaves the previous question's views as they were.
        if (question.getQuestionType() == 1) {
             adapter = new SurveyAdapter(this, offer,
                    question.getAnswers());
            freeTxtView.setVisibility(View.GONE);
        	npsView.setVisibility(View.GONE);
            // Layout 2 shows the answers in the list inside secondLayout; every other layout uses
            // the grid.
            if (offer.getLayout() == 2) {
                secondLayout.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                listView.setAdapter(adapter);
            } else {
                gridView.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.GONE);
                gridView.setAdapter(adapter);
            }
        } else if (question.getQuestionType() == 3) {
        	gridView.setVisibility(View.GONE);
        	secondLayout.setVisibility(View.GONE);
        	npsView.setVisibility(View.GONE);
        	freeTxtView.setVisibility(View.VISIBLE);
        	freeTxt.setText("");
        	// A free-text question needs at least one Answer; its helper text becomes the hint.
        	freeTxt.setHint(question.getAnswers().get(0).getAnswerHelper());
        } else if (question.getQuestionType() == 4) {
        	
        	npsView.setVisibility(View.VISIBLE);
        	gridView.setVisibility(View.GONE);
        	secondLayout.setVisibility(View.GONE);
        	freeTxtView.setVisibility(View.GONE);
        	
        	Answer answer = question.getAnswers().get(0);
        	// The helper splits on "~" into the left and right labels. For example, "Never~Always"
        	// gives "Never" and "Always"; with no "~", the defaults are used.
        	String leftTxt = answer.getAnswerHelper().indexOf("~") != -1?answer.getAnswerHelper().split("~")[0]:"unlikely";
        	String rightTxt = answer.getAnswerHelper().indexOf("~") != -1?answer.getAnswerHelper().split("~")[1]:"most likely";
        	
        	npsLeftTxt.setText(leftTxt);
        	npsRightTxt.setText(rightTxt);
        	
        	if (offer.getLayout() == 3) {
        		npsLeftTxt.setTextColor(Color.WHITE);
        		npsRightTxt.setTextColor(Color.WHITE);
        	} 
        	
        	// Checked buttons get the first colour (white or black) and unchecked ones the
        	// layout's normal colour.
        	int[][] states = new int[][] {
        		    new int[] { android.R.attr.state_checked},
        		    new int[] {-android.R.attr.state_checked},
        		};

        	int[] colors = new int[] {
        		   offer.getLayout() == 3 ? Color.WHITE : Color.BLACK,
        		   offer.getLayout() == 3 ? getResources().getColor(R.color.r_three_normal) : getResources().getColor(R.color.r_one_normal),
        		};

        	ColorStateList textColors = new ColorStateList(states, colors);
        	
        	
        	// This one drawable is recoloured here and then set as the top drawable of every
        	// unchecked button on this scale.
        	GradientDrawable normalDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.r_normal);
        	normalDrawable.setColor(offer.getLayout() == 3?Color.TRANSPARENT:getResources().getColor(R.color.r_three));
        	normalDrawable.setStroke((int) getResources().getDimension(R.dimen.radio_select_size), offer.getLayout() == 3?Color.WHITE:getResources().getColor(R.color.r_one));

        	String listSize = answer.getAnswerDesc();
        	// The description gives the scale range as "start-end". For example, "0-10" makes
        	// startIndex 0 and endIndex 10, which is 11 buttons; with no "-", the range is 1 to
        	// 10.
        	int startIndex = listSize.indexOf("-") != -1?Integer.valueOf(listSize.split("-")[0]):1;
        	int endIndex = listSize.indexOf("-") != -1?Integer.valueOf(listSize.split("-")[1]):10;
        	
        	// An earlier scale's buttons and checked id are cleared first; the listener is off
        	// meanwhile, so the clearing is not taken as an answer.
        	npsGroup.setOnCheckedChangeListener(null);
        	npsGroup.clearCheck();
        	npsGroup.removeAllViews();
        	npsGroup.setOnCheckedChangeListener(this);
        	for (int i = startIndex; i <= endIndex; i++) {
        		RadioButton scaleButton = new RadioButton(this);
        		// Each button's id equals its scale value, which onCheckedChanged uses to find the
        		// checked button again.
        		scaleButton.setId(i);
        		scaleButton.setText(String.valueOf(i));
        		scaleButton.setTextSize(getResources().getDimension(R.dimen.radio_text_size));
        		scaleButton.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.padding_small));
        		scaleButton.setTextColor(textColors);
        		scaleButton.setGravity(Gravity.CENTER);
        		int topMargin = offer.getLayout() == 3?0:(int) getResources().getDimension(R.dimen.margin_small);
        		int rightMargin= offer.getLayout() == 3?(int) getResources().getDimension(R.dimen.radio_margin_normal_right):(int) getResources().getDimension(R.dimen.radio_second_margin_right);
        		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        		lp.setMargins(0, topMargin, rightMargin, (int) getResources().getDimension(R.dimen.margin_small));
            	// The standard radio mark is removed; the circle drawn above the number (the top
            	// compound drawable) is the only visual mark.
            	scaleButton.setButtonDrawable(android.R.color.transparent);
        		scaleButton.setLayoutParams(lp);
        		scaleButton.setButtonDrawable(null);
        		scaleButton.setCompoundDrawablesWithIntrinsicBounds(null, normalDrawable, null, null);
        		npsGroup.addView(scaleButton);
        		
        		// Swaps the button's top drawable between the r_selected layers, recoloured for
        		// the offer layout, and the shared normalDrawable.
        		scaleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.r_selected);
						GradientDrawable outerCircle = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.outer_circle);
						GradientDrawable innerCircle = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.inner_circle);
						
						outerCircle.setColor(offer.getLayout() == 3?Color.TRANSPARENT:getResources().getColor(R.color.r_selected_one));
						outerCircle.setStroke((int) getResources().getDimension(R.dimen.radio_select_size), offer.getLayout() == 3?Color.WHITE:getResources().getColor(R.color.r_stroke_one));
						innerCircle.setColor(offer.getLayout() == 3?Color.WHITE:getResources().getColor(R.color.r_stroke_one));
						if (isChecked) {
							buttonView.setCompoundDrawablesWithIntrinsicBounds(null, layerDrawable, null, null);
						} else {
							buttonView.setCompoundDrawablesWithIntrinsicBounds(null, normalDrawable, null, null);
						}
					}
				});
        	}
        	
		}
    }

	/**
	 * add(currentIndex, ...) needs currentIndex <= size. That holds because each question adds
	 * exactly one answer before the index moves on: a second answer given before the next question
	 * shows is ignored. Free-text and scale questions store the question's own Answer object after
	 * changing its description.
	 */
	private void updateAnswers(Answer answer) {
		// A second answer for the same question, such as a double tap before the delayed next
		// question appears, is ignored.
		if (nextQuestionPending) {
			return;
		}
		nextQuestionPending = true;
		getAnswers().add(currentIndex, answer);
		
		currentIndex++;
		// Either submits the Response (after the last question) or schedules the next question.
		setUpQuestions();
	}

	/**
	 * A cancel sends no Response. It tracks "survey.feedback.cancelled" with the offer id, removes
	 * the survey through OfferService, and closes.
	 */
	private void handleCancelEvent() {
        Map<String, String> events = new HashMap<String, String>();
        events.put("user_scheduled_event_id", String.valueOf(offer.getId()));
        Genie.getInstance().trackDefaultEvent(this, "survey.feedback.cancelled", events);
        OfferService.deleteCancelledSurvey(this, offer);

		finish();
	}

	/**
	 * Only layouts 2 and 3 change the view styling; any other layout keeps the XML styling and
	 * goes straight to setUpQuestions.
	 */
	private void displayLayout() {
		if (offer.getLayout() == 2) {
			LinearLayout.LayoutParams npsLp = (LinearLayout.LayoutParams) npsView.getLayoutParams();
			npsLp.setMargins((int) getResources().getDimension(R.dimen.margin_small), 0, (int) getResources().getDimension(R.dimen.margin_small), 0);
			npsView.setLayoutParams(npsLp);
		} else if (offer.getLayout() == 3) {
			WindowManager.LayoutParams lparams = getWindow().getAttributes();
			// A dim amount of zero stops the window dimming what lies behind the survey.
			lparams.dimAmount = 0.0f;
			getWindow().setAttributes(lparams);

			sizeTxt.setBackgroundColor(Color.TRANSPARENT);
			sizeTxt.setTextColor(Color.WHITE);

			// The close-button wrapper is detached from its old parent before being added
			// elsewhere, because a view already in a parent cannot be added to another one.
			ViewGroup parent = (ViewGroup) closeButtonContainer.getParent();
			if (parent != null) {
				parent.removeView(closeButtonContainer);
			}

			ViewGroup questionSizeContainer = (ViewGroup) findViewById(R.id.question_size_container);
			questionSizeContainer.addView(closeButtonContainer);
			// The cast expects question_size_container to be a FrameLayout, so that right gravity
			// places the close button at its right edge.
			FrameLayout.LayoutParams closeButtonContainerLayoutParams = (FrameLayout.LayoutParams) closeButtonContainer.getLayoutParams();
			closeButtonContainerLayoutParams.gravity = Gravity.RIGHT;
			closeButtonContainer.setLayoutParams(closeButtonContainerLayoutParams);

            closeButtonContainer.setPadding((int) getResources().getDimension(R.dimen.margin_large),
					(int) getResources().getDimension(R.dimen.margin),
					(int) getResources().getDimension(R.dimen.margin_large),
					(int) getResources().getDimension(R.dimen.margin));

			quesTxt.setBackgroundColor(Color.TRANSPARENT);
			quesTxt.setTextColor(Color.WHITE);

			View secondPanel = findViewById(R.id.second_panel);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) secondPanel.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			secondPanel.setLayoutParams(layoutParams);
			secondPanel.setBackgroundColor(getResources().getColor(R.color.bg_color));

			LinearLayout.LayoutParams listLp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
			listLp.setMargins((int) getResources().getDimension(R.dimen.margin_xlarge), 
					0, 
					(int) getResources().getDimension(R.dimen.margin_large), 
					(int) getResources().getDimension(R.dimen.margin_xlarge));
			gridView.setLayoutParams(listLp);

			LinearLayout.LayoutParams freeTxtLp = (LinearLayout.LayoutParams) freeTxtView.getLayoutParams();
			freeTxtLp.setMargins((int) getResources().getDimension(R.dimen.margin_small),
					0,
					(int) getResources().getDimension(R.dimen.margin_small),
					0);
			freeTxtView.setLayoutParams(freeTxtLp);
			freeTxtView.setBackgroundColor(Color.TRANSPARENT);
			freeTxtView.setPadding(0, 0, 0, 0);
			findViewById(R.id.free_txt_btn_view).setBackgroundColor(Color.TRANSPARENT);
			
			findViewById(R.id.line).setVisibility(View.GONE);
			
			freeTxt.setBackgroundColor(Color.TRANSPARENT);
			freeTxt.setTextColor(Color.WHITE);
			
			freeTxt.setPadding((int) getResources().getDimension(R.dimen.padding_large), 0, (int) getResources().getDimension(R.dimen.padding_large), (int) getResources().getDimension(R.dimen.padding_large));
			doneBtn.setTextColor(Color.WHITE);
			doneBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.w_arrow, 0);
			
			LinearLayout.LayoutParams npsLp = (LinearLayout.LayoutParams) npsView.getLayoutParams();
			npsLp.setMargins((int) getResources().getDimension(R.dimen.margin), 0, (int) getResources().getDimension(R.dimen.margin), 0);
			npsView.setLayoutParams(npsLp);
			npsView.setBackgroundColor(Color.TRANSPARENT);
			
			findViewById(R.id.line1).setVisibility(View.GONE);
			// Layout 3 sets the free-text box to three lines.
			freeTxt.setLines(3);
		} 
		setUpQuestions();
	}

	/**
	 * Serves both the grid and the list. It marks and redraws the selection in the adapter, then
	 * records the tapped Answer.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Answer answer = adapter.getItem(position);
		adapter.updateSelectedAnswer(position);
		adapter.notifyDataSetChanged();
		updateAnswers(answer);
	}

	@Override
	public void onClick(View v) {
		if (v == doneBtn) {
			// Empty or rejected text keeps the current question and shows a toast instead of
			// advancing.
			if (Util.nullSafeString(freeTxt.getText().toString())) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (inputManager != null && getCurrentFocus() != null)
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The typed text is stored in the question's first Answer, which is then recorded
				// as the answer.
				Answer answer = survey.getQuestions().get(currentIndex).getAnswers().get(0);
				answer.setAnswerDesc(freeTxt.getText().toString());
				updateAnswers(answer);
			} else {
				Toast.makeText(getApplicationContext(), "Please enter valid information", Toast.LENGTH_LONG).show();
			}
		} else if (v == closeButtonContainer) {
            handleCancelEvent();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's label becomes the answer's description. For example, checking the
		// button labelled "7" stores "7".
		Answer answer = survey.getQuestions().get(currentIndex).getAnswers().get(0);
		answer.setAnswerDesc(((RadioButton)findViewById(checkedId)).getText().toString());
		updateAnswers(answer);
	}

	public List<Answer> getAnswers() {
		if (this.answers == null) {
			answers = new ArrayList<Answer>();

		}
		return answers;
	}

	public void setAnswers(List<Answer> answers) {
		this.answers = answers;
	}

    /**
     * super.onBackPressed finishes the activity; handleCancelEvent then records the cancel and
     * deletes the survey.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handleCancelEvent();
    }
}
