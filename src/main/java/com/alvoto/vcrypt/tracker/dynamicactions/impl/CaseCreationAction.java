/*
 * Implements a dynamic action that, given a request id and the rule's runtime parameter values,
 * opens a customer-care case for the request's user and returns a boolean for success.
 * getParameters describes four configurable inputs: case type, severity, description and creator
 * login id. execute reads their values back out of the parameter map, builds a CaseBean whose
 * shape depends on whether the type is the agent type, attaches an audit session and passes both
 * to the case manager with an in-memory servlet request. For agent cases the new case is then
 * linked to the request's tracker node log, and the result is stored in the action context map.
 */
package com.alvoto.vcrypt.tracker.dynamicactions.impl;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VCryptUserGroup;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.customercare.data.CaseBean;
import com.alvoto.vcrypt.customercare.impl.CaseManagerImpl;
import com.alvoto.vcrypt.customercare.intf.CaseManager;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.LocaleUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.dynamicactions.data.DynamicActionParamInfo;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionParamValue;
import com.alvoto.vcrypt.tracker.dynamicactions.intf.DynamicAction;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerMonitorImpl;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.intf.VCryptTracker;
import com.alvoto.vcrypt.tracker.rules.impl.VCryptTrackerSessionImpl;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

import org.apache.commons.collections.iterators.IteratorEnumeration;

public class CaseCreationAction implements DynamicAction
{
    /**
     * Enum of value type codes; getParameters reads its "int" and "string" elements to tag each
     * parameter's value type.
     */
    private UserDefEnum valueTypeEnum = UserDefEnum.getEnum("value.type.enum");

    /**
     * Fixed English parameter names that execute tries first; they equal the default text of the
     * localized names below, so a parameter map keyed by those defaults is hit on the first
     * lookup.
     */
    private static final String CASE_TYPE_PARAM_NAME = "Case Type";
    private static final String CASE_SEVERITY_PARAM_NAME = "Case Severity";
    private static final String CASE_DESCRIPTION_PARAM_NAME = "Case Description";
    private static final String CASE_CREATOR_PARAM_NAME = "Case Creator UserId";

    /**
     * Resource bundle keys for the case type label, prompt and description; getParameters stores
     * them on the parameter info, and execute reuses the label key to find the English name when
     * the fixed constant misses.
     */
    private static final String caseTypeParamNameRBKey = "tracker.dynamicactions.casecreation.case_type.label.rbkey";
    private static final String caseTypePromptLabelRBKey = "tracker.dynamicactions.casecreation.case_type.prompt_label.rbkey";
    private static final String caseTypeDescriptionRBKey = "tracker.dynamicactions.casecreation.case_type.description.rbkey";

    private static final String caseSeverityParamNameRBKey = "tracker.dynamicactions.casecreation.case_severity.label.rbkey";
    private static final String caseSeverityPromptLabelRBKey = "tracker.dynamicactions.casecreation.case_severity.prompt_label.rbkey";
    private static final String caseSeverityDescriptionRBKey = "tracker.dynamicactions.casecreation.case_severity.description.rbkey";

    private static final String caseDescriptionParamNameRBKey = "tracker.dynamicactions.casecreation.case_description.label.rbkey";
    private static final String caseDescriptionPromptLabelRBKey = "tracker.dynamicactions.casecreation.case_prompt_label.prompt_label.rbkey";
    private static final String caseDescriptionDescriptionRBKey = "tracker.dynamicactions.casecreation.case_description.description.rbkey";

    private static final String caseCreatorParamNameRBKey = "tracker.dynamicactions.casecreation.case_creator_userid.label.rbkey";
    private static final String caseCreatorPromptLabelRBKey = "tracker.dynamicactions.casecreation.case_creator.prompt_label.rbkey";
    private static final String caseCreatorDescriptionRBKey = "tracker.dynamicactions.casecreation.case_creator.description.rbkey";

    /**
     * These static strings are resolved once, when the class is initialized, so every
     * getParameters call returns the same display text.
     */
    private static String caseTypeParamName = AlvotoConfig.getLocalized(caseTypeParamNameRBKey, "Case Type");
    private static String caseTypePromptLabel = AlvotoConfig.getLocalized(caseTypePromptLabelRBKey, "Case Type:");
    /**
     * execute compares the type value only against CaseConstants.CASE_AGENT_TYPE and
     * CASE_CSR_TYPE; only the agent constant changes how the case is built and triggers session
     * linking.
     */
    private static String caseTypeDescription = AlvotoConfig.getLocalized(caseTypeDescriptionRBKey, "Indicates Case Type. CSR CaseType: 1, Agent CaseType: 2");
    private static String caseTypeNotes = AlvotoConfig.getLocalized("tracker.dynamicactions.casecreation.case_type.notes", "Indicates Case Type. CSR CaseType: 1, Agent CaseType: 2");

    private static String caseSeverityParamName = AlvotoConfig.getLocalized(caseSeverityParamNameRBKey, "Case Severity");
    private static String caseSeverityPromptLabel = AlvotoConfig.getLocalized(caseSeverityPromptLabelRBKey, "Case Severity: ");
    /**
     * execute passes the severity int to CaseBean unchanged, without checking it against the
     * listed codes.
     */
    private static String caseSeverityDescription = AlvotoConfig.getLocalized(caseSeverityDescriptionRBKey, "Case Severity. Valid values: {1:Low, 2:Medium, 3:High}");
    private static String caseSeverityNotes = AlvotoConfig.getLocalized("tracker.dynamicactions.casecreation.case_severity.notes", "Case Severity. Valid values: {1:Low, 2:Medium, 3:High}");

    private static String caseDescriptionParamName = AlvotoConfig.getLocalized(caseDescriptionParamNameRBKey, "Case Description");
    private static String caseDescriptionPromptLabel = AlvotoConfig.getLocalized(caseDescriptionPromptLabelRBKey, "Case Description: ");
    private static String caseDescriptionDescription = AlvotoConfig.getLocalized(caseDescriptionDescriptionRBKey, "Enter Case Description");
    private static String caseDescriptionNotes = AlvotoConfig.getLocalized("tracker.dynamicactions.casecreation.case_description.notes", "Enter Case Description");

    private static String caseCreatorParamName = AlvotoConfig.getLocalized(caseCreatorParamNameRBKey, "Case Creator UserId");
    private static String caseCreatorPromptLabel = AlvotoConfig.getLocalized(caseCreatorPromptLabelRBKey, "Case Creator: ");
    private static String caseCreatorDescription = AlvotoConfig.getLocalized(caseCreatorDescriptionRBKey, "Enter Case Creator UserId");
    private static String caseCreatorNotes = AlvotoConfig.getLocalized("tracker.dynamicactions.casecreation.case_creator.notes", "Enter Case Creator UserId");

    /**
     * Default audit login id, used by execute whenever no non-empty case creator value is
     * supplied.
     */
    private static String caseCreatedBy = AlvotoConfig.getLocalized("tracker.dynamicactions.casecreation.case_createdby", "auto-created");
    private static String caseDescription = AlvotoConfig.getLocalized("tracker.dynamicactions.casecreation.case_description", "Dynamically created case");

    /**
     * Collaborators set up by the constructor and shared by every execute call on this instance:
     * userDataAccess serves the agent owner lookup, trackerDataAccess the node log lookup, and
     * caseManager creates and links cases.
     */
    VCryptDataAccessMgr dataAccessMgr = null;
    VCryptUserDataAccess userDataAccess = null;
    VCryptTrackerDataAccess trackerDataAccess = null;
    VCryptUser vuser = null;
    VCryptTracker vcryptTracker = null;
    CaseManager caseManager = null;

    public CaseCreationAction()
    {
        // Any exception thrown during this setup is discarded, so construction always succeeds,
        // and any field not yet assigned when the failure happens stays null.
        try
        {
            dataAccessMgr = new VCryptDataAccessMgr();
            userDataAccess = dataAccessMgr.getVCryptUserDataAccess();
            trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
            vcryptTracker = new VCryptTrackerMonitorImpl();
            caseManager = CaseManagerImpl.getInstance();
        }
        catch (Exception e)
        {
            //swallow the exception
        }

    }

    /**
     * Creates one case from the runtime parameter values; returns false when createCase yields
     * null and true otherwise. requestId identifies both the tracker session that supplies the
     * user and, for agent cases, the node log linked to the case; ruleContextMap and ruleResult
     * are not read here. Exceptions from lookups or from the case manager propagate to the caller.
     */
    public boolean execute(String requestId,
                           Date requestTime,
                           Map ruleContextMap,
                           VCryptRulesResult ruleResult,
                           Map actionParamValueMap,
                           Map actionContextMap) throws Exception
    {
        /* get Case Type */
        RuntimeActionParamValue caseTypeParamValue = (RuntimeActionParamValue)actionParamValueMap.get(CASE_TYPE_PARAM_NAME);
        // Each parameter is looked up first by its fixed English constant and, only if that
        // misses, by the trimmed English text of its label key; for example, a map keyed "Type of
        // Case" misses the first get and is found by the second when the English bundle holds that
        // label.
        if (null == caseTypeParamValue)
        {
            //Look up English version of name
            String caseTypeParamNameEN = AlvotoConfig.getLocalizedFromLocale(caseTypeParamNameRBKey, Locale.ENGLISH);
            // An empty English label skips the second lookup and leaves the value null.
            if (!StringUtil.isEmpty(caseTypeParamNameEN))
                caseTypeParamValue = (RuntimeActionParamValue) actionParamValueMap.get(caseTypeParamNameEN.trim());
        }

        /* get Case Severity */
        RuntimeActionParamValue caseSeverityParamValue = (RuntimeActionParamValue)actionParamValueMap.get(CASE_SEVERITY_PARAM_NAME);
        // Same two-step lookup as the case type, using the severity label key.
        if (null == caseSeverityParamValue)
        {
            //Look up English version of name
            String caseSeverityParamNameEN = AlvotoConfig.getLocalizedFromLocale(caseSeverityParamNameRBKey, Locale.ENGLISH);
            if (!StringUtil.isEmpty(caseSeverityParamNameEN))
                caseSeverityParamValue = (RuntimeActionParamValue) actionParamValueMap.get(caseSeverityParamNameEN.trim());
        }

        /* get Case Description */
        RuntimeActionParamValue caseDescriptionParamValue = (RuntimeActionParamValue)actionParamValueMap.get(CASE_DESCRIPTION_PARAM_NAME);
        // Same two-step lookup, using the description label key.
        if (null == caseDescriptionParamValue)
        {
            //Look up English version of name
            String caseDescriptionParamNameEN = AlvotoConfig.getLocalizedFromLocale(caseDescriptionParamNameRBKey, Locale.ENGLISH);
            if (!StringUtil.isEmpty(caseDescriptionParamNameEN))
                caseDescriptionParamValue = (RuntimeActionParamValue) actionParamValueMap.get(caseDescriptionParamNameEN.trim());
        }


        /* create case */
        String ccLoginId = caseCreatedBy;
        // The creator login id stays caseCreatedBy unless a non-empty string value is found; the
        // creator default in getParameters is empty, so an action left at its defaults logs under
        // the auto-created id.
        RuntimeActionParamValue caseCreatorParamValue = (RuntimeActionParamValue)actionParamValueMap.get(CASE_CREATOR_PARAM_NAME);
        if (null == caseCreatorParamValue)
        {
            //Look up English version of name
            String caseCreatorParamNameEN = AlvotoConfig.getLocalizedFromLocale(caseCreatorParamNameRBKey, Locale.ENGLISH);
            if (!StringUtil.isEmpty(caseCreatorParamNameEN))
                caseCreatorParamValue = (RuntimeActionParamValue) actionParamValueMap.get(caseCreatorParamNameEN.trim());
        }
        if (null != caseCreatorParamValue && !StringUtil.isEmpty(caseCreatorParamValue.getStringValue()))
            ccLoginId = caseCreatorParamValue.getStringValue();

        // A tracker session built from the request id and time is the source of the user the case
        // is about.
        VCryptTrackerSession vts = new VCryptTrackerSessionImpl(requestId, requestTime);
        VCryptTrackerUser vcryptTrackerUser = vts.getVCryptTrackerUser();

        // The audit session carries only the creator login id chosen above.
        VActionLogSession auditLogSession = new VActionLogSession();
        auditLogSession.setAdminLoginId(ccLoginId);
        // Precondition: the user's group list holds at least one element and its first element is
        // a Long; get(0) throws on an empty list.
        List groupIds = vcryptTrackerUser.getGroupIdList();

        // Only the first group is used, converted to its decimal string; for example 42L becomes
        // "42".
        String groupId = ((Long) groupIds.get(0)).longValue() + "";

        CaseBean caseData = null;

        // The type value must be present under one of its two names, because its int value is read
        // without a null check; the same holds for severity and description when the CaseBean is
        // built below.
        if ( caseTypeParamValue.getIntValue() == CaseConstants.CASE_AGENT_TYPE)
        {
            /**
             * Lookup application-owner-group of this transaction...
             */
            Long ownerGroupId = null;
            // ownerGroupId and applicationName stay null unless every step of the lookup chain
            // below succeeds, and the case is still built with those nulls.
            String applicationName = null;
            VCryptUserGroup group = null;
            // The tracker user's id serves as the external user id for finding the stored user,
            // whose group name then becomes the application name.
            VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(vcryptTrackerUser.getUserId());
            if (vcryptUser != null)
            {
                group = userDataAccess.getVCryptUserGroup(vcryptUser.getGroupId());
                if (group != null)
                {
                    applicationName = group.getGroupName();
                    VValueList userList = ValueListUtil.getInstance().getVValueListByName(applicationName);
                    // Only a value list that isVTUserList accepts supplies its list id as the
                    // owner group; any other list leaves the owner unset.
                    if (ValueListUtil.getInstance().isVTUserList( userList))
                    {
                        ownerGroupId =userList.getListId();
                    }
                }
            }


            // Agent cases carry no user id or login id; they carry the owner group and application
            // name found above instead.
            caseData = new CaseBean(null,
                    null,
                    groupId,
                    caseTypeParamValue.getIntValue(),
                    caseSeverityParamValue.getIntValue(),
                    caseDescriptionParamValue.getStringValue(),ownerGroupId,applicationName);
        }
        else
        {
            // Every non-agent type is tied to the tracker user by id and login id, with no owner
            // group or application name.
            caseData = new CaseBean(vcryptTrackerUser.getUserId(),
                    vcryptTrackerUser.getLoginId(),
                    groupId,
                    caseTypeParamValue.getIntValue(),
                    caseSeverityParamValue.getIntValue(),
                    caseDescriptionParamValue.getStringValue());
        }


        // The audit session must be set before createCase so that the creation is logged under the
        // configured case creator login id, or the auto-created one when none is given.
        caseData.setActionLogSession(auditLogSession);
        // createCase receives a new in-memory request with no parameters, headers or attributes,
        // plus its own empty session.
        CaseBean caseBean = caseManager.createCase(caseData, new MockHttpServletRequest());
        
        if(caseBean == null) //null means the case was not created
        {
        	return false; //flag to indicate unsuccessful execution of dynamic action
        }

        // Linking runs only after a case was created; the node log found by requestId is
        // dereferenced directly, so it must exist, and its user node log id becomes the single
        // linked session.
        if (caseTypeParamValue.getIntValue() == CaseConstants.CASE_AGENT_TYPE)
        {
            VCryptTrackerUserNodeLog session = trackerDataAccess.getVCryptTrackerUserNodeLogByRequestId(requestId);
            caseManager.linkSessionsToAgentCase(caseBean, new Long[]{session.getUserNodeLogId()}, "Case Linked automatically");

        }
        else if (caseTypeParamValue.getIntValue() == CaseConstants.CASE_CSR_TYPE)
        {

        }
        // The created case is stored under CaseBean's fully qualified class name, so other code
        // holding the same map can fetch it; a null map skips this step.
        if (null != actionContextMap)
        {
            actionContextMap.put(CaseBean.class.getName(), caseBean);
        }

        return true; //flag to indicate successful execution of dynamic action
    }

    /**
     * Returns a combination of inputs, default values and additional options
     * supported for this method.
     *
     * @return DynamicActionParamInfo[]
     */
    public DynamicActionParamInfo[] getParameters()
    {
        // Entries go in a fixed order: type, severity, description, creator. Type and severity are
        // int-valued with default "1"; description and creator are strings with default "". Each
        // entry carries both the resolved display strings and their resource keys.
        DynamicActionParamInfo[] params = new DynamicActionParamInfo[4];

        int valueType = valueTypeEnum.getElementValue("int");
        String defaultValue = "1";
        params[0] = new DynamicActionParamInfo();
        params[0].setParamName(caseTypeParamName);
        params[0].setPromptLabel(caseTypePromptLabel);
        params[0].setNotes(caseTypeNotes);
        params[0].setDescription(caseTypeDescription);

        params[0].setValueType(valueType);
        params[0].setDefaultValue(defaultValue);

        params[0].setParamNameRBKey(caseTypeParamNameRBKey);
        params[0].setPromptLabelRBKey(caseTypePromptLabelRBKey);
        params[0].setDescriptionRBKey(caseTypeDescriptionRBKey);


        valueType = valueTypeEnum.getElementValue("int");
        defaultValue = "1";
        params[1] = new DynamicActionParamInfo();
        params[1].setParamName(caseSeverityParamName);
        params[1].setPromptLabel(caseSeverityPromptLabel);
        params[1].setNotes(caseSeverityNotes);
        params[1].setDescription(caseSeverityDescription);
        params[1].setValueType(valueType);
        params[1].setDefaultValue(defaultValue);

        params[1].setParamNameRBKey(caseSeverityParamNameRBKey);
        params[1].setPromptLabelRBKey(caseSeverityPromptLabelRBKey);
        params[1].setDescriptionRBKey(caseSeverityDescriptionRBKey);


        // The description defaults to empty.
        valueType = valueTypeEnum.getElementValue("string");
        defaultValue = "";
        params[2] = new DynamicActionParamInfo();
        params[2].setParamName(caseDescriptionParamName);
        params[2].setPromptLabel(caseDescriptionPromptLabel);
        params[2].setNotes(caseDescriptionNotes);
        params[2].setDescription(caseDescriptionDescription);
        params[2].setValueType(valueType);
        params[2].setDefaultValue(defaultValue);

        params[2].setParamNameRBKey(caseDescriptionParamNameRBKey);
        params[2].setPromptLabelRBKey(caseDescriptionPromptLabelRBKey);
        params[2].setDescriptionRBKey(caseDescriptionDescriptionRBKey);


        // An empty default creator makes execute fall back to the auto-created login id.
        valueType = valueTypeEnum.getElementValue("string");
        defaultValue = "";
        params[3] = new DynamicActionParamInfo();
        params[3].setParamName(caseCreatorParamName);
        params[3].setPromptLabel(caseCreatorPromptLabel);
        params[3].setNotes(caseCreatorNotes);
        params[3].setDescription(caseCreatorDescription);
        params[3].setValueType(valueType);
        params[3].setDefaultValue(defaultValue);

        params[3].setParamNameRBKey(caseCreatorParamNameRBKey);
        params[3].setPromptLabelRBKey(caseCreatorPromptLabelRBKey);
        params[3].setDescriptionRBKey(caseCreatorDescriptionRBKey);


        return params;
    }


    /**
     * Session kept entirely in memory: setAttribute and getAttribute share one HashMap, while
     * every other method ignores its arguments and returns a fixed null, zero, false or empty
     * array. As a result, removeAttribute and invalidate leave stored attributes in place, and
     * getValue never sees them.
     */
    private class MockHttpSession implements HttpSession{

        Map attributes = new HashMap();

        public long getCreationTime()
        {
            return 0;
        }

        public String getId()
        {
            return null;
        }

        public long getLastAccessedTime()
        {
            return 0;
        }

        public ServletContext getServletContext()
        {
            return null;
        }

        public void setMaxInactiveInterval(int i)
        {
        }

        public int getMaxInactiveInterval()
        {
            return 0;
        }

        public HttpSessionContext getSessionContext()
        {
            return null;
        }

        public Object getAttribute(String s)
        {
            return attributes.get(s);
        }

        public Object getValue(String s)
        {
            return null;
        }

        public Enumeration getAttributeNames()
        {
            return null;
        }

        public String[] getValueNames()
        {
            return new String[0];
        }

        public void setAttribute(String s, Object obj)
        {
            attributes.put(s, obj);
        }

        public void putValue(String s, Object obj)
        {
        }

        public void removeAttribute(String s)
        {
        }

        public void removeValue(String s)
        {
        }

        public void invalidate()
        {
        }

        public boolean isNew()
        {
            return false;
        }
    }


    /**
     * Request kept entirely in memory: parameters, attributes and headers sit in three HashMaps
     * that start empty, and the session is created together with the request. setParameter and
     * setHeader, which the servlet interface does not declare, are the only ways to add parameters
     * and headers after construction. Most other request metadata comes back as null, zero or
     * false.
     */
    private class MockHttpServletRequest implements HttpServletRequest{

        Map parameters = new HashMap();
        Map attributes = new HashMap();
        Map headers = new HashMap();

        /**
         * Each request gets its own session object, created with it.
         */
        MockHttpSession httpSession = new MockHttpSession();

        public MockHttpServletRequest()
        {
        }

        /**
         * Copies every entry of the given map; a null map makes putAll throw.
         */
        public MockHttpServletRequest(Map someParameters)
        {
            parameters.putAll(someParameters);
        }

        public Object getAttribute(String s)
        {
            return attributes.get(s);
        }

        public Enumeration getAttributeNames()
        {
            // new Vector copies the keys, so the enumeration is a snapshot that later setAttribute
            // or removeAttribute calls do not change.
            return new Vector(attributes.keySet()).elements();
        }

        public String getParameter(String s)
        {
            return (String)parameters.get(s);
        }

        public void setParameter(String s, String obj)
        {
            parameters.put(s,obj);
        }

        /**
         * Returns the internal map itself, so changes made through it are seen by getParameter and
         * getParameterNames.
         */
        public Map getParameterMap()
        {
            return parameters;
        }

        public Enumeration getParameterNames()
        {
            return new Vector(parameters.keySet()).elements();
        }

        /**
         * Stored values are cast to String[], so this succeeds only for keys stored as arrays,
         * while getParameter casts to String; each key works with one of the two methods.
         */
        public String[] getParameterValues(String s)
        {
            return (String[])parameters.get(s);
        }

        public void removeAttribute(String s)
        {
            attributes.remove(s);
        }

        public void setAttribute(String s, Object obj)
        {
            attributes.put(s,obj);
        }

        public String getAuthType()
        {
            return null;
        }

        public String getContextPath()
        {
            return null;
        }

        public Cookie[] getCookies()
        {
            return null;
        }

        public long getDateHeader(String s)
        {
            return 0;
        }

        public String getHeader(String s)
        {
            return (String)headers.get(s);
        }

        public Enumeration getHeaderNames()
        {
            return null;
        }

        public Enumeration getHeaders(String s)
        {
            return null;
        }

        public int getIntHeader(String s)
        {
            return 0;
        }

        public String getMethod()
        {
            return null;
        }

        public String getPathInfo()
        {
            return null;
        }

        public String getPathTranslated()
        {
            return null;
        }

        public String getQueryString()
        {
            return null;
        }

        public String getRemoteUser()
        {
            return null;
        }

        public String getRequestURI()
        {
            return null;
        }

        public StringBuffer getRequestURL()
        {
            return null;
        }

        public String getRequestedSessionId()
        {
            return null;
        }

        public String getServletPath()
        {
            return null;
        }

        /**
         * Returns the same session object on every call, so attributes set on it remain visible as
         * long as this request object is in use.
         */
        public HttpSession getSession()
        {
            return httpSession;
        }

        public HttpSession getSession(boolean b)
        {
            return null;
        }

        public Principal getUserPrincipal()
        {
            return null;
        }

        public boolean isRequestedSessionIdFromCookie()
        {
            return false;
        }

        public boolean isRequestedSessionIdFromURL()
        {
            return false;
        }

        public boolean isRequestedSessionIdFromUrl()
        {
            return false;
        }

        public boolean isRequestedSessionIdValid()
        {
            return false;
        }

        public boolean isUserInRole(String s)
        {
            return true;
        }

        public String getCharacterEncoding()
        {
            return null;
        }

        public int getContentLength()
        {
            return 0;
        }

        public String getContentType()
        {
            return null;
        }

        public ServletInputStream getInputStream() throws IOException
        {
            return null;
        }

        public String getLocalAddr()
        {
            return null;
        }

        public String getLocalName()
        {
            return null;
        }

        public int getLocalPort()
        {
            return 0;
        }

        /**
         * Reports the JVM default locale regardless of any Accept-Language header.
         */
        public Locale getLocale()
        {
            return Locale.getDefault();
        }

        /**
         * Without an Accept-Language header the enumeration holds just the default locale; with
         * one, LocaleUtil parses the header and its iterator is wrapped as an Enumeration.
         */
        public Enumeration getLocales()
        {
            Vector locales = new Vector();
            String acceptLanguage = getHeader("Accept-Language");
            if(StringUtil.isEmpty(acceptLanguage))
                locales.add(Locale.getDefault());
            else
                return new IteratorEnumeration(LocaleUtil.getLocaleIterator(acceptLanguage));

            return locales.elements();
        }

        public String getProtocol()
        {
            return null;
        }

        public BufferedReader getReader() throws IOException
        {
            return null;
        }

        public String getRealPath(String s)
        {
            return null;
        }

        public String getRemoteAddr()
        {
            return null;
        }

        public String getRemoteHost()
        {
            return null;
        }

        public int getRemotePort()
        {
            return 0;
        }

        public RequestDispatcher getRequestDispatcher(String s)
        {
            return null;
        }

        public String getScheme()
        {
            return null;
        }

        public String getServerName()
        {
            return null;
        }

        public int getServerPort()
        {
            return 0;
        }

        public boolean isSecure()
        {
            return false;
        }

        public void setCharacterEncoding(String s) throws UnsupportedEncodingException
        {
        }

        /**
         * The only way to add headers, which getHeader and, through it, getLocales then read.
         */
        public void setHeader(String name, String value)
        {
            headers.put(name,value);
        }
    }



}
