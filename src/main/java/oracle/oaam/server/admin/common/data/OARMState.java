/*
 * Read-only view of a state row: the constructor sets the id, country id, code and name through
 * private setters, and only the getters are public. Code and name are trimmed on the way in, and
 * the two timestamps default to the construction time. Notes and _countryId_globalId stay null
 * because the constructor does not set them. toString prints every field, while the trace XML
 * carries only the id, code and country id.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.trace.TraceData;

/**
 *  
 * This is CONTRACT DTO 
 * Safe to pass through command interface 
 *
 * this class reflects the a value object for oarm_state table.  
 * 
 * This is a intermediate immutable value object. For this purpose only getters are provided 
 */
public class OARMState extends OARMBaseDTO implements Serializable,TraceData  {
    
    /**
     * All-null placeholder that OARMLocationData uses for trace XML when a location has no state;
     * its text fields stay null because the setters keep null.
     */
    static OARMState NULL_STATE = new OARMState(null, null, null, null);
    
    protected Long stateId;
    protected Long countryId;
    protected String _countryId_globalId;
    protected String stateCode;
    protected String stateName;
    protected Date createTime = new Date();
    protected Date updateTime = new Date();
    protected String notes;

    /**
     * Goes through the private setters so that the trim rule applies; e.g. new OARMState(5L, 1L, "
     * NY ", " New York ") stores code "NY" and name "New York".
     */
    public OARMState(Long    aStateId, Long aCountryId, String aStateCode, String aStateName){
        setStateId(aStateId);
        setCountryId(aCountryId);
        setStateCode(aStateCode);
        setStateName(aStateName);
    }
    
    private void setStateId(Long stateId_) {
            this.stateId = stateId_;
    }

    
    public Long getStateId() {
            return stateId;
    }
    
    /**
     * Returns the state id as the primary key; because it is private, it can be reached only
     * inside this class.
     */
    private Long getPKId() { 
        return getStateId() ; 
    } 
    
    private void setCountryId(Long countryId_) {
            this.countryId = countryId_;
    }

    
    public Long getCountryId() {
            return countryId;
    }

    private void set_countryId_globalId(String _countryId_globalId_) {
            this._countryId_globalId = _countryId_globalId_ ;
    }    

   
    public String get_countryId_globalId() {
            return _countryId_globalId ;
    }    
    
    private void setStateCode(String stateCode_) {
            this.stateCode = stateCode_ == null ? null : stateCode_.trim();
    }

    
    public String getStateCode() {
            return stateCode;
    }

    private void setStateName(String stateName_) {
            this.stateName = stateName_ == null ? null : stateName_.trim();
    }

    public String getStateName() {
            return stateName;
    }

    private void setCreateTime(Date createTime_) {
            this.createTime = createTime_;
    }

    
    public Date getCreateTime() {
            return createTime;
    }

    private void setUpdateTime(Date updateTime_) {
            this.updateTime = updateTime_;
    }

    
    public Date getUpdateTime() {
            return updateTime;
    }

    private void setNotes(String notes_) {
            this.notes = notes_ == null ? null : notes_.trim();
    }

    
    public String getNotes() {
            return notes;
    }

    /**
     * Concatenates all eight fields as name={value} pairs, each followed by a space, with nulls
     * printed as null.
     */
    public String toString(){
        String str = "";
        str += "stateId={" + stateId + "} ";
        str += "countryId={" + countryId + "} ";
        str += "_countryId_globalId={" + _countryId_globalId + "} ";
        str += "stateCode={" + stateCode + "} ";
        str += "stateName={" + stateName + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }
    
    /**
     * Returns this object's string representation
     * between tags.
     *
     * @return string between tags
     */
    public String getTraceDataXml()
    {
        StringBuffer buffer = new StringBuffer();
        // The XML order is stateId, stateCode, countryId, which differs from the field order; the
        // name, timestamps and notes are left out.
        buffer.append( VCryptCommonUtil.getXmlElement( "stateId", stateId ) );
        buffer.append( VCryptCommonUtil.getXmlElement( "stateCode", stateCode ) );
        buffer.append( VCryptCommonUtil.getXmlElement( "countryId", countryId ) );
        return VCryptCommonUtil.getXmlElement( "OARMState", buffer ).toString();
    }

    /**
     * No base table map is available 
     */
    public AuditDataMap getAuditDataMap() {

        // Always returns null, so any caller building audit output must check for null before
        // using the result.
        return null;
    }
}
