/*
 * Holds one rule as plain fields: names and descriptions with resource-bundle keys, a global id, a
 * version, compatibility bounds, type, status, metadata, file data, a deletion flag and a list of
 * condition maps. The String overloads for type, status and version turn text into numbers. They
 * fall back to a default whenever StringUtil.isAllNumeric rejects the text, so malformed input
 * never fails here.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.util.StringUtil;

import java.util.List;

public class ImportedRule {
	private String	name;
	private String	nameRBKey;
	private String	globalId;
	private Long 	versionId;
	private String 	minCompatVersion;
	private String 	maxCompatVersion;
	private String 	description;
	private String 	descriptionRBKey;

	private int 	type;
	private int 	status;
	private String 	metadata;
	private String 	filedata;
	/**
	 * Set and read only through its accessors; toString leaves it out.
	 */
	private boolean toBeDeleted;
	private List	importedVRuleConditionMapList;
	
	public boolean isToBeDeleted() {
		return toBeDeleted;
	}

	public void setToBeDeleted(boolean toBeDeleted) {
		this.toBeDeleted = toBeDeleted;
	}

	/**
	 * Lists every field except toBeDeleted, each value wrapped in braces and separated by commas.
	 */
	public String toString(){
		return "name = {"+name+"}, " +
			   "nameRBKey = {"+nameRBKey+"}, " +
			   "globalId = {"+globalId+"}, " +
			   "versionId = {"+versionId+"}, " +
			   "minCompatVersion = {"+minCompatVersion+"}, " +
			   "maxCompatVersion = {"+maxCompatVersion+"}, " +
			   "description = {"+description+"}, " +
			   "descriptionRBKey = {"+descriptionRBKey+"}, " +
			   "type = {"+type+"}, "+
			   "status = {"+status+"}, " +
			   "metadata = {"+metadata+"}, " +
			   "filedata = {"+filedata+"}, "+
			   "importedVRuleConditionMapList = {"+importedVRuleConditionMapList+"}";
	}

	public String getGlobalId() {
		return globalId;
	}
	public void setGlobalId(String GlobalId) {
		this.globalId = GlobalId;
	}
	public String getName() {
		return name;
	}
	public void setName(String Name) {
		this.name = Name;
	}
	public String getNameRBKey() {
		return nameRBKey;
	}
	public void setNameRBKey(String NameRBKey) {
		this.nameRBKey = NameRBKey;
	}
	public String getDescription() {
		return description;
	} 
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescriptionRBKey() {
		return descriptionRBKey;
	} 
	public void setDescriptionRBKey(String descriptionRBKey) {
		this.descriptionRBKey = descriptionRBKey;
	} 
	public String getFiledata(){
		return filedata;
	}
	public void setFiledata(String filedata){
		this.filedata = filedata;
	}

	public List getImportedVRuleConditionMapList() {
		return importedVRuleConditionMapList;
	}
	public void setImportedVRuleConditionMapList(List theMapList) {
		this.importedVRuleConditionMapList =  theMapList;
	}

	
	public String getMaxCompatVersion() {
		return maxCompatVersion;
	}
	public void setMaxCompatVersion(String maxCompatVersion) {
		this.maxCompatVersion = maxCompatVersion;
	}
	public String getMetadata() {
		return metadata;
	}
	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}
	public String getMinCompatVersion() {
		return minCompatVersion;
	}
	public void setMinCompatVersion(String minCompatVersion) {
		this.minCompatVersion = minCompatVersion;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Text that StringUtil.isAllNumeric accepts is parsed, so "3" gives 3; anything else, e.g.
	 * "active", gives 1.
	 */
	public void setStatus(String status) {
		int Status =1;
		if(StringUtil.isAllNumeric(status))
		{
		 Status = Integer.parseInt(status);
		}
		this.setStatus(Status);
	}

	public int getType() {
		return type;
	}
	/**
	 * Same fallback as setStatus(String): "2" gives 2, "x" gives 1.
	 */
	public void setType(String type) {
		int Type = 1;
		if(StringUtil.isAllNumeric(type))
		{	
			Type = Integer.parseInt(type);
		}				
		this.setType(Type);
	}

	public void setType(int type) {
		this.type = type;
	}

	public Long getVersionId() {
		return versionId;
	}

	public void setVersionId(Long versionId) {
		this.versionId = versionId;
	}
	/**
	 * Unlike type and status there is no numeric default: non-numeric text such as "v2" leaves
	 * versionId null.
	 */
	public void setVersionId(String versionId) {
		Long vId = null;
		
		if(StringUtil.isAllNumeric(versionId))
		{
			vId = Long.valueOf(versionId);
		}
		this.setVersionId(vId);
	}	
}
