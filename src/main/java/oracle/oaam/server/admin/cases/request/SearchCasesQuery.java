/*
 * Declares the attributes allowed in a case search. Some reuse shared constants from
 * OARMQueryAttribute (creation time, the date range bounds, application id). Some name a property
 * on VCSRCase, such as case id, status, severity or type, and the rest carry only a name and an
 * operation list. A static initializer collects all eighteen into one list, which each new query
 * passes to OARMQuery. Unlike the action log and linked session queries, no default ordering is
 * set.
 */
package oracle.oaam.server.admin.cases.request;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

public class SearchCasesQuery extends OARMQuery{
	
	private static final long serialVersionUID = 665337269246151691L;

	/**
	 * Java runs static initializers in textual order, so this null is set first and then replaced
	 * by the block below. Moving this declaration after the block would leave the list null when
	 * the constructor uses it.
	 */
	static List<OARMQueryAttribute> pAllowedAttributeList = null;
	
	/**
	 * These four fields are aliases holding the same objects as the shared OARMQueryAttribute
	 * constants; CASE_APPLICATION_ID reuses APPLICATION_ID under a case-specific name.
	 */
	public static OARMQueryAttribute CREATE_TIME = OARMQueryAttribute.CREATE_TIME;
	
	public static OARMQueryAttribute COMMON_FROM_DATE = OARMQueryAttribute.COMMON_FROM_DATE;
	
	public static OARMQueryAttribute COMMON_TO_DATE = OARMQueryAttribute.COMMON_TO_DATE;
	
	public static OARMQueryAttribute CASE_APPLICATION_ID = OARMQueryAttribute.APPLICATION_ID;
	
	public static OARMQueryAttribute CASE_APPLICATION_NAME = new OARMQueryAttribute("CASE_APPLICATION_NAME",
			OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute CASE_LOGIN_ID = new OARMQueryAttribute("CASE_LOGIN_ID",
			OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute CASE_USER_ID = new OARMQueryAttribute ("CASE_USER_ID",
			"extUserId", "VCSRCase", OARMQueryAttribute.stringOperationList);
	
	/**
	 * Takes the equal-to operation list, the only attribute in these queries to do so.
	 */
	public static OARMQueryAttribute CASE_EXPIRED_OR_OVERDUE = new OARMQueryAttribute ("CASE_EXPIRED_OR_OVERDUE",
			OARMQueryAttribute.equalToOperationList);
	
	public static OARMQueryAttribute CASE_ID = new OARMQueryAttribute ("CASE_ID",
			"caseId", "VCSRCase", OARMQueryAttribute.numberOperationList);
	
	public static OARMQueryAttribute CASE_STATUS = new OARMQueryAttribute ("CASE_STATUS",
			"caseStatus", "VCSRCase", OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute CASE_DESCRIPTION = new OARMQueryAttribute ("CASE_DESCRIPTION",
			"notes", "VCSRCase", OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute CASE_SEVERITY = new OARMQueryAttribute ("CASE_SEVERITY",
			"severityLevel", "VCSRCase", OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute CASE_TYPE = new OARMQueryAttribute ("CASE_TYPE",
			"caseType", "VCSRCase", OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute CASE_DISPOSITION = new OARMQueryAttribute ("CASE_DISPOSITION",
			"disposition", "VCSRCase", OARMQueryAttribute.stringOperationList);
	
	/**
	 * Last action type is compared as a number. Apart from the case id, every other VCSRCase
	 * attribute here uses string operations.
	 */
	public static OARMQueryAttribute LAST_ACTION_TYPE = new OARMQueryAttribute ("LAST_ACTION_TYPE",
			"lastActionType", "VCSRCase", OARMQueryAttribute.numberOperationList);
	
	
	public static OARMQueryAttribute ACTION_LOG_TEXT= new OARMQueryAttribute("ACTION_LOG_TEXT",
			OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute CREATED_BY= new OARMQueryAttribute("CREATED_BY",
			OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute CURRENT_OWNER= new OARMQueryAttribute("CURRENT_OWNER",
			OARMQueryAttribute.stringOperationList);
	
	
	
	static {

		pAllowedAttributeList = new ArrayList<OARMQueryAttribute>();
		
		pAllowedAttributeList.add(CASE_ID);
		pAllowedAttributeList.add(CASE_USER_ID);
		pAllowedAttributeList.add(CASE_STATUS);
		pAllowedAttributeList.add(CASE_DESCRIPTION);
		pAllowedAttributeList.add(CASE_SEVERITY);	
		pAllowedAttributeList.add(CASE_TYPE);	
		pAllowedAttributeList.add(CASE_DISPOSITION);	
		pAllowedAttributeList.add(COMMON_FROM_DATE);	
		pAllowedAttributeList.add(COMMON_TO_DATE);	
		pAllowedAttributeList.add(CREATE_TIME);
		pAllowedAttributeList.add(LAST_ACTION_TYPE);
		pAllowedAttributeList.add(CASE_LOGIN_ID);
		
		pAllowedAttributeList.add(CASE_EXPIRED_OR_OVERDUE);
		pAllowedAttributeList.add(CASE_APPLICATION_ID);
		pAllowedAttributeList.add(CASE_APPLICATION_NAME);
		
		pAllowedAttributeList.add(ACTION_LOG_TEXT);
		pAllowedAttributeList.add(CREATED_BY);
		pAllowedAttributeList.add(CURRENT_OWNER);
	}
	
	/**
	 * SearchCasesQuery constructor
	 */
	public SearchCasesQuery() {

		super(pAllowedAttributeList);

	}

}
