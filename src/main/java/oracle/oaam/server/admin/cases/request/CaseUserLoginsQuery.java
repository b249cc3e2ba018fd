package oracle.oaam.server.admin.cases.request;

import oracle.oaam.server.admin.usermanager.request.RecentLoginsSearchQuery;

/**
 * CaseUserLoginsQuery is a helper request query class for search details case user logins.
 * refer oracle.oaam.server.admin.usermanager.request.RecentLoginsSearchQuery for more query help.
 */
public class CaseUserLoginsQuery extends RecentLoginsSearchQuery {

	/**
	 * Stored as given; null is accepted and only returned by getCaseId.
	 */
	private Long caseId = null;

	/**
	 * Constructor
	 * @param caseId - Case Id
	 */
	public CaseUserLoginsQuery(Long caseId) {

		// The inherited recent-logins attributes are used unchanged; the case id only narrows
		// them.
		this.caseId = caseId;
	}
	
	/**
	 * Gets the case id
	 * @return caseId
	 */
	public Long getCaseId()
	{
		return caseId;
	}
}
