/*
 * Minimal record for replaying logins through rules. It carries only a request id, a user id, a
 * timestamp and an auth status; the user id drives the hash, and the request id identifies the
 * transaction.
 */
package com.alvoto.vcrypt.riskanalyzer;

import java.sql.Timestamp;
import java.util.Date;

public class LoginForRunRulesRecord extends AbstractLoadableRecord
{

	int authStatus = -1;
	String requestId = null;
	String userId = null;
	
	public LoginForRunRulesRecord() {
	}
	
	public int getHashValue() {
		return (userId==null) ? 0 : userId.hashCode();
	}
	
	public String getTransactionIdentifier() {
		return requestId;
	}
	
	public LoginForRunRulesRecord(String requestId,String userId, Date requestTime, int authStatus) {
		this();
		// requestTime must not be null; its millisecond value becomes the timestamp.
		setTimestamp(new Timestamp(requestTime.getTime()));
		this.requestId=requestId;
		this.authStatus=authStatus;
		this.userId=userId;
	}
	
	public int getAuthStatus() {
		return authStatus;
	}
}
