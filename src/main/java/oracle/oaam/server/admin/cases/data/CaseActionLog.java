/*
 * Holds one case action log entry as plain values set once through the constructor, with read
 * access to a few of them. It takes part in tracing through getTraceDataXml, which emits only the
 * log and session ids. toString gives a fuller dump for logging that includes every field except
 * adminLoginId.
 */
package oracle.oaam.server.admin.cases.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * OARM Transfer Object for the CaseActionLog
 * 
 */
public class CaseActionLog implements TraceData, Serializable
{
	/*
	 * Properties
	 */
	protected Long logId;

	/**
	 * Kept apart from the trace XML and from toString; only getAdminLoginId exposes it.
	 */
	protected String adminLoginId;

	protected Long sessionId;

	protected Date createTime;

	protected Date updateTime;

	protected int category;

	protected int action;

	protected int subAction;

	protected String subActionEnumName;

	protected int accessType;

	protected String notes;

	

	/**
	 * Note the argument order: accessType comes before subAction here, while the fields and
	 * toString list subAction first, so positional callers must follow this signature.
	 */
	public CaseActionLog(String adminLoginId, Long logId, Long sessionId, Date createTime,
						Date updateTime, int category, int action, int accessType, int subAction,
						String subActionEnumName, String notes)
	{
		this.adminLoginId = adminLoginId;
		this.logId = logId;
		this.sessionId = sessionId;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.category = category;
		this.action = action;
		this.subAction = subAction;
		this.subActionEnumName = subActionEnumName;
		this.accessType = accessType;
		this.notes = notes;		
	}

	public String getAdminLoginId()
	{
		return adminLoginId;
	}

	public int getActionEnum()
	{
		return action;
	}

	public Date getCreateTime()
	{
		return createTime;
	}

	public int getSubActionEnum()
	{
		return subAction;
	}

	/**
	 * Unboxes the Long field, so a log built with a null logId throws NullPointerException here.
	 */
	public long getLogId()
	{
		return logId;
	}

	public String getNotes()
	{
		return notes;
	}

	// ======================================================================
	// TraceData
	// ======================================================================
	public String getTraceDataXml()
	{
		StringBuffer buffer = new StringBuffer();
		// Only logId and sessionId go into the trace; a null value is handed to getXmlElement as
		// is.
		buffer.append(VCryptCommonUtil.getXmlElement("logId", logId));
		buffer.append(VCryptCommonUtil.getXmlElement("sessionId", sessionId));
		buffer = VCryptCommonUtil.getXmlElement("CaseActionLog", buffer);
		return buffer.toString();
	}

	// ======================================================================
	// Object override
	// ======================================================================

	public String toString()
	{
		// Lists every field except adminLoginId, each in "name = [value]" form joined by commas.
		StringBuffer retValue = new StringBuffer("CaseActionLog ( ");

		retValue.append("logId = [").append(logId);
		retValue.append("], sessionId = [").append(sessionId);
		retValue.append("], createTime = [").append(createTime);
		retValue.append("], updateTime = [").append(updateTime);
		retValue.append("], category = [").append(category);
		retValue.append("], action = [").append(action);
		retValue.append("], subAction = [").append(subAction);
		retValue.append("], subActionEnumName = [").append(subActionEnumName);
		retValue.append("], accessType = [").append(accessType);
		retValue.append("], notes = [").append(notes);
		retValue.append("] )");
		return retValue.toString();
	}

}
