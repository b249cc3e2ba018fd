package com.alvoto.common.util;

/**
 *
 * AlvotoAccessConstants:Interface with VC Specific Access Property resources
 */
public interface AlvotoAccessConstants
{

	/**
	 * Access property keys for case actions.
	 */
	final static String FA_CC_CASE_CLOSE = "fa.cc.case.close";
	final static String FA_CC_CASE_LOGINID = "fa.cc.case.loginid";
	final static String FA_CC_CASE_EXTUSERID = "fa.cc.case.extUserId";
	
}
