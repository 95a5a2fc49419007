/*
 * Holds one answer option of a question, read from a JSON object and written back by toJSON with
 * the same key names. It is Serializable, so OfferService.onSurveyResponse can read it back from
 * an Intent extra under the key "answer".
 */
package com.mitazo.offers.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This class is the Answer object model containing
 * answer information
 *
 */
@SuppressWarnings("serial")
public class Answer implements Serializable {
	
	private Long id;
	private Long questionId;
	private int answerType;
	private String answerDesc;
	private String answerHelper;
	/**
	 * Transient, so it is left out of the serialized form and comes back null after
	 * deserialization; toJSON does not write it either.
	 */
	private transient Boolean isSelected;
	/**
	 * The constructor never reads it, so it stays 0 unless setSortOrder is called, yet toJSON
	 * always writes it.
	 */
	private short sortOrder;
	private Boolean decoy;
	
	public Answer(JSONObject answerJson) {
		// Missing keys give 0 or false, and optString gives an empty string, so no field is null
		// after this constructor.
		id = answerJson.optLong("id");
		questionId = answerJson.optLong("questionId");
		answerType = answerJson.optInt("answerType");
		answerDesc = answerJson.optString("answerDesc");
		answerHelper = answerJson.optString("answerHelper");
		decoy = answerJson.optBoolean("decoy");
	}
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getQuestionId() {
		return questionId;
	}
	public void setQuestionId(Long questionId) {
		this.questionId = questionId;
	}
	public int getAnswerType() {
		return answerType;
	}
	public void setAnswerType(int answerType) {
		this.answerType = answerType;
	}
	public String getAnswerDesc() {
		return answerDesc;
	}
	public void setAnswerDesc(String answerDesc) {
		this.answerDesc = answerDesc;
	}
	public String getAnswerHelper() {
		return answerHelper;
	}
	public void setAnswerHelper(String answerHelper) {
		this.answerHelper = answerHelper;
	}
	public short getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(short sortOrder) {
		this.sortOrder = sortOrder;
	}
	public Boolean getDecoy() {
		return decoy;
	}
	public void setDecoy(Boolean decoy) {
		this.decoy = decoy;
	}
	public Boolean getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public JSONObject toJSON() {
		JSONObject answerObj = new JSONObject();
		try {
			answerObj.put("id", getId());
			answerObj.put("questionId", getQuestionId());
			answerObj.put("answerType", getAnswerType());
			answerObj.put("answerDesc", getAnswerDesc());
			answerObj.put("answerHelper", getAnswerHelper());
			answerObj.put("sortOrder", getSortOrder());
			answerObj.put("decoy", getDecoy());
		}
		catch (Exception e) {
			// If any put throws, the caller gets null rather than a partly filled object.
			e.printStackTrace();
			answerObj = null;
		}
		return answerObj;
	}

}
