/*
 * Describes a search for sessions related to a case, keeping the case id on the instance. The
 * allowed attributes mix five shared ones from OARMQueryAttribute (user, login, device, IP
 * address, alert) with the two transaction attributes declared here. Of the constants declared in
 * this class, only TXN_ID and TXN_CRITERIA are placed in the allowed list.
 */
package oracle.oaam.server.admin.cases.request;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

public class RelatedSessionsQuery extends OARMQuery {
	private static final long serialVersionUID = 2032464124474885927L;

	public static OARMQueryAttribute TXN_ID= new OARMQueryAttribute("TXN_ID", 
			OARMQueryAttribute.numberOperationList);
	
	public static OARMQueryAttribute TXN_CRITERIA= new OARMQueryAttribute("TXN_CRITERIA", 
			OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute CASE_SESSION_FILTER_SESSION_ID = new OARMQueryAttribute("CASE_SESSION_FILTER_SESSION_ID", 
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute CASE_SESSION_FILTER_USER_ID = new OARMQueryAttribute("CASE_SESSION_FILTER_USER_ID", 
			OARMQueryAttribute.numberOperationList);
	
	public static OARMQueryAttribute CASE_SESSION_FILTER_LOGIN_ID = new OARMQueryAttribute("CASE_SESSION_FILTER_LOGIN_ID", 
			OARMQueryAttribute.numberOperationList);
	
	public static OARMQueryAttribute CASE_SESSION_FILTER_DEVICE_ID= new OARMQueryAttribute("CASE_SESSION_FILTER_DEVICE_ID", 
			OARMQueryAttribute.numberOperationList);
	
	public static OARMQueryAttribute CASE_SESSION_FILTER_GROUP_ID= new OARMQueryAttribute("CASE_SESSION_FILTER_GROUP_ID", 
			OARMQueryAttribute.numberOperationList);
	
	/**
	 * The IP address filter takes the number operation list, not the string list.
	 */
	public static OARMQueryAttribute CASE_SESSION_FILTER_IP_ADDRESS = new OARMQueryAttribute("CASE_SESSION_FILTER_IP_ADDRESS", 
			OARMQueryAttribute.numberOperationList);

	private Long caseId = null;
	
	/**
	 * The same list object is passed to the base constructor by every instance.
	 */
	public static List<OARMQueryAttribute> pAllowedAttributeList = new ArrayList<OARMQueryAttribute>();

	static {

		pAllowedAttributeList.add(OARMQueryAttribute.USER_ID);
		pAllowedAttributeList.add(OARMQueryAttribute.LOGIN_ID);
		pAllowedAttributeList.add(OARMQueryAttribute.DEVICE_ID);
		pAllowedAttributeList.add(OARMQueryAttribute.IP_ADDRESS);
		pAllowedAttributeList.add(OARMQueryAttribute.ALERT_ID);
		pAllowedAttributeList.add(TXN_ID);
		pAllowedAttributeList.add(TXN_CRITERIA);
	}	
	/**
	 * Constructor
	 * @param caseId
	 */
	public RelatedSessionsQuery(Long caseId) {
		
		// Java requires the superclass call first, so caseId is assigned only after OARMQuery has
		// received the attribute list.
		super (pAllowedAttributeList);
		this.caseId = caseId;
	}	

	/**
	 * Gets the case Id
	 */
	public Long getCaseId() {
		return caseId;
	}
}
