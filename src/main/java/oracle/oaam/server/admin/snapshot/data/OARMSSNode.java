/*
 * Holds the fields shared by snapshot data nodes and diff nodes: a name, nameRBKey, an object
 * type, a global id and a visibility flag. All five are reported in an audit map that subclasses
 * extend.
 */
package oracle.oaam.server.admin.snapshot.data;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;

public class OARMSSNode extends OARMBaseDTO {
    private String name;
    private String nameRBKey;
    private String objectType;
    private String globalId;
    private boolean visible;

    public OARMSSNode() {
    }

    /**
     * Values are stored as given; unlike setName, the constructor does not trim the name.
     */
    public OARMSSNode(String myName, String myNameRBKey, String myObjectType, String myGlobalId, boolean myVisible) {
        name = myName;
        nameRBKey = myNameRBKey;
        objectType = myObjectType;
        globalId = myGlobalId;
        visible = myVisible;
    }

    public void setName (String name) {
        // Trims surrounding whitespace and passes null through unchanged.
        this.name = (name == null?name:name.trim());
    }
    public String getName () { return name; }
    public void setObjectType (String myObjectType) {
        objectType = myObjectType;
    }
    public String getObjectType () { return objectType; }
    public void setGlobalId (String myGlobalId) {
        globalId = myGlobalId;
    }
    public String getGlobalId () { return globalId; }
    public void setVisible (boolean myVisible) {
        visible = myVisible;
    }
    public boolean isVisible () { return visible; }
    public void setNameRBKey (String newNameRBKey) {
        nameRBKey = newNameRBKey;
    }
    public String getNameRBKey () { return nameRBKey; }
    /**
     * Returns a fresh map on each call; the data and diff node subclasses call this first and then
     * add their own entries.
     */
    public AuditDataMap getAuditDataMap()
    {
        AuditDataMap retValue = new AuditDataMap();
        retValue.addAuditableField("name", name);
        retValue.addAuditableField("nameRBKey", nameRBKey);
        retValue.addAuditableField("objectType", objectType);
        retValue.addAuditableField("globalId", globalId);
        retValue.addAuditableField("visible", visible);
        return retValue;
    }

}
