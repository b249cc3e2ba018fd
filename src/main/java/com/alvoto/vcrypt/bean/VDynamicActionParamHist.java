/*
 * A JPA entity mapped to table VR_DYN_ACT_PAR_HIST that stores a snapshot of a
 * VDynamicActionParam's fields, with a validity window (fromTime, toTime) and the login and IP
 * address of the access. The copying constructor reads the parent's fields directly, stamps
 * fromTime with the current time and leaves toTime null. logId comes from a database sequence, and
 * accessLoginId and accessIPAddress are left for the caller to set. The annotations sit on the
 * fields, so the provider reads and writes the fields directly and the getters and setters only
 * expose them.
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
 * disableHits=true makes EclipseLink read by-id lookups from the database instead of answering
 * them from its cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VR_DYN_ACT_PAR_HIST")
public class VDynamicActionParamHist extends AlvotoBaseBean implements Serializable {

	/**
	 * JPA needs this constructor. Fields set through it stay null, or 0 for versionNumber, status
	 * and valueType, until they are set or loaded.
	 */
	public VDynamicActionParamHist() {
	}

	/**
	 * Copies each value by assignment, so Strings are shared with the parent. A null parent throws
	 * NullPointerException at the first read. logId, accessLoginId and accessIPAddress are not set
	 * here: logId is filled on persist, and the two access fields stay null unless the caller sets
	 * them.
	 */
	public VDynamicActionParamHist(VDynamicActionParam parent) {
		paramId = parent.paramId;
		globalId = parent.globalId;
		actionId = parent.actionId;
		versionNumber = parent.versionNumber;
		paramName = parent.paramName;
		paramNameRBKey = parent.paramNameRBKey;
		status = parent.status;
		promptLabel = parent.promptLabel;
		promptLabelRBKey = parent.promptLabelRBKey;
		description = parent.description;
		descriptionRBKey = parent.descriptionRBKey;
		valueType = parent.valueType;
		valueSubType = parent.valueSubType;
		validations = parent.validations;
		defaultValue = parent.defaultValue;
		notes = parent.notes;
		// The window opens at the moment of construction. A null toTime leaves the window open
		// until something calls setToTime.
		fromTime = new Date();
		toTime = null;
	}
	
	//persistent

	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VR_DYN_ACT_PAR_HIST_SEQ")
	@SequenceGenerator(name="VR_DYN_ACT_PAR_HIST_SEQ", allocationSize=1)
	@Column(name="LOG_ID")
	protected Long logId;
	/**
	 * The key comes from sequence VR_DYN_ACT_PAR_HIST_SEQ with allocationSize=1, so each insert
	 * takes exactly one sequence value and none are preallocated.
	 */
	public void   setLogId(Long logId){this.logId=logId;}
	public Long   getLogId(){return this.logId;}
	/**
	 * Reports logId as the bean's key. It is null until the entity has been persisted and the
	 * sequence value assigned.
	 */
	@Override
	public Long getPKId(){return getLogId();}
	
	/**
	 * TIMESTAMP keeps both date and time, which holds for fromTime and toTime alike.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected Date fromTime;
	public void setFromTime(Date fromTime){this.fromTime=fromTime;}
	public Date getFromTime(){return this.fromTime;}
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
	protected Date toTime;
	public void setToTime(Date toTime){this.toTime=toTime;}
	public Date getToTime(){return this.toTime;}

	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;
	public void setAccessLoginId(String accessLoginId){this.accessLoginId=accessLoginId;}
	public String getAccessLoginId(){return this.accessLoginId;}
	
	@Converter(
			name="IP Address", 
			converterClass=TOPLinkIPAttributeTransformer.class 
	)	
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;
	public void setAccessIPAddress(String accessIPAddress){this.accessIPAddress=accessIPAddress;}
	public String getAccessIPAddress(){return this.accessIPAddress;}

	@Column(name="PARAM_ID")
	protected Long paramId;
	public void   setParamId(Long paramId){this.paramId=paramId;}
	public Long   getParamId(){return this.paramId;}
	
	@Column(name="GLOBAL_ID")
	protected String globalId;
	public void   setGlobalId(String globalId){this.globalId=globalId;}
	public String getGlobalId(){return this.globalId;}
	
	@Column(name="ACTION_ID")
	protected Long actionId;
	public void   setActionId(Long actionId){this.actionId=actionId;}
	public Long   getActionId(){return this.actionId;}
	
	/**
	 * This is a primitive int, so an unset version is saved as 0, not NULL. The same holds for
	 * status and valueType.
	 */
	@Column(name="VERSION_NUM")
	protected int versionNumber;
	public void setVersionNumber(int versionNumber){this.versionNumber=versionNumber;}
	public int getVersionNumber(){return this.versionNumber;}
	
	@Column(name="PARAM_NAME")
	protected String paramName;
	public void   setParamName(String paramName){this.paramName=paramName;}
	public String getParamName(){return this.paramName;}
	
	@Column(name="PARAM_NAME_RBKEY")
	protected String paramNameRBKey;
	public void   setParamNameRBKey(String paramNameRBKey){this.paramNameRBKey=paramNameRBKey;}
	public String getParamNameRBKey(){return this.paramNameRBKey;}
	
	@Column(name="STATUS")
	protected int status;
	public void setStatus(int status){this.status=status;}
	public int getStatus(){return this.status;}
	
	@Column(name="PROMPT_LABEL")
	protected String promptLabel;
	public void   setPromptLabel(String promptLabel){this.promptLabel=promptLabel;}
	public String getPromptLabel(){return this.promptLabel;}
	
	@Column(name="PROMPT_LABEL_RBKEY")
	protected String promptLabelRBKey;
	public void   setPromptLabelRBKey(String promptLabelRBKey){this.promptLabelRBKey=promptLabelRBKey;}
	public String getPromptLabelRBKey(){return this.promptLabelRBKey;}
	
	@Column(name="DESCRIPTION")
	protected String description;
	public void   setDescription(String description){this.description=description;}
	public String getDescription(){return this.description;}
	
	@Column(name="DESC_RBKEY")
	protected String descriptionRBKey;
	public void   setDescriptionRBKey(String descriptionRBKey){this.descriptionRBKey=descriptionRBKey;}
	public String getDescriptionRBKey(){return this.descriptionRBKey;}
	
	@Column(name="VALUE_TYPE")
	protected int valueType;
	public void setValueType(int valueType){this.valueType=valueType;}
	public int getValueType(){return this.valueType;}
	
	@Column(name="VALUE_SUB_TYPE")
	protected String valueSubType;
	public void setValueSubType(String valueSubType){this.valueSubType=valueSubType;}
	public String getValueSubType(){return this.valueSubType;}


	@Column(name="VALIDATIONS")
	protected String validations;
	public void   setValidations(String validations){this.validations=validations;}
	public String getValidations(){return this.validations;}


	@Column(name="DEFAULT_VALUE")
	protected String defaultValue;
	public void   setDefaultValue(String defaultValue){this.defaultValue=defaultValue;}
	public String getDefaultValue(){return this.defaultValue;}
	
	@Column(name="NOTES")
	protected String notes;
	public void   setNotes(String notes){this.notes=notes;}
	public String getNotes(){return this.notes;}


	
	/**
	 * Builds name={value} pairs separated by spaces, ending with a trailing space, and null fields
	 * print as null. The access and window fields come first, then the snapshot.
	 */
	public String toString(){
		String str="";
		str+="logId={" + logId + "} ";
		str+="fromTime={" + fromTime + "} ";
		str+="toTime={" + toTime + "} ";
		str+="accessLoginId={" + accessLoginId + "} ";
		str+="accessIPAddress={" + accessIPAddress + "} ";
		
		str+="paramId={" + paramId + "} ";
		str+="globalId={" + globalId + "} ";
		str+="actionId={" + actionId + "} ";
		str+="versionNumber={" + versionNumber + "} ";
		str+="paramName={" + paramName + "} ";
		str+="paramNameRBKey={" + paramNameRBKey + "} ";
		str+="status={" + status + "} ";
		str+="promptLabel={" + promptLabel + "} ";
		str+="promptLabelRBKey={" + promptLabelRBKey + "} ";
		str+="description={" + description + "} ";
		str+="descriptionRBKey={" + descriptionRBKey + "} ";
		str+="valueType={" + valueType + "} ";
		str+="valueSubType={" + valueSubType + "} ";
		str+="validations={" + validations + "} ";
		str+="defaultValue={" + defaultValue + "} ";
		str+="notes={" + notes + "} ";

		return str;
	}
}
