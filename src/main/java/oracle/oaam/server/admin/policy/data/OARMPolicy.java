package oracle.oaam.server.admin.policy.data;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.common.data.OARMUserDefEnumElement;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * Policy header DTO. The related rules, overrides, groups and child policies are held in the
 * OARMPolicyData it owns.
 */
public class OARMPolicy extends OARMBaseDTO implements Serializable,
                                                       TraceData {
    /**
     * Loaded once when the class initializes, and shared by every instance. If this enum cannot be
     * resolved, the scoringType field initializer and setScoringType both fail.
     */
    static UserDefEnum muyScoringTypeEnum                   = UserDefEnum.getEnum( "vcrypt.scoring.engine.algorithm.enum" );
    public static final int   STATUS_ACTIVE                 = 1;
    public static final int   STATUS_DISABLED               = 2;
    public static final int   STATUS_DELETED                = 3;

    /**
     * The constants run from widest to narrowest. The first expands rules, overrides and groups,
     * the second also expands rule conditions, and the last loads the policy alone.
     */
    public enum DetailLevel {
        POLICIES_RULE_OVERRIDE_GROUPS,
        POLICIES_RULE_CONDITIONS_OVERRIDE_GROUPS,
        POLICY_ONLY
    }

    /**
     * The level type which is used to indicate the descendant DTOs to be created at the moment of creation/retrieval
     * of such type policies.
     */
    protected DetailLevel levelType        = DetailLevel.POLICIES_RULE_OVERRIDE_GROUPS;

    protected Long    policyId              = null;                  // policy global id
    protected String  policyName                    = null;                  // policy name (plain text)
    protected String  policyNameRBKey               = null;                  // policy name (resource bundle key)
    protected Date    createTime                    = new Date();            // creation time
    protected Date    updateTime                    = new Date();            // last update time
    protected String  description                   = null;                  // description (plain text)
    protected String  descriptionRBKey              = null;                  // description (resource bundle key)
    protected int     policyType                    = 0;                     // policy type
    protected int     profileType                   = 0;                     // checkpoint of the policy
    /**
     * Kept in the range 1 to 3 by convention only. setPolicyStatus accepts any int.
     */
    protected int     policyStatus                  = STATUS_ACTIVE;         // Policy status ([1] - active; [2] - disabled; [3] - deleted)
    /**
     * Worked out per instance. The configured default name, or "linkedusers" when it is absent, is
     * resolved to its int value in the run mode enum.
     */
    protected int     runMode                       = UserDefEnum.getElementValue("alvoto.arm.profile.runmode.enum", AlvotoConfig.get("alvoto.arm.profile.runmode.enum.default.value","linkedusers")); // users the policy runs for
    protected int     score                         = 0;                     // policy score
    protected int     weight                        = 100;                   // weight of policy
    protected int     logLevel                      = 0;
    protected int     priorityLevel                 = 0;
    /**
     * Every new policy starts with the "average" element of the scoring enum.
     */
    protected UserDefEnumElement scoringType        = muyScoringTypeEnum.getElementById( "average" );
    /**
     * Created eagerly, so getOarmPolicyData is non-null unless a caller sets it to null.
     */
    protected OARMPolicyData     oarmPolicyData     = new OARMPolicyData();

    // constructor
    public OARMPolicy() {
        super();
        // Repeats the field initializer, so status stays active even if the initializer is
        // changed.
        policyStatus = STATUS_ACTIVE;
    }

    /**
     * Access method for the policyId property.
     *
     * @param   aPolicyId   the new value of the policyId property
     */
    public void setPolicyId(Long aPolicyId) {
        this.policyId = aPolicyId;
    }

    /**
     * Access method for the policyId property.
     *
     * @return   the current value of the policyId property
     */
    public Long getPolicyId() {
        return policyId;
    }

    /**
     * Access method for the policyName property.
     *
     * @param   aPolicyName   the new value of the policyName property
     */
    public void setPolicyName(String aPolicyName) {
        // Null becomes an empty string and other values are trimmed. The name, RB key, description
        // and description RB key setters all follow this rule.
        this.policyName = (aPolicyName == null ? "" : aPolicyName.trim());
    }

    /**
     * Access method for the policyName property.
     *
     * @return   the current value of the policyName property
     */
    public String getPolicyName() {
        return policyName;
    }

    /**
     * Access method for the policyNameRBKey property.
     *
     * @param   aPolicyNameRBKey   the new value of the policyNameRBKey property
     */
    public void setPolicyNameRBKey(String aPolicyNameRBKey) {
        this.policyNameRBKey = (aPolicyNameRBKey == null ? "" : aPolicyNameRBKey.trim());
    }

    /**
     * Access method for the policyNameRBKey property.
     *
     * @return   the current value of the policyNameRBKey property
     */
    public String getPolicyNameRBKey() {
        return policyNameRBKey;
    }

    /**
     * Access method for the createTime property.
     *
     * @param   createTime   the new value of the createTime property
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Access method for the createTime property.
     *
     * @return   the current value of the createTime property
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Access method for the updateTime property.
     *
     * @param   updateTime   the new value of the updateTime property
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Access method for the updateTime property.
     *
     * @return   the current value of the updateTime property
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Access method for the description property.
     *
     * @param   description   the new value of the description property
     */
    public void setDescription(String description) {
        this.description = (description == null ? "" : description.trim());
    }

    /**
     * Access method for the description property.
     *
     * @return   the current value of the description property
     */
    public String getDescription() {
        return description;
    }

    /**
     * Access method for the descriptionRBKey property.
     *
     * @param   descriptionRBKey   the new value of the descriptionRBKey property
     */
    public void setDescriptionRBKey(String descriptionRBKey) {
        this.descriptionRBKey = (descriptionRBKey == null ? "" : descriptionRBKey.trim());
    }

    /**
     * Access method for the descriptionRBKey property.
     *
     * @return   the current value of the descriptionRBKey property
     */
    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }

    /**
     * Access method for the policyType property.
     *
     * @param   policyType   the new value of the policyType property
     */
    public void setPolicyType(int policyType) {
        this.policyType = policyType;
    }

    /**
     * Returns the checkpoint of the policy.
     *
     * @return   the current value of the profileType property
     */
    public int getCheckPoint() {
        // Checkpoint and profileType are the same field. getCheckPoint, setCheckPoint and
        // getRunTime all read or write profileType.
        return this.profileType;
    }

    /**
     * Sets the checkpoint of the policy.
     *
     * @param   newCheckPoint   the new value of the profileType property
     */
    public void setCheckPoint(int newCheckPoint) {
        this.profileType = newCheckPoint;
    }

    /**
     * Access method for the policyType property.
     *
     * @return   the current value of the policyType property
     */
    public int getPolicyType() {
        return policyType;
    }

    /**
     * Returns the checkpoint of the policy.
     *
     * @return   the current value of the profileType property
     */
    public int getRunTime() {
        // Returns profileType, the same value as getCheckPoint, and does not return runMode.
        return this.profileType;
    }

    /**
     * Access method for the policyStatus property.
     *
     * @param   aPolicyStatus   the new value of the policyStatus property
     */
    public void setPolicyStatus(int aPolicyStatus) {
        this.policyStatus = aPolicyStatus;
    }

    /**
     * Access method for the policyStatus property.
     *
     * @return   the current value of the policyStatus property
     */
    public int getPolicyStatus() {
        return policyStatus;
    }

    /**
     * Access method for the runMode property.
     *
     * @param aRunMode
     *                 the new value of the runMode property
     */
    public void setRunMode(int aRunMode) {
        this.runMode = aRunMode;
    }

    /**
     * Access method for the runMode property.
     *
     * @return   the current value of the runMode property
     */
    public int getRunMode() {
        return runMode;
    }

    /**
     * Access method for the score property.
     *
     * @param   score   the new value of the score property
     */
    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Access method for the score property.
     *
     * @return   the current value of the score property
     */
    public int getScore() {
        return score;
    }

    /**
     * Access method for the weight property.
     *
     * @param   weight   the new value of the weight property
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Access method for the weight property.
     *
     * @return   the current value of the weight property
     */
    public int getWeight() {
        return weight;
    }

    /**
     * Access method for the logLevel property.
     *
     * @param   logLevel   the new value of the logLevel property
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Access method for the logLevel property.
     *
     * @return   the current value of the logLevel property
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Access method for the priorityLevel property.
     *
     * @param   priorityLevel   the new value of the priorityLevel property
     */
    public void setPriorityLevel(int priorityLevel) {
        this.priorityLevel = priorityLevel;
    }

    /**
     * Access method for the priorityLevel property.
     *
     * @return   the current value of the priorityLevel property
     */
    public int getPriorityLevel() {
        return priorityLevel;
    }

    /**
     * Access method for the scoringType property. Unknown values are ignored.
     *
     * @param   scoringType   the new value of the scoringType property
     */
    public void setScoringType(int scoringType) {
        // An int id that the enum does not recognize leaves the current scoringType unchanged,
        // with no error raised.
        UserDefEnumElement elem = OARMPolicy.muyScoringTypeEnum.getElement( scoringType );

        if ( elem != null ) {
        	this.scoringType = elem;
        }
    }

    /**
     * Access method for the scoringType property.
     *
     * @return   the current value of the scoringType property
     */
    public UserDefEnumElement getScoringType() {
        return scoringType;
    }

    /**
     * Accesses the related data of this policy.
     *
     * @return   a OARMPolicyData containing related data as:
     *           linked groups, rule instances, override and list of related policies.
     */
    public OARMPolicyData getOarmPolicyData() {
        return oarmPolicyData;
    }

    /**
     * Sets the oarmPolicyData property value.
     *
     * @param   oarmPolicyData  the new value of oarmPolicyData property.
     */
    public void setOarmPolicyData(OARMPolicyData oarmPolicyData) {
        this.oarmPolicyData = oarmPolicyData;
    }

    /**
     * Returns the level (refinement) at which the newly created/retrieved OARMPolicy shall expand its direct descendant DTOs
     * (policy-rule, rule-override and override-group relationships).
     *
     * @return   the current value of the policy levelType property
     */
    public DetailLevel getLevelType() {
        return levelType;
    }

    /**
     * Sets the level (refinement) at which the newly created/retrieved OARMPolicy shall expand its direct descendant DTOs
     * (policy-rule, rule-override and override-group relationships).
     *
     * @param   levelType   the new value of the levelType property
     */
    public void setLevelType(DetailLevel levelType) {
        this.levelType = levelType;
    }

    // class print method
    @Override
    public String toString() {

        // build an information string
        String text = "";
        text += "policyId={" + policyId + "} ";
        text += "policyName={" + policyName + "} ";
        text += "policyNameRBKey={" + policyNameRBKey + "} ";
        text += "createTime={" + createTime + "} ";
        text += "updateTime={" + updateTime + "} ";
        text += "description={" + description + "} ";
        text += "descriptionRBKey={" + descriptionRBKey + "} ";
        text += "policyType={" + policyType + "} ";
        text += "profileType={" + profileType + "} ";
        text += "policyStatus={" + policyStatus + "} ";
        text += "runMode={" + runMode + "} ";
        text += "score={" + score + "} ";
        text += "weight={" + weight + "} ";
        text += "logLevel={" + logLevel + "} ";
        text += "priorityLevel={" + priorityLevel + "} ";
        // The enum element is printed through its own toString.
        text += "scoringType={" + scoringType + "} ";

        return text;
    }

    @Override
    public String getTraceDataXml() {
        StringBuffer buffer = new StringBuffer();
        // The trace XML holds only the id and the name.
        buffer.append( VCryptCommonUtil.getXmlElement( "policyId", this.policyId ) );
        buffer.append( VCryptCommonUtil.getXmlElement( "policyName", this.policyName ) );
        return VCryptCommonUtil.getXmlElement( "OARMPolicy", buffer ).toString();
    }

	@Override
	public AuditDataMap getAuditDataMap() {
		AuditDataMap retValue = new AuditDataMap();
		// A null policyId throws NullPointerException on unboxing, so the policy must have an id
		// before it is audited.
		retValue.addAuditableField("policyId", policyId.longValue());
		retValue.addAuditableField("policyName",policyName);
		retValue.addAuditableField("policyNameRBKey",policyNameRBKey);
		retValue.addAuditableField("createTime",createTime);
		retValue.addAuditableField("updateTime",updateTime);
		retValue.addAuditableField("description",description);
		retValue.addAuditableField("descriptionRBKey",descriptionRBKey);
		retValue.addAuditableField("policyType",policyType);
		retValue.addAuditableField("profileType",profileType);
		retValue.addAuditableField("policyStatus",policyStatus);
		retValue.addAuditableField("runMode",runMode);
		retValue.addAuditableField("score",score);
		retValue.addAuditableField("weight",weight);
		retValue.addAuditableField("logLevel",logLevel);
		retValue.addAuditableField("priorityLevel",priorityLevel);
		// The enum element is wrapped so it can be audited as a child object. A null scoringType
		// is passed to that wrapper as it is.
		retValue.addAuditableChildObject("scoringType", new OARMUserDefEnumElement(scoringType));
		// The audit recurses into the related data. A null oarmPolicyData is passed on as null.
		retValue.addAuditableChildObject("oarmPolicyData", oarmPolicyData);
		return retValue;
	}
}
