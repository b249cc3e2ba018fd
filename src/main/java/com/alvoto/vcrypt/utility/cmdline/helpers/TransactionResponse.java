/*
 * Collects the outcome of running one TransactionRequest: the create result, a list of rules
 * results, a list of challenge results and an error message. Both result lists start null and are
 * created on their first add. The action and score getters report the most recently added entry,
 * and return null or -1 when nothing has been added. toString renders a single-line summary tied
 * to the originating request.
 */
package com.alvoto.vcrypt.utility.cmdline.helpers;

import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;

import java.util.List;
import java.util.Vector;

/**
 * Response for a given transaction request.
 */
public class TransactionResponse {

	/**
	 * Leaves mRequest null. toString reads the request id, so it needs the request that the other
	 * constructor supplies.
	 */
	public TransactionResponse() {}
		
	public TransactionResponse(TransactionRequest trx)
	{
		mRequest = trx;
	}

	public TransactionRequest getRequest() { return mRequest; }

	public void setCreateResult(VCryptResponse result)
	{
		mCreateResult = result;
	}

        public VCryptResponse getCreateResult() { return mCreateResult; }

	/**
	 * Returns null until addRulesResult has been called at least once, not an empty list.
	 */
	public List<VCryptRulesResult> getRulesResults()
	{
		return mRulesResults;	
	}

	public void addRulesResult(VCryptRulesResult res)
	{
		// The Vector is created on the first add. Later adds append, so list order is insertion
		// order.
		if (mRulesResults == null) mRulesResults = new Vector<VCryptRulesResult>();
		mRulesResults.add(res);
	}

	public String getRulesAction()
	{
		// Only the last element counts: after two adds, the second result's action is returned.
		if (mRulesResults != null && mRulesResults.size() > 0) 
			return mRulesResults.lastElement().getResult();
		return null;
	}

	public int getRulesScore()
	{
		// -1 stands for "no rules result yet", so callers can tell it apart from a real score.
		if (mRulesResults != null && mRulesResults.size() > 0) 
			return mRulesResults.lastElement().getScore();
		return -1;
	}

	public String getChallengeAction()
	{
		if (mChallengeResults != null && mChallengeResults.size() > 0) 
			return mChallengeResults.lastElement().getResult();
		return null;
	}

	public int getChallengeScore()
	{
		if (mChallengeResults != null && mChallengeResults.size() > 0) 
			return mChallengeResults.lastElement().getScore();
		return -1;
	}

	public List<VCryptRulesResult> getChallengeResults()
	{
		return mChallengeResults;	
	}

	public void addChallengeResult(VCryptRulesResult res)
	{
		if (mChallengeResults == null) mChallengeResults = new Vector<VCryptRulesResult>();
		mChallengeResults.add(res);
	}

	public String getErrorMsg() { return mErrorMsg; }

	public void setErrorMsg(String eMsg) { mErrorMsg = eMsg; }

	public String toString()
	{
		StringBuilder str = new StringBuilder();
		toString(str);
		return str.toString();
	}

	/**
	 * Appends to the caller's builder and returns that same builder, so several responses can
	 * share one buffer. Only challenge data appears here; rules results are not written. A null
	 * create result is appended as the text "null".
	 */
	public StringBuilder toString(StringBuilder str)
	{
		String fieldSep = "; ";
		// Counts how many challenge results were added, with zero when the list was never created.
		int challangeCount = mChallengeResults != null ? mChallengeResults.size() : 0;
		str.append("ReqId: ").append(mRequest.getRequestId()).append(fieldSep) 
			.append("CreateResult: ").append(mCreateResult == null ? null : mCreateResult.toString()).append(fieldSep)
			.append("ChallengeAction: ").append(getChallengeAction()).append(fieldSep)
			.append("ChallengeScore: ").append(getChallengeScore()).append(fieldSep)
			.append("ChallengeRuntimeCount: ").append(challangeCount).append(fieldSep)

			.append("ErrorMsg: ").append(mErrorMsg);
		return str;
	}

	private TransactionRequest mRequest = null;
	private VCryptResponse mCreateResult = null;
	private Vector<VCryptRulesResult> mRulesResults = null;
	private Vector<VCryptRulesResult> mChallengeResults = null;
	private String mErrorMsg = null;
}
