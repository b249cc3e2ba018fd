/*
 * Wraps a VCryptTrackerUserNodeLog, a tracked session log record, and exposes its fields read-only
 * to the case code, apart from one setter. Every accessor reads or writes the single wrapped log
 * directly, so this object holds no state of its own. getTraceDataXml reduces the session to its
 * node log id for tracing.
 */
package oracle.oaam.server.admin.cases.data;

import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

public class SessionData implements TraceData
{

	/**
	 * Package-private and kept by reference; any code in the package, and any other holder of the
	 * same log, sees the same state.
	 */
	VCryptTrackerUserNodeLog dbNodeLog = null;

	/**
	 * Performs no null check, so a null log makes every accessor and getTraceDataXml throw
	 * NullPointerException.
	 */
	public SessionData(VCryptTrackerUserNodeLog nodeLog)
	{
		dbNodeLog = nodeLog;
	}

	public int getAuthStatus()
	{
		return dbNodeLog.getAuthStatus();
	}

	public String getClientDeviceId()
	{
		return dbNodeLog.getClientDeviceId();
	}

	public Date getCreateTime()
	{
		return dbNodeLog.getCreateTime();
	}

	public int getDigitalClientType()
	{
		return dbNodeLog.getDigitalClientType();
	}

	public String getDigitalClientVersion()
	{
		return dbNodeLog.getDigitalClientVersion();
	}

	public Long getDigitalFingerPrintId()
	{
		return dbNodeLog.getDigitalFingerPrintId();
	}

	public String getDigitalSigCookie()
	{
		return dbNodeLog.getDigitalSigCookie();
	}

	public Date getExecuteTime()
	{
		return dbNodeLog.getExecuteTime();
	}

	public String getExtSessionId()
	{
		return dbNodeLog.getExtSessionId();
	}

	public Long getFingerPrintId()
	{
		return dbNodeLog.getFingerPrintId();
	}

	public String getGroupId()
	{
		return dbNodeLog.getGroupId();
	}

	public boolean getIsDeviceDerived()
	{
		return dbNodeLog.getIsDeviceDerived();
	}

	public boolean getIsRegistered()
	{
		return dbNodeLog.getIsRegistered();
	}

	public String getLoginId()
	{
		return dbNodeLog.getLoginId();
	}

	public Long getNodeId()
	{
		return dbNodeLog.getNodeId();
	}

	public String getNotes()
	{
		return dbNodeLog.getNotes();
	}

	public String getRemoteIPAddr()
	{
		return dbNodeLog.getRemoteIPAddr();
	}

	public String getRequestId()
	{
		return dbNodeLog.getRequestId();
	}

	public String getSubGroupId()
	{
		return dbNodeLog.getSubGroupId();
	}

	public Date getUpdateTime()
	{
		return dbNodeLog.getUpdateTime();
	}

	public String getUserId()
	{
		return dbNodeLog.getUserId();
	}

	public Long getUserNodeLogId()
	{
		return dbNodeLog.getUserNodeLogId();
	}

	/**
	 * The only write in this class; it changes the shared wrapped log, not a copy.
	 */
	public void setCountryScore(int countryScore)
	{
		dbNodeLog.setCountryScore(countryScore);
	}

	public String getTraceDataXml()
	{
		StringBuffer buffer = new StringBuffer();
		// Uses the element name nodeLogId for the value returned by getUserNodeLogId, and traces
		// nothing else.
		buffer.append(VCryptCommonUtil.getXmlElement("nodeLogId", dbNodeLog
																.getUserNodeLogId()));
		buffer = VCryptCommonUtil.getXmlElement("SessionData", buffer);
		return buffer.toString();
	}

}
