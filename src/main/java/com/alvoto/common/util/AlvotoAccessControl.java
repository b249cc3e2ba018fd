package com.alvoto.common.util;

import com.alvoto.common.exception.AccessException;
import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** Access Control. */
public class AlvotoAccessControl {

    /** class Identification String */
    final static String ME = "AlvotoAccessControl:";
    final static String ACL_SEPARATOR = ".";
    final static String ACL_SEPARATOR_DOT_ALL = ACL_SEPARATOR + "all";
    final static String ACCESS_TYPE_DENY = "deny";
    final static String ACCESS_TYPE_GRANT = "grant";
    final static String SYSTEM_ACCESS_ROLE = "system";
    protected static HashMap groupMap = null;
    private static Logger logger = Logger.getLogger(AlvotoAccessControl.class);
    final static Object lock = new Object();
    // accessRole vector
    Vector accessRoles = null;
    // view xml files
    HashMap viewMap = null;

    /**
     * Read outside the lock in getInstance. Because the field is not volatile, the double check
     * does not by itself guarantee that another thread sees a fully built instance.
     */
    private static AlvotoAccessControl instance = null;

    /**
     * Constructor
     * 
     */
    private AlvotoAccessControl() throws AccessException {
        try {
            // groupMap is static, so creating the singleton replaces any earlier contents. The
            // three loads must run in this order on the same instance, and any failure leaves no
            // instance stored.
            groupMap = new HashMap();
            accessRoles = new Vector();
            String fileName = AlvotoConfig.get("access.tracker.filename");
            if (logger.isDebugEnabled()) {
                logger.debug("access.tracker.filename" + fileName);
            }
            // To Load the access List Information from access tracker file.
            loadAccessList(fileName);
            fileName = AlvotoConfig.get("access.tracker.pageView");
            if (logger.isDebugEnabled()) {
                logger.debug("access.tracker.pageView " + fileName);
            }
            // To Load the AccessView Information from accessTracker page
            // view file.
            loadAccessView(fileName);
            if (logger.isDebugEnabled()) {
                logger.debug("Loaded Files");
            }
            fileName = AlvotoConfig.get("access.system.tracker");
            loadSystemAccess(fileName);
            if (logger.isDebugEnabled()) {
                logger.debug("Loaded System Access");
            }

        } catch (AccessException accessException) {
            // Failed to initialize the access control.
            throw accessException;

        } catch (Exception exception) {
            // Failed to initialize the access control.
            throw new AccessException(exception.getMessage());
        }

    }

    /**
     * Gets The instance
     * 
     * @return AlvotoAccessControl the singleton instance
     */
    public static AlvotoAccessControl getInstance() throws AccessException {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AlvotoAccessControl();
                }
            }
        }
        return instance;
    }

    /**
     * Loads Access Information from the XML file.
     * 
     * @param filename
     *            is xml file name
     * @throws AccessException
     */
    public void loadAccessList(String filename) throws AccessException {
        // access Role
        Vector lAccessRoleList = null;

        Vector lAccessList = null;

        // access
        Node lAccessRole = null;
        String lGroupName = null;

        Node lAccess = null;
        String lType = null;

        Vector lAccessPermList = null;

        // access perms
        Node lAccessPerm = null;
        String lMode = null;
        HashMap lGrant;
        HashMap lDeny;
        boolean lActiveFlag = false;

        try {

            // new Document
            Document doc = XMLUtil.getDocumentFromXMLFile(filename);
            Node documentNode = XMLUtil.getNodeByPath(doc, "AccessRoleList");

            // create access RoleList Nodes list
            lAccessRoleList = XMLUtil.getNamedNodesByPath(documentNode, "AccessRole");
            Iterator lAccessRoleListIterator = lAccessRoleList.iterator();
            while (lAccessRoleListIterator.hasNext()) {
                lAccessRole = (Node) lAccessRoleListIterator.next();
                // get accessRole name
                lGroupName = XMLUtil.getNodeAttributeValue(lAccessRole, "/", "name");
                accessRoles.add(lGroupName);
                lGrant = new HashMap();
                lDeny = new HashMap();
                // create access List Nodes list
                lAccessList = XMLUtil.getNamedNodesByPath(lAccessRole, "Access");
                Iterator lAccessListIterator = lAccessList.iterator();
                while (lAccessListIterator.hasNext()) {
                    lAccess = (Node) lAccessListIterator.next();
                    // get access type
                    lType = XMLUtil.getNodeAttributeValue(lAccess, "/", "type");
                    // create access Perm List Nodes list
                    lAccessPermList = XMLUtil.getNamedNodesByPath(lAccess, "AccessPerm");
                    Iterator lAccesPermListIterator = lAccessPermList.iterator();

                    while (lAccesPermListIterator.hasNext()) {
                        lAccessPerm = (Node) lAccesPermListIterator.next();
                        // skip permissions explicitly marked inactive
                        String activeFlag = XMLUtil.getNodeAttributeValue(lAccessPerm, "/", "activeFlag");
                        // Only an explicit value that Boolean.valueOf reads as false drops the
                        // permission. Any other text, such as "no", also counts as false, and an
                        // absent attribute means active.
                        if (activeFlag != null) {
                            lActiveFlag = Boolean.valueOf(activeFlag);
                        } else {
                            lActiveFlag = true;
                        }
                        if (!lActiveFlag) {
                            continue;
                        }
                        lMode = XMLUtil.getNodeAttributeValue(lAccessPerm, "/", "mode");
                        // A missing, blank or literal "null" mode attribute defaults to "w".
                        if (lMode == null || lMode.trim().equals("") || lMode.trim().equals("null")) {
                            lMode = "w";
                        }
                        // Types other than "deny" or "grant" are ignored. A repeated resource
                        // within one role and type keeps the mode of the last entry read.
                        if (ACCESS_TYPE_DENY.equals(lType)) {
                            // put resources in the deny map
                            lDeny.put(XMLUtil.getNodeValue(lAccessPerm, "/"), lMode);
                        }
                        if (ACCESS_TYPE_GRANT.equals(lType)) {
                            lGrant.put(XMLUtil.getNodeValue(lAccessPerm, "/"), lMode);

                        }
                    }
                }
                // put accessRole/resource's in a map
                groupMap.put(lGroupName + ACCESS_TYPE_GRANT, lGrant);
                if (logger.isDebugEnabled()) {
                    logger.debug("Loaded Grant Acesss Permission Set ");
                }
                groupMap.put(lGroupName + ACCESS_TYPE_DENY, lDeny);
                if (logger.isDebugEnabled()) {
                    logger.debug("Loaded Deny Acesss Permission Set ");
                }

            }

        } catch (Exception e) {
            throw AccessException.accessSetUPException(e.getMessage());
        }
    }

    /**
     * Loads System Access Permission Information from the XML file.
     * 
     * @param filename
     *            is xml file name
     * @throws AccessException
     */
    @SuppressWarnings("unchecked")
    public void loadSystemAccess(String filename) throws AccessException {
        Vector lAccessRoleList = null;

        Vector lAccessList = null;

        // access
        Node lAccessRole = null;
        // access

        Node lAccess = null;
        Vector lAccessPermList = null;

        // access perm
        Node lAccessPerm = null;
        HashSet lDeny = null;
        try {

            // new Document
            Document doc = XMLUtil.getDocumentFromXMLFile(filename);
            Node documentNode = XMLUtil.getNodeByPath(doc, "SystemAccessList");

            // create access RoleList Nodes list
            lAccessRoleList = XMLUtil.getNamedNodesByPath(documentNode, "AccessRole");
            Iterator lAccessRoleListIterator = lAccessRoleList.iterator();
            while (lAccessRoleListIterator.hasNext()) {
                lAccessRole = (Node) lAccessRoleListIterator.next();
                // No accessRole name is read; all entries go under the system role.
                if (lDeny == null) {
                    lDeny = new HashSet();
                }
                // create access List Nodes list
                lAccessList = XMLUtil.getNamedNodesByPath(lAccessRole, "Access");

                Iterator lAccessListIterator = lAccessList.iterator();
                while (lAccessListIterator.hasNext()) {
                    lAccess = (Node) lAccessListIterator.next();

                    // create access Perm List Nodes list
                    lAccessPermList = XMLUtil.getNamedNodesByPath(lAccess, "AccessPerm");
                    Iterator lAccesPermListIterator = lAccessPermList.iterator();

                    while (lAccesPermListIterator.hasNext()) {
                        lAccessPerm = (Node) lAccesPermListIterator.next();
                        lDeny.add(XMLUtil.getNodeValue(lAccessPerm, "/"));
                    }

                }
                // The system entry is a HashSet, while role entries are HashMaps. isAllowed
                // depends on this when it casts the value.
                groupMap.put(SYSTEM_ACCESS_ROLE, lDeny);
                if (logger.isDebugEnabled()) {
                    logger.debug("Loaded Deny Acesss Permission Set ");
                }

            }
        } catch (Exception e) {
            throw AccessException.accessSetUPException(e.getMessage());
        }
    }

    /**
     * Loads the URL to access action mapping from the XML file.
     * 
     * @param filename
     *            is xml file name
     * @throws AccessException
     */
    public void loadAccessView(String filename) throws AccessException {
        Vector lAccessPageList = null;

        // access
        Node lAccessPage = null;
        // url
        String lUrl = null;

        AlvotoAccessAction lAccessAction = null;
        Node lUrlNode;
        Node lPermNode;
        Node lAuditLevelNode;
        Node lAuditActionNode;
        try {
            // Reloading builds a new map, so URLs missing from the new file no longer resolve. If
            // loading fails, the new, partly filled map is what stays in place.
            viewMap = new HashMap();
            // new Document
            Document doc = XMLUtil.getDocumentFromXMLFile(filename);
            Node documentNode = XMLUtil.getNodeByPath(doc, "AccessView");

            // create access Page Nodes list

            lAccessPageList = XMLUtil.getNamedNodesByPath(documentNode, "AccessPage");

            Iterator lAccesPageListIterator = lAccessPageList.iterator();
            while (lAccesPageListIterator.hasNext()) {
                lAccessPage = (Node) lAccesPageListIterator.next();
                lUrlNode = XMLUtil.getNodeByPath(lAccessPage, "url");
                lPermNode = XMLUtil.getNodeByPath(lAccessPage, "perm");

                // get access perm(Resource Name)
                lAccessAction = new AlvotoAccessAction();
                lUrl = XMLUtil.getNodeValue(lUrlNode, "/");
                lAccessAction.url = lUrl;
                lAccessAction.permission = lPermNode == null ? null : XMLUtil.getNodeValue(lPermNode, "/");

                Vector lAuditLogRoleList = XMLUtil.getNamedNodesByPath(lAccessPage, "auditLog");
                if (logger.isDebugEnabled()) {
                    logger.debug("Audit Logs Length: " + lAuditLogRoleList.size());
                }
                // When auditLog children exist, per-log levels and actions are recorded and the
                // page-level auditLevel and auditAction stay unset, at -1 and null. Only without
                // them are the page-level nodes read.
                if (lAuditLogRoleList.size() > 0) {
                    Iterator lAuditLogListIterator = lAuditLogRoleList.iterator();
                    Node lAuditLogNode = null;
                    String lAuditLogCommand = null;
                    String lAuditLogValue = null;
                    ArrayList lListOfAuditLogs = new ArrayList();
                    while (lAuditLogListIterator.hasNext()) {
                        lAuditLogNode = (Node) lAuditLogListIterator.next();
                        lAuditLogCommand = XMLUtil.getNodeAttributeValue(lAuditLogNode, "/", "command");
                        lAuditLogValue = XMLUtil.getNodeAttributeValue(lAuditLogNode, "/", "value");
                        lAuditLevelNode = XMLUtil.getNodeByPath(lAuditLogNode, "auditLevel");
                        lAuditActionNode = XMLUtil.getNodeByPath(lAuditLogNode, "auditAction");
                        AlvotoAccessAction.BaaAuditLog baaal = lAccessAction.new BaaAuditLog();
                        lListOfAuditLogs.add(baaal);
                        baaal.command = lAuditLogCommand;
                        baaal.value = lAuditLogValue;
                        String levelStr = lAuditLevelNode == null ? null : XMLUtil.getNodeValue(lAuditLevelNode, "/");
                        if (!StringUtil.isEmpty(levelStr)) {
                            // A non-numeric level throws NumberFormatException. The catch below
                            // turns it into a setup failure that names the URL being loaded.
                            baaal.auditLevel = Integer.parseInt(levelStr);
                        }
                        baaal.auditAction = lAuditActionNode == null ? null : XMLUtil.getNodeValue(lAuditActionNode, "/");
                    }
                    AlvotoAccessAction.BaaAuditLog[] newAuditLogs = new AlvotoAccessAction.BaaAuditLog[0];
                    lAccessAction.auditLogs = (AlvotoAccessAction.BaaAuditLog[]) lListOfAuditLogs.toArray(newAuditLogs);
                } else {
                    lAuditLevelNode = XMLUtil.getNodeByPath(lAccessPage, "auditLevel");
                    lAuditActionNode = XMLUtil.getNodeByPath(lAccessPage, "auditAction");
                    String levelStr = lAuditLevelNode == null ? null : XMLUtil.getNodeValue(lAuditLevelNode, "/");
                    if (!StringUtil.isEmpty(levelStr)) {
                        lAccessAction.auditLevel = Integer.parseInt(levelStr);
                    }
                    lAccessAction.auditAction = lAuditActionNode == null ? null : XMLUtil.getNodeValue(lAuditActionNode, "/");
                }
                // map the url to its access action
                viewMap.put(lAccessAction.url, lAccessAction);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Loaded Access Pages in viewMap");
            }
        } catch (Throwable t) {
            // lUrl still holds the URL of the last page that reached it, which points the log
            // toward the failing entry.
            logger.error("Error loading URL mapping. url=" + lUrl, t);
            throw AccessException.accessSetUPException("URL=" + lUrl + ", error=" + t.getMessage());
        }
    }

    /**
     * Gets the all accessRoles.
     * 
     * @return the allaccessRoles
     */
    public Vector getAllaccessRoles() {
        if (logger.isDebugEnabled()) {
            logger.debug("Returning All Access Roles:");
        }
        return accessRoles;
    }

    /**
     * Gets resource for URL invoked.
     * 
     * @param url
     *            is URL
     * @return resource String
     */
    public String getResourceForURL(String url) {
        if (logger.isDebugEnabled()) {
            logger.debug("URL CHECK : " + url);
        }
        if (url == null || url.trim().equals("")) {
            return null;
        }

        AlvotoAccessAction lAccessAction = (AlvotoAccessAction) viewMap.get(url.trim());
        if (lAccessAction != null) {
            return lAccessAction.permission;
        }
        logger.warn("getResourceForURL(): Access Permission mapping not found for url. url=" + url);
        return null;
    }

    /**
     * Gets AuditLevel for URL invoked.
     * 
     * @param url
     *            is URL
     * @return audit level, or -1 if none
     */
    public int getAuditLevelForURL(String url) {
        if (logger.isDebugEnabled()) {
            logger.debug("URL CHECK : " + url);
        }
        if (url == null || url.trim().equals("")) {
            // -1 means no level, matching the default in AlvotoAccessAction.
            return -1;
        }

        AlvotoAccessAction lAccessAction = (AlvotoAccessAction) viewMap.get(url.trim());
        if (lAccessAction != null) {
            return lAccessAction.auditLevel;
        }
        logger.warn("getAuditLevelForURL(): Access Permission mapping not found for url. url=" + url);
        return -1;
    }

    /**
     * Gets getAccessAction.
     * 
     * @param url
     *            is URL
     * @return resource AlvotoAccessAction
     */
    public AlvotoAccessAction getAccessAction(String url) {
        // Unlike the other URL lookups, this has no null or blank guard, so a null url throws
        // NullPointerException.
        return (AlvotoAccessAction) viewMap.get(url.trim());       
    }
    
    /**
     * Gets AuditAction for URL invoked.
     * 
     * @param url
     *            is URL
     * @return resource String
     */
    public String getAuditActionForURL(String url) {
        if (logger.isDebugEnabled()) {
            logger.debug("URL CHECK : " + url);
        }
        if (url == null || url.trim().equals("")) {
            return null;
        }

        AlvotoAccessAction lAccessAction = (AlvotoAccessAction) viewMap.get(url.trim());
        if (lAccessAction != null) {
            return lAccessAction.auditAction;
        }
        logger.warn("getAuditActionForURL(): Access Permission mapping not found for url. url=" + url);
        return null;
    }

    /**
     * Permission Verification.
     * 
     * @param accessRole
     *            is the group name
     * @param resource
     *            is access resource
     * @param modeInput
     *            is mode
     * @return Boolean true/false
     */
    public boolean isAllowed(String accessRole, String resource, String modeInput) {
        boolean accessFlg = AlvotoConfig.getBoolean("vcrypt.web.security.access.flag", false);

        if (logger.isDebugEnabled()) {
            logger.debug("WEB_ACCESS_FLG:" + accessFlg);
        }

        // With the flag off, every request is allowed and no role, system, deny or grant data is
        // consulted. The flag is read from config on each call.
        if (!accessFlg) {
            return true;
        } else {
            String grantMapStr = accessRole + ACCESS_TYPE_GRANT;
            String denyMapStr = accessRole + ACCESS_TYPE_DENY;
            // Check For System Access
            if (!checkSystemAccess((HashSet) groupMap.get(SYSTEM_ACCESS_ROLE), resource)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Resource " + resource + " is blocked at System Level");
                }
                return false;
            }

            // A role with no loaded maps gets null here, and isPresent treats that as absent, so
            // an unknown role is refused.
            if (isPresent((HashMap) groupMap.get(denyMapStr), resource)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("accessRole:" + accessRole + "resource:" + resource + "Access is False");
                }
                return false;
            }

            if (isPresent((HashMap) groupMap.get(grantMapStr), resource)) {
                if (!modeAllowed((HashMap) groupMap.get(grantMapStr), resource, modeInput)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("accessRole:" + accessRole + "resource:" + resource + "Access is true" + "modeAllowed:" + false);
                    }
                    return false;
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("accessRole:" + accessRole + "resource:" + resource + "Access is true" + "modeAllowed:" + true);
                    }
                    return true;
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("accessRole:" + accessRole + "resource:" + resource + "Access is False");
            }
            return false;

        }
    }

    /**
     * Utility method for System Access Permission Verification which returns false if
     * the resource is listed exactly, or a dot-separated prefix of it is listed with operator (all).
     * 
     * @param hashSet
     *            is SystemAccessSet
     * @param resource
     *            is resource
     * @return boolean access allowed or not
     */
    protected boolean checkSystemAccess(HashSet hashSet, String resource) {
        // With no system list loaded, or a null resource, this check imposes no restriction and
        // the decision falls to the role maps.
        if (hashSet == null || resource == null) {
            return true;
        }
        if (!hashSet.contains(resource)) {
            return !checkOperatorAll(hashSet, resource);
        }
        return false;
    }

    /**
     * Utility method for Access Permission Verification which returns true if
     * the resource is listed exactly, or a dot-separated prefix of it is listed with operator (all).
     * 
     * @param map
     *            is deny/grant map
     * @param resource
     *            is resource
     * @return boolean resource present or not
     */
    protected boolean isPresent(HashMap map, String resource) {
        // A null map or null resource counts as not present, so it neither denies nor grants.
        if (map == null || resource == null) {
            return false;
        }
        if (!map.containsKey(resource)) {
            return checkOperatorAll(map.keySet(), resource);
        }
        return true;
    }

    /**
     * Looks up In the set for operator 'all'. Looks from end like below
     * <p>
     * $r1.$r2.$r3.all, $r1.$r2.all, $r1.all
     * 
     * @param inSet
     *            is set of resources
     * @param resource
     * @return boolean whether a matching 'all' entry was found
     */
    private boolean checkOperatorAll(Set inSet, String resource) {
        String compareStr = resource;
        int sepIndex = compareStr.length();

        // The walk strips one trailing segment per pass and stops once no dot is left after
        // position 0. For "a.b.c" it tries "a.b.c.all", then "a.b.all", then "a.all". A dot at
        // index 0 ends the loop, so ".x" is tried only as ".x.all".
        while (sepIndex > 0) {
            if (inSet.contains(compareStr + ACL_SEPARATOR_DOT_ALL)) {
                return true;
            } else {
                sepIndex = compareStr.lastIndexOf(ACL_SEPARATOR);
                if (sepIndex > 0) {
                    compareStr = compareStr.substring(0, sepIndex);
                }
            }
        }
        return false;
    }

    /**
     * Looks up In the map for operator 'all'. Looks from end like below and gets the mode of the matching entry
     * <p>
     * $r1.$r2.$r3.all, $r1.$r2.all, $r1.all
     * 
     * @param backSet
     *            is map of resource to mode
     * @param resource
     * @return String mode of the matching entry, or null
     */
    private String getModeFromOperatorAll(HashMap backSet, String resource) {
        String compareStr = resource;
        int sepIndex = compareStr.length();
        // Same shortening walk as checkOperatorAll, so the first match is the most specific "all"
        // entry. For "a.b.c", a mode on "a.b.all" wins over one on "a.all".
        while (sepIndex > 0) {
            if (backSet.containsKey(compareStr + ACL_SEPARATOR_DOT_ALL)) {
                return (String) backSet.get(compareStr + ACL_SEPARATOR_DOT_ALL);
            } else {
                sepIndex = compareStr.lastIndexOf(ACL_SEPARATOR);
                if (sepIndex > 0) {
                    compareStr = compareStr.substring(0, sepIndex);
                }
            }
        }
        return null;
    }

    /**
     * Mode Verification.
     * 
     * @param grantHashMap
     *            is the grant map of resource to mode
     * @param resource
     *            is access resource
     * @param modeInput
     *            is mode
     * @return Boolean true/false
     */
    protected boolean modeAllowed(HashMap grantHashMap, String resource, String modeInput) {
        boolean modeAllow = false;
        String resourceMode = "";

        if (logger.isDebugEnabled()) {
            logger.debug("resource:" + resource + "Resource Present:" + grantHashMap.containsKey(resource) + "The Resource Perm:" + grantHashMap.get(resource)
                    + "==modeInput:" + modeInput + " resourceMode:" + resourceMode);
        }

        // The exact entry is used before any "all" entry. When the resource itself is listed, its
        // own mode applies even if a broader "all" entry holds a different mode.
        if (grantHashMap.containsKey(resource)) {
            resourceMode = (String) grantHashMap.get(resource);
        } else {
            resourceMode = getModeFromOperatorAll(grantHashMap, resource);
        }

        // No exact entry and no "all" entry means no mode, so the request is refused.
        if (resourceMode == null) {
            return false;
        }
        // A missing or blank requested mode is treated as "w", the same default loadAccessList
        // gives to a permission with no mode.
        if (modeInput == null || modeInput.trim().equals("")) {
            modeInput = "w";
        }

        // "r" is met by a "w" grant, and a resource mode of "x" admits any input mode. Otherwise
        // modes must match exactly after trimming. The "r"/"w" test ignores case but not
        // surrounding spaces.
        if (modeInput.trim().equals(resourceMode.trim()) || (modeInput.equalsIgnoreCase("r") && resourceMode.equalsIgnoreCase("w"))
                ||

                resourceMode.trim().equals("x")) {

            modeAllow = true;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("modeAllow:" + modeAllow);
        }
        return modeAllow;
    }

    
    /**
     * Inner, non-static class, so instances need an enclosing AlvotoAccessControl, as with
     * lAccessAction.new BaaAuditLog() for the nested log type.
     */
    public class AlvotoAccessAction {

        public String url = null;
        public String permission = null;
        public int auditLevel = -1;
        public String auditAction = null;
        /**
         * Starts as an empty array, not null, so callers can iterate without a null check.
         */
        public BaaAuditLog[] auditLogs = new BaaAuditLog[0];
        
        public class BaaAuditLog {
            public String command;
            public String value;
            public int auditLevel = -1;
            public String auditAction = null;
            @Override
            public String toString(){
                StringBuffer lBuffer = new StringBuffer("BaaAuditLog");
                lBuffer.append("command ["+command+"] ");
                lBuffer.append("value ["+value+"] ");
                lBuffer.append("auditLevel ["+auditLevel+"] ");
                lBuffer.append("auditAction ["+auditAction+"]");
                return lBuffer.toString();
            }
        }
    }



}
