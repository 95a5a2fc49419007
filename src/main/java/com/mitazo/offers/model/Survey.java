/*
 * Holds a survey's settings and its questions, as read from the paramsMap object of an offer. The
 * constructor copies each scalar field with the org.json opt getters. A missing key therefore
 * gives 0, false, NaN or an empty string rather than null. It then builds one Question per element
 * of the questions array. After construction, questions is the only field that can be null, and
 * privacy is never read from JSON. The other members are plain getters and setters.
 */
package com.mitazo.offers.model;

import com.mitazo.base.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * This class is the survey object model containing
 * survey information
 *
 */
@SuppressWarnings("serial")
public class Survey implements Serializable {
	/**
	 * Boxed, but the constructor always assigns it, so a missing id shows up as 0. OfferService
	 * reads it with intValue, which keeps only the low 32 bits.
	 */
	private Long id;
	private String categories;
	private String name;
	private String title;
	private String description;
	private String logoUrl;
	private String pagerImageUrl;
	private Long marketId;
	private Long companyId;
	private Boolean quiz;
	private String status;
	private String thankYouNote;
	private Long targetId;
	private Long totalReach;
	private String schedule;
	private Long frequencyReach;
	/**
	 * optDouble gives NaN for a missing or non-numeric value. A test such as cost > 0 is then
	 * false rather than throwing, and the same holds for walletBalance.
	 */
	private Double cost;
	private Double walletBalance;
	/**
	 * Never set from JSON, so it stays 0 until setPrivacy is called.
	 */
	private short privacy;
	/**
	 * Stays null unless at least one Question was built; an absent or empty array leaves it null
	 * rather than empty.
	 */
	private List<Question> questions;
	private String priceDetails;
	private String countryCode;
	private String campaignId;
	private String startDate;
	private String endDate;

	public Survey(JSONObject surveyJson) {
		// surveyJson must not be null, because every opt call is made on it directly.
		id = surveyJson.optLong("id");
		categories = surveyJson.optString("categories");
		name = surveyJson.optString("name");
		title = surveyJson.optString("title");
		description = surveyJson.optString("description");
		logoUrl = surveyJson.optString("logoUrl");
		pagerImageUrl = surveyJson.optString("pagerImageUrl");
		// marketId, companyId, targetId, totalReach and frequencyReach become 0 when their keys
		// are missing.
		marketId = surveyJson.optLong("marketId");
		companyId = surveyJson.optLong("companyId");
		quiz = surveyJson.optBoolean("quiz");
		status = surveyJson.optString("status");
		thankYouNote = surveyJson.optString("thankYouNote");
		targetId = surveyJson.optLong("targetId");
		totalReach = surveyJson.optLong("totalReach");
		schedule = surveyJson.optString("schedule");
		frequencyReach = surveyJson.optLong("frequencyReach");
		cost = surveyJson.optDouble("cost");
		walletBalance = surveyJson.optDouble("walletBalance");
		priceDetails = surveyJson.optString("priceDetails");
		countryCode = surveyJson.optString("countryCode");
		campaignId = surveyJson.optString("campaignId");
		startDate = surveyJson.optString("startDate");
		endDate = surveyJson.optString("endDate");

		// Get question info
		try {
			// An exception from the list conversion or from a Question constructor is caught
			// below. A bad element ends the loop, but the questions already added and the scalar
			// fields set above are kept.
			List<JSONObject> questionObjects = Util
					.toList(surveyJson.optJSONArray("questions"));
			for (Iterator<JSONObject> iterator = questionObjects.iterator(); iterator.hasNext();) {
				Question questionObj = new Question(iterator.next());
				// The list is created on the first question, which is why getQuestions can return
				// null.
				if (questions == null)
					questions = new ArrayList<Question>();
				questions.add(questionObj);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * May return null, so check before iterating.
	 */
	public List<Question> getQuestions() {
		return questions;
	}

	public void setQuestions(List<Question> questions) {
		this.questions = questions;
	}

	public String getCategories() {
		return categories;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getPagerImageUrl() {
		return pagerImageUrl;
	}

	public void setPagerImageUrl(String pagerImageUrl) {
		this.pagerImageUrl = pagerImageUrl;
	}

	public Long getMarketId() {
		return marketId;
	}

	public void setMarketId(Long marketId) {
		this.marketId = marketId;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

	public Boolean getQuiz() {
		return quiz;
	}

	public void setQuiz(Boolean quiz) {
		this.quiz = quiz;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getThankYouNote() {
		return thankYouNote;
	}

	public void setThankYouNote(String thankYouNote) {
		this.thankYouNote = thankYouNote;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public Long getTotalReach() {
		return totalReach;
	}

	public void setTotalReach(Long totalReach) {
		this.totalReach = totalReach;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public Long getFrequencyReach() {
		return frequencyReach;
	}

	public void setFrequencyReach(Long frequencyReach) {
		this.frequencyReach = frequencyReach;
	}

	public Double getCost() {
		return cost;
	}

	public void setCost(Double cost) {
		this.cost = cost;
	}

	public Double getWalletBalance() {
		return walletBalance;
	}

	public void setWalletBalance(Double walletBalance) {
		this.walletBalance = walletBalance;
	}

	public short getPrivacy() {
		return privacy;
	}

	public void setPrivacy(short privacy) {
		this.privacy = privacy;
	}

	public String getPriceDetails() {
		return priceDetails;
	}

	public void setPriceDetails(String priceDetails) {
		this.priceDetails = priceDetails;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
