/*
 * Maps one row of V_PATTERN_ENTITY_HIST: a snapshot of a VPatternEntity's persisted business
 * fields with a from and to time, an access login id and IP address, and its own
 * sequence-generated LOG_ID. The copying constructor reads the parent's protected fields directly,
 * stamps fromTime with the current time and leaves toTime null. logId, accessLoginId and
 * accessIPAddress are not copied and stay unset unless their setters are called. An instance built
 * with the no-arg constructor has status 0 and every other field null.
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
 * No serialVersionUID is declared, so any change to the field list alters the computed one and
 * breaks deserializing older copies.
 */
@SuppressWarnings("serial")
@Entity
@Cache(disableHits=true
		)
@Table(name="V_PATTERN_ENTITY_HIST"	)
public class VPatternEntityHist extends AlvotoBaseBean 
								implements Serializable {

	/**
	 * This key comes from its own sequence, separate from PAT_ENT_ID, so many history rows can
	 * share one patternEntityId.
	 */
	@SequenceGenerator(name="V_PATTERN_ENTITY_HIST_SEQ", allocationSize=1		    )
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator = "V_PATTERN_ENTITY_HIST_SEQ")
	@Column(name = "LOG_ID"	)
							protected 		Long			logId				;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME"						    )
							protected 		Date			fromTime			;
	
	@Temporal(TemporalType.TIMESTAMP)					 
	@Column(name="TO_TIME"							    )
							protected 		Date			toTime				;
	
	/**
	 * The copying constructor does not fill this field; it stays null unless setAccessLoginId is
	 * called.
	 */
	@Column(name="ACCESS_LOGIN_ID"						)
							protected 		String			accessLoginId		;
	
    /**
     * The converter named "IP Address", backed by TOPLinkIPAttributeTransformer, maps between this
     * String and the ACCESS_IP_ADDR column value, so the stored form is whatever that class
     * produces.
     */
    @Converter(
    	    name="IP Address",
    	    converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR"						)
							protected 		String			accessIPAddress		;
	
	/**
	 * Here patternEntityId is an ordinary column, not the key, which lets several snapshots of the
	 * same entity coexist.
	 */
	@Column(name="PAT_ENT_ID"							)
							protected 		Long			patternEntityId		;
	
	@Column(name="GLOBAL_ID"							)
							protected 		String			globalId			;
	
	@Column(name="LABEL"								)
							protected 		String			name				;
	
	@Column(name="LABEL_RBKEY"							)
							protected 		String			nameRBKey			;
	
	@Column(name="DESCRIPTION"							)
							protected 		String			description		;
	
	@Column(name="DESC_RBKEY"							)
							protected 		String 			descriptionRBKey	;
	
	@Column(name="PATTERN_ID"							)
							protected 		Long 			patternId			;
	
	@Column(name="TRX_ENT_DEF_MAP_ID"					)
							protected 		Long 			trxEntityDefMapId	;
	
	/**
	 * This primitive int has no initializer, so the no-arg constructor leaves it at 0, which is
	 * not one of the parent's codes 1 to 3.
	 */
	@Column(name="STATUS"								)
							protected 		int 			status				;
	
	@Column(name="NOTES"								)
							protected 		String 			notes				;
	
	public VPatternEntityHist() {
	}
	
	/**
	 * Copies the parent's persisted business fields by direct protected access, and throws
	 * NullPointerException if parent is null. For example, a parent with patternEntityId 42 and
	 * status 2 yields a row with patternEntityId 42, status 2, fromTime set to now, toTime null
	 * and logId null. The parent's createTime, updateTime and transient global ids are not carried
	 * over.
	 */
	public VPatternEntityHist(VPatternEntity parent) {
		patternEntityId 	= parent.patternEntityId 	;
		globalId			= parent.globalId			;
		name				= parent.name				;
		nameRBKey			= parent.nameRBKey			;
		description			= parent.description		;
		descriptionRBKey	= parent.descriptionRBKey	;
		patternId			= parent.patternId			;
		trxEntityDefMapId	= parent.trxEntityDefMapId	;
		status				= parent.status				;
		notes				= parent.notes				;
		// fromTime records when the snapshot was taken, not the parent's updateTime.
		fromTime		  	= new Date();
		toTime				= null;
	}
	
	public 	void 		setLogId(Long v) { 
		logId = v;
	}
	
	public 	Long		getLogId() {
		return logId;
	}
		
	@Override
	public 	Long 	getPKId() {
		return getLogId();
	}

	public 	void 		setFromTime(Date v) { 
		fromTime = v;
	}
	
	public 	Date		getFromTime() {
		return fromTime;
	}
		
	/**
	 * After copying, setToTime is the only way toTime becomes non-null.
	 */
	public 	void 		setToTime(Date v) { 
		toTime = v;
	}
	
	public 	Date		getToTime() {
		return toTime;
	}
		
	public 	void 		setAccessLoginId(String v) { 
		accessLoginId = v;
	}
	
	public 	String		getAccessLoginId() {
		return accessLoginId;
	}
		
	public 	void 		setAccessIPAddress(String v) { 
		accessIPAddress = v;
	}
	
	public 	String		getAccessIPAddress() {
		return accessIPAddress;
	}
		
	public 	void 		setPatternEntityId(Long v) { 
		patternEntityId = v;
	}
	
	public 	Long		getPatternEntityId() {
		return patternEntityId;
	}
		
	public 	void 		setGlobalId(String v) { 
		globalId = v;
	}
	
	public 	String		getGlobalId() {
		return globalId;
	}
		
	public 	void 		setName(String v) { 
		name = v;
	}
	
	public 	String		getName() {
		return name;
	}
		
	public 	void 		setNameRBKey(String v) { 
		nameRBKey = v;
	}
	
	public 	String		getNameRBKey() {
		return nameRBKey;
	}
		
	public 	void 		setDescription(String v) { 
		description = v;
	}
	
	public 	String		getDescription() {
		return description;
	}
		
	public 	void 		setDescriptionRBKey(String v) { 
		descriptionRBKey = v;
	}
	
	public 	String		getDescriptionRBKey() {
		return descriptionRBKey;
	}
		
	public 	void 		setPatternId(Long v) { 
		patternId = v;
	}
	
	public 	Long		getPatternId() {
		return patternId;
	}
		
	public 	void 		setTrxEntityDefMapId(Long v) { 
		trxEntityDefMapId = v;
	}
	
	public 	Long		getTrxEntityDefMapId() {
		return trxEntityDefMapId;
	}
		
	public 	void 		setStatus(int v) { 
		status = v;
	}
	
	public 	int		getStatus() {
		return status;
	}
		
	public 	void 		setNotes(String v) { 
		notes = v;
	}
	
	public 	String		getNotes() {
		return notes;
	}
		
	/**
	 * Concatenates every persisted field as name={value} pairs, including the access login and IP
	 * address; null values print as null.
	 */
	@Override
	public 		String 			toString(){
		String str = "";
		str += "logId={"			+ logId							+ "} ";
		str += "fromTime={"			+ fromTime						+ "} ";
		str += "toTime={"			+ toTime						+ "} ";
		str += "accessLoginId={"	+ accessLoginId					+ "} ";
		str += "accessIPAddress={"	+ accessIPAddress				+ "} ";
		str += "patternEntityId={"	+ patternEntityId				+ "} ";
		str += "globalId={"			+ globalId						+ "} ";
		str += "name={"				+ name						 	+ "} ";
		str += "nameRBKey={"		+ nameRBKey					 	+ "} ";
		str += "description={"		+ description				 	+ "} ";
		str += "descriptionRBKey={"	+ descriptionRBKey			 	+ "} ";
		str += "patternId={"		+ patternId						+ "} ";
		str += "trxEntityDefMapId={"+ trxEntityDefMapId				+ "} ";
		str += "status={"			+ status						+ "} ";
		str += "notes={"			+ notes						 	+ "} ";
		return str;
	}

}
