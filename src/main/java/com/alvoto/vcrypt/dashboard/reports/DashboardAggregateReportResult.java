/*
 * Holds one row of a dashboard aggregate report, with counts, times and the values it was grouped
 * on. Most string setters store the raw value through setRawValue, which can be read back by
 * getRawProperty, and keep a display form. That form is either the value itself, a localized "Not
 * Available" when it is null, a localized enum name, or a risk-score range. Time setters scale
 * their input by 1/1000, and getAverageTime derives a per-count value from those fields. The
 * nested factory lets collection utilities create instances on demand.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.Factory;

public class DashboardAggregateReportResult {

	/**
	 * Factory.create cannot throw checked exceptions, so a database failure during construction is
	 * logged and rethrown as a RuntimeException.
	 */
	public static class DashboardAggregateReportResultFactory implements Factory {
		public Object create() {
			try {
				return new DashboardAggregateReportResult();
			} catch (AlvotoDBException e) {
				LOGGER.error(e, e);
				throw new RuntimeException(e);
			}
		}
	}

	protected VCryptDataAccessMgr dataAccessMgr;
	private static final Logger LOGGER = Logger.getLogger(DashboardAggregateReportResult.class);

	/**
	 * Raw, untransformed setter inputs keyed by property name. Only setters that call setRawValue
	 * write here, so getRawProperty returns null for properties such as alertMessage or ruleName.
	 */
	Map rawValues = new HashMap(17);
	String notApplicable = AlvotoConfig.getLocalized("fa.label.notapplicable", "Not Applicable");
	String notAvailable = AlvotoConfig.getLocalized("fa.label.notavailable", "Not Available");

	Integer monitorCount;
	Integer totalCount;
	Double monitorTime;
	Double totalTime;
	Date time;

	String browser;
	String os;
	String countryId;
	String countryName;
	String stateId;
	String stateName;
	String groupId;
	String routingType;
	String runtimeType;

	String alertMessage;
	String alertLevel;
	String alertType;

	String riskScore;
	String ruleName;
	String modelName;

	String action;
	String actionList;
	String actionCount;
	String apiRequest;

	String repChallengeStatus;
	String repTempAllowResult;
	String challengeType;

	/**
	 * Each construction runs initialize, which is protected so subclasses can change how the data
	 * manager is obtained.
	 */
	public DashboardAggregateReportResult() throws AlvotoDBException {
		initialize();
	}

	protected void initialize() throws AlvotoDBException {
		dataAccessMgr = (new VCryptDataAccessMgrInitializer()).getDataManager();
	}

	public String getRawProperty(String propertyName) {
		return (String) rawValues.get(propertyName);
	}

	public Integer getMonitorCount() {
		return monitorCount;
	}

	public void setMonitorCount(Integer aValue) {
		monitorCount = aValue;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer aValue) {
		totalCount = aValue;
	}

	public Double getMonitorTime() {
		return monitorTime;
	}

	public void setMonitorTime(Double aValue) {
		// A null input leaves the previous value unchanged; otherwise the value is divided by
		// 1000, so 2500 is stored as 2.5.
		if (aValue != null)
			monitorTime = new Double(aValue.doubleValue() / 1000);
	}

	public Double getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(Double aValue) {
		// Same scaling and null handling as setMonitorTime.
		if (aValue != null)
			totalTime = new Double(aValue.doubleValue() / 1000);
	}

	public Double getAverageTime() {
		// Returns 0 when the count or the time is missing or zero. Otherwise it divides the
		// already scaled time by the count: an input of 5000 to setMonitorTime and a count of 4
		// give 5.0 / 4 = 1.25.
		if (monitorCount == null || monitorCount.doubleValue() == 0 || monitorTime == null
				|| monitorTime.doubleValue() == 0)
			return new Double(0);
		else
			return new Double(monitorTime.doubleValue() / monitorCount.doubleValue());
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date aValue) {
		time = aValue;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String aValue) {
		// The display value is the input itself, or the localized "Not Available" text when the
		// input is null.
		browser = setRawValue("browser", aValue);
	}

	public String getOs() {
		return os;
	}

	public void setOs(String aValue) {
		os = setRawValue("os", aValue);
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String aValue) {
		countryId = setRawValue("countryId", aValue);
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String aValue) {
		countryName = setRawValue("countryName", aValue);
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String aValue) {
		stateId = setRawValue("stateId", aValue);
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String aValue) {
		stateName = setRawValue("stateName", aValue);
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String aValue) {
		groupId = setRawValue("groupId", aValue);
	}

	public String getRoutingType() {
		return routingType;
	}

	public void setRoutingType(String aValue) {
		// The raw code is kept unchanged while the displayed value becomes its localized enum
		// name.
		setRawValue("routingType", aValue);
		routingType = transformValueUsingEnum(aValue, UserDefEnum.getEnum("location.routing.type.enum"));
	}

	public String getRuntimeType() {
		return runtimeType;
	}

	public void setRuntimeType(String aValue) {
		setRawValue("runtimeType", aValue);
		runtimeType = transformValueUsingEnum(aValue, UserDefEnum.getEnum("profile.type.enum"));
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	public void setAlertMessage(String aValue) {
		// Stored as given, with no raw copy and no null substitution.
		alertMessage = aValue;
	}

	public String getAlertLevel() {
		return alertLevel;
	}

	public void setAlertLevel(String aValue) {
		setRawValue("alertLevel", aValue);
		// Unlike the other enum-backed setters, the display value uses the enum's "label" property
		// instead of the element name.
		alertLevel = transformValueUsingEnumProperty(aValue, UserDefEnum.getEnum("alert.level.enum"), "label");
	}

	public String getAlertType() {
		return alertType;
	}

	public void setAlertType(String aValue) {
		setRawValue("alertType", aValue);
		alertType = transformValueUsingEnum(aValue, UserDefEnum.getEnum("alert.type.enum"));
	}

	public String getRiskScore() {
		return riskScore;
	}

	public void setRiskScore(String aValue) {
		setRawValue("riskScore", aValue);
		// An empty value or one that cannot be parsed shows as "Not Applicable". Codes 0 to 3 map
		// to ranges, for example "2" becomes "501 - 750", and any other integer such as "7" also
		// falls back to "Not Applicable".
		String value = notApplicable;
		if (!StringUtil.isEmpty(aValue)) {
			try {
				switch (Integer.valueOf(aValue)) {
				case 0:
					value = "0 - 250";
					break;
				case 1:
					value = "251 - 500";
					break;
				case 2:
					value = "501 - 750";
					break;
				case 3:
					value = "751 - 1000";
					break;
				default:
					value = notApplicable;
					break;
				}
			} catch (NumberFormatException ex) {
				value = notApplicable;
			}
		}
		riskScore = value;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String aValue) {
		ruleName = aValue;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String aValue) {
		modelName = aValue;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String aValue) {
		action = aValue;
	}

	public String getActionList() {
		return actionList;
	}

	public void setActionList(String aValue) {
		actionList = aValue;
	}

	public String getActionCount() {
		return actionCount;
	}

	public void setActionCount(String aValue) {
		actionCount = aValue;
	}

	public String getApiRequest() {
		return apiRequest;
	}

	public void setApiRequest(String aValue) {
		apiRequest = aValue;
	}

	public String getRepChallengeStatus() {
		return repChallengeStatus;
	}

	public void setRepChallengeStatus(String aValue) {
		setRawValue("repChallengeStatus", aValue);
		// Displays the localized name from auth.status.enum, keeping the numeric code in the raw
		// map.
		repChallengeStatus = transformValueUsingEnum(aValue, UserDefEnum.getEnum("auth.status.enum"));
	}

	public String getRepTempAllowResult() {
		return repTempAllowResult;
	}

	public void setRepTempAllowResult(String aValue) {
		setRawValue("repTempAllowResult", aValue);
		// Displays the localized name from tracker.action.override.reason.enum, keeping the raw
		// code in the raw map.
		repTempAllowResult = transformValueUsingEnum(aValue,
				UserDefEnum.getEnum("tracker.action.override.reason.enum"));
	}

	public String getChallengeType() {
		return challengeType;
	}

	public void setChallengeType(String challengeType) {
		this.setRawValue("challengeType", challengeType);
		// Displays the localized name from auth.otpclient.type.enum, keeping the raw code in the
		// raw map.
		this.challengeType = transformValueUsingEnum(challengeType, UserDefEnum.getEnum("auth.otpclient.type.enum"));
	}

	protected String setRawValue(String aPropertyName, String aValue) {
		// A null input is recorded as a single space in the raw map but returned as the localized
		// "Not Available" text, so the raw map and the display value differ for nulls.
		if (aValue == null) {
			rawValues.put(aPropertyName, " ");
			return notAvailable;
		} else {
			rawValues.put(aPropertyName, aValue);
			return aValue;
		}
	}

	protected String transformValueUsingEnum(String aValue, UserDefEnum anEnum) {
		// Empty input shows as "Not Available". Non-numeric input, or any exception from the
		// lookup including a null enum, returns the input unchanged; for example "abc" is shown as
		// "abc".
		if (StringUtil.isEmpty(aValue))
			return notAvailable;
		try {
			return anEnum.getLocalizedElementName(Integer.parseInt(aValue));
		} catch (Exception ex) {
			return aValue;
		}
	}

	protected String transformValueUsingEnumProperty(String aValue, UserDefEnum anEnum, String propertyName) {
		// Works like transformValueUsingEnum but returns the named localized property of the
		// element, with the same fallbacks for empty input or a failed lookup.
		if (StringUtil.isEmpty(aValue))
			return notAvailable;
		try {
			return anEnum.getLocalizedPropertyByElementValue(Integer.parseInt(aValue), propertyName);
		} catch (Exception ex) {
			return aValue;
		}
	}

}
