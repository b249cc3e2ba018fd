/*
 * A JPA entity mapped to table VR_DYN_ACT_PAR_VAL that holds one value row, linked by
 * actionInstanceId and paramId, with separate columns for int, long, string, boolean and date
 * values and a valueType code. Nothing in the class ties valueType to which value column is
 * filled, and every column is written on each save. Two @Transient globalId fields travel with the
 * object but are never stored. createTime and updateTime are stamped when the object is built and
 * change only through their setters.
 */
package com.alvoto.vcrypt.bean;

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
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;

/**
 * With disableHits=true, EclipseLink answers by-id lookups from the database, not from its cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VR_DYN_ACT_PAR_VAL")
public class VDynamicActionParamValue extends AlvotoBaseBean implements Serializable {
	
	/**
	 * JPA also runs this constructor when loading rows, and then overwrites the default timestamps
	 * with the column values.
	 */
	public VDynamicActionParamValue() {
	}
	
	//persistent
	
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VR_DYN_ACT_PAR_VAL_SEQ")
	@SequenceGenerator(name="VR_DYN_ACT_PAR_VAL_SEQ", allocationSize=1)
	@Column(name="PARAM_VALUE_ID")
	protected Long paramValueId;
	/**
	 * The key comes from VR_DYN_ACT_PAR_VAL_SEQ with allocationSize=1, one sequence value per
	 * insert, and it is null before persist.
	 */
	public void   setParamValueId(Long paramValueId){this.paramValueId=paramValueId;}
	public Long   getParamValueId(){return this.paramValueId;}
	@Override
	public Long getPKId(){return getParamValueId();}
	
	
	@Column(name="INSTANCE_ID")
	protected Long actionInstanceId;
	public void   setActionInstanceId(Long actionInstanceId){this.actionInstanceId=actionInstanceId;}
	public Long   getActionInstanceId(){return this.actionInstanceId;}

	@Transient
	protected String _actionInstanceId_globalId=null;
	public void   set_actionInstanceId_globalId(String globalId){this._actionInstanceId_globalId=globalId;}
	public String get_actionInstanceId_globalId(){return this._actionInstanceId_globalId;}
	
	
	@Column(name="PARAM_ID")
	protected Long paramId;
	public void   setParamId(Long paramId){this.paramId=paramId;}
	public Long   getParamId(){return this.paramId;}
	
	/**
	 * Like _actionInstanceId_globalId, but paired with paramId, and also held in memory only.
	 */
	@Transient
	protected String _paramId_globalId=null;
	public void   set_paramId_globalId(String globalId){this._paramId_globalId=globalId;}
	public String get_paramId_globalId(){return this._paramId_globalId;}

	@Column(name="GLOBAL_ID")
	protected String globalId;
	public void   setGlobalId(String globalId){this.globalId=globalId;}
	public String getGlobalId(){return this.globalId;}
	
	
	/**
	 * Defaults to the construction time, so a new row gets a creation stamp without the caller
	 * setting one.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime=new Date();
	public void setCreateTime(Date createTime){this.createTime=createTime;}
	public Date getCreateTime(){return this.createTime;}
	
	/**
	 * Also starts at the construction time. No code here refreshes it on change, so only
	 * setUpdateTime moves it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime=new Date();
	public void setUpdateTime(Date updateTime){this.updateTime=updateTime;}
	public Date getUpdateTime(){return this.updateTime;}
	
	@Column(name="VALUE_TYPE")
	protected int valueType;
	public void setValueType(int valueType){this.valueType=valueType;}
	public int getValueType(){return this.valueType;}
	
	/**
	 * Unset primitive columns are saved as 0 (intValue, longValue) or false (booleanValue), not
	 * NULL, so the unused typed columns of a row hold those values.
	 */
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
	 * Lists the persistent fields as name={value} pairs with a trailing space, and leaves out the
	 * two transient globalId fields.
	 */
	public String toString(){
		String str="";
		str+="paramValueId={" + paramValueId + "} ";
		str+="actionInstanceId={" + actionInstanceId + "} ";
		str+="paramId={" + paramId + "} ";
		str+="globalId={" + globalId + "} ";
		str+="createTime={" + createTime + "} ";
		str+="updateTime={" + updateTime + "} ";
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
