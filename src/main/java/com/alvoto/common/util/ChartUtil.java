/*
 * Holds fixed label tables for user, group, role and account status, chart types and chart
 * encodings, where a position or a code string maps to a display label, plus a generator for
 * unique chart ids.
 */
package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.util.Date;
import java.util.Random;

public class ChartUtil {

	static Logger	logger = Logger.getLogger(ChartUtil.class);
	static Object	lockObject	= new Object();
	/**
	 * Prefixes each generated id and grows by one on each call.
	 */
	static int		counter		= 0;

	public static final String[] VCRYPT_USER_AUTH_TYPE = {
		"Normal",
		"VCrypt",
		"Personalized VCrypt"
	};
	
	public static final String[] VCRYPT_USER_STATUS = {
		"Pending Activation",
		"Active",
		"Disabled",
		"Deleted"
	};
	
	public static final String[] VCRYPT_USER_GROUP_STATUS = {
		"",
		"Active",
		"Disabled",
		"Deleted"
	};
	
	public static final String[] VCRYPT_USER_ROLE_STATUS = {
		"",
		"Active",
		"Disabled",
		"Deleted"
	};

	public static final String[] VCRYPT_ACCOUNT_STATUS = {
		"",
		"Active",
		"Disabled",
		"Deleted"
	};
	
	public static final String[][] CHART_ENCODING_TYPES = {
		{"16","jpeg"},
		{"17","png"}
	};
	public static final String[][] SINGLE_DATASET_CHART_TYPES = {
		{"2","Pie Chart"},
		{"6","Bar Chart"},
		{"7","Line Chart"},
	};
	public static final String[][] MULTI_DATASET_CHART_TYPES = {
		{"9","Stacked Bar Chart"},
		{"10","Clustered Bar Chart"},
		{"7","Line Chart"}
	};
	
	public static final String[] VCRYPT_USER_QUERY_TYPES = {
		"VCrypt User Status",
		"VCrypt User Authentication Mode",
		"VCrypt User Authentication Type",
		"VCrypt User Status V/S Authentication Type",
		"VCrypt User Status V/S Authentication Mode"
	};
	
	/**
	 * Set from VCRYPT_USER_QUERY_TYPES, which must stay declared above this line; it resolves to
	 * 3, the position of the status versus authentication type query, and becomes 0 if that label
	 * is removed.
	 */
	public static final int VCRYPT_USER_MULTI_INDEX = getVCryptUserMultiIndex();
	
	public static int getVCryptUserMultiIndex(){
		for( int i=0;i<VCRYPT_USER_QUERY_TYPES.length;i++){
			if( VCRYPT_USER_QUERY_TYPES[i].equals("VCrypt User Status V/S Authentication Type") )
				return i;
		}
		return 0;
	}
		
	/**
	 * Each call waits up to a millisecond on the lock before reading the clock, and the id joins
	 * the counter, the millisecond time and a random long that may be negative, with underscores
	 * between them.
	 */
	public static String generateUniqueId(){
		synchronized (lockObject) {
			try{
				lockObject.wait(1);
			}catch(Exception ex){
				logger.error("Exception while waiting to generate unique id",ex);
			}
		}
		long currTime = new Date().getTime(); 
		Random rand = new Random();
		long randLong = rand.nextLong();
		counter++;
		String uid = "" + counter + "_" + currTime + "_" + randLong;
		return uid;
	}
	
	private ChartUtil(){
		
	}
	
}
