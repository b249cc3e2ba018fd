/*
 * Maps one VCRYPT_IP_LOCATION_MAP row as a flat record: two converted range addresses plus ids,
 * codes, strings and flags. None of these fields is a related entity. The provider reads and
 * writes the fields directly. A new bean gets both timestamps set to its construction time and
 * both flags false. Queries for this entity read from the database instead of taking cache hits.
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
 * JPA entity for VCRYPT_IP_LOCATION_MAP: one IP range (FROM_IP_ADDR to TO_IP_ADDR) with its
 * location and network data. The loaders may set IP_RANGE_ID themselves; an id already set is kept
 * on insert.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_IP_LOCATION_MAP")
public class VIPLocationMap extends AlvotoBaseBean implements Serializable {

	/**
	 * This table has its own generator with an allocation size of one, so each insert takes one
	 * value. getPKId returns the same field.
	 */
	@SequenceGenerator(name="V_IP_LOC_MAP_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_IP_LOC_MAP_SEQ")
	@Column(name="IP_RANGE_ID")
	protected Long ipRangeId;

	/**
	 * Each range end is stored as given in Java and converted by TOPLinkIPAttributeTransformer
	 * when written and read. The column form therefore comes from that converter, not from this
	 * string.
	 */
	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="FROM_IP_ADDR")
	protected String fromIPAddr;

	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="TO_IP_ADDR")
	protected String toIPAddr;

	/**
	 * Country, state, city, metro and ISP are bare Long keys. Setting one does not load or check
	 * the row it names, and null leaves the column null.
	 */
	@Column(name="COUNTRY_ID")
	protected Long countryId;

	@Column(name="STATE_ID")
	protected Long stateId;

	@Column(name="CITY_ID")
	protected Long cityId;

	@Column(name="METRO_ID")
	protected Long metroId;

	@Column(name="ISP_ID")
	protected Long ispId;

	/**
	 * Routing type, connection type and connection speed are boxed Integers stored as given, so an
	 * unset value stays null instead of becoming 0.
	 */
	@Column(name="ROUTING_TYPE")
	protected Integer ipRoutingType;

	@Column(name="CONNECTION_TYPE")
	protected Integer connectionType;

	@Column(name="CONNECTION_SPEED")
	protected Integer connectionSpeed;

	/**
	 * Domain, ASN, carrier, zip and phone area fields are free strings. The mapping applies no
	 * format or length rule to them.
	 */
	@Column(name="TOP_LEVEL_DOMAIN")
	protected String topLevelDomain;

	@Column(name="SEC_LEVEL_DOMAIN")
	protected String secondLevelDomain;

	@Column(name="ASN")
	protected String asn;

	@Column(name="CARRIER")
	protected String carrier;

	@Column(name="ZIP_CODE")
	protected String zipCode;

	/**
	 * These codes and the three CF values below are boxed, so absence is null. The two flags that
	 * follow are the only primitive columns here.
	 */
	@Column(name="DMA")
	protected Integer dma;

	@Column(name="MSA")
	protected Integer msa;

	@Column(name="PMSA")
	protected Integer pmsa;

	@Column(name="REGION_ID")
	protected Long regionId;

	@Column(name="PHONE_AREA")
	protected String phoneAreaCode;

	/**
	 * A primitive boolean cannot hold null, so a new bean writes false unless setIsKnownProxy is
	 * called. The same holds for isSplit.
	 */
	@Column(name="IS_PROXY")
	protected boolean isKnownProxy = false;

	@Column(name="IS_SPLIT")
	protected boolean isSplit = false;

	@Column(name="COUNTRY_CF")
	protected Integer countryCF;

	@Column(name="STATE_CF")
	protected Integer stateCF;

	@Column(name="CITY_CF")
	protected Integer cityCF;

	/**
	 * Initialised at construction. On load, the provider overwrites them with the stored values.
	 * Later edits through setters leave updateTime as it was unless the caller sets it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	@Column(name="NOTES")
	protected String notes;

	/**
	 * The no-arg constructor lets JPA instantiate the bean. Field initialisers run here, which is
	 * why new beans carry the construction-time dates and false flags.
	 */
	public VIPLocationMap() {
	}

	public void setIpRangeId(Long ipRangeId) {
		this.ipRangeId = ipRangeId;
	}

	public Long getIpRangeId() {
		return ipRangeId;
	}

	/**
	 * Generic key accessor that delegates to getIpRangeId.
	 */
	public Long getPKId() {
		return getIpRangeId();
	}

	public void setFromIPAddr(String fromIPAddr) {
		this.fromIPAddr = fromIPAddr;
	}

	public String getFromIPAddr() {
		return fromIPAddr;
	}

	public void setToIPAddr(String toIPAddr) {
		this.toIPAddr = toIPAddr;
	}

	public String getToIPAddr() {
		return toIPAddr;
	}

	public void setCountryId(Long countryId) {
		this.countryId = countryId;
	}

	public Long getCountryId() {
		return countryId;
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}

	public Long getStateId() {
		return stateId;
	}

	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	public Long getCityId() {
		return cityId;
	}

	public void setMetroId(Long metroId) {
		this.metroId = metroId;
	}

	public Long getMetroId() {
		return metroId;
	}

	public void setIspId(Long ispId) {
		this.ispId = ispId;
	}

	public Long getIspId() {
		return ispId;
	}

	public void setIpRoutingType(Integer ipRoutingType) {
		this.ipRoutingType = ipRoutingType;
	}

	public Integer getIpRoutingType() {
		return ipRoutingType;
	}

	public void setConnectionType(Integer connectionType) {
		this.connectionType = connectionType;
	}

	public Integer getConnectionType() {
		return connectionType;
	}

	public void setConnectionSpeed(Integer connectionSpeed) {
		this.connectionSpeed = connectionSpeed;
	}

	public Integer getConnectionSpeed() {
		return connectionSpeed;
	}

	public void setTopLevelDomain(String topLevelDomain) {
		this.topLevelDomain = topLevelDomain;
	}

	public String getTopLevelDomain() {
		return topLevelDomain;
	}

	public void setSecondLevelDomain(String secondLevelDomain) {
		this.secondLevelDomain = secondLevelDomain;
	}

	public String getSecondLevelDomain() {
		return secondLevelDomain;
	}

	public void setAsn(String asn) {
		this.asn = asn;
	}

	public String getAsn() {
		return asn;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setDma(Integer dma) {
		this.dma = dma;
	}

	public Integer getDma() {
		return dma;
	}

	public void setMsa(Integer msa) {
		this.msa = msa;
	}

	public Integer getMsa() {
		return msa;
	}

	public void setPmsa(Integer pmsa) {
		this.pmsa = pmsa;
	}

	public Integer getPmsa() {
		return pmsa;
	}

	public void setRegionId(Long regionId) {
		this.regionId = regionId;
	}

	public Long getRegionId() {
		return regionId;
	}

	public void setPhoneAreaCode(String phoneAreaCode) {
		this.phoneAreaCode = phoneAreaCode;
	}

	public String getPhoneAreaCode() {
		return phoneAreaCode;
	}

	public void setIsKnownProxy(boolean isKnownProxy) {
		this.isKnownProxy = isKnownProxy;
	}

	/**
	 * The getIs/setIs naming makes JavaBeans introspection report the property as isKnownProxy,
	 * not knownProxy.
	 */
	public boolean getIsKnownProxy() {
		return isKnownProxy;
	}

	public void setIsSplit(boolean isSplit) {
		this.isSplit = isSplit;
	}

	public boolean getIsSplit() {
		return isSplit;
	}

	public void setCountryCF(Integer countryCF) {
		this.countryCF = countryCF;
	}

	public Integer getCountryCF() {
		return countryCF;
	}

	public void setStateCF(Integer stateCF) {
		this.stateCF = stateCF;
	}

	public Integer getStateCF() {
		return stateCF;
	}

	public void setCityCF(Integer cityCF) {
		this.cityCF = cityCF;
	}

	public Integer getCityCF() {
		return cityCF;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Prints all 29 fields in declaration order as name={value} plus a space, and booleans appear
	 * as true or false. A new bean shows "isKnownProxy={false} isSplit={false}" and nulls for
	 * every boxed field.
	 */
	public String toString() {
		String str = "";
		str += "ipRangeId={" + ipRangeId + "} ";
		str += "fromIPAddr={" + fromIPAddr + "} ";
		str += "toIPAddr={" + toIPAddr + "} ";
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
		str += "isKnownProxy={" + isKnownProxy + "} ";
		str += "isSplit={" + isSplit + "} ";
		str += "countryCF={" + countryCF + "} ";
		str += "stateCF={" + stateCF + "} ";
		str += "cityCF={" + cityCF + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
