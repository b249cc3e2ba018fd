/*
 * Declares the criteria available for searching transaction logs. Each criterion is a public
 * static OARMQueryAttribute that pairs a key with a property, a source such as VTransactionLog,
 * VTUser, VAlert or VIPLocationMap, and either the numeric or the string operation list. A static
 * block gathers every criterion into myAttributes. Both constructors hand that shared list to
 * OARMQuery, so every instance carries the same criteria whatever list the caller passes.
 */
package oracle.oaam.server.admin.transaction.request;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

public class SearchTransactionLogQuery extends OARMQuery implements
		Serializable {
	static Logger logger = Logger.getLogger(SearchTransactionLogQuery.class);

	/**
	 * Arguments are, in order: a key equal to the field name, a property name, the source it is
	 * read from, and the operations the criterion accepts; numberOperationList and
	 * stringOperationList are the only two choices used here.
	 */
	public static OARMQueryAttribute TRX_DEF_ID = new OARMQueryAttribute(
			"TRX_DEF_ID", "trxDefId", "VTransactionLog",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute TRX_LOG_ID = new OARMQueryAttribute(
			"TRX_LOG_ID", "logId", "VTransactionLog",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute SESSION_ID = new OARMQueryAttribute(
			"SESSION_ID", "userNodeLogId", "VCryptTrackerUserNodeLog",
			OARMQueryAttribute.numberOperationList);
	/**
	 * Status is searched with numeric operations on the status property of VTransactionLog.
	 */
	public static OARMQueryAttribute TRANSACTION_STATUS = new OARMQueryAttribute(
			"TRANSACTION_STATUS", "status", "VTransactionLog",
			OARMQueryAttribute.numberOperationList);
	/**
	 * The date criterion uses numberOperationList rather than a string list, so its values are
	 * compared with the numeric operations.
	 */
	public static OARMQueryAttribute TRANSACTION_DATE = new OARMQueryAttribute(
			"TRANSACTION_DATE", "createTime", "VTransactionLog",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute USER_NAME = new OARMQueryAttribute(
			"USER_NAME", "loginId", "VTUser",
			OARMQueryAttribute.stringOperationList);
	public static OARMQueryAttribute ALERT_LEVEL = new OARMQueryAttribute(
			"ALERT_LEVEL", "alertLevel", "VAlert",
			OARMQueryAttribute.numberOperationList);
	/**
	 * Although named as identifiers, APPLICATION_ID and USER_ID take string operations, unlike
	 * SESSION_ID and DEVICE_ID, which take numeric ones; a caller must supply values of the
	 * matching kind.
	 */
	public static OARMQueryAttribute APPLICATION_ID = new OARMQueryAttribute(
			"APPLICATION_ID", "groupId", "VCryptTrackerUserNodeLog",
			OARMQueryAttribute.stringOperationList);
	public static OARMQueryAttribute USER_ID = new OARMQueryAttribute(
			"USER_ID", "userId", "VCryptTrackerUserNodeLog",
			OARMQueryAttribute.stringOperationList);
	public static OARMQueryAttribute DEVICE_ID = new OARMQueryAttribute(
			"DEVICE_ID", "nodeId", "VCryptTrackerUserNodeLog",
			OARMQueryAttribute.numberOperationList);
	/**
	 * City, state and country criteria all read from VIPLocationMap with numeric operations, so
	 * they filter by location id rather than by name.
	 */
	public static OARMQueryAttribute CITY_ID = new OARMQueryAttribute(
			"CITY_ID", "cityId", "VIPLocationMap",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute STATE_ID = new OARMQueryAttribute(
			"STATE_ID", "stateId", "VIPLocationMap",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute COUNTRY_ID = new OARMQueryAttribute(
			"COUNTRY_ID", "countryId", "VIPLocationMap",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute IP_ADDRESS = new OARMQueryAttribute(
			"IP_ADDRESS", "remoteIPAddr", "VCryptTrackerUserNodeLog",
			OARMQueryAttribute.stringOperationList);

	// Attributes used for search criteria
	public static OARMQueryAttribute TXN_DATA = new OARMQueryAttribute(
			"TXN_DATA", OARMQueryAttribute.stringOperationList);
	/**
	 * Like TXN_DATA, this attribute is built with only a key and an operation list, so unlike the
	 * other criteria it names no property or source.
	 */
	public static OARMQueryAttribute ENT_DATA = new OARMQueryAttribute(
			"ENT_DATA", OARMQueryAttribute.stringOperationList);

	/**
	 * Added to myAttributes last, after the two data criteria.
	 */
	public static OARMQueryAttribute FPRINT_TYPE = new OARMQueryAttribute(
			"FPRINT_TYPE", "fingerPrintType", "VCryptFingerPrint",
			OARMQueryAttribute.numberOperationList);

	// The List of attributes in this query
	public static List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();

	static {
		// These add calls fix the order of myAttributes, one entry per field above. A new
		// criterion needs both a field and an add call here, or instances will not carry it. The
		// list is public and mutable, and any change made to it at run time reaches every
		// instance.
		myAttributes.add(TRX_DEF_ID);
		myAttributes.add(TRX_LOG_ID);
		myAttributes.add(SESSION_ID);
		myAttributes.add(TRANSACTION_STATUS);
		myAttributes.add(TRANSACTION_DATE);
		myAttributes.add(USER_NAME);
		myAttributes.add(ALERT_LEVEL);
		myAttributes.add(APPLICATION_ID);
		myAttributes.add(USER_ID);
		myAttributes.add(DEVICE_ID);
		myAttributes.add(CITY_ID);
		myAttributes.add(STATE_ID);
		myAttributes.add(COUNTRY_ID);
		myAttributes.add(IP_ADDRESS);
		myAttributes.add(TXN_DATA);
		
		myAttributes.add(ENT_DATA);
		myAttributes.add(FPRINT_TYPE);
	}

	/**
	 * Passes the shared static myAttributes to OARMQuery, not the list argument. The argument is
	 * used only in the debug message, so passing null or a custom list gives the same query.
	 */
	public SearchTransactionLogQuery(List<OARMQueryAttribute> list) {
		super(myAttributes);
		String funcName = "SearchTransactionLogQuery(List<OARMQueryAttribute>";
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, list=" + list);
		}
	}

	/**
	 * Delegates with null; the null reaches only the debug log line, e.g. "list=null".
	 */
	public SearchTransactionLogQuery() {
		this(null);
	}

}
