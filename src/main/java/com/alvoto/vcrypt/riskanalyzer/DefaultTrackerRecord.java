/*
 * Base record for tracker data fed to the risk analyzer. It holds login, device and cookie
 * attributes with fallback defaults, so a record built from partial data still carries an IP
 * address, a host, a user agent string, empty cookies and enum-derived type codes. Static helpers
 * convert loosely typed source values, such as numeric IP addresses and boxed numbers, into the
 * stored form. The member id supplies the hash value, and the request id identifies the
 * transaction.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.TypeConverter;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.sql.Timestamp;
import java.util.logging.Level;

public abstract class DefaultTrackerRecord extends AbstractLoadableRecord
{
	/**
	 * One converter is shared by all records; its conversion failures are logged at FINER, so
	 * unconvertible input to resolveIP is quiet at normal log levels.
	 */
	protected static final TypeConverter CONVERTER = new TypeConverter();
	static
	{
		CONVERTER.setLogLevelForConversionFailure(Level.FINER);
	}

	/**
	 * A null input stays null. A value the converter can read as a long is treated as a numeric
	 * IPv4 address and rendered by IPUtil.long2ip; any other value falls back to its string form.
	 */
	public static String resolveIP(Object ip)
	{
		if (ip == null)
			return null;

		Long ipAsLong = CONVERTER.toLong(ip);
		if (ipAsLong != null)
			return IPUtil.long2ip(ipAsLong);

		return CONVERTER.toString(ip);
	}

	/**
	 * Looks up the numeric value of a named element in a user-defined enum. Any lookup failure
	 * yields -1, the same marker the Object setters store for bad input.
	 */
	protected static int defaultEnumeratedValue(String enumName,
			String defaultElementName)
	{
		try
		{
			return UserDefEnum.getElementValue(enumName, defaultElementName);
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	String memberId;
	String loginId;
	String trackerId;
	String groupId;
	/**
	 * These defaults hold until a setter overwrites them. The browser default is a delimited
	 * string of locale fields followed by a user agent.
	 */
	String ipAddress = "127.0.0.1";
	String remoteHost = "localhost";
	String browser = "localcountry#^#US#^#locallang#^#en#^#localvariant#^##^#userAgent#^#Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.8.1.6) Gecko/20070725 Firefox/2.0.0.6";
	String requestId;
	String digitalCookie = "";
	String secureCookie = "";
	boolean isSecure = false;
	/**
	 * These initializers run for every new instance, so each record repeats the enum lookups and
	 * gets -1 where an enum or element is absent.
	 */
	int clientType = defaultEnumeratedValue("auth.client.type.enum", "normal");
	int authStatus = defaultEnumeratedValue("auth.status.enum", "success");
	String clientVersion = "1.0";
	int fingerPrintType = defaultEnumeratedValue(
			"vcrypt.fingerprint.type.enum", "browser");
	int fingerPrintType2 = defaultEnumeratedValue(
			"vcrypt.fingerprint.type.enum", "flash");
	String fingerPrint2 = null;

	@Override
	public String getTransactionIdentifier() {
		return getRequestId();
	}
	
	public DefaultTrackerRecord()
	{
	}

	public DefaultTrackerRecord(Timestamp aRequestDate, String aRequestId,
			String aUserId, String aLoginId)
	{
		this();
		setTimestamp(aRequestDate);
		setRequestId(aRequestId);
		setMemberId(aUserId);
		setLoginId(aLoginId);
	}

	public DefaultTrackerRecord(Timestamp aRequestDate, String aRequestId,
			String aUserId)
	{
		// In this form the user id is used as both the member id and the login id.
		this(aRequestDate, aRequestId, aUserId, aUserId);
	}

	/**
	 * A null member id hashes to 0; all records for the same member share one value.
	 */
	public int getHashValue()
	{
		if (memberId == null)
			return 0;
		else
			return memberId.hashCode();
	}

	public String getBrowser()
	{
		return browser;
	}

	public void setBrowser(String browser)
	{
		this.browser = browser;
	}

	public String getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	public String getLoginId()
	{
		return loginId;
	}

	public void setLoginId(String loginId)
	{
		this.loginId = loginId;
	}

	public String getMemberId()
	{
		return memberId;
	}

	public void setMemberId(String memberId)
	{
		this.memberId = memberId;
	}

	public String getTrackerId()
	{
		return trackerId;
	}

	public void setTrackerId(String trackerId)
	{
		this.trackerId = trackerId;
	}

	public String getRequestId()
	{
		return requestId;
	}

	public void setRequestId(String aRequestId)
	{
		// A null id is replaced with a generated one, so getTransactionIdentifier has an id to
		// return even when the source gave none.
		if (aRequestId == null)
			aRequestId = VCryptCommonUtil.generateUID(null);
		requestId = aRequestId;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public String toString()
	{
		return getTimestamp() + "|" + ipAddress + "|" + memberId;
	}

	public String getDigitalCookie()
	{
		return digitalCookie;
	}

	public void setDigitalCookie(String digitalCookie)
	{
		this.digitalCookie = digitalCookie;
	}

	public String getSecureCookie()
	{
		return secureCookie;
	}

	public void setSecureCookie(String secureCookie)
	{
		this.secureCookie = secureCookie;
	}

	public int getClientType()
	{
		return clientType;
	}

	public void setClientType(Object aClientType)
	{
		// Any Number is stored by its intValue, which narrows wider types. A null input raises
		// NullPointerException and a non-Number raises ClassCastException; both are caught and
		// store -1.
		try
		{
			setClientType(((Number) aClientType).intValue());
		}
		catch (Exception ex)
		{
			setClientType(-1);
		}
	}

	public void setClientType(int clientType)
	{
		this.clientType = clientType;
	}

	public int getAuthStatus()
	{
		return authStatus;
	}

	public void setAuthStatus(Object anAuthStatus)
	{
		// Converts the same way as setClientType(Object): null or non-numeric input stores -1.
		try
		{
			setAuthStatus(((Number) anAuthStatus).intValue());
		}
		catch (Exception ex)
		{
			setAuthStatus(-1);
		}
	}

	public void setAuthStatus(int authStatus)
	{
		this.authStatus = authStatus;
	}

	public String getRemoteHost()
	{
		return remoteHost;
	}

	public void setRemoteHost(String remoteHost)
	{
		this.remoteHost = remoteHost;
	}

	public boolean isSecure()
	{
		return isSecure;
	}

	public void setSecure(boolean isSecure)
	{
		this.isSecure = isSecure;
	}

	public String getClientVersion()
	{
		return clientVersion;
	}

	public void setClientVersion(String clientVersion)
	{
		this.clientVersion = clientVersion;
	}

	public int getFingerPrintType()
	{
		return fingerPrintType;
	}

	public void setFingerPrintType(int fingerPrintType)
	{
		this.fingerPrintType = fingerPrintType;
	}

	public int getFingerPrintType2()
	{
		return fingerPrintType2;
	}

	public void setFingerPrintType2(int fingerPrintType2)
	{
		this.fingerPrintType2 = fingerPrintType2;
	}

	public String getFingerPrint2()
	{
		return fingerPrint2;
	}

	public void setFingerPrint2(String fingerPrint2)
	{
		this.fingerPrint2 = fingerPrint2;
	}
}
