package com.alvoto.common.util;

import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * This class is used for comparing Versions
 * 
 * 
 * 
 */
public class AlvotoVersion implements Comparable {
	private static Logger	logger	= Logger.getLogger(AlvotoVersion.class);

	private Integer	major;
	private Integer	minor;
	private Integer	build;
	private Integer	revision;
	private String	versionStr;
	
	public AlvotoVersion(String versionString){
		setVersionFromString(versionString);
	}
	
	public void setVersionFromString(String versionStr) {
		this.versionStr = versionStr;
		String funcName = "setVersionFromString(String versionStr)";
		logger.debug("inside " + funcName + "::versionStr = " + versionStr);
		String arr[] = versionStr.split("\\.");
		// Fewer than four dot-separated parts only logs an error, leaving all four parts null;
		// later compare or toString calls then throw NullPointerException.
		if (arr.length < 4) {
			logger.error(funcName + "::Invalid Version String : " + versionStr);
		}else{
			try{
				this.major	= new Integer(arr[0]);
				this.minor	= new Integer(arr[1]);
				this.build	= new Integer(arr[2]);
				this.revision= new Integer(arr[3]);
			}catch(NumberFormatException ex){
				logger.error(funcName + "::Invalid Version String : " + versionStr,ex);
			}
		}
		
	}

	

	/**
	 * Accepts either a AlvotoVersion or a String in dotted form; any other type throws
	 * AlvotoRuntimeException.
	 */
	public int compareTo(Object obj) {
		int returnVal;
		if(obj instanceof AlvotoVersion){
			returnVal = compareVersions((AlvotoVersion)obj);
		}else if (obj instanceof String){
			returnVal = compareVersions(new AlvotoVersion((String)obj));
		}else{
			throw new AlvotoRuntimeException("Invalid parameter. Expected object of type AlvotoVersion or String");
		}
		return returnVal;
	}
	/**
	 * 
	 * @param versionString
	 * @return true if the object's version is less than param version
	 * 
	 * For example, if the AlvotoVersion object is created with version string "6.1.0.1" and the string "6.1.0.2" 
	 * is passed to 'isLessThan' then it return "true" else "false"
	 */
	public boolean isLessThan(String versionString) {
		boolean returnVal = false;
		AlvotoVersion ver = new AlvotoVersion(versionString);
		// Integer.compareTo does return -1, 0 or 1, so testing for -1 here matches "less than".
		if (this.compareTo(ver)  == -1){
			returnVal = true;
		}
		return returnVal;		
	}
	/**
	 * * 
	 * @param versionString
	 * @return true if the object's version is greater than param version
	 * 
	 * For example, if the AlvotoVersion object is created with version string "6.1.0.1" and the string "6.1.0.0" 
	 * is passed to 'isGreaterThan' then it return "true" else "false"
	 */
	public boolean isGreaterThan(String versionString){
		boolean returnVal = false;
		AlvotoVersion ver = new AlvotoVersion(versionString);
		if (this.compareTo(ver)  == 1){
			returnVal = true;
		}
		return returnVal;
	}
	/**
	 * It returns true if the string passed is same as object's version, else false
	 * @param versionString
	 * @return
	 */
	public boolean isEqualTo(String versionString){
		boolean returnVal = false;
		AlvotoVersion ver = new AlvotoVersion(versionString);
		if (this.compareTo(ver)  == 0){
			returnVal = true;
		}
		return returnVal;
	}
	/**
	 * 
	 * @param versionObj
	 * @return 0 if versions are equal
	 * 				 -1 if this.version < versionObj.version
	 * 				 1  if this.version > versionObj.version
	 */
	private int compareVersions(AlvotoVersion versionObj) {
		int returnVal;
		returnVal = this.major.compareTo(versionObj.getMajor());
		if (returnVal == 0) {
			returnVal = this.minor.compareTo(versionObj.getMinor());
			if (returnVal == 0) {
				returnVal = this.build.compareTo(versionObj.getBuild());
				if (returnVal == 0) {
					returnVal = this.revision.compareTo(versionObj.getRevision());
				}
			}
		} 
		return returnVal;
	}
	/**
	 * @return the build part of version
	 */
	public Integer getBuild() {
		return build;
	}
	public void setBuild(Integer build) {
		this.build = build;
	}
	/**
	 * @return the major part of version
	 */
	public Integer getMajor() {
		return major;
	}
	public void setMajor(Integer major) {
		this.major = major;
	}
	/**
	 * @return the minor part of version
	 */
	public Integer getMinor() {
		return minor;
	}
	public void setMinor(Integer minor) {
		this.minor = minor;
	}
	/**
	 * @return the revision part of version
	 */
	public Integer getRevision() {
		return revision;
	}
	public void setRevision(Integer revision) {
		this.revision = revision;
	}
	/**
	 * @return the version string this object stores 
	 */
	public String getVersionAsString(){
		return this.versionStr;
	}
	/**
	 * Fails with NullPointerException when the version string could not be parsed.
	 */
	public String toString() {
		return "major:" + major.toString() + ", " + "minor:" + minor.toString() + ", " + "build:" + build.toString() + ", " + "revision:" + revision.toString() + ", ";
	}
	public static void main(String[] args) {
		AlvotoVersion version1 = new AlvotoVersion("10.1.2.3");
		AlvotoVersion version2 = new AlvotoVersion("11.1.2.3");
		AlvotoVersion version3 = new AlvotoVersion("10.2.1.1");
		AlvotoVersion version4 = new AlvotoVersion("10.1.2.5");
		AlvotoVersion version5 = new AlvotoVersion("10.0.0.9");
		AlvotoVersion version6 = new AlvotoVersion("10.9.1.1");
		List versionList = new ArrayList();
		versionList.add(version1);
		versionList.add(version2);
		versionList.add(version3);
		versionList.add(version4);
		versionList.add(version5);
		versionList.add(version6);
		logger.info("original version list :" + versionList);
		Collections.sort(versionList);
		logger.info("Sorted version list : " + versionList);
		
		logger.info(version1.isLessThan("10.3.2.3") + "");
	}
	
	
	
}
