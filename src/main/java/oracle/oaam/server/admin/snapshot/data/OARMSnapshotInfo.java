/*
 * Holds descriptive details of a snapshot (name, description, user, client and server addresses,
 * server name and version) and moves them to and from a Properties object and an audit map. Every
 * setter trims its value and keeps null as null. toProperties writes only non-empty fields under
 * the public key constants, and fromProperties reads the same keys back through the trimming
 * setters, so non-empty values survive the round trip. getAuditDataMap always writes all seven
 * fields, whether or not they are set.
 */
package oracle.oaam.server.admin.snapshot.data;

import com.alvoto.common.util.StringUtil;

import java.io.Serializable;
import java.util.Properties;
import java.util.Set;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMSnapshotInfo extends OARMBaseDTO implements Serializable, TraceData {
    /**
     * These keys are shared by toProperties, fromProperties and getAuditDataMap, so changing one
     * means properties already written under the old key are no longer read back into that field.
     */
    public static final String NAME = "name";
    
    public static final String DESCRIPTION = "description";
    
    public static final String USER_PRINCIPAL = "user";
    
    public static final String CLIENT_IP = "clientIP";
    
    public static final String SERVER_IP = "serverIP";
    
    public static final String SERVER_NAME = "serverName";
    
    public static final String SERVER_VERSION = "serverVersion";
    
    private String name;
    
    private String description;
    
    private String userPrincipal;
    
    private String clientIp;
    
    private String serverIp;
    
    private String serverName;
    
    private String serverVersion;


    public OARMSnapshotInfo() {
        super();
    }
    
    public String getTraceDataXml() {
        return null;
    }
    
    public void setName(String newName) {
        // Trims surrounding whitespace but passes null through unchanged, so "  Daily " is stored
        // as "Daily"; every setter in this class follows the same rule.
        this.name = (newName == null ? newName : newName.trim());
    }
    
    public String getName() {
        return name;
    }
    
    public void setDescription(String newDesc) {
        this.description = (newDesc == null ? newDesc : newDesc.trim());
    }
    
    public String getDescription() {
        return description;
    }

    public void setUserPrincipal(String newUserPrinciple) {
        this.userPrincipal = (newUserPrinciple == null ? newUserPrinciple : newUserPrinciple.trim());
    }
    
    public String getUserPrincipal() {
        return userPrincipal;
    }

    public void setClientIp(String newClientIP) {
        this.clientIp = (newClientIP == null ? newClientIP : newClientIP.trim());
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setServerIp(String newServerIP) {
        this.serverIp = (newServerIP == null ? newServerIP : newServerIP.trim());
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerVersion(String newServerVersion) {
        this.serverVersion = (newServerVersion == null ? newServerVersion : newServerVersion.trim());
    }

    public String getServerVersion() {
        return serverVersion;
    }
    
    /**
     * Adds a key only for fields that StringUtil.isEmpty does not report as empty, so unset fields
     * leave no key at all; a snapshot with only name "Daily" yields the single property
     * name=Daily.
     */
    public Properties  toProperties() {
        Properties result = new Properties();
        if (!StringUtil.isEmpty(name)) {
            result.setProperty(NAME, name);
        }
        if (!StringUtil.isEmpty(description)) {
            result.setProperty(DESCRIPTION, description);
        }
        if (!StringUtil.isEmpty(userPrincipal)) {
            result.setProperty(USER_PRINCIPAL, userPrincipal);
        }
        if (!StringUtil.isEmpty(clientIp)) {
            result.setProperty(CLIENT_IP, clientIp);
        }
        if (!StringUtil.isEmpty(serverIp)) {
            result.setProperty(SERVER_IP, serverIp);
        }
        if (!StringUtil.isEmpty(serverName)) {
            result.setProperty(SERVER_NAME, serverName);
        }
        if (!StringUtil.isEmpty(serverVersion)) {
            result.setProperty(SERVER_VERSION, serverVersion);
        }
        return result;
    }
    
    /**
     * Walks every key and matches it against the seven constants, ignoring keys that match none;
     * each matched value goes through its trimming setter. Keys are cast to String, so a
     * non-String key throws ClassCastException, and a null props throws NullPointerException at
     * keySet.
     */
    public static OARMSnapshotInfo fromProperties(Properties props) {
        OARMSnapshotInfo result = new OARMSnapshotInfo();
        Set keys = props.keySet();    
        for (Object keyObj : keys) {
            String key = (String)keyObj;
            String value = props.getProperty(key);
            if (key.equals(NAME)) {
                result.setName(value);
            }
            if (key.equals(DESCRIPTION)) {
                result.setDescription(value);
            }
            if (key.equals(USER_PRINCIPAL)) {
                result.setUserPrincipal(value);
            }
            if (key.equals(CLIENT_IP)) {
                result.setClientIp(value);
            }
            if (key.equals(SERVER_IP)) {
                result.setServerIp(value);
            }
            if (key.equals(SERVER_NAME)) {
                result.setServerName(value);
            }
            if (key.equals(SERVER_VERSION)) {
                result.setServerVersion(value);
            }
        }
        
        return result;
    }

    public void setServerName(String newServerName) {
        this.serverName = (newServerName == null ? newServerName : newServerName.trim());
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Unlike toProperties, adds all seven fields on every call and puts the inherited
     * NULL_CONSTANT in place of any null field, so the audit map always carries the same set of
     * keys.
     */
    public AuditDataMap getAuditDataMap() {
        AuditDataMap retValue = new AuditDataMap();
        retValue.addAuditableField(NAME, name == null ? NULL_CONSTANT : name);
        retValue.addAuditableField(DESCRIPTION, description == null ? NULL_CONSTANT : description);
        retValue.addAuditableField(USER_PRINCIPAL, userPrincipal == null ? NULL_CONSTANT : userPrincipal);
        retValue.addAuditableField(CLIENT_IP, clientIp == null ? NULL_CONSTANT : clientIp);
        retValue.addAuditableField(SERVER_IP, serverIp == null ? NULL_CONSTANT : serverIp);
        retValue.addAuditableField(SERVER_NAME, serverName == null ? NULL_CONSTANT : serverName);
        retValue.addAuditableField(SERVER_VERSION, serverVersion == null ? NULL_CONSTANT : serverVersion);
        return retValue;
    }
}
