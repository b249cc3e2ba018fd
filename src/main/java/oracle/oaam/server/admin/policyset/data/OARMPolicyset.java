/*
 * Serializable bean for a policy set: its id, global id and version, its display name and
 * description with their resource-bundle keys, and its status, scoring type and file name. Every
 * String setter except setGlobalId trims its argument and passes null through. For example,
 * setName("  Login  ") stores "Login", and an all-blank value becomes an empty string rather than
 * null. PolicysetDataFactory moves all ten fields to and from a VPolicySet.
 */
package oracle.oaam.server.admin.policyset.data;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMPolicyset implements Serializable, TraceData
{
    /**
     * Status codes for the status field; setStatus does not check that a value is one of these
     * three.
     */
    public static final int STATUS_ACTIVE = 1;

    public static final int STATUS_DISABLED = 2;

    public static final int STATUS_DELETED = 3;

    protected Long policySetId;

    protected String globalId;

    protected Long versionId;

    protected String name;

    protected String nameRBKey;

    protected String description;

    protected String descriptionRBKey;

    /**
     * A new instance starts as STATUS_ACTIVE; the factory overwrites this with the source status,
     * so the default only holds for objects built directly.
     */
    protected int status = STATUS_ACTIVE;

    /**
     * Default scoring type, kept until setScoringType is called.
     */
    protected int scoringType = 2;

    protected String fileName;

    public void setPolicySetId( Long policySetId ) {
        this.policySetId = policySetId;
    }

    public Long getPolicySetId() {
        return policySetId;
    }

    // return the PK for table/object
    public Long getPKId() {
        return getPolicySetId();
    }

    /**
     * Global id 
     * @param globalId
     */
    public void setGlobalId( String globalId ) {
        // Stored as given, unlike the other String fields, so any surrounding whitespace in a
        // global id is kept.
        this.globalId = globalId;
    }

    /**
     * Global id 
     * @return
     */
    public String getGlobalId() {
        return globalId;
    }

    /**
     * Version id
     * @param versionId
     */
    public void setVersionId( Long versionId ) {
        this.versionId = versionId;
    }

    /**
     * Version id
     * @return
     */
    public Long getVersionId() {
        return versionId;
    }

    public void setName( String name ) {
        this.name = name==null ? null : name.trim();
    }

    public String getName() {
        return name;
    }

    /**
     * RB key for name
     * @param nameRBKey
     */
    public void setNameRBKey( String nameRBKey ) {
        this.nameRBKey = nameRBKey==null ? null : nameRBKey.trim();
    }

    /**
     * RB key for name
     * @return
     */
    public String getNameRBKey() {
        return nameRBKey;
    }

    public void setDescription( String description ) {
        this.description = description==null ? null : description.trim();
    }

    public String getDescription() {
        return description;
    }

    /**
     * RB key for description
     * @param descriptionRBKey
     */
    public void setDescriptionRBKey( String descriptionRBKey ) {
        this.descriptionRBKey = descriptionRBKey==null ? null : descriptionRBKey.trim();
    }

    /**
     * RB key for description
     * @return
     */
    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }

    public void setStatus( int status ) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setScoringType( int scoringType ) {
        this.scoringType = scoringType;
    }

    public int getScoringType() {
        return scoringType;
    }

    public void setFileName( String fileName ) {
        this.fileName = fileName==null ? null : fileName.trim();
    }

    public String getFileName() {
        return fileName;
    }



    /**
     * Prints all ten fields in declaration order as name={value} pairs; String values appear
     * already trimmed, because the setters trimmed them.
     */
    public String toString() {
        String str = "";
        str += "policySetId={" + policySetId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "versionId={" + versionId + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "status={" + status + "} ";
        str += "scoringType={" + scoringType + "} ";
        str += "fileName={" + fileName + "} ";
        return str;
    }

    @Override
    public String getTraceDataXml() {
        return null;
    }
}
