/*
 * Carries a case id and an optional array of related session ids for a related-cases lookup, with
 * three filter attributes allowed. The case id is fixed at construction. The session ids are set
 * later through setRelatedSessions and read back through getRelatedSessions. No default ordering
 * is added.
 */
package oracle.oaam.server.admin.cases.request;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

/**
 * This class implements the RelatedCasesQuery pojo class.
 */
public class RelatedCasesQuery extends OARMQuery{
	/**
	 * These attributes are built with only a name and an operation list, without the entity and
	 * property strings seen in other queries.
	 */
	public static OARMQueryAttribute CASE_SESSION_FILTER_USER_ID = new OARMQueryAttribute("CASE_SESSION_FILTER_USER_ID", 
			OARMQueryAttribute.numberOperationList);
	
	public static OARMQueryAttribute CASE_SESSION_FILTER_LOGIN_ID = new OARMQueryAttribute("CASE_SESSION_FILTER_LOGIN_ID", 
			OARMQueryAttribute.numberOperationList);
	
	public static OARMQueryAttribute CASE_SESSION_FILTER_CASE_ID= new OARMQueryAttribute("CASE_SESSION_FILTER_CASE_ID", 
			OARMQueryAttribute.numberOperationList);
	
	/**
	 * Stays null until setRelatedSessions is called, and the setter keeps the caller's array
	 * itself, so later changes to that array show up here.
	 */
	long[] relatedSessionIds;

	Long caseId;
	
	/**
	 * Constructor
	 * 
	 * @param pCaseId 
	 */
	public RelatedCasesQuery(Long pCaseId) {
		super(pAllowedAttributeList);
		this.caseId = pCaseId;
	}
	
	/**
	 * Gets the related session ids
	 * @return 
	 */
	public long[] getRelatedSessions() {
		return relatedSessionIds;
	}

	/**
	 * Gets the case id
	 * @return 
	 */
	public Long getCaseId() {
		return caseId;
	}

	/**
	 * Set the related session ids
	 * @param pRelatedSessionIds 
	 */
	public void setRelatedSessions(long[] pRelatedSessionIds) {
		this.relatedSessionIds = pRelatedSessionIds;
	}

	public static List<OARMQueryAttribute> pAllowedAttributeList = new ArrayList<OARMQueryAttribute>();
	
	static {
		pAllowedAttributeList.add(CASE_SESSION_FILTER_USER_ID);
		pAllowedAttributeList.add(CASE_SESSION_FILTER_LOGIN_ID);
		pAllowedAttributeList.add(CASE_SESSION_FILTER_CASE_ID);
	}
}
