package com.mitazo.offers.model;

import com.mitazo.base.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * This class is the Question object model: its text, its type (1 choices, 3 free text,
 * 4 numeric scale) and its answers
 *
 */
@SuppressWarnings("serial")
public class Question implements Serializable {

	private String questionText;
	private int questionType;
	private List<Answer> answers = new ArrayList<Answer>();

	public Question(JSONObject questionJson) {
		questionText = questionJson.optString("questionText");
		questionType = questionJson.optInt("questionType");
		for (JSONObject answerJson : Util.toList(questionJson.optJSONArray("answers"))) {
			answers.add(new Answer(answerJson));
		}
	}

	public String getQuestionText() {
		return questionText;
	}

	public int getQuestionType() {
		return questionType;
	}

	public List<Answer> getAnswers() {
		return answers;
	}
}
