/*
 * Holds the inputs of one transaction request. All fields are set once through the constructor and
 * read back through the getters. getChallengeAnswer picks from the supplied answers by index,
 * wrapping around when the index passes the end.
 */
package com.alvoto.vcrypt.utility.cmdline.helpers;

import java.util.Date;
import java.util.Map;

/**
 * Transaction Request.
 */
public class TransactionRequest {

	public TransactionRequest(String requestId, Date trxTime, String trxKey,
		int trxStatus, String trxCheckpoint, String trxExtId, Map trxContext,
		String[] challengeAnswers, 
		int challengeChannel, boolean analyzePatterns)
	{
		mRequestId = requestId; 
		mTrxTime = trxTime; 
		mTrxKey = trxKey;
		mTrxStatus = trxStatus; 
		mTrxCheckpoint = trxCheckpoint; 
		mTrxExtId = trxExtId;
		mTrxContext = trxContext; 
		mChallengeAnswers = challengeAnswers; 
		mChallengeChannel = challengeChannel; 
		mAnalyzePatterns = analyzePatterns;
	}

	public String getRequestId() { return mRequestId; }
	public Date getTrxTime() { return mTrxTime; }
	public String getTrxKey() { return mTrxKey; }
	public int getTrxStatus() { return mTrxStatus; }
	public String getTrxCheckpoint() { return mTrxCheckpoint; }
	public String getTrxExtId() { return mTrxExtId; }
	public Map getTrxContext() { return mTrxContext; }
	public String[] getChallengeAnswers() { return mChallengeAnswers; }
	public int getChallengeChannel() { return mChallengeChannel; }
	public boolean shouldAnalyzePatterns() { return mAnalyzePatterns; }

	/**
	 * Returns an empty string when the answer array is null or empty. Otherwise a non-negative
	 * index wraps modulo the answer count, so with three answers index 4 returns answers[1] and
	 * index 3 returns answers[0].
	 */
	public String getChallengeAnswer(int index)
	{
		if (mChallengeAnswers == null || mChallengeAnswers.length < 1) return "";
		// mod by number of answers
		index = index % mChallengeAnswers.length; 
		return mChallengeAnswers[index];
	}
		
	/**
	 * These initial values are always replaced, because the class's only constructor assigns every
	 * field.
	 */
	private String mRequestId = null;		// request id
	private Date mTrxTime = null;  		// transaction time
	private String mTrxKey = null;			// transaction key/name
	private int mTrxStatus = -1; 			// transaction status
	private String mTrxCheckpoint = null;	// transaction checkpoint
	private String mTrxExtId = null;		// transaction external id
	private Map mTrxContext = null; 		// transaction context
	private String[] mChallengeAnswers = null;	// challenge answer list
	private int mChallengeChannel = 1;  // challenge channel
	private boolean mAnalyzePatterns = false; // analyze patterns
}
