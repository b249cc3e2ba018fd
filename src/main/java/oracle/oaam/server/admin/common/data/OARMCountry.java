/*
 * Holds one country record: an id, a trimmed code and name, a continent, notes and two timestamps.
 * Outside callers can set the id, code and name only through the constructor, because those
 * setters are private. setContinent is the only public mutator. Both timestamps default to the
 * moment the object is built. toString renders every field for logs, getTraceDataXml exposes just
 * the id and code, and getAuditDataMap returns null, so callers receive no audit map from this
 * class.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMCountry extends OARMBaseDTO implements Serializable,TraceData{

    /**
     * A shared placeholder built with all three values null. Because it is static, its timestamps
     * are fixed once, when the class is initialised.
     */
    static OARMCountry NULL_COUNTRY = new OARMCountry(null, null, null);    

    protected Long   countryId;    
    
    protected String   countryCode;    
    
    protected String   countryName;    
    
    protected Date   createTime = new Date();    
    
    protected Date   updateTime = new Date();    
    
    protected String   continent;    
    
    protected String   notes;    

    /**
     * Constructor for OARMCountry.
     */
    public OARMCountry(Long aCountryId, String aCountryCode, String aCountryName) {
        // Routing through the setters means the code and name are trimmed here; for example " US "
        // becomes "US", while null stays null. The id is stored unchanged.
        setCountryId(aCountryId);
        setCountryCode(aCountryCode);
        setCountryName(aCountryName);
    }
    
    
    private void setCountryId(Long  countryId){
        this.countryId = countryId; 
    }
    
    public Long getCountryId(){
        return this.countryId;
    } 
    
    
    private Long getPKId(){
        return getCountryId(); 
    } 
    
    
    private void setCountryCode(String  countryCode){
        this.countryCode = (countryCode==null) ? null : countryCode.trim();
    }
    
    public String getCountryCode(){
        return this.countryCode;
    } 
    
    
    private void setCountryName(String  countryName){
        this.countryName = (countryName==null) ? null : countryName.trim();
    }
    
    public String getCountryName(){
        return this.countryName;
    } 
    
    
    private void setCreateTime(Date  createTime){
        this.createTime = createTime; 
    }
    
    public Date getCreateTime(){
        return this.createTime;
    } 
    
    
    private void setUpdateTime(Date  updateTime){
        this.updateTime = updateTime; 
    }
    
    public Date getUpdateTime(){
        return this.updateTime;
    } 
    
    
    public void setContinent(String  continent){
        this.continent = (continent==null) ? null : continent.trim();
    }
    
    public String getContinent(){
        return this.continent;
    } 
    
    
    private void setNotes(String  notes){
        this.notes = (notes==null) ? null : notes.trim();
    }
    
    public String getNotes(){
        return this.notes;
    } 
    
    
    /**
     * Each field appears as name={value} followed by a space, so an unset notes field prints as
     * notes={null}.
     */
    public String toString(){
        String str = "";        
        str += "countryId={"+countryId+"} "; 
        str += "countryCode={"+countryCode+"} "; 
        str += "countryName={"+countryName+"} "; 
        str += "createTime={"+createTime+"} "; 
        str += "updateTime={"+updateTime+"} "; 
        str += "continent={"+continent+"} "; 
        str += "notes={"+notes+"} "; 
        return str;
    }


    @Override
    public String getTraceDataXml() {
        StringBuffer xml = new StringBuffer();
        xml.append(VCryptCommonUtil.getXmlElement("countryId",countryId));
        xml.append(VCryptCommonUtil.getXmlElement("countryCode",countryCode));
        // Only the id and code are emitted, as child elements built by
        // VCryptCommonUtil.getXmlElement and nested inside one element named OARMCountry.
        return VCryptCommonUtil.getXmlElement("OARMCountry", xml).toString();
    }


    @Override
    public AuditDataMap getAuditDataMap() {
 
        return null;
    }


}
