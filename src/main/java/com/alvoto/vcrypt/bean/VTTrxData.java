/*
 * Maps one row of VT_TRX_DATA to a JPA entity: a sequence-generated DATA_ID, a transaction id, a
 * data definition id, a row order, ten text columns DATA1 to DATA10, three BigInteger columns and
 * two timestamps. Its key is dataId, which getPKId returns, and unlike the profile entities it has
 * no unnumbered DATA column. Accessors store and return values as given, and toString prints every
 * field.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;
import java.math.BigInteger;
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

/**
 * JPA entity for VT_TRX_DATA: one row (ROW_ORDER) of the data of a transaction (TRX_ID is the
 * LOG_ID of its VTransactionLog): ten text columns and three numeric ones.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VT_TRX_DATA")
public class VTTrxData extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize=1 takes one value from the sequence per insert. dataId is null on a new
	 * object until it is set or the provider assigns it.
	 */
	@SequenceGenerator(name="VT_TRX_DATA_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VT_TRX_DATA_SEQ")
	@Column(name="DATA_ID")
	protected Long dataId;

	/**
	 * trxId is a plain Long, not a JPA relationship. Nothing here loads or checks the transaction
	 * it names, so linking the two is left to queries.
	 */
	@Column(name="TRX_ID")
	protected Long trxId;

	@Column(name="DATA_DEF_ID")
	protected Long dataDefId;

	/**
	 * rowOrder is an Integer, so an unset order is written as null rather than 0. Telling several
	 * rows of one trxId apart depends on callers setting it.
	 */
	@Column(name="ROW_ORDER")
	protected Integer rowOrder;

	@Column(name="DATA1")
	protected String data1;

	@Column(name="DATA2")
	protected String data2;

	@Column(name="DATA3")
	protected String data3;

	@Column(name="DATA4")
	protected String data4;

	@Column(name="DATA5")
	protected String data5;

	@Column(name="DATA6")
	protected String data6;

	@Column(name="DATA7")
	protected String data7;

	@Column(name="DATA8")
	protected String data8;

	@Column(name="DATA9")
	protected String data9;

	@Column(name="DATA10")
	protected String data10;

	/**
	 * The BigInteger columns are numbered from NUM_DATA0 while the text columns start at DATA1.
	 * BigInteger holds whole numbers beyond the range of long.
	 */
	@Column(name="NUM_DATA0")
	protected BigInteger numData0;

	@Column(name="NUM_DATA1")
	protected BigInteger numData1;

	@Column(name="NUM_DATA2")
	protected BigInteger numData2;

	/**
	 * Both timestamps are taken when the object is constructed, not when it is persisted. On load
	 * they are overwritten with the stored values.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VTTrxData() {
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public Long getDataId() {
		return dataId;
	}

	/**
	 * Returns dataId, the key of this entity, and is null until the id is set or generated.
	 */
	public Long getPKId() {
		return getDataId();
	}

	public void setTrxId(Long trxId) {
		this.trxId = trxId;
	}

	public Long getTrxId() {
		return trxId;
	}

	public void setDataDefId(Long dataDefId) {
		this.dataDefId = dataDefId;
	}

	public Long getDataDefId() {
		return dataDefId;
	}

	public void setRowOrder(Integer rowOrder) {
		this.rowOrder = rowOrder;
	}

	public Integer getRowOrder() {
		return rowOrder;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}

	public String getData1() {
		return data1;
	}

	public void setData2(String data2) {
		this.data2 = data2;
	}

	public String getData2() {
		return data2;
	}

	public void setData3(String data3) {
		this.data3 = data3;
	}

	public String getData3() {
		return data3;
	}

	public void setData4(String data4) {
		this.data4 = data4;
	}

	public String getData4() {
		return data4;
	}

	public void setData5(String data5) {
		this.data5 = data5;
	}

	public String getData5() {
		return data5;
	}

	public void setData6(String data6) {
		this.data6 = data6;
	}

	public String getData6() {
		return data6;
	}

	public void setData7(String data7) {
		this.data7 = data7;
	}

	public String getData7() {
		return data7;
	}

	public void setData8(String data8) {
		this.data8 = data8;
	}

	public String getData8() {
		return data8;
	}

	public void setData9(String data9) {
		this.data9 = data9;
	}

	public String getData9() {
		return data9;
	}

	public void setData10(String data10) {
		this.data10 = data10;
	}

	public String getData10() {
		return data10;
	}

	public void setNumData0(BigInteger numData0) {
		this.numData0 = numData0;
	}

	public BigInteger getNumData0() {
		return numData0;
	}

	public void setNumData1(BigInteger numData1) {
		this.numData1 = numData1;
	}

	public BigInteger getNumData1() {
		return numData1;
	}

	public void setNumData2(BigInteger numData2) {
		this.numData2 = numData2;
	}

	public BigInteger getNumData2() {
		return numData2;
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

	/**
	 * Emits one name={value} pair plus a space per field, in declaration order. For example, trxId
	 * 42 and rowOrder 0 give "trxId={42} " and then "rowOrder={0} ", with null fields printed as
	 * null.
	 */
	public String toString() {
		String str = "";
		str += "dataId={" + dataId + "} ";
		str += "trxId={" + trxId + "} ";
		str += "dataDefId={" + dataDefId + "} ";
		str += "rowOrder={" + rowOrder + "} ";
		str += "data1={" + data1 + "} ";
		str += "data2={" + data2 + "} ";
		str += "data3={" + data3 + "} ";
		str += "data4={" + data4 + "} ";
		str += "data5={" + data5 + "} ";
		str += "data6={" + data6 + "} ";
		str += "data7={" + data7 + "} ";
		str += "data8={" + data8 + "} ";
		str += "data9={" + data9 + "} ";
		str += "data10={" + data10 + "} ";
		str += "numData0={" + numData0 + "} ";
		str += "numData1={" + numData1 + "} ";
		str += "numData2={" + numData2 + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
