/*
 * Declares the criteria for searching transaction definitions, all read from VTTrxDef. A static
 * block collects the five attributes into myAttributes, and both constructors give that shared
 * list to OARMQuery. The list argument is only written to the debug log.
 */
package oracle.oaam.server.admin.transaction.request;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

public class SearchTransactionQuery extends OARMQuery implements Serializable {
	static Logger logger = Logger.getLogger(SearchTransactionQuery.class);

	/**
	 * Name, key and description take string operations; status and id take numeric ones.
	 */
	public static OARMQueryAttribute TRANSACTION_NAME = new OARMQueryAttribute(
			"TRANSACTION_NAME", "name", "VTTrxDef",
			OARMQueryAttribute.stringOperationList);
	public static OARMQueryAttribute TRANSACTION_KEY = new OARMQueryAttribute(
			"TRANSACTION_KEY", "trxDefKey", "VTTrxDef",
			OARMQueryAttribute.stringOperationList);
	public static OARMQueryAttribute TRANSACTION_STATUS = new OARMQueryAttribute(
			"TRANSACTION_STATUS", "status", "VTTrxDef",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute TRANSACTION_DESCRIPTION = new OARMQueryAttribute(
			"TRANSACTION_DESCRIPTION", "description", "VTTrxDef",
			OARMQueryAttribute.stringOperationList);
	/**
	 * Same key as TRX_DEF_ID in SearchTransactionLogQuery but read from VTTrxDef instead of
	 * VTransactionLog.
	 */
	public static OARMQueryAttribute TRX_DEF_ID = new OARMQueryAttribute(
			"TRX_DEF_ID", "trxDefId",
			"VTTrxDef", OARMQueryAttribute.numberOperationList);

	// The List of attributes in this query
	public static List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();

	static {
		// Order of these calls is the order of myAttributes; a new criterion needs a field and an
		// add call here.
		myAttributes.add(TRANSACTION_NAME);
		myAttributes.add(TRANSACTION_KEY);
		myAttributes.add(TRANSACTION_STATUS);
		myAttributes.add(TRANSACTION_DESCRIPTION);
		myAttributes.add(TRX_DEF_ID);
	}

	/**
	 * Passes myAttributes to OARMQuery whatever the argument holds. The argument appears only in
	 * the debug message.
	 */
	public SearchTransactionQuery(List<OARMQueryAttribute> list) {
		super(myAttributes);
		String funcName = "SearchTransactionQuery(List<OARMQueryAttribute>";
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, list=" + list);
		}
	}

	/**
	 * Delegates with null, which reaches only the debug log.
	 */
	public SearchTransactionQuery() {
		this(null);
	}
}
