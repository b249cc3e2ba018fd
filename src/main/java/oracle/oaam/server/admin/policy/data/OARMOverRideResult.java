package oracle.oaam.server.admin.policy.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * Data holder for one override row of a policy. Audit data is collected through getAuditDataMap,
 * and trace output is left empty.
 */
public class OARMOverRideResult extends OARMBaseDTO implements Serializable,
                                                               TraceData {

    protected Long              rowId                      = null;                  // row id
    protected Long              policyId                   = null;                  // parent policy global id
    /**
     * Both timestamps default to the moment of construction. Callers loading stored rows are
     * expected to overwrite them through the setters.
     */
    protected Date              createTime                 = new Date();            // creation time
    protected Date              updateTime                 = new Date();            // last update time
    protected String            description                = null;                  // description (plain text)
    protected String            descriptionRBKey           = null;                  // description (resource bundle key)
    protected int               orderNumber                = 0;                     // override order priority
    /**
     * The defaults are 1 for resultType, 2 for scoringType and 0 for scoreMode. The meaning of
     * each code is defined outside this class and is stored as given.
     */
    protected int               resultType                 = 1;                     // override result type
    protected int               scoringType                = 2;                     // scoring type applied after the scoring result is ready
    protected int               score                      = 0;                     // override score
    protected Long              executePolicyId            = null;                  // policy to execute for this override
    protected Long              actionListId               = null;                  // selected action list
    protected Long              alertListId                = null;                  // selected alert list
    protected int               scoreMode                  = 0;                     // how the current score is combined with previous scores
    /**
     * Starts at 100. No range check is applied, so any int, including zero or a negative value, is
     * accepted.
     */
    protected int               weight                     = 100;                   // Weight the score differently. Default is 100.
    /**
     * Left null until set. The list reference passed to the setter is stored directly and returned
     * directly by the getter.
     */
    protected List<OARMRuleResultElement>   ruleSetColumns;                         // overriding values for each rule/rulecondition result for given overrideResult

    // constructor
    public OARMOverRideResult() {
        super();
    }

    /**
     * Access method for the rowId property.
     *
     * @param   rowId   the new value of the rowId property
     */
    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    /**
     * Access method for the rowId property.
     *
     * @return   the current value of the rowId property
     */
    public Long getRowId() {
        return rowId;
    }

    /**
     * Access method for the policyId property.
     *
     * @param   profileId   the new value of the policyId property
     */
    public void setPolicyId(Long profileId) {
        this.policyId = profileId;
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
        // Surrounding whitespace is trimmed, but null stays null. OARMPolicy differs here, since
        // its setters turn null into an empty string.
        this.description = ((description == null) ? null : description.trim());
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
        // Trims in the same way as setDescription, and null is kept as null.
        this.descriptionRBKey = ((descriptionRBKey == null) ? null : descriptionRBKey.trim());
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
     * Access method for the orderNumber property.
     *
     * @param   orderNumber   the new value of the orderNumber property
     */
    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Access method for the orderNumber property.
     *
     * @return   the current value of the orderNumber property
     */
    public int getOrderNumber() {
        return orderNumber;
    }

    /**
     * Access method for the resultType property.
     *
     * @param   resultType   the new value of the resultType property
     */
    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    /**
     * Access method for the resultType property.
     *
     * @return   the current value of the resultType property
     */
    public int getResultType() {
        return resultType;
    }

    /**
     * Access method for the scoringType property.
     *
     * @param   scoringType   the new value of the scoringType property
     */
    public void setScoringType(int scoringType) {
        this.scoringType = scoringType;
    }

    /**
     * Access method for the scoringType property.
     *
     * @return   the current value of the scoringType property
     */
    public int getScoringType() {
        return scoringType;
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
     * Access method for the executePolicyId property.
     *
     * @param   executeProfileId   the new value of the executePolicyId property
     */
    public void setExecutePolicyId(Long executeProfileId) {
        this.executePolicyId = executeProfileId;
    }

    /**
     * Access method for the executePolicyId property.
     *
     * @return   the current value of the executePolicyId property
     */
    public Long getExecutePolicyId() {
        return executePolicyId;
    }

    /**
     * Access method for the actionListId property.
     *
     * @param   actionListId   the new value of the actionListId property
     */
    public void setActionListId(Long actionListId) {
        this.actionListId = actionListId;
    }

    /**
     * Access method for the actionListId property.
     *
     * @return   the current value of the actionListId property
     */
    public Long getActionListId() {
        return actionListId;
    }

    /**
     * Access method for the alertListId property.
     *
     * @param   alertListId   the new value of the alertListId property
     */
    public void setAlertListId(Long alertListId) {
        this.alertListId = alertListId;
    }

    /**
     * Access method for the alertListId property.
     *
     * @return   the current value of the alertListId property
     */
    public Long getAlertListId() {
        return alertListId;
    }

    @Override
    public String getTraceDataXml() {
        // This type contributes no trace XML, so callers of getTraceDataXml must handle a null
        // result.
        return null;
    }

    /**
     * @return Returns the scoreMode.
     */
    public int getScoreMode() {
        return scoreMode;
    }

    /**
     * @param scoreMode
     *                  The scoreMode to set.
     */
    public void setScoreMode(int scoreMode) {
        this.scoreMode = scoreMode;
    }

    /**
     * @return Returns the weight.
     */
    public int getWeight() {
        return weight;
    }

    /**
     * @param weight
     *               The weight to set.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Class print method
     */
    @Override
    public String toString() {

        // build an information string
        String text = "";
        text += "rowId={" + rowId + "} ";
        text += "policyId={" + policyId + "} ";
        text += "createTime={" + createTime + "} ";
        text += "updateTime={" + updateTime + "} ";
        text += "description={" + description + "} ";
        text += "descriptionRBKey={" + descriptionRBKey + "} ";
        text += "orderNumber={" + orderNumber + "} ";
        text += "resultType={" + resultType + "} ";
        text += "scoringType={" + scoringType + "} ";
        text += "score={" + score + "} ";
        text += "scoreMode={" + scoreMode + "} ";
        text += "weight={" + weight + "} ";
        // The label is executeProfileId, not executePolicyId. getAuditDataMap uses the same label,
        // so change both together if either is renamed.
        text += "executeProfileId={" + executePolicyId + "} ";
        text += "actionListId={" + actionListId + "} ";
        text += "alertListId={" + alertListId + "} ";

        return text;
    }

    /**
     * Sets the ruleSetColumns property value
     *
     * @param ruleSetColumns
     *               the new value of this property
     */
    public void setRuleSetColumns(List<OARMRuleResultElement> ruleSetColumns) {
        this.ruleSetColumns = ruleSetColumns;
    }

    /**
     * Returns the ruleSetColumns property value
     *
     * @return the current value of this property
     */
    public List<OARMRuleResultElement> getRuleSetColumns() {
        return ruleSetColumns;
    }

	/**
	 * Collects the auditable fields of this override.
	 * 
	 * @return an AuditDataMap with the fields of this override
	 */
	@Override
	public AuditDataMap getAuditDataMap() {
		AuditDataMap retValue = new AuditDataMap();
		// Each Long id is unboxed with longValue(). A null rowId or policyId throws
		// NullPointerException, so both must be set before auditing. The executePolicyId,
		// actionListId and alertListId fields are added only when set.
		retValue.addAuditableField("rowId",rowId.longValue());
		retValue.addAuditableField("policyId",policyId.longValue());
		// Dates and strings are passed through as they are, so a null description or RB key
		// reaches the audit map as null.
		retValue.addAuditableField("createTime",createTime);
		retValue.addAuditableField("updateTime",updateTime);
		retValue.addAuditableField("description",description);
		retValue.addAuditableField("descriptionRBKey",descriptionRBKey);
		retValue.addAuditableField("orderNumber",orderNumber);
		retValue.addAuditableField("resultType",resultType);
		retValue.addAuditableField("scoringType",scoringType);
		retValue.addAuditableField("score",score);
		retValue.addAuditableField("scoreMode",scoreMode);
		retValue.addAuditableField("weight",weight);
		// This uses the same executeProfileId label as toString, even though the field is
		// executePolicyId.
		if (executePolicyId != null)
			retValue.addAuditableField("executeProfileId",executePolicyId.longValue());
		if (actionListId != null)
			retValue.addAuditableField("actionListId",actionListId.longValue());
		// ruleSetColumns is not part of the audit map or toString, so changes to those elements
		// are not recorded here.
		if (alertListId != null)
			retValue.addAuditableField("alertListId",alertListId.longValue());
		return retValue;
	}
}
