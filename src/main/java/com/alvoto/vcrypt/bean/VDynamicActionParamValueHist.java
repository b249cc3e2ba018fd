/*
 * A JPA entity mapped to table VR_DYN_ACT_PAR_VAL_HIST that stores a snapshot of a
 * VDynamicActionParamValue, with a validity window and the login and IP address of the access. The
 * copying constructor takes the value's id, links and typed values, opens the window at the
 * current time and leaves toTime null. The snapshot leaves out the parent's createTime, updateTime
 * and transient globalId fields, so fromTime is the only time kept here. logId comes from the
 * entity's own sequence, and the access fields start null.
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
 * With disableHits=true, EclipseLink reads by-id lookups from the database instead of its cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VR_DYN_ACT_PAR_VAL_HIST")
public class VDynamicActionParamValueHist extends AlvotoBaseBean implements Serializable {
	
	/**
	 * JPA needs this constructor. Its primitive fields start at 0 and booleanValue at false.
	 */
	public VDynamicActionParamValueHist() {
	}
	
	/**
	 * Copies by assignment, so the snapshot shares the parent's String and Date objects. A null
	 * parent throws NullPointerException on the first read. logId, accessLoginId and
	 * accessIPAddress are not set here.
	 */
	public VDynamicActionParamValueHist(VDynamicActionParamValue parent) {
		paramValueId = parent.paramValueId;
		actionInstanceId = parent.actionInstanceId;
		paramId = parent.paramId;
		globalId = parent.globalId;
		valueType = parent.valueType;
		intValue = parent.intValue;
		longValue = parent.longValue;
		stringValue = parent.stringValue;
		booleanValue = parent.booleanValue;
		dateValue = parent.dateValue;
		notes = parent.notes;
		// Marks the snapshot time, and a null toTime means the window is still open.
		fromTime = new Date();
		toTime = null;
	}

	
	//persistent
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VR_DYN_ACT_PAR_VAL_HIST_SEQ")
	@SequenceGenerator(name="VR_DYN_ACT_PAR_VAL_HIST_SEQ", allocationSize=1)
	@Column(name="LOG_ID")
	protected Long logId;
	/**
	 * The key comes from VR_DYN_ACT_PAR_VAL_HIST_SEQ with allocationSize=1, one value per insert.
	 * logId, not paramValueId, tells history rows apart.
	 */
	public void   setLogId(Long logId){this.logId=logId;}
	public Long   getLogId(){return this.logId;}
	/**
	 * Returns logId as the bean's key, or null before persist.
	 */
	@Override
	public Long getPKId(){return getLogId();}
	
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
	
	/**
	 * This is a plain column here, not a key. It points back to the live value row, and many
	 * snapshots of one value carry the same paramValueId.
	 */
	@Column(name="PARAM_VALUE_ID")
	protected Long paramValueId;
	public void setParamValueId(Long paramValueId){this.paramValueId=paramValueId;}
	public Long getParamValueId(){return this.paramValueId;}
	
	@Column(name="INSTANCE_ID")
	protected Long actionInstanceId;
	public void   setActionInstanceId(Long actionInstanceId){this.actionInstanceId=actionInstanceId;}
	public Long   getActionInstanceId(){return this.actionInstanceId;}

	@Column(name="PARAM_ID")
	protected Long paramId;
	public void   setParamId(Long paramId){this.paramId=paramId;}
	public Long   getParamId(){return this.paramId;}
	
	@Column(name="GLOBAL_ID")
	protected String globalId;
	public void   setGlobalId(String globalId){this.globalId=globalId;}
	public String getGlobalId(){return this.globalId;}
	
	@Column(name="VALUE_TYPE")
	protected int valueType;
	public void setValueType(int valueType){this.valueType=valueType;}
	public int getValueType(){return this.valueType;}
	
	@Column(name="INT_VALUE")
	protected int intValue;
	public void setIntValue(int intValue){this.intValue=intValue;}
	public int getIntValue(){return this.intValue;}
	
	@Column(name="LONG_VALUE")
	protected long longValue;
	public void setLongValue(long longValue){this.longValue=longValue;}
	public long getLongValue(){return this.longValue;}
	
	@Column(name="STRING_VALUE")
	protected String stringValue;
	public void setStringValue(String stringValue){this.stringValue=stringValue;}
	public String getStringValue(){return this.stringValue;}
	
	/**
	 * The constructor copies booleanValue from the parent, so the false default holds only for
	 * objects built with the no-argument constructor.
	 */
	@Column(name="BOOLEAN_VALUE")
	protected boolean booleanValue=false;
	public void setBooleanValue(boolean booleanValue){this.booleanValue=booleanValue;}
	public boolean getBooleanValue(){return this.booleanValue;}
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="DATE_VALUE")
	protected Date dateValue;
	public void setDateValue(Date dateValue){this.dateValue=dateValue;}
	public Date getDateValue(){return this.dateValue;}

	@Column(name="NOTES")
	protected String notes;
	public void   setNotes(String notes){this.notes=notes;}
	public String getNotes(){return this.notes;}
	
	
	/**
	 * Builds name={value} pairs separated by spaces, ending with a trailing space: first the
	 * window and access fields, then paramValueId, then the copied values, with nulls printed as
	 * null.
	 */
	public String toString(){
		String str="";
		str+="logId={" + logId + "} ";
		str+="fromTime={" + fromTime + "} ";
		str+="toTime={" + toTime + "} ";
		str+="accessLoginId={" + accessLoginId + "} ";
		str+="accessIPAddress={" + accessIPAddress + "} ";
		
		str+="paramValueId={" + paramValueId + "} ";
		
		str+="actionInstanceId={" + actionInstanceId + "} ";
		str+="paramId={" + paramId + "} ";
		str+="globalId={" + globalId + "} ";
		str+="valueType={" + valueType + "} ";
		str+="intValue={" + intValue + "} ";
		str+="longValue={" + longValue + "} ";
		str+="stringValue={" + stringValue + "} ";
		str+="booleanValue={" + booleanValue + "} ";
		str+="dateValue={" + dateValue + "} ";
		str+="notes={" + notes + "} ";
		return str;
	}

}
