/*
 * Maps one row of the V_IP_LOC_MAP_HIST table as a JPA entity: a sequence-generated log id, a time
 * span, the accessing login and IP address, an IP range id with its bounding addresses, and a set
 * of location and network attributes for that range. All state sits in protected fields that the
 * persistence provider fills and writes back; callers reach them only through plain getter/setter
 * pairs, none of which validate or transform input. The three address columns pass through an
 * EclipseLink converter, and getPKId exposes the log id under a generic name. toString renders
 * every field for logging.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * With disableHits set, EclipseLink still caches these objects, but queries by id are sent to the
 * database rather than answered from the cache, so a row changed elsewhere is re-read.
 */
@Entity
@Table(name = "V_IP_LOC_MAP_HIST")
@Cache(disableHits=true)
public class VIPLocationMapHist extends AlvotoBaseBean implements Serializable {

	/**
	 * An allocationSize of 1 makes each insert take a fresh value from the sequence rather than a
	 * preallocated block, so ids stay consecutive per insert; logId stays null until the entity is
	 * persisted and flushed.
	 */
	@SequenceGenerator(name = "V_IP_LOC_MAP_HIST_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_IP_LOC_MAP_HIST_SEQ")
	@Id
    @Column(name = "LOG_ID")
	protected Long logId;

	/**
	 * TIMESTAMP keeps the time of day as well as the date; DATE would truncate it.
	 */
	@Temporal( TemporalType.TIMESTAMP)
    @Column(name = "FROM_TIME")
	protected Date fromTime;

	@Temporal( TemporalType.TIMESTAMP)
    @Column(name = "TO_TIME")
	protected Date toTime;

	@Column(name = "ACCESS_LOGIN_ID")
	protected String accessLoginId;

	@Converter(name="IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert(value="IP Address")
	@Column(name = "ACCESS_IP_ADDR")
	protected String accessIPAddress;

	/**
	 * Stored as a bare number, not a relationship, so loading this row never loads or checks the
	 * range row it points to.
	 */
	@Column(name = "IP_RANGE_ID")
	protected Long ipRangeId;

	/**
	 * Same named converter as accessIPAddress, applied to the lower bound of the range.
	 */
	@Converter(name="IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert(value="IP Address")
	@Column(name = "FROM_IP_ADDR")
	protected String fromIPAddr;

	/**
	 * Same converter again for the upper bound; the entity itself does not check that it is above
	 * fromIPAddr.
	 */
	@Converter(name="IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert(value="IP Address")
	@Column(name = "TO_IP_ADDR")
	protected String toIPAddr;

	/**
	 * These location ids are plain Long columns with no mapped relationships, so null means
	 * "unset" and no lookup is done on load.
	 */
	@Column(name = "COUNTRY_ID")
	protected Long countryId;

	@Column(name = "STATE_ID")
	protected Long stateId;

	@Column(name = "CITY_ID")
	protected Long cityId;

	@Column(name = "METRO_ID")
	protected Long metroId;

	@Column(name = "ISP_ID")
	protected Long ispId;

	/**
	 * Integer wrappers rather than int, so a NULL column stays null instead of turning into 0.
	 */
	@Column(name = "ROUTING_TYPE")
	protected Integer ipRoutingType;

	@Column(name = "CONNECTION_TYPE")
	protected Integer connectionType;

	@Column(name = "CONNECTION_SPEED")
	protected Integer connectionSpeed;

	@Column(name = "TOP_LEVEL_DOMAIN")
	protected String topLevelDomain;

	@Column(name = "SEC_LEVEL_DOMAIN")
	protected String secondLevelDomain;

	@Column(name = "ASN")
	protected String asn;

	@Column(name = "CARRIER")
	protected String carrier;

	@Column(name = "ZIP_CODE")
	protected String zipCode;

	@Column(name = "DMA")
	protected Integer dma;

	@Column(name = "MSA")
	protected Integer msa;

	@Column(name = "PMSA")
	protected Integer pmsa;

	@Column(name = "REGION_ID")
	protected Long regionId;

	@Column(name = "PHONE_AREA")
	protected String phoneAreaCode;

	/**
	 * Primitive boolean, unlike the wrapper fields, so it can never be null in Java and starts as
	 * false.
	 */
	@Column(name = "IS_PROXY")
	protected boolean isKnownProxy;

	@Column(name = "IS_SPLIT")
	protected boolean isSplit;

	/**
	 * The CF values are nullable Integers, kept separately for the country, state and city levels.
	 */
	@Column(name = "COUNTRY_CF")
	protected Integer countryCF;

	@Column(name = "STATE_CF")
	protected Integer stateCF;

	@Column(name = "CITY_CF")
	protected Integer cityCF;

	@Column(name = "NOTES")
	protected String notes;

	/**
	 * Java already gives boolean fields the value false, so these assignments only make the
	 * starting state explicit; all wrapper and String fields start as null.
	 */
	public VIPLocationMapHist() {

		isKnownProxy = false;
		isSplit = false;

	}

	//////////////////// Get and Set methods ///////////////

	public void setLogId (Long logId){
		this.logId = logId;
	}

	public Long getLogId (){
		return this.logId;
	}

	/**
	 * Returns the same value as getLogId, so it is null for an entity not yet persisted.
	 */
	public Long getPKId() {
		return getLogId();
	}


	public void setFromTime (Date fromTime){
		this.fromTime = fromTime;
	}

	public Date getFromTime (){
		return this.fromTime;
	}


	public void setToTime (Date toTime){
		this.toTime = toTime;
	}

	public Date getToTime (){
		return this.toTime;
	}


	public void setAccessLoginId (String accessLoginId){
		this.accessLoginId = accessLoginId;
	}

	public String getAccessLoginId (){
		return this.accessLoginId;
	}


	public void setAccessIPAddress (String accessIPAddress){
		this.accessIPAddress = accessIPAddress;
	}

	public String getAccessIPAddress (){
		return this.accessIPAddress;
	}


	public void setIpRangeId (Long ipRangeId){
		this.ipRangeId = ipRangeId;
	}

	public Long getIpRangeId (){
		return this.ipRangeId;
	}


	public void setFromIPAddr (String fromIPAddr){
		this.fromIPAddr = fromIPAddr;
	}

	public String getFromIPAddr (){
		return this.fromIPAddr;
	}


	public void setToIPAddr (String toIPAddr){
		this.toIPAddr = toIPAddr;
	}

	public String getToIPAddr (){
		return this.toIPAddr;
	}


	public void setCountryId (Long countryId){
		this.countryId = countryId;
	}

	public Long getCountryId (){
		return this.countryId;
	}


	public void setStateId (Long stateId){
		this.stateId = stateId;
	}

	public Long getStateId (){
		return this.stateId;
	}


	public void setCityId (Long cityId){
		this.cityId = cityId;
	}

	public Long getCityId (){
		return this.cityId;
	}


	public void setMetroId (Long metroId){
		this.metroId = metroId;
	}

	public Long getMetroId (){
		return this.metroId;
	}


	public void setIspId (Long ispId){
		this.ispId = ispId;
	}

	public Long getIspId (){
		return this.ispId;
	}


	public void setIpRoutingType (Integer ipRoutingType){
		this.ipRoutingType = ipRoutingType;
	}

	public Integer getIpRoutingType (){
		return this.ipRoutingType;
	}


	public void setConnectionType (Integer connectionType){
		this.connectionType = connectionType;
	}

	public Integer getConnectionType (){
		return this.connectionType;
	}


	public void setConnectionSpeed (Integer connectionSpeed){
		this.connectionSpeed = connectionSpeed;
	}

	public Integer getConnectionSpeed (){
		return this.connectionSpeed;
	}


	public void setTopLevelDomain (String topLevelDomain){
		this.topLevelDomain = topLevelDomain;
	}

	public String getTopLevelDomain (){
		return this.topLevelDomain;
	}


	public void setSecondLevelDomain (String secondLevelDomain){
		this.secondLevelDomain = secondLevelDomain;
	}

	public String getSecondLevelDomain (){
		return this.secondLevelDomain;
	}


	public void setAsn (String asn){
		this.asn = asn;
	}

	public String getAsn (){
		return this.asn;
	}


	public void setCarrier (String carrier){
		this.carrier = carrier;
	}

	public String getCarrier (){
		return this.carrier;
	}


	public void setZipCode (String zipCode){
		this.zipCode = zipCode;
	}

	public String getZipCode (){
		return this.zipCode;
	}


	public void setDma (Integer dma){
		this.dma = dma;
	}

	public Integer getDma (){
		return this.dma;
	}


	public void setMsa (Integer msa){
		this.msa = msa;
	}

	public Integer getMsa (){
		return this.msa;
	}


	public void setPmsa (Integer pmsa){
		this.pmsa = pmsa;
	}

	public Integer getPmsa (){
		return this.pmsa;
	}


	public void setRegionId (Long regionId){
		this.regionId = regionId;
	}

	public Long getRegionId (){
		return this.regionId;
	}


	public void setPhoneAreaCode (String phoneAreaCode){
		this.phoneAreaCode = phoneAreaCode;
	}

	public String getPhoneAreaCode (){
		return this.phoneAreaCode;
	}


	public void setIsKnownProxy (boolean isKnownProxy){
		this.isKnownProxy = isKnownProxy;
	}

	/**
	 * The get prefix on a boolean gives the bean property name isKnownProxy, matching
	 * setIsKnownProxy; renaming either breaks the pair.
	 */
	public boolean getIsKnownProxy (){
		return this.isKnownProxy;
	}


	public void setIsSplit (boolean isSplit){
		this.isSplit = isSplit;
	}

	public boolean getIsSplit (){
		return this.isSplit;
	}


	public void setCountryCF (Integer countryCF){
		this.countryCF = countryCF;
	}

	public Integer getCountryCF (){
		return this.countryCF;
	}


	public void setStateCF (Integer stateCF){
		this.stateCF = stateCF;
	}

	public Integer getStateCF (){
		return this.stateCF;
	}


	public void setCityCF (Integer cityCF){
		this.cityCF = cityCF;
	}

	public Integer getCityCF (){
		return this.cityCF;
	}


	public void setNotes (String notes){
		this.notes = notes;
	}

	public String getNotes (){
		return this.notes;
	}


	/**
	 * Builds "name={value} " for every field in declaration order; nulls print as "null" and dates
	 * use Date.toString. For example, logId 7 and a null fromTime start the result with "logId={7}
	 * fromTime={null} ".
	 */
	public String toString(){
			String str = "";

	 	 	// Each += creates a new String, which is acceptable for a one-off log line of fixed
	 	 	// length.
	 	 	str += "logId={" + this.logId + "} ";
	 	 	str += "fromTime={" + this.fromTime + "} ";
	 	 	str += "toTime={" + this.toTime + "} ";
	 	 	str += "accessLoginId={" + this.accessLoginId + "} ";
	 	 	str += "accessIPAddress={" + this.accessIPAddress + "} ";
	 	 	str += "ipRangeId={" + this.ipRangeId + "} ";
	 	 	str += "fromIPAddr={" + this.fromIPAddr + "} ";
	 	 	str += "toIPAddr={" + this.toIPAddr + "} ";
	 	 	str += "countryId={" + this.countryId + "} ";
	 	 	str += "stateId={" + this.stateId + "} ";
	 	 	str += "cityId={" + this.cityId + "} ";
	 	 	str += "metroId={" + this.metroId + "} ";
	 	 	str += "ispId={" + this.ispId + "} ";
	 	 	str += "ipRoutingType={" + this.ipRoutingType + "} ";
	 	 	str += "connectionType={" + this.connectionType + "} ";
	 	 	str += "connectionSpeed={" + this.connectionSpeed + "} ";
	 	 	str += "topLevelDomain={" + this.topLevelDomain + "} ";
	 	 	str += "secondLevelDomain={" + this.secondLevelDomain + "} ";
	 	 	str += "asn={" + this.asn + "} ";
	 	 	str += "carrier={" + this.carrier + "} ";
	 	 	str += "zipCode={" + this.zipCode + "} ";
	 	 	str += "dma={" + this.dma + "} ";
	 	 	str += "msa={" + this.msa + "} ";
	 	 	str += "pmsa={" + this.pmsa + "} ";
	 	 	str += "regionId={" + this.regionId + "} ";
	 	 	str += "phoneAreaCode={" + this.phoneAreaCode + "} ";
	 	 	// Booleans print as true or false, never null, since these fields are primitive.
	 	 	str += "isKnownProxy={" + this.isKnownProxy + "} ";
	 	 	str += "isSplit={" + this.isSplit + "} ";
	 	 	str += "countryCF={" + this.countryCF + "} ";
	 	 	str += "stateCF={" + this.stateCF + "} ";
	 	 	str += "cityCF={" + this.cityCF + "} ";
	 	 	str += "notes={" + this.notes + "} ";

		 // The result always ends with a trailing space after the notes entry.
		 return str;
	}

}
