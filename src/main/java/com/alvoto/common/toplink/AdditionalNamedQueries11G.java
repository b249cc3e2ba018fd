/*
 * Registers extra named queries on an EclipseLink session: counts of FAQ rows and of users,
 * lookups of tracker nodes and their history by cookie or node id, a user lookup by login id, and
 * an ordered read of all question global validations. addNamedQueriesToSession runs one protected
 * builder per entity group. Each builder creates a query, declares its positional arguments and
 * stores it under a string key with session.addQuery. Callers then run a query by that key and
 * supply values in the order the arguments were added, value_0 first. A subclass can override any
 * single builder to change its group.
 */
package com.alvoto.common.toplink;

import com.alvoto.vcrypt.bean.VCryptQuestionGlobalValidation;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerNodeHistory;
import com.alvoto.vcrypt.bean.VCryptUser;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.internal.sessions.AbstractSession;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.queries.SQLCall;
import org.eclipse.persistence.queries.ValueReadQuery;

public class AdditionalNamedQueries11G extends NamedQueries11G {

    /**
     * The builders share no state, so they can run in any order, and each one registers keys that
     * differ from the others.
     */
    public void addNamedQueriesToSession(AbstractSession session) {
        addQueriesForVFAQ(session);
        addQueriesForVCryptTrackerNode(session);
        addQueriesForVCryptTrackerNodeHistory(session);
        addQueriesForVCryptUser(session);
        addQueriesForVCryptQuestionGlobalValidation(session);
    }

    protected void addQueriesForVFAQ(AbstractSession session) {
        // A ValueReadQuery returns the first column of the first row, so the result is the bare
        // count. The #value_0 marker in the SQL text is bound to the one argument declared below,
        // so callers pass only the category id.
        ValueReadQuery count = new ValueReadQuery();
        SQLCall call = new SQLCall(
                "select count(*) c from VCRYPT_FAQ f where f.CATEGORY_ID=#value_0"
        );
        // setFields names the result column the raw call reads back; the vector comes from the
        // inherited helper.
        call.setFields(buildFieldVectorForSelectCountStar());
        count.setCall(call);
        count.addArgument("value_0");
        session.addQuery("vcrypt.getAllVFAQsCountByCategoryId", count);
    }

    protected void addQueriesForVCryptTrackerNodeHistory(AbstractSession session) {
        ExpressionBuilder obj = new ExpressionBuilder(VCryptTrackerNodeHistory.class);
        // Reads every history row whose nodeId equals value_0. Ordering on nodeHistoryId
        // descending returns the highest id first.
        ReadAllQuery getAllVCryptTrackerNodeHistorysByNodeId = new ReadAllQuery(VCryptTrackerNodeHistory.class, obj);
        getAllVCryptTrackerNodeHistorysByNodeId.setSelectionCriteria(obj.get("nodeId").equal(obj.getParameter("value_0")));
        getAllVCryptTrackerNodeHistorysByNodeId.addArgument("value_0");
        getAllVCryptTrackerNodeHistorysByNodeId.addOrdering(obj.get("nodeHistoryId").descending());
        session.addQuery("vcrypttracker.getAllVCryptTrackerNodeHistorysByNodeId", getAllVCryptTrackerNodeHistorysByNodeId);

        obj = new ExpressionBuilder(VCryptTrackerNodeHistory.class);
        ReadAllQuery getVCryptTrackerNodeHistoryByCookies = new ReadAllQuery(VCryptTrackerNodeHistory.class, obj);
        Expression secureCookie = obj.get("secureCookie").equal(obj.getParameter("value_0"));
        Expression digitalCookie = obj.get("digitalSigCookie").equal(obj.getParameter("value_1"));
        // The two tests are joined with OR, so a row matches when either cookie equals its
        // argument. The caller passes the secure cookie as value_0 and the digital signature
        // cookie as value_1.
        getVCryptTrackerNodeHistoryByCookies.setSelectionCriteria(secureCookie.or(digitalCookie));
        getVCryptTrackerNodeHistoryByCookies.addArgument("value_0");
        getVCryptTrackerNodeHistoryByCookies.addArgument("value_1");
        session.addQuery("vcrypttracker.getVCryptTrackerNodeHistoryByCookies", getVCryptTrackerNodeHistoryByCookies);
    }

    protected void addQueriesForVCryptTrackerNode(AbstractSession session) {
        ExpressionBuilder obj = new ExpressionBuilder(VCryptTrackerNode.class);
        // Uses the same OR match as the history query, but on nodes. As a ReadAllQuery it returns
        // every node that matches either cookie, which can be two different nodes.
        ReadAllQuery getVCryptTrackerNodeByCookies = new ReadAllQuery(VCryptTrackerNode.class, obj);
        Expression secureCookie = obj.get("secureCookie").equal(obj.getParameter("value_0"));
        Expression digitalCookie = obj.get("digitalSigCookie").equal(obj.getParameter("value_1"));
        // Here the arguments are added before the criteria, the reverse of the history query. Only
        // the order of the addArgument calls decides which caller value fills value_0 and which
        // fills value_1.
        getVCryptTrackerNodeByCookies.addArgument("value_0");
        getVCryptTrackerNodeByCookies.addArgument("value_1");
        getVCryptTrackerNodeByCookies.setSelectionCriteria(secureCookie.or(digitalCookie));
        session.addQuery("vcrypttracker.getVCryptTrackerNodeByCookies", getVCryptTrackerNodeByCookies);

        obj = new ExpressionBuilder(VCryptTrackerNode.class);
        // A ReadObjectQuery yields a single node, or null when no row has this secure cookie.
        ReadObjectQuery getVCryptTrackerNodeBySecureCookie = new ReadObjectQuery(VCryptTrackerNode.class, obj);
        getVCryptTrackerNodeBySecureCookie.setSelectionCriteria(obj.get("secureCookie").equal(obj.getParameter("value_0")));
        getVCryptTrackerNodeBySecureCookie.addArgument("value_0");
        session.addQuery("vcrypttracker.getVCryptTrackerNodeBySecureCookie", getVCryptTrackerNodeBySecureCookie);

        obj = new ExpressionBuilder(VCryptTrackerNode.class);
        ReadObjectQuery getVCryptTrackerNodeByDigitalSigCookie = new ReadObjectQuery(VCryptTrackerNode.class, obj);
        getVCryptTrackerNodeByDigitalSigCookie.setSelectionCriteria(obj.get("digitalSigCookie").equal(obj.getParameter("value_0")));
        getVCryptTrackerNodeByDigitalSigCookie.addArgument("value_0");
        session.addQuery("vcrypttracker.getVCryptTrackerNodeByDigitalSigCookie", getVCryptTrackerNodeByDigitalSigCookie);
    }

    protected void addQueriesForVCryptUser(AbstractSession session) {
        ExpressionBuilder obj = new ExpressionBuilder(VCryptUser.class);
        // Looks up a single user by loginId from value_0 and yields null when no user matches.
        ReadObjectQuery getVCryptUserByLoginId = new ReadObjectQuery(VCryptUser.class, obj);
        getVCryptUserByLoginId.setSelectionCriteria(obj.get("loginId").equal(obj.getParameter("value_0")));
        getVCryptUserByLoginId.addArgument("value_0");
        session.addQuery("vcrypt.getVCryptUserByLoginId", getVCryptUserByLoginId);

        ValueReadQuery getVCryptUsersByGroupIdCount = new ValueReadQuery();
        // Follows the same raw count pattern as the FAQ query, filtered on GROUP_ID.
        SQLCall call = new SQLCall("select count(*) from VCRYPT_USERS obj where obj.GROUP_ID=#value_0");
        call.setFields(buildFieldVectorForSelectCountStar());
        getVCryptUsersByGroupIdCount.setCall(call);
        getVCryptUsersByGroupIdCount.addArgument("value_0");
        session.addQuery("vcrypt.getVCryptUsersByGroupIdCount", getVCryptUsersByGroupIdCount);

        // Counts users by authMode and by authType. Built as report queries (count of VCryptUser
        // rows matching value_0), so they run through EntityManager.createNamedQuery like the
        // object queries above.
        obj = new ExpressionBuilder(VCryptUser.class);
        ReportQuery getVCryptUsersByAuthModeCount = new ReportQuery(VCryptUser.class, obj);
        getVCryptUsersByAuthModeCount.setSelectionCriteria(obj.get("authMode").equal(obj.getParameter("value_0")));
        // addCount makes the report select only a row count. setShouldReturnSingleValue then
        // returns that number directly instead of wrapping it in a result row.
        getVCryptUsersByAuthModeCount.addCount();
        getVCryptUsersByAuthModeCount.setShouldReturnSingleValue(true);
        getVCryptUsersByAuthModeCount.addArgument("value_0");
        session.addQuery("vcrypt.getVCryptUsersByAuthModeCount", getVCryptUsersByAuthModeCount);

        obj = new ExpressionBuilder(VCryptUser.class);
        // Identical to the authMode count, except that the filtered attribute is authType.
        ReportQuery getVCryptUsersByAuthTypeCount = new ReportQuery(VCryptUser.class, obj);
        getVCryptUsersByAuthTypeCount.setSelectionCriteria(obj.get("authType").equal(obj.getParameter("value_0")));
        getVCryptUsersByAuthTypeCount.addCount();
        getVCryptUsersByAuthTypeCount.setShouldReturnSingleValue(true);
        getVCryptUsersByAuthTypeCount.addArgument("value_0");
        session.addQuery("vcrypt.getVCryptUsersByAuthTypeCount", getVCryptUsersByAuthTypeCount);
    }

    protected void addQueriesForVCryptQuestionGlobalValidation(AbstractSession session) {
        ExpressionBuilder obj = new ExpressionBuilder(VCryptQuestionGlobalValidation.class);
        ReadAllQuery getAllVCryptQuestionGlobalValidations = new ReadAllQuery(VCryptQuestionGlobalValidation.class, obj);
        // There are no selection criteria, so every row is read. With no direction given, the rows
        // are ordered ascending on mapId.
        getAllVCryptQuestionGlobalValidations.addOrdering(obj.get("mapId"));
        session.addQuery("vcrypt.getAllVCryptQuestionGlobalValidations", getAllVCryptQuestionGlobalValidations);
    }
}
