/*
 * Defines the filter attributes allowed when searching action log records, and makes new queries
 * sort by creation time and then by log id by default. The six attributes are built once as static
 * constants and gathered into a shared static list. Every instance hands that list to the
 * OARMQuery constructor.
 */
package oracle.oaam.server.admin.cases.request;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

/**
 * Provides actionsLogs search. 
 */
public class ActionLogsQuery extends OARMQuery{

	/**
	 * Unlike the other five attributes, this one refers to VActionLogSession rather than
	 * VActionLog.
	 */
	public static OARMQueryAttribute AGENT_USER_ID = new OARMQueryAttribute("AGENT_USER_ID", 
			"adminLoginId", "VActionLogSession", OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute CREATE_TIME = new OARMQueryAttribute("CREATE_TIME", 
			"createTime", "VActionLog", OARMQueryAttribute.numberOperationList);
	
	public static OARMQueryAttribute NOTES_KEYWORD = new OARMQueryAttribute("NOTES_KEYWORD", 
			"notes", "VActionLog", OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute ACTION_ENUM = new OARMQueryAttribute("ACTION_ENUM", 
			"action", "VActionLog", OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute SUB_ACTION_ENUM_ID = new OARMQueryAttribute("SUB_ACTION_ENUM_ID", 
			"data", "VActionLog", OARMQueryAttribute.stringOperationList);
	
	/**
	 * The attribute name given here is LOG_ID, not ACTION_LOG_ID as the constant is called.
	 */
	public static OARMQueryAttribute ACTION_LOG_ID = new OARMQueryAttribute ("LOG_ID",
			"logId", "VActionLog", OARMQueryAttribute.numberOperationList);
	

	/**
	 * Constructor
	 */	
	public ActionLogsQuery() {

		super(pAllowedAttributeList);
		
		super.addDefaultOrderBy(CREATE_TIME, false);
		
		// Registered after CREATE_TIME, so the log id comes second among the default orderings.
		super.addDefaultOrderBy(ACTION_LOG_ID, false);
	}
	
	static List<OARMQueryAttribute> pAllowedAttributeList = new ArrayList<OARMQueryAttribute>(); 
	
	static{
		pAllowedAttributeList.add(AGENT_USER_ID);
		pAllowedAttributeList.add(CREATE_TIME);
		pAllowedAttributeList.add(NOTES_KEYWORD);
		pAllowedAttributeList.add(ACTION_ENUM);
		pAllowedAttributeList.add(SUB_ACTION_ENUM_ID);
		pAllowedAttributeList.add(ACTION_LOG_ID);
	}
}
