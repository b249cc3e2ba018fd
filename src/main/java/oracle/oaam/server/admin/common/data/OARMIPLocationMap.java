/*
 * Carries one row describing an IP address range together with the location and network attributes
 * tied to it, as a mutable bean with one getter and setter per column. Text setters trim their
 * input and keep null as null, while numeric and boolean setters store the value unchanged.
 * toString renders the fields as name={value} pairs for logs. getTraceDataXml emits a much shorter
 * XML element holding only the range id and the two range ends. A shared default instance stands
 * in when a location bundle has no map.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * This is CONTRACT DTO 
 * Safe to pass through command interface 
 * this class reflects the db representation for oarm_ip_location_map table. 
 */
public class OARMIPLocationMap implements Serializable, TraceData {

    /**
     * Empty default instance in which every reference field is null except the two timestamps.
     * OARMLocationData writes this instance's trace XML in place of its own map when that map is
     * null, so the trace keeps the same shape.
     */
    static OARMIPLocationMap NULL_IP_LOCATION_MAP= new OARMIPLocationMap() ;
    
    /**
     * Primary key of the range; getPKId returns this same value.
     */
    protected Long ipRangeId;
    /**
     * Start and end of the range, kept as text and trimmed by their setters; nothing in this class
     * parses them or checks that the start comes before the end.
     */
    protected String fromIPAddr;
    protected String toIPAddr;
    /**
     * Both timestamps default to the moment the object is built, so a new row carries a time even
     * if the setters are never called; passing null to a setter clears the time.
     */
    protected Date createTime = new Date();
    protected Date updateTime = new Date();
    /**
     * Location and ISP references are held as ids only, and this class resolves none of them.
     */
    protected Long countryId;
    protected Long stateId;
    protected Long cityId;
    protected Long metroId;
    protected Long ispId;
    protected Integer ipRoutingType;
    protected Integer connectionType;
    protected Integer connectionSpeed;
    protected String topLevelDomain;
    protected String secondLevelDomain;
    protected String asn;
    protected String carrier;
    protected String zipCode;
    protected Integer dma;
    protected Integer msa;
    protected Integer pmsa;
    protected Long regionId;
    protected String phoneAreaCode;
    /**
     * Set to false explicitly; isAOL below gets the Java default, which is also false.
     */
    protected boolean isSplit = false;
    protected Integer countryCF;
    protected Integer stateCF;
    protected Integer cityCF;
    protected String notes;
    protected boolean isAOL;
    
    
    public void setIpRangeId(Long ipRangeId_) {
            this.ipRangeId = ipRangeId_;
    }

    
    public Long getIpRangeId() {
            return ipRangeId;
    }
    
    /**
     * Generic primary-key accessor that delegates to getIpRangeId, so the two always return the
     * same value.
     */
    public Long getPKId() { 
        return getIpRangeId() ; 
    } 
    
    public void setFromIPAddr(String fromIPAddr_) {
            this.fromIPAddr = fromIPAddr_ == null ? null : fromIPAddr_.trim();
    }

    
    public String getFromIPAddr() {
            return fromIPAddr;
    }

    public void setToIPAddr(String toIPAddr_) {
            this.toIPAddr = toIPAddr_ == null ? null : toIPAddr_.trim();
    }

    
    public String getToIPAddr() {
            return toIPAddr;
    }

    public void setCreateTime(Date createTime_) {
            // Stores the reference as given without copying it, so later changes to the caller's
            // Date object show through here.
            this.createTime = createTime_;
    }

    
    public Date getCreateTime() {
            return createTime;
    }

    public void setUpdateTime(Date updateTime_) {
            this.updateTime = updateTime_;
    }

    
    public Date getUpdateTime() {
            return updateTime;
    }

    /**
     * Ids are accepted as given, including null, and no lookup confirms that they exist.
     */
    public void setCountryId(Long countryId_) {
            this.countryId = countryId_;
    }

    
    public Long getCountryId() {
            return countryId;
    }

    public void setStateId(Long stateId_) {
            this.stateId = stateId_;
    }

    
    public Long getStateId() {
            return stateId;
    }

    public void setCityId(Long cityId_) {
            this.cityId = cityId_;
    }

    
    public Long getCityId() {
            return cityId;
    }

    public void setMetroId(Long metroId_) {
            this.metroId = metroId_;
    }

    
    public Long getMetroId() {
            return metroId;
    }

    public void setIspId(Long ispId_) {
            this.ispId = ispId_;
    }

    
    public Long getIspId() {
            return ispId;
    }

    public void setIpRoutingType(Integer ipRoutingType_) {
            // Integer codes are stored as passed, with no range check, and null is allowed.
            this.ipRoutingType = ipRoutingType_;
    }

    
    public Integer getIpRoutingType() {
            return ipRoutingType;
    }

    public void setConnectionType(Integer connectionType_) {
            this.connectionType = connectionType_;
    }

    
    public Integer getConnectionType() {
            return connectionType;
    }

    public void setConnectionSpeed(Integer connectionSpeed_) {
            this.connectionSpeed = connectionSpeed_;
    }

    
    public Integer getConnectionSpeed() {
            return connectionSpeed;
    }

    public void setTopLevelDomain(String topLevelDomain_) {
            this.topLevelDomain = topLevelDomain_ == null ? null : topLevelDomain_.trim();
    }

    
    public String getTopLevelDomain() {
            return topLevelDomain;
    }

    public void setSecondLevelDomain(String secondLevelDomain_) {
            this.secondLevelDomain = secondLevelDomain_ == null ? null : secondLevelDomain_.trim();
    }

    
    public String getSecondLevelDomain() {
            return secondLevelDomain;
    }

    public void setAsn(String asn_) {
            this.asn = asn_ == null ? null : asn_.trim();
    }

    
    public String getAsn() {
            return asn;
    }

    public void setCarrier(String carrier_) {
            this.carrier = carrier_ == null ? null : carrier_.trim();
    }

    
    public String getCarrier() {
            return carrier;
    }

    public void setZipCode(String zipCode_) {
            this.zipCode = zipCode_ == null ? null : zipCode_.trim();
    }

    
    public String getZipCode() {
            return zipCode;
    }

    public void setDma(Integer dma_) {
            this.dma = dma_;
    }

    
    public Integer getDma() {
            return dma;
    }

    public void setMsa(Integer msa_) {
            this.msa = msa_;
    }

    
    public Integer getMsa() {
            return msa;
    }

    public void setPmsa(Integer pmsa_) {
            this.pmsa = pmsa_;
    }

    
    public Integer getPmsa() {
            return pmsa;
    }

    public void setRegionId(Long regionId_) {
            this.regionId = regionId_;
    }

    
    public Long getRegionId() {
            return regionId;
    }

    public void setPhoneAreaCode(String phoneAreaCode_) {
            this.phoneAreaCode = phoneAreaCode_ == null ? null : phoneAreaCode_.trim();
    }

    
    public String getPhoneAreaCode() {
            return phoneAreaCode;
    }

    public void setIsSplit(boolean isSplit_) {
            this.isSplit = isSplit_;
    }

    
    public boolean getIsSplit() {
            return isSplit;
    }

    public void setCountryCF(Integer countryCF_) {
            this.countryCF = countryCF_;
    }

    
    public Integer getCountryCF() {
            return countryCF;
    }

    public void setStateCF(Integer stateCF_) {
            this.stateCF = stateCF_;
    }

    
    public Integer getStateCF() {
            return stateCF;
    }

    public void setCityCF(Integer cityCF_) {
            this.cityCF = cityCF_;
    }

    
    public Integer getCityCF() {
            return cityCF;
    }

    public void setNotes(String notes_) {
            this.notes = notes_ == null ? null : notes_.trim();
    }

    
    public String getNotes() {
            return notes;
    }

    public void setIsAOL(boolean isAOL_) {
            this.isAOL = isAOL_;
    }

    
    public boolean getIsAOL() {
            return isAOL;
    }

   

    public String toString() {
        String str = "";
        str += "ipRangeId={" + ipRangeId + "} ";
        str += "fromIPAddr={" + fromIPAddr + "} ";
        str += "toIPAddr={" + toIPAddr + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "countryId={" + countryId + "} ";
        str += "stateId={" + stateId + "} ";
        str += "cityId={" + cityId + "} ";
        str += "metroId={" + metroId + "} ";
        str += "ispId={" + ispId + "} ";
        str += "ipRoutingType={" + ipRoutingType + "} ";
        str += "connectionType={" + connectionType + "} ";
        str += "connectionSpeed={" + connectionSpeed + "} ";
        str += "topLevelDomain={" + topLevelDomain + "} ";
        str += "secondLevelDomain={" + secondLevelDomain + "} ";
        str += "asn={" + asn + "} ";
        str += "carrier={" + carrier + "} ";
        str += "zipCode={" + zipCode + "} ";
        str += "dma={" + dma + "} ";
        str += "msa={" + msa + "} ";
        str += "pmsa={" + pmsa + "} ";
        str += "regionId={" + regionId + "} ";
        str += "phoneAreaCode={" + phoneAreaCode + "} ";
        str += "isSplit={" + isSplit + "} ";
        str += "countryCF={" + countryCF + "} ";
        str += "stateCF={" + stateCF + "} ";
        str += "cityCF={" + cityCF + "} ";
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
        // Only the id and the two range ends go into the trace XML, nested inside an
        // OARMIPLocationMap element; the location ids and the other attributes are left out of
        // trace output.
        StringBuffer buffer = new StringBuffer();
        buffer.append( VCryptCommonUtil.getXmlElement( "ipRangeId", ipRangeId ) );        
        buffer.append( VCryptCommonUtil.getXmlElement( "fromIPAddr", fromIPAddr ) );        
        buffer.append( VCryptCommonUtil.getXmlElement( "toIPAddr", toIPAddr ) );        
        return VCryptCommonUtil.getXmlElement( "OARMIPLocationMap", buffer ).toString();
    }    
}
