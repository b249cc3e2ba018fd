/*
 * Defines which attributes may be used to search and sort linked sessions, and gives new queries a
 * default ordering on the link time. The attributes come from two entities: VCaseMap for the case
 * id, notes and link time, and VCryptTrackerUserNodeLog for the user name, device, IP address and
 * score. All seven go into one static list that each instance passes to OARMQuery.
 */
package oracle.oaam.server.admin.cases.request;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

/**
 * Provides linked sessions details sort and search. 
 */
public class LinkedSessionsQuery extends OARMQuery{

	/**
	 * Constructor
	 */
	public LinkedSessionsQuery() {
		// The attribute list and LINKED_ON are static, so class initialization has filled them
		// before any constructor runs, even though they are declared further down.
		super(pAllowedAttributeList);
		super.addDefaultOrderBy(LINKED_ON, false);
	}
	
	public static OARMQueryAttribute CASE_ID = new OARMQueryAttribute("CASE_ID", 
			"caseId", "VCaseMap", 
			OARMQueryAttribute.numberOperationList);
	
	public static OARMQueryAttribute USER_NAME = new OARMQueryAttribute("USER_NAME", 
			"loginId", "VCryptTrackerUserNodeLog", 
			OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute DEVICE_ID = new OARMQueryAttribute("DEVICE_ID", 
			"nodeId", "VCryptTrackerUserNodeLog", 
			OARMQueryAttribute.numberOperationList);
	
	public static OARMQueryAttribute IP_ADDRESS = new OARMQueryAttribute("IP_ADDRESS", 
			"remoteIPAddr", "VCryptTrackerUserNodeLog", 
			OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute DEVICE_SCORE = new OARMQueryAttribute("DEVICE_SCORE", 
			"deviceScore", "VCryptTrackerUserNodeLog", 
			OARMQueryAttribute.numberOperationList);
	
	public static OARMQueryAttribute NOTES = new OARMQueryAttribute("NOTES", 
			"notes", "VCaseMap", 
			OARMQueryAttribute.stringOperationList);
	
	/**
	 * Maps to createTime on VCaseMap and is the only default ordering this query sets.
	 */
	public static OARMQueryAttribute LINKED_ON = new OARMQueryAttribute("LINKED_ON", 
			"createTime", "VCaseMap", 
			OARMQueryAttribute.numberOperationList);
	
	
	static List<OARMQueryAttribute> pAllowedAttributeList = new ArrayList<OARMQueryAttribute>();
	
	static{
		pAllowedAttributeList.add(CASE_ID);
		pAllowedAttributeList.add(USER_NAME);
		pAllowedAttributeList.add(DEVICE_ID);
		pAllowedAttributeList.add(DEVICE_SCORE);
		pAllowedAttributeList.add(NOTES);
		pAllowedAttributeList.add(LINKED_ON);
		pAllowedAttributeList.add(IP_ADDRESS);
	
	}	
}
