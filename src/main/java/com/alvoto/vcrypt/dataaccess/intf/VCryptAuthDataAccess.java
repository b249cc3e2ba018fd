/*
 * Extends the base auth data-access contract with an attempt lookup by session and attempt count,
 * an admin session summary query, and a locale lookup for a secret question.
 */
package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.util.QueryResult;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptAuthAttempt;

import java.util.Date;
import java.util.List;

public interface VCryptAuthDataAccess extends VCryptAuthDataAccessBaseIntf
{
	VCryptAuthAttempt getVCryptAuthAttemptBySessionAndCount (Long id, int authAttemptCount) throws AlvotoDBException;

	/**
	 * All filters are object types, so callers can pass null; firstResult and maxResults bound the
	 * page, orders sets sorting, and results come back as a QueryResult.
	 */
	QueryResult getVCryptAdminSessionSummary (String userId, String globalId, Integer[] authHops, Integer[] states, Long customerId, Date fromDate, Date toDate, Integer firstResult, Integer maxResults, List orders) throws AlvotoDBException;
	VAlvotoLocale getLocaleForQuestion(Long secretQuestionId) throws AlvotoDBException;
}
