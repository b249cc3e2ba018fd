/*
 * City DTO holding ids, code, name, coordinates, time zone and notes. Its setters are private and
 * the constructor sets only the id, state id, code and name, so callers read values through the
 * public getters. Inheriting OARMBaseDTO, those getters are the reflection targets for display
 * values and max lengths keyed under OARMCity. It also renders a small XML trace of its ids and
 * code.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * OARMCity defines no getXxxRBKey accessors, so getDisplayValue on a String getter such as
 * getCityName returns the trimmed raw value, and isReadOnly returns false for its fields.
 */
public class OARMCity  extends OARMBaseDTO implements Serializable ,TraceData {
	
	/**
	 * Shared all-null placeholder; creating it during class initialization runs the base
	 * constructor, so loading OARMCity also builds the base class's shared maps.
	 */
	static OARMCity NULL_CITY = new OARMCity(null, null, null, null);
	
    protected Long cityId;
    protected Long stateId;
    protected String _stateId_globalId;
    protected String _countryId_globalId;
    protected String cityCode;
    protected String cityName;
    /**
     * Both timestamps default to the moment of construction.
     */
    protected Date createTime = new Date();
    protected Date updateTime = new Date();
    protected String latitude;
    protected String longitude;
    protected String timezone;
    protected String notes;
    
    /**
     * Code and name are stored trimmed, and null stays null; all other fields keep their defaults.
     */
    public OARMCity(Long Id, Long stateID, String cityCode, String cityname) {
    	setCityId(Id);
    	setStateId(stateID);
    	setCityCode(cityCode);
    	setCityName(cityname);
    }
    
    private void setCityId(Long Id){
    	cityId=Id;
    }
    
    public Long getCityId(){
    	return cityId;
    }
    
    private Long getPKId()
    {
        return getCityId();
    }
    
    private void setStateId(Long stateID){
    	stateId=stateID;
    }
    
    public Long getStateId(){
    	return stateId;
    }
    
    private void set_stateId_globalId(String stateIDglob){
    	_stateId_globalId=stateIDglob;
    }
    
    public String get_stateId_globalId(){
    	return _stateId_globalId;
    }
    
    private void set_countryId_globalId(String countryIDglob){
    	_countryId_globalId=countryIDglob;
    }
    
    public String get_countryId_globalId(){
    	return _countryId_globalId;
    }
    private void setCityCode(String cityname){
    	cityCode=cityname == null ? null:cityname.trim();
    }
    
    public String getCityCode(){
    	return cityCode;
    }
    
    private void setCityName(String name){
    	cityName=name == null ? null:name.trim();
    }
    
    public String getCityName(){
    	return cityName;
    }
    
    private void setCreateTime(Date cTime){
    	createTime = cTime;
    }
    
    public Date getCreateTime(){
    	return createTime;
    }
    
    private void setUpdateTime(Date upTime){
    	updateTime = upTime;
    }
    
    public Date getUpdateTime(){
    	return updateTime;
    }
    
    private void setLatitude(String lati){
    	latitude = lati;
    }
    
    public String getLatitude(){
    	return latitude;
    }
    
    private void setLongitude(String longi){
    	longitude = longi;
    }
    
    public String getLongitude(){
    	return longitude;
    }
    
    private void setTimezone(String tz){
    	timezone = tz;
    }
    
    public String getTimezone(){
    	return timezone;
    }
    
    private void setNotes(String setnotes){
    	notes = setnotes;
    }
    
    public String getNotes(){
    	return notes;
    }
    
    /**
     * Lists every field as name={value}, and null fields print as null.
     */
    public String toString()
    {
    String str = "";
    str = str + "cityId={" + cityId + "} ";
    str = str + "stateId={" + stateId + "} ";
    str = str + "_stateId_globalId={" + _stateId_globalId + "} ";
    str = str + "_countryId_globalId={" + _countryId_globalId + "} ";
    str = str + "cityCode={" + cityCode + "} ";
    str = str + "cityName={" + cityName + "} ";
    str = str + "createTime={" + createTime + "} ";
    str = str + "updateTime={" + updateTime + "} ";
    str = str + "latitude={" + latitude + "} ";
    str = str + "longitude={" + longitude + "} ";
    str = str + "timezone={" + timezone + "} ";
    str = str + "notes={" + notes + "} ";
    return str;
    }

	@Override
	public String getTraceDataXml() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(VCryptCommonUtil.getXmlElement("cityId", cityId));
		buffer.append(VCryptCommonUtil.getXmlElement("cityCode", cityCode));
		buffer.append(VCryptCommonUtil.getXmlElement("stateId", stateId));
  
		return VCryptCommonUtil.getXmlElement("OARMCity", buffer).toString();
	}

	@Override
	public AuditDataMap getAuditDataMap() {
		return null;
	}
}
