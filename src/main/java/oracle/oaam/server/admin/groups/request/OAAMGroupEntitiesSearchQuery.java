/*
 * Extends the recent-logins search so it can also be filtered by group id, adding one numeric
 * attribute on top of what the parent query already allows.
 */
package oracle.oaam.server.admin.groups.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.trace.TraceData;
import oracle.oaam.server.admin.usermanager.request.RecentLoginsSearchQuery;

@SuppressWarnings("serial")
public class OAAMGroupEntitiesSearchQuery extends RecentLoginsSearchQuery
		implements Serializable, TraceData {

	public static final OARMQueryAttribute GROUP_ID = new OARMQueryAttribute(
			"GROUP_ID", "listId", "VValueList",
			OARMQueryAttribute.numberOperationList);

	/**
	 * The implicit RecentLoginsSearchQuery constructor finishes first, so the group id is appended
	 * afterwards.
	 */
	public OAAMGroupEntitiesSearchQuery() {
		List<OARMQueryAttribute> ls = new ArrayList<OARMQueryAttribute>();
		// A fresh one-element list is built per instance rather than a shared static one.
		ls.add(GROUP_ID);
		super.addToAllowedAttributes(ls);
	}

}
