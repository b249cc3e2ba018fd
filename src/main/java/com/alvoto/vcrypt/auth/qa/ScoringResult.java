/*
 * Holds the outcome of comparing a source string with a target under a named policy: the match
 * flag, a numeric score, the scorer used, and an error flag and message. It can nest a per-scorer
 * breakdown and per-token results, each token being another ScoringResult. toString renders the
 * whole tree as indented text.
 */
package com.alvoto.vcrypt.auth.qa;

import java.io.Serializable;

/**
 * ScoringResult a class to store and access the result of a VCryptScorer
 */

public class ScoringResult implements Serializable {
	/**
	 * Pairs a scorer name with its integer score for the breakdown that toString prints.
	 */
	public static class ScorerResult implements Serializable {
		public String ScorerName;
		public int Score;

		public ScorerResult(String pName, int pScore) {
			ScorerName = pName;
			Score = pScore;
		}
	}

	protected String source = null;
	protected String target = null;
	protected String policy = null;

	protected boolean isError = false;
	protected String errorMsg = null;

	protected int score = 0;

	/**
	 * Match flag, which toString prints under the label isMatch.
	 */
	protected boolean result = false;

	protected String scorer = null;

	/**
	 * Sub-results for individual tokens, rendered recursively by toString.
	 */
	protected ScoringResult[] tokenResults = null;

	protected ScorerResult[] scorerResults = null;

	public ScoringResult() {
	}

	public ScoringResult(String newsource, String newtarget, String newPolicy) {
		source = newsource;
		target = newtarget;
		policy = newPolicy;
	}

	public void setSource(String newsource) {
		source = newsource;
	}

	public String getSource() {
		return source;
	}

	public void setTarget(String newtarget) {
		target = newtarget;
	}

	public String getTarget() {
		return target;
	}

	public void setPolicy(String newPolicy) {
		policy = newPolicy;
	}

	public String getPolicy() {
		return policy;
	}

	public void setIsError(boolean newisError) {
		isError = newisError;
	}

	public boolean getIsError() {
		return isError;
	}

	public void setErrorMsg(String newerrorMsg) {
		errorMsg = newerrorMsg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setScore(int newscore) {
		score = newscore;
	}

	public int getScore() {
		return score;
	}

	public void setResult(boolean newresult) {
		result = newresult;
	}

	public boolean getResult() {
		return result;
	}

	public void setScorer(String newscorer) {
		scorer = newscorer;
	}

	public String getScorer() {
		return scorer;
	}

	public void setTokenResults(ScoringResult[] newtokenResults) {
		tokenResults = newtokenResults;
	}

	public ScoringResult[] getTokenResults() {
		return tokenResults;
	}

	public void setScorerResults(ScorerResult[] newScorerResult) {
		scorerResults = newScorerResult;
	}

	public ScorerResult[] getScorerResults() {
		return scorerResults;
	}

	public String toString() {
		return toString(0);
	}

	/**
	 * Each level adds two spaces, so indentLevel 1 puts "  " before the field list.
	 */
	public String toString(int indentLevel) {
		StringBuffer buffer = new StringBuffer();
		String fieldSep = "; ";
		String indenter = "  ";
		String indentString = "";
		for (int i = 0; i < indentLevel; i++) {
			indentString += indenter;
		}
		buffer.append(indentString);

		buffer.append("source=");
		buffer.append(source);
		buffer.append(fieldSep);
		buffer.append("target=");
		buffer.append(target);
		buffer.append(fieldSep);
		buffer.append("isMatch=");
		buffer.append(result);
		buffer.append(fieldSep);
		buffer.append("score=");
		buffer.append(score);
		buffer.append(fieldSep);
		buffer.append("scorer=");
		buffer.append(scorer);
		buffer.append(fieldSep);
		buffer.append("policy=");
		buffer.append(policy);

		// The breakdown goes on its own line, one indenter deeper. Null entries are skipped, and
		// each name=score pair is followed by "; ".
		if (scorerResults != null) {
			buffer.append("\n");
			buffer.append(indentString);
			buffer.append(indenter);
			buffer.append("SCORER RESULTS: ");
			for (int i = 0; i < scorerResults.length; i++) {
				if (scorerResults[i] != null) {
					buffer.append(scorerResults[i].ScorerName);
					buffer.append("=");
					buffer.append(scorerResults[i].Score);
					buffer.append(fieldSep);
				}
			}
		}

		if (tokenResults != null) {
			buffer.append("\n");
			buffer.append(indentString);
			buffer.append(indenter);
			buffer.append("TOKEN RESULTS: ");
			for (int i = 0; i < tokenResults.length; i++) {
				// Nested results are printed two levels deeper, each on a new line. A token under
				// a level-1 result gets six spaces of indentation, and its own tokens nest again
				// in the same way. Null slots are skipped.
				if (tokenResults[i] != null) {
					buffer.append("\n");
					buffer.append(tokenResults[i]
					        .toString(indentLevel + 2));
				}
			}
		}
		return buffer.toString();
	}
}
