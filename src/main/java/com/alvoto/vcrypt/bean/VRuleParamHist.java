/*
 * Maps rows of VCRYPT_RULE_PARAMS_HIST, each holding a snapshot of one VRuleParam with a time
 * window, a login id and an IP address. The copy constructor copies every mapped parameter field
 * straight from the source, stamps fromTime with the current time and leaves toTime null. logId is
 * left for the sequence and the access fields for setters. Besides names, labels and descriptions,
 * it records status, order, comparison operator, class name, value type and validations, the
 * numeric ones as primitive ints. The rest is accessors over the mapped columns and a toString
 * that prints every field.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * disableHits means primary-key lookups skip the shared EclipseLink cache and go to the database
 * each time.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VCRYPT_RULE_PARAMS_HIST")
public class VRuleParamHist extends AlvotoBaseBean implements Serializable {
	
	/**
	 * Keys are drawn one per insert from the sequence declared here, because allocationSize is 1,
	 * so no block of values is held in memory; logId stays null before persist.
	 */
	@SequenceGenerator(
			name = "VR_RULE_PARAMS_HIST_SEQ",
			allocationSize = 1
	)
	@Id
	@GeneratedValue(
			strategy=GenerationType.AUTO,
			generator="VR_RULE_PARAMS_HIST_SEQ"
	)
	@Column(name = "LOG_ID")
	protected Long logId;
	
	/**
	 * Date and time of snapshot creation as set by the copy constructor; saving later does not
	 * change it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FROM_TIME")
	protected Date fromTime;
	
	/**
	 * Null while the window is open; only setToTime sets it in the shown code.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TO_TIME")
	protected Date toTime;
	
	/**
	 * Not supplied by the copy constructor; stays null unless a caller sets it.
	 */
	@Column(name = "ACCESS_LOGIN_ID")
	protected String accessLoginId;
	
	@Converter(
			name="IP Address",
			converterClass=TOPLinkIPAttributeTransformer.class
	)
	@Convert(value="IP Address")
	@Column(name = "ACCESS_IP_ADDR")
	protected String accessIPAddress;
	
	/**
	 * From here down, every field is copied from the same-named field of VRuleParam by the copy
	 * constructor.
	 */
	@Column(name = "PARAM_ID")
	protected Long paramId;
	
	/**
	 * A string identifier kept next to the numeric paramId; nothing in this class relates the two.
	 */
	@Column(name = "GLOBAL_ID")
	protected String globalId;
	
	@Column(name = "VERSION_ID")
	protected Long versionId;
	
	@Column(name = "RULE_ID")
	protected Long ruleId;
	
	@Column(name = "CONDN_ID")
	protected Long conditionId;
	
	@Column(name = "PARAM_NAME")
	protected String paramName;
	
	@Column(name = "PARAM_NAME_RBKEY")
	protected String paramNameRBKey;
	
	/**
	 * A primitive int, so a snapshot built with the no-arg constructor holds 0 here and the column
	 * can never be written as null; the same holds for orderNumber, compareOperator and valueType.
	 */
	@Column(name = "PARAM_STATUS")
	protected int paramStatus;
	
	@Column(name = "PROMPT_LABEL")
	protected String promptLabel;
	
	@Column(name = "PROMPT_LABEL_RBKEY")
	protected String promptLabelRBKey;
	
	@Column(name = "DESCRIPTION")
	protected String description;
	
	@Column(name = "DESC_RBKEY")
	protected String descriptionRBKey;
	
	/**
	 * Copied as is; nothing in this class orders snapshots by it.
	 */
	@Column(name = "ORDER_NUMBER")
	protected int orderNumber;
	
	/**
	 * Stored as a plain int code; this class neither checks nor interprets it.
	 */
	@Column(name = "COMPARE_OPER")
	protected int compareOperator;
	
	/**
	 * Held only as a class name string; this class never loads or resolves it.
	 */
	@Column(name = "JAVA_CLASS")
	protected String javaClass;
	
	@Column(name = "VALUE_TYPE")
	protected int valueType;
	
	@Column(name = "VALUE_SUB_TYPE")
	protected String valueSubType;
	
	@Column(name = "VALIDATIONS")
	protected String validations;
	
	@Column(name = "DEFAULT_VALUE")
	protected String defaultValue;
	
	@Column(name = "NOTES")
	protected String notes;
	
	//--------------------------------------------------
	// constructors
	//--------------------------------------------------
	
	public VRuleParamHist() {
	}
	
	/**
	 * Reads the source's protected fields directly, which is allowed because VRuleParam lives in
	 * the same package; a null argument throws NullPointerException on the first read. Reference
	 * fields are shared rather than cloned, which causes no aliasing because String and Long are
	 * immutable. logId, accessLoginId and accessIPAddress are left unset.
	 */
	public VRuleParamHist(VRuleParam ruleParam) {
		// clone this VRuleParam object into this VRuleParamHist
		
		this.paramId = ruleParam.paramId;
		this.globalId = ruleParam.globalId;
		this.ruleId = ruleParam.ruleId;
		this.conditionId = ruleParam.conditionId;
		this.versionId = ruleParam.versionId;
		this.paramName = ruleParam.paramName;
		this.paramNameRBKey = ruleParam.paramNameRBKey;
		// Every copy takes the source's current value, so later setter calls on the source leave
		// this snapshot unchanged.
		this.paramStatus = ruleParam.paramStatus;
		this.promptLabel = ruleParam.promptLabel;
		this.promptLabelRBKey = ruleParam.promptLabelRBKey;
		this.description = ruleParam.description;
		this.descriptionRBKey = ruleParam.descriptionRBKey;
		this.orderNumber = ruleParam.orderNumber;
		this.compareOperator = ruleParam.compareOperator;
		this.javaClass = ruleParam.javaClass;
		this.valueType = ruleParam.valueType;
		this.valueSubType = ruleParam.valueSubType;
		this.validations = ruleParam.validations;
		this.defaultValue = ruleParam.defaultValue;
		this.notes = ruleParam.notes;
		// Marks the snapshot start at construction time; a caller wanting a different instant must
		// call setFromTime.
		this.fromTime = new Date();
		// Starting with null leaves the window open until setToTime closes it.
		this.toTime = null;
	}
	
	
	//--------------------------------------------------
	// property logId
	//--------------------------------------------------
	
	public void setLogId(Long logId) {
		this.logId = logId;
	}
	
	public Long getLogId() {
		// Null for a snapshot that has not been persisted.
		return this.logId;
	}
	
	public Long getPKId() {
		return this.getLogId();
	}
	
	//--------------------------------------------------
	// property fromTime
	//--------------------------------------------------
	
	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}
	
	public Date getFromTime() {
		return this.fromTime;
	}
	
	//--------------------------------------------------
	// property toTime
	//--------------------------------------------------
	
	public void setToTime(Date toTime) {
		// A non-null value closes the window; setting null opens it again.
		this.toTime = toTime;
	}
	
	public Date getToTime() {
		return this.toTime;
	}
	
	//--------------------------------------------------
	// property accessLoginId
	//--------------------------------------------------
	
	public void setAccessLoginId(String accessLoginId) {
		this.accessLoginId = accessLoginId;
	}
	
	public String getAccessLoginId() {
		return this.accessLoginId;
	}
	
	//--------------------------------------------------
	// property accessIPAddress
	//--------------------------------------------------
	
	public void setAccessIPAddress(String accessIPAddress) {
		// The string set here reaches the database only after passing through the "IP Address"
		// converter.
		this.accessIPAddress = accessIPAddress;
	}
	
	public String getAccessIPAddress() {
		return this.accessIPAddress;
	}
	
	//--------------------------------------------------
	// property paramId
	//--------------------------------------------------
	
	public void setParamId(Long paramId) {
		this.paramId = paramId;
	}
	
	public Long getParamId() {
		return this.paramId;
	}
	
	//--------------------------------------------------
	// property globalId
	//--------------------------------------------------
	
	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}
	
	public String getGlobalId() {
		return this.globalId;
	}
	
	//--------------------------------------------------
	// property versionId
	//--------------------------------------------------
	
	public void setVersionId(Long versionId) {
		this.versionId = versionId;
	}
	
	public Long getVersionId() {
		return this.versionId;
	}
	
	//--------------------------------------------------
	// property ruleId
	//--------------------------------------------------
	
	public void setRuleId(Long ruleId) {
		this.ruleId = ruleId;
	}
	
	public Long getRuleId() {
		return this.ruleId;
	}
	
	//--------------------------------------------------
	// property conditionId
	//--------------------------------------------------
	
	public void setConditionId(Long conditionId) {
		this.conditionId = conditionId;
	}
	
	public Long getConditionId() {
		return this.conditionId;
	}
	
	//--------------------------------------------------
	// property paramName
	//--------------------------------------------------
	
	public void setParamName(String paramName) {
		this.paramName = paramName;
	}
	
	public String getParamName() {
		return this.paramName;
	}
	
	//--------------------------------------------------
	// property paramNameRBKey
	//--------------------------------------------------
	
	public void setParamNameRBKey(String paramNameRBKey) {
		this.paramNameRBKey = paramNameRBKey;
	}
	
	public String getParamNameRBKey() {
		return this.paramNameRBKey;
	}
	
	//--------------------------------------------------
	// property paramStatus
	//--------------------------------------------------
	
	public void setParamStatus(int paramStatus) {
		// Any int is accepted; this setter enforces no range.
		this.paramStatus = paramStatus;
	}
	
	public int getParamStatus() {
		return this.paramStatus;
	}
	
	//--------------------------------------------------
	// property promptLabel
	//--------------------------------------------------
	
	public void setPromptLabel(String promptLabel) {
		this.promptLabel = promptLabel;
	}
	
	public String getPromptLabel() {
		return this.promptLabel;
	}
	
	//--------------------------------------------------
	// property promptLabelRBKey
	//--------------------------------------------------
	
	public void setPromptLabelRBKey(String promptLabelRBKey) {
		this.promptLabelRBKey = promptLabelRBKey;
	}
	
	public String getPromptLabelRBKey() {
		return this.promptLabelRBKey;
	}
	
	//--------------------------------------------------
	// property description
	//--------------------------------------------------
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	//--------------------------------------------------
	// property descriptionRBKey
	//--------------------------------------------------
	
	public void setDescriptionRBKey(String descriptionRBKey) {
		this.descriptionRBKey = descriptionRBKey;
	}
	
	public String getDescriptionRBKey() {
		return this.descriptionRBKey;
	}
	
	//--------------------------------------------------
	// property orderNumber
	//--------------------------------------------------
	
	public void setOrderNumber(int orderNumber) {
		// Accepts negatives and duplicates alike; no check is made against other snapshots.
		this.orderNumber = orderNumber;
	}
	
	public int getOrderNumber() {
		return this.orderNumber;
	}
	
	//--------------------------------------------------
	// property compareOperator
	//--------------------------------------------------
	
	public void setCompareOperator(int compareOperator) {
		this.compareOperator = compareOperator;
	}
	
	public int getCompareOperator() {
		return this.compareOperator;
	}
	
	//--------------------------------------------------
	// property javaClass
	//--------------------------------------------------
	
	public void setJavaClass(String javaClass) {
		this.javaClass = javaClass;
	}
	
	public String getJavaClass() {
		return this.javaClass;
	}
	
	//--------------------------------------------------
	// property valueType
	//--------------------------------------------------
	
	public void setValueType(int valueType) {
		// Stored as given; valueSubType and validations are free strings beside it and are not
		// checked against it.
		this.valueType = valueType;
	}
	
	public int getValueType() {
		return this.valueType;
	}
	
	//--------------------------------------------------
	// property valueSubType
	//--------------------------------------------------
	
	public void setValueSubType(String valueSubType) {
		this.valueSubType = valueSubType;
	}
	
	public String getValueSubType() {
		return this.valueSubType;
	}
	
	//--------------------------------------------------
	// property validations
	//--------------------------------------------------
	
	public void setValidations(String validations) {
		this.validations = validations;
	}
	
	public String getValidations() {
		return this.validations;
	}
	
	//--------------------------------------------------
	// property defaultValue
	//--------------------------------------------------
	
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	public String getDefaultValue() {
		return this.defaultValue;
	}
	
	//--------------------------------------------------
	// property notes
	//--------------------------------------------------
	
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	public String getNotes() {
		return this.notes;
	}
	
	//--------------------------------------------------
	// context methods
	//--------------------------------------------------
	
	public String toString() {
		/**
		 * A helper method to display the bean's content as a string
		 *
		 * @return a String with the bean values
		 */
		String str = "";
		
		// Concatenates name={value} pairs in field order, each followed by a space, leaving a
		// trailing space. Int fields print their number even when never set, so a fresh instance
		// shows paramStatus={0}, while unset objects print null, as in "logId={null}
		// fromTime={null} ".
		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "paramId={" + paramId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "versionId={" + versionId + "} ";
		str += "ruleId={" + ruleId + "} ";
		str += "conditionId={" + conditionId + "} ";
		str += "paramName={" + paramName + "} ";
		str += "paramNameRBKey={" + paramNameRBKey + "} ";
		str += "paramStatus={" + paramStatus + "} ";
		str += "promptLabel={" + promptLabel + "} ";
		str += "promptLabelRBKey={" + promptLabelRBKey + "} ";
		str += "description={" + description + "} ";
		str += "descriptionRBKey={" + descriptionRBKey + "} ";
		str += "orderNumber={" + orderNumber + "} ";
		str += "compareOperator={" + compareOperator + "} ";
		str += "javaClass={" + javaClass + "} ";
		str += "valueType={" + valueType + "} ";
		str += "valueSubType={" + valueSubType + "} ";
		str += "validations={" + validations + "} ";
		str += "defaultValue={" + defaultValue + "} ";
		str += "notes={" + notes + "} ";
		
		return str;
	}
	
}
