/*
 * Holds one rule-result entry located by columnId and rowId and tied to a policy rule map. It
 * carries the rule's name, the name's resource key and an integer result. It is a mutable bean
 * with plain getters and setters. toString and getAuditDataMap flatten its fields, and the audit
 * map requires the three Long ids to be non-null. getTraceDataXml returns null.
 */
package oracle.oaam.server.admin.policy.data;

import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMRuleResultElement extends OARMBaseDTO implements java.io.Serializable , TraceData {

    public String getTraceDataXml() {
        return null;
    }

    // Attributes
    protected Date createTime = new Date();
    /**
     * Both timestamps start at construction time and are stored by reference when replaced.
     */
    protected Date updateTime = new Date();
    /**
     * The ids are boxed Longs that stay null until set; getAuditDataMap cannot handle them while
     * they are null.
     */
    protected Long columnId;
    protected Long rowId;
    protected Long policyRuleMapId;
    protected String ruleName;
    protected String ruleNameRBKey;
    /**
     * The result starts at 3 until setRuleResult is called, and the setter accepts any int.
     */
    protected int ruleResult = 3;

    /* ----------- Setter methods for attributes ----------- */

    public void setColumnId(Long columnId) {
        this.columnId = columnId;
    }
    
    public Long getColumnId() {
        return this.columnId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }
    
    public Long getRowId() {
        return this.rowId;
    }

    /**
     * Although the argument is named profileRuleMapId, it is stored in policyRuleMapId and read
     * back by getPolicyRuleMapId.
     */
    public void setPolicyRuleMapId(Long profileRuleMapId) {
        this.policyRuleMapId = profileRuleMapId;
    }
    
    public Long getPolicyRuleMapId() {
        return this.policyRuleMapId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    
    public Date getCreateTime() {
        return this.createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
    
    public Date getUpdateTime() {
        return this.updateTime;
    }

    public void setRuleResult(int ruleResult) {
        this.ruleResult = ruleResult;
    }
    
    public int getRuleResult() {
        return this.ruleResult;
    }

    public String toString() {
        // Builds "name={value} " pairs with null printed as "null". For example, columnId 2, rowId
        // 5 and ruleResult 3 give "columnId={2} rowId={5} ... ruleResult={3} ".
        String str = "";
        str = str + "columnId={" + this.columnId               +"} ";
        str = str + "rowId={" + this.rowId                     +"} ";
        str = str + "policyRuleMapId={" + this.policyRuleMapId +"} ";
        str = str + "ruleName={"  + this.ruleName              +"} ";
        str = str + "createTime={" + this.createTime           +"} ";
        str = str + "updateTime={" + this.updateTime           +"} ";
        str = str + "ruleResult={" + this.ruleResult           +"} ";

        return str;
    }

    /**
     * Set the value of the ruleName.
     */
    public void setRuleName(String aRuleName) {
        // Unlike the template bean's setters, this one stores the name exactly as given, without
        // trimming.
        this.ruleName = aRuleName;
    }

    /**
     * Get the value of the ruleName.
     */
    public String getRuleName() {
        return ruleName;
    }
    
    public void setRuleNameRBKey(String ruleNameRBKey) {
        this.ruleNameRBKey = ruleNameRBKey;
    }

    public String getRuleNameRBKey() {
        return this.ruleNameRBKey;
    }
    
    /**
     * Returns an audit data map object holding the auditable fields.
     */
    public AuditDataMap getAuditDataMap() {
        // columnId, rowId and policyRuleMapId are unboxed with longValue(), so a null in any of
        // them throws NullPointerException. ruleName, ruleNameRBKey and the dates are passed as
        // they are and may be null.
        AuditDataMap retValue = new AuditDataMap();

        retValue.addAuditableField("columnId", 
                                   columnId.longValue());
        
        retValue.addAuditableField("rowId", 
                                   rowId.longValue());

        retValue.addAuditableField("policyRuleMapId", 
                                   policyRuleMapId.longValue());
        
        retValue.addAuditableField("ruleName", 
                                   ruleName);

        retValue.addAuditableField("ruleNameRBKey", 
                                   ruleNameRBKey);

        retValue.addAuditableField("createTime", 
                                   createTime);

        retValue.addAuditableField("updateTime", 
                                   updateTime);

        retValue.addAuditableField("ruleResult", 
                                   ruleResult);

        return retValue;
    }

}
