/*
 * Compares two strings under a named scoring policy and wraps the outcome for printing. The policy
 * name is resolved to an enum value, and an unknown name yields an error result instead of a
 * score. With the hint "date", per-scorer and token details are cleared and the date validator
 * alone decides pass or fail. toString renders the result as a PASS or FAIL line.
 */
package com.alvoto.vcrypt.utility.cmdline.helpers;

import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.qa.DateAnswerHint;
import com.alvoto.vcrypt.auth.qa.MatchPolicyScorer;
import com.alvoto.vcrypt.auth.qa.ScoringResult;
import com.alvoto.vcrypt.auth.qa.ValidationResult;

public class FuzzyMatchResult
{
    	 public ScoringResult ScorerResult = null;

    	private FuzzyMatchResult()
    	{
    	}
    
    	public String toString()
    	{
        	StringBuffer msg = new StringBuffer();
        	// Checked in order: no result, error, failed match, then pass; an error result prints
        	// FAIL with its message whatever its result flag holds.
        	if ( ScorerResult == null )
        	{
        		msg.append("FAIL; unknown error");
        	}
		else if ( ScorerResult.getIsError() )
		{
			msg.append("FAIL; Error message=");
			msg.append(ScorerResult.getErrorMsg());
		}
		else if ( ! ScorerResult.getResult() )
		{
        		msg.append("FAIL; ");
        		msg.append(ScorerResult.toString());
		}
		else
		{
        		msg.append("PASS; ");
        		msg.append(ScorerResult.toString());
		}
		return msg.toString();
    	}
    
    	public static FuzzyMatchResult fuzzyMatch(String lhs, String rhs, 
					String hint, String policy) throws Exception
    	{
        	FuzzyMatchResult result = new FuzzyMatchResult();

        	int policyType = UserDefEnum.getElementValue("alvoto.scoring.policy.type.enum", policy);
        	// -1 is the lookup's not-found value here; the question id passed on is null.
        	if (policyType != -1)
        	{   
			Long questionId = null;
            		result.ScorerResult = MatchPolicyScorer.getInstance().isMatching(lhs, rhs, policyType, questionId);
        	}
        	else
        	{
            		result.ScorerResult = new ScoringResult(lhs, rhs, policy);
				result.ScorerResult.setIsError(true);
            		  result.ScorerResult.setErrorMsg(policy+": invalid policy");
        	}

        	if ( !StringUtil.isEmpty(hint) && StringUtil.equalsIgnoreCase(hint, "date") )
		{
			/* If the hint is 'date' and the hint data match, 
			 * transform the result into a pass result
			 */
			ScoringResult.ScorerResult[] scorerResults 
			= result.ScorerResult.getScorerResults();
			if ( scorerResults != null )
			{
				for ( int i=0; i<scorerResults.length; i++ )
				{
					// Each per-scorer score becomes -1 and token results are cleared before the
					// date validator sets result, score and scorer; this also runs for an invalid
					// policy, whose error flag stays set, so toString still prints FAIL.
					scorerResults[i].Score = -1;
				}
			}
			result.ScorerResult.setTokenResults(null);

			DateAnswerHint hintScorer 
			= new DateAnswerHint(null);
			ValidationResult res
			= hintScorer.isValid(lhs, rhs);
			if ( res.isValid() )
			{
				result.ScorerResult.setResult(true);
				result.ScorerResult.setScore(100);
				result.ScorerResult.setScorer("date-hint");
			}
			else
			{
				result.ScorerResult.setResult(false);
				result.ScorerResult.setScore(0);
				result.ScorerResult.setScorer(null);
			}
        	}
		
        	return result;
    	}
}
