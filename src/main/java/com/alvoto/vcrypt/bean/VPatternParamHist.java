/*
 * Persists one history row for a pattern parameter in V_PATTERN_PARAM_HIST. The copying
 * constructor takes a snapshot of a VPatternParam's mapped fields and stamps fromTime with the
 * current time. It leaves toTime null, so the row starts as an open period. The caller supplies
 * who made the change through the accessLoginId and accessIPAddress setters, and the persistence
 * provider fills in logId. The other members are plain accessors, getPKId (which hands logId to
 * the base bean as the key) and toString for logging.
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
 * Cache hits are disabled, so lookups by id go to the database instead of being answered from the
 * EclipseLink shared cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_PATTERN_PARAM_HIST")
public class VPatternParamHist extends AlvotoBaseBean implements Serializable
{
	/**
	 * With allocationSize 1 the sequence hands out exactly one value per insert, and logId stays
	 * null on a new object until it is persisted.
	 */
	@SequenceGenerator(name="V_PATTERN_PARAM_HIST_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="V_PATTERN_PARAM_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;

	/**
	 * Start of the period this snapshot describes; the copying constructor sets it to the moment
	 * the object is built.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected Date fromTime;

	/**
	 * End of the period; null means the snapshot is still open, and only setToTime changes it
	 * after construction.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
	protected Date toTime;

	/**
	 * Who made the change; it is never copied from the parent, so it stays null unless a caller
	 * sets it.
	 */
	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;

	@Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;

	/**
	 * Id of the live parameter this row was copied from; here it is an ordinary column, while the
	 * key is logId.
	 */
	@Column(name="PARAM_ID")
	protected Long paramId;

	@Column(name="GLOBAL_ID")
	protected String globalId;

	/**
	 * The field is called name but maps to the LABEL column, and nameRBKey maps to LABEL_RBKEY.
	 */
	@Column(name="LABEL")
	protected String name;

	@Column(name="LABEL_RBKEY")
	protected String nameRBKey;

	@Column(name="DESCRIPTION")
	protected String description;

	@Column(name="DESC_RBKEY")
	protected String descriptionRBKey;

	@Column(name="PATTERN_ID")
	protected Long patternId;

	/**
	 * These int columns read 0 on an object built with the no-argument constructor.
	 */
	@Column(name="STATUS")
	protected int status;

	@Column(name="ORDER_NUMBER")
	protected int orderNumber;

	@Column(name="COMPARE_OPER")
	protected int compareOperator;

	@Column(name="PARAM_KEY")
	protected String paramKey;

	@Column(name="PARAM_TYPE")
	protected int paramType;

	@Column(name="PARAM_VALUE")
	protected String paramValue;

	/**
	 * The range fields are Integer rather than int, so a parent without a range copies null here
	 * instead of 0.
	 */
	@Column(name="BEGIN_RANGE")
	protected Integer beginRange;

	@Column(name="END_RANGE")
	protected Integer endRange;

	@Column(name="MAX_RANGE")
	protected Integer maxRange;

	@Column(name="RANGE_INCR_STEP")
	protected Integer rangeIncrementStep;

	@Column(name="NOTES")
	protected String notes;

	// Class constructors

	/** default constructor */
	public VPatternParamHist()
	{
	}

	/**
	 * Reads the parent's protected fields directly, since both classes share a package. A null
	 * parent throws NullPointerException on the first read. logId, accessLoginId and
	 * accessIPAddress are left null.
	 */
	public VPatternParamHist(VPatternParam parent)
	{
		this.paramId = parent.paramId;
		this.globalId = parent.globalId;
		this.name = parent.name;
		this.nameRBKey = parent.nameRBKey;
		this.description = parent.description;
		this.descriptionRBKey = parent.descriptionRBKey;
		this.patternId = parent.patternId;
		this.status = parent.status;
		this.orderNumber = parent.orderNumber;
		this.compareOperator = parent.compareOperator;
		this.paramKey = parent.paramKey;
		this.paramType = parent.paramType;
		this.paramValue = parent.paramValue;
		this.beginRange = parent.beginRange;
		this.endRange = parent.endRange;
		this.maxRange = parent.maxRange;
		this.rangeIncrementStep = parent.rangeIncrementStep;
		this.notes = parent.notes;

		// Stamping here makes the snapshot start when the object is built, not when it is
		// persisted; a null toTime marks it as still open.
		this.fromTime = new Date();
		this.toTime = null;
	}

	public void setLogId(Long logId)
	{
		this.logId = logId;
	}

	public Long getLogId()
	{
		return this.logId;
	}

	/**
	 * Gives the base bean logId, the history row's own id, not paramId; it is null until the row
	 * has been persisted.
	 */
	@Override
	public Long getPKId()
	{
		return this.getLogId();
	}

	public void setFromTime(Date fromTime)
	{
		this.fromTime = fromTime;
	}

	public Date getFromTime()
	{
		return this.fromTime;
	}

	public void setToTime(Date toTime)
	{
		this.toTime = toTime;
	}

	public Date getToTime()
	{
		return this.toTime;
	}

	public void setAccessLoginId(String accessLoginId)
	{
		this.accessLoginId = accessLoginId;
	}

	public String getAccessLoginId()
	{
		return this.accessLoginId;
	}

	public void setAccessIPAddress(String accessIPAddress)
	{
		this.accessIPAddress = accessIPAddress;
	}

	public String getAccessIPAddress()
	{
		return this.accessIPAddress;
	}

	public void setParamId(Long paramId)
	{
		this.paramId = paramId;
	}

	public Long getParamId()
	{
		return this.paramId;
	}

	public void setGlobalId(String globalId)
	{
		this.globalId = globalId;
	}

	public String getGlobalId()
	{
		return this.globalId;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	public void setNameRBKey(String nameRBKey)
	{
		this.nameRBKey = nameRBKey;
	}

	public String getNameRBKey()
	{
		return this.nameRBKey;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescriptionRBKey(String descriptionRBKey)
	{
		this.descriptionRBKey = descriptionRBKey;
	}

	public String getDescriptionRBKey()
	{
		return this.descriptionRBKey;
	}

	public void setPatternId(Long patternId)
	{
		this.patternId = patternId;
	}

	public Long getPatternId()
	{
		return this.patternId;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getStatus()
	{
		return this.status;
	}

	public void setOrderNumber(int orderNumber)
	{
		this.orderNumber = orderNumber;
	}

	public int getOrderNumber()
	{
		return this.orderNumber;
	}

	public void setCompareOperator(int compareOperator)
	{
		this.compareOperator = compareOperator;
	}

	public int getCompareOperator()
	{
		return this.compareOperator;
	}

	public void setParamKey(String paramKey)
	{
		this.paramKey = paramKey;
	}

	public String getParamKey()
	{
		return this.paramKey;
	}

	public void setParamType(int paramType)
	{
		this.paramType = paramType;
	}

	public int getParamType()
	{
		return this.paramType;
	}

	public void setParamValue(String paramValue)
	{
		this.paramValue = paramValue;
	}

	public String getParamValue()
	{
		return this.paramValue;
	}

	public void setBeginRange(Integer beginRange)
	{
		this.beginRange = beginRange;
	}

	public Integer getBeginRange()
	{
		return this.beginRange;
	}

	public void setEndRange(Integer endRange)
	{
		this.endRange = endRange;
	}

	public Integer getEndRange()
	{
		return this.endRange;
	}

	public void setMaxRange(Integer maxRange)
	{
		this.maxRange = maxRange;
	}

	public Integer getMaxRange()
	{
		return this.maxRange;
	}

	public void setRangeIncrementStep(Integer rangeIncrementStep)
	{
		this.rangeIncrementStep = rangeIncrementStep;
	}

	public Integer getRangeIncrementStep()
	{
		return this.rangeIncrementStep;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public String getNotes()
	{
		return this.notes;
	}

	/**
	 * Builds one line of name={value} pairs in field order, each followed by a space. Nulls print
	 * as null and dates use Date.toString, so a fresh snapshot shows logId={null} and
	 * toTime={null}.
	 */
	@Override
	public String toString()
	{
		String str = "";

		str += "logId={" + this.logId + "} ";
		str += "fromTime={" + this.fromTime + "} ";
		str += "toTime={" + this.toTime + "} ";
		str += "accessLoginId={" + this.accessLoginId + "} ";
		str += "accessIPAddress={" + this.accessIPAddress + "} ";
		str += "paramId={" + this.paramId + "} ";
		str += "globalId={" + this.globalId + "} ";
		str += "name={" + this.name + "} ";
		str += "nameRBKey={" + this.nameRBKey + "} ";
		str += "description={" + this.description + "} ";
		str += "descriptionRBKey={" + this.descriptionRBKey + "} ";
		str += "patternId={" + this.patternId + "} ";
		str += "status={" + this.status + "} ";
		str += "orderNumber={" + this.orderNumber + "} ";
		str += "compareOperator={" + this.compareOperator + "} ";
		str += "paramKey={" + this.paramKey + "} ";
		str += "paramType={" + this.paramType + "} ";
		str += "paramValue={" + this.paramValue + "} ";
		str += "beginRange={" + this.beginRange + "} ";
		str += "endRange={" + this.endRange + "} ";
		str += "maxRange={" + this.maxRange + "} ";
		str += "rangeIncrementStep={" + this.rangeIncrementStep + "} ";
		str += "notes={" + this.notes + "} ";

		return str;
	}
}
