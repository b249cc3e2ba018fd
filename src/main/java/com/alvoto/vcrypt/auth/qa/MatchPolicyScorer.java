package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.auth.impl.VCryptAuthMonitorImpl;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;
import com.alvoto.vcrypt.dataaccess.util.VCryptScoringPolicyCache;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Validator class to determine if a given answer matches a known answer
 * as per an allocated scoring policy.
 */
public class MatchPolicyScorer
{
	private static Logger log = Logger.getLogger(MatchPolicyScorer.class);
	
	// Private constructor for the singleton class.
	private MatchPolicyScorer()
	{
		// intentionally empty
	}
	
	// Holder class for the lazy instantiating of the singleton instance
	private static class MatchPolicyScorerHolder {
		private static MatchPolicyScorer instance = new MatchPolicyScorer();
	}
	
	/**
	 * Get the instance for this singleton class
	 * @return
	 */
	public static MatchPolicyScorer getInstance() {
		return MatchPolicyScorerHolder.instance;
	}
	
	/**
	 *	Determines if the user Answer is fuzzy Matching the expected answer. 
	 *	The matching is done based on the policy.
	 *	@param pSource String   -	Input for the Scorers check
	 *                              e.g. the user Answer 
	 *  @param pTarget String -	Input for the Scorers check
	 *                              e.g. the Model Answer   
	 *  @param policyType int - type of the scoring policy to apply
	 *  @param pQuestionId Long - QuestionId of the Question, used to get Locale for the Question
	 *  @return ScoringResult indicates whether Fuzzy Match was Successful
	 *                   and also holds scores for Source and Target.
	 * 
	 * @throws IllegalArgumentException
	 * @throws Exception
	 * @throws IOException
	 */
	public ScoringResult isMatching(String pSource,
									  String pTarget,
									  int policyType,
									  Long pQuestionId
									  )
	throws IllegalArgumentException, IOException, Exception
		
	{
		long lStart = System.currentTimeMillis();
		if (log.isDebugEnabled()){
			log.debug("START: isMatching()");
		}
		
		if (pSource == null || pTarget == null)
			throw new IllegalArgumentException ("Inputs can't be Null Strings");		
		// The inputs are trimmed and uppercased before scoring, so case and outer whitespace never
		// affect the match.
		pSource=pSource.trim();
		pTarget=pTarget.trim();
		if (pSource == null || pSource.length() == 0 || pTarget == null || pTarget.length() == 0)
			throw new IllegalArgumentException ("Inputs can't be Null Strings");
		
		//source and target should be normalized to uppercase
  		pSource = pSource.toUpperCase();
  		pTarget = pTarget.toUpperCase();
  		  		
		VCryptScoringPolicyCache lVCryptScoringPolicyCache = VCryptScoringPolicyCache.getInstance();
  		
  		List scorers = null;
  		// With no policy or policy id, scorers stays null, and computeMatch then fails on it
  		// unless the exact match returns early.
  		VCryptScoringPolicy policy = lVCryptScoringPolicyCache.getScoringPolicy(policyType);
  		if (policy != null && policy.getPolicyId() != null){
  			scorers = lVCryptScoringPolicyCache.getScoreAttributesForPolicy(policy.getPolicyId());
  		}
  		
  		// get the locale of the user's input
  		VCryptAuthMonitorImpl auth = new VCryptAuthMonitorImpl();
  		Locale locale = auth.getLocaleForQuestion (pQuestionId);
		
		ScoringResult result = computeMatch(pSource, pTarget, policy, scorers, locale);
		
		// The token pass runs only when the whole-string match failed, or always when eval.all is
		// set.
		if (!result.getResult()
			// when configured, always evaluate all possible scorers and record the score
			|| AlvotoConfig.getBoolean("alvoto.kba.fuzzy.match.eval.all", false)
			)		
		{
			String[] sourceTokens = getTokens(pSource);
			String[] targetTokens = getTokens(pTarget);
			// Missing tokens on the shorter side are passed as null, which computeMatch treats as
			// a failed match; for example "JOHN SMITH" against "JOHN" gives two tokens and fails.
			int ntokens = sourceTokens.length > targetTokens.length 
					? sourceTokens.length
					: targetTokens.length;
			
			if(ntokens > 1)
			{
				boolean bSuccess = true;
				ScoringResult[] tokenResults = new ScoringResult[ntokens];
				int tokenScore = 0;
				
				for(int t=0; t<ntokens; ++t)
				{					
					tokenResults[t] = computeMatch(
												sourceTokens.length > t ? sourceTokens[t] : null, 
												targetTokens.length > t ? targetTokens[t] : null, 
												policy, scorers, locale);
					bSuccess = bSuccess && tokenResults[t].getResult();
					tokenScore += tokenResults[t].getScore();
					
					if(!bSuccess
						// when configured, always evaluate all possible scorers and record the score
						&& !AlvotoConfig.getBoolean("alvoto.kba.fuzzy.match.eval.all", false)
						)
						break;					
				}
				
				// record the token scores
				result.setTokenResults(tokenResults);
				
				// A token pass promotes the result only if the whole string failed; the score is
				// the integer average, for example 90 and 81 over two tokens give 85.
				if (bSuccess && !result.getResult())
				{
					result.setResult(true);
					result.setScore(tokenScore/ntokens);
					result.setScorer("tokens");			// every token met its threshold
				}
			}
		}
		
		long lEnd = System.currentTimeMillis();
		if (log.isDebugEnabled()){
			log.debug("END: isMatching(), score=" + result.getScore()
						+ " source=[***length=" + (pSource == null ? 0 : pSource.length()) + "*** ]"
						+ ", target=[***length=" + (pTarget == null ? 0 : pTarget.length()) + "*** ]"
						+ " exec time=[" + (lEnd -lStart) + "] mSecs, result=" + result.getResult());
		}

		return result;
	}

	
	private ScoringResult computeMatch(
			String pSource,
    		String pTarget,
			VCryptScoringPolicy policy, 
			List scorers,
			Locale locale)
	{
		// populate the ScoringResult object
		ScoringResult result = new ScoringResult(pSource, pTarget, getPolicyName(policy));		
		
		// Empty or null input gives a default result that is not a match.
		if (pSource == null || pSource.length() == 0 || pTarget == null || pTarget.length() == 0)
			return result;
		
		// check for exact match first
  		if (pSource.equals(pTarget)){
			result.setResult(true);
			result.setScorer("exact-match");
			result.setScore(100);			// 100% match
  		}
  			ScoringResult.ScorerResult[] scorerResults = null;
  			
  			// With eval.all set, every scorer is run even after an exact match and its score is
  			// recorded; scorers must not be null here.
  			if(AlvotoConfig.getBoolean("alvoto.kba.fuzzy.match.eval.all", false))
			{
  				scorerResults = new ScoringResult.ScorerResult[scorers.size()];
				result.setScorerResults(scorerResults);
			}
      	
  			else if (result.getResult()) 
				// exact match succeeded, so no need to run the scorers when not keeping all the scores
				 return result;
			
			Iterator iter = scorers.iterator();
			VCryptScoreAttributes vsa = null;
			
			int i = 0;
			while(iter.hasNext())
			{
				vsa =(VCryptScoreAttributes)iter.next();
				String scorerName = getScorerName(vsa);
				int threshold = vsa.getWeight();
				int score = 0;
				
				// A zero threshold disables the scorer: it is not run and records a score of 0.
				if(threshold != 0)  // if the threshold is 0 (zero), also do not use it to calculate score. 
				{
					score = getScore(pSource, pTarget, vsa, policy, locale);
			
					if (score >= threshold)
					{
						if (log.isDebugEnabled()) {
							log.debug("isMatching( source=[***length=" + (result.getSource() == null ? 0 : result.getSource().length())
								+ "*** ], target=[***length=" + (result.getTarget() == null ? 0 : result.getTarget().length())  
								+ "*** ]): score from [" + scorerName
								+ "] is [" + score + "]; higher than (or equal to) its threshold [" + vsa.getWeight() + "]");
						}
						
						// record the 1st scorer that passes the threshold is the successful scorer
						// Only record the scorer if it has not been previously recorded
						if(!result.getResult())
						{
							result.setResult(true);
							result.setScorer(scorerName);
							result.setScore(score);
						}					
					}
					else
					{
						if (log.isDebugEnabled()) {
							log.debug("isMatching( source=[***length=" + (result.getSource() == null ? 0 : result.getSource().length())
								+ "*** ], target=[***length=" + (result.getTarget() == null ? 0 : result.getTarget().length())  
								+ "*** ]): score from [" + scorerName
								+ "] is [" + score + "]; lower than its threshold [" + vsa.getWeight() + "]");
						}
						
						// record the highest score of all failed scorers
						// Only record the scorer if it has not been previously recorded
						if(!result.getResult() && (score > result.getScore()))
						{
							result.setScorer(scorerName);
							result.setScore(score);
						}
					}				
				}
				
				// record the scores as required (zero or not)
				// scorerResults have the same number of elements as the scorers list
				if(scorerResults != null)
				{
					// The guard keeps a scorers list that grows during iteration from overflowing
					// the array sized at its start.
					if (scorerResults.length > i)
						scorerResults[i] = new ScoringResult.ScorerResult(scorerName, score);
				}
				else if(result.getResult()){
					// fuzzy matching succeeded based on one scoring pass
					// so no need to do additional scorers when not keeping all the scores
					return result;
				}

				++i;
			}
		
		return result;
	}
	
	/**
	 * tokenScore[0] is added to, not reset, so the caller must pass it as zero; on return it holds
	 * the integer average over all tokens.
	 */
	public static boolean matchTokensScores(
							ScoringResult result,
							int[] thresholds,
							int[] tokenScore // a way to return the average score; must be instantiated
							)
	{
		ScoringResult[] tokenResults = result.getTokenResults();
		int count = 0;		
		if(tokenResults == null || thresholds == null
						|| tokenScore == null || tokenScore.length < 1)
		{
			if (log.isDebugEnabled()){
				log.debug(new StringBuilder().append("matchTokensScores(")
					.append(" source=[***length=").append(result.getSource() == null 
															? 0 
															: result.getSource().length())
					.append("*** ], target=[***length=").append(result.getTarget() == null 
																? 0 
																: result.getTarget().length())  
					.append("*** ])").append(": invalid data")
					.append("; tokenResults=").append(tokenResults)
					.append("; tokenResults.length=").append(tokenResults == null
																? -1 
																: tokenResults.length)
					.append("; thresholds=").append(thresholds)
					.append("; thresholds.length=").append(thresholds == null
															? -1 
															: thresholds.length)
					.append("; tokenScore=").append(tokenScore)
					.append("; tokenScore.length=").append(tokenScore == null
																? -1 
																: tokenScore.length)
					.toString());
			}
			return false;			
		}
			
		int score = 0;
		for(int t=0; t<tokenResults.length; ++t )
		{
			// get the scorer results for each token and determine if each qualifies
			ScoringResult.ScorerResult[] scorerResults = tokenResults[t].getScorerResults();
			if(scorerResults != null)
			{
				score = 0;
				// make sure not to go beyond the threshold array
				int ntokens = scorerResults.length < thresholds.length 	
									? scorerResults.length
									: thresholds.length;
				for(int i=0; i<ntokens;  ++i)
				{
					// Each token passes on the first scorer whose nonzero threshold it meets, with
					// thresholds matched to scorers by index.
					if(thresholds[i] == 0
						|| scorerResults[i].Score < thresholds[i])
					{
						// find the largest score of all scores for this token for later recording
						if(scorerResults[i].Score > score)
							score = scorerResults[i].Score;
						continue;
					}
					
					// found a scorer that passed, move to the next token
					++count;
					score = scorerResults[i].Score;
					
					if (log.isDebugEnabled()){
						log.debug("matchTokensScores("
								+ " source=[***length=" + (result.getSource() == null ? 0 : result.getSource().length())+ "*** ]"
								+ ", target=[***length=" + (result.getTarget() == null ? 0 : result.getTarget().length()) + "*** ])"
								+ ": "
								+ scorerResults[i].ScorerName + " passed"
								+ "; score=" + scorerResults[i].Score
								+ "; threshold=" + thresholds[i]);
					}
					break;
				}
				
				// record the applicable score
				tokenScore[0] += score;
			}
			else if (log.isDebugEnabled()){
				log.debug("matchTokensScores("
							+ " source=[***length=" + (result.getSource() == null ? 0 : result.getSource().length())+ "*** ]"
							+ ", target=[***length=" + (result.getTarget() == null ? 0 : result.getTarget().length()) + "*** ])"
							+ ": scorer result is null for token " + tokenResults[t].getSource());
			}
				
		}
		// average the score; succeed only if all tokens passed
		tokenScore[0] = tokenScore[0]/tokenResults.length;
		// A token with no scorer results adds nothing and never counts, so it makes the whole
		// match fail.
		boolean ret = (count == tokenResults.length);
		
		if (log.isDebugEnabled()){
			log.debug("matchTokensScores("
						+ " source=[***length=" + (result.getSource() == null ? 0 : result.getSource().length())+ "*** ]"
						+ ", target=[***length=" + (result.getTarget() == null ? 0 : result.getTarget().length()) + "*** ])"
						+ ": result=" + ret
						+ "; score=" + tokenScore[0]);
		}

		return ret;
	}
	
	/**
	 * 
	 * @param pSource
	 * @param pTarget
	 * @param vsa
	 * @param pPolicy
	 * @param locale
	 * @return
	 */
	private int getScore(
							String pSource,
							String pTarget,
							VCryptScoreAttributes vsa,
							VCryptScoringPolicy pPolicy,
							Locale locale
							)
	{
		AttributeScorer attrScorer = instantiateClass(pPolicy, vsa);			
		return attrScorer.getScore(pSource, pTarget, locale);
	}
	

	
	/**
	 * 
	 * @param pPolicy
	 * @param pScoreAttr
	 * @return
	 */
	public AttributeScorer instantiateClass(VCryptScoringPolicy pPolicy, VCryptScoreAttributes pScoreAttr)
	{		
		AttributeScorer attrScorer = null;
		int attrType = pScoreAttr.getAttrType();
		// The scorer class comes from the "classname" property of the attribute type's enum
		// element and needs a public constructor taking the runtime classes of the policy and
		// attribute beans.
		String classNameStr = UserDefEnum.getPropertyByElementValue(
											"alvoto.scoring.scorer.type.enum", 
											attrType, 
											"classname");
		
		if (log.isDebugEnabled()){	log.debug("Instantiating " + classNameStr);	}
		
		try
		{			
			Class cls = Class.forName(classNameStr);
			Constructor constructor	= cls.getConstructor(new Class[]{pPolicy.getClass(), 
																		  pScoreAttr.getClass()});
			attrScorer = (AttributeScorer)constructor.newInstance(new Object[]{pPolicy, pScoreAttr});
		}
		catch (Exception e) {
			log.error("Error instantiating the class [" + classNameStr + "]", e);
			// Any reflection failure becomes a runtime exception naming the class, so scoring
			// aborts instead of returning a score.
			throw new AlvotoRuntimeException("COULD_NOT_CONSTRUCT_CLASS", new String[] {classNameStr});
		}
		
		return attrScorer;
	}
	
	/**
	 * Retrieves the ordered list of thresholds from the pool of policy thresholds
	 * @return
	 */
	public static String[] getScoreThresholdTags(){
		Object[] thresholds = UserDefEnum.getOrderedEnumElements("alvoto.scoring.scorer.default.threshold.enum", 
																 "order",
																 true);
		if(thresholds == null)
			return null;
		String[] tags = new String[thresholds.length];
		for(int i=0; i<thresholds.length; ++i)
			tags[i] = ((UserDefEnumElement)thresholds[i]).getStrValue();
		
		return tags;
	}
	
	/**
	 * Retrieves the ordered list of display thresholds from the pool of policy thresholds
	 * @return
	 */
	public static String[] getScoreThresholdDisplayTags(){
		Object[] thresholds = UserDefEnum.getOrderedEnumElements("alvoto.scoring.scorer.default.threshold.enum", 
																"order",
																true);
		if(thresholds == null)
			return null;
		String[] tags = new String[thresholds.length];
		for(int i=0; i<thresholds.length; ++i)
			tags[i] = ((UserDefEnumElement)thresholds[i]).getLocalizedName();
		
		return tags;
	}

	/**
	 * Retrieves the threshold value for the specified scorer at the specified level
	 * @param scorer
	 * @param level
	 * @return
	 */
	public static int getScorerThreshold(final VCryptScoreAttributes scorer, String level)
	{
		return getScorerThreshold(getScorerName(scorer), level);
	}

	/**
	 * Retrieves the threshold value for the specified scorer at the specified level
	 * @param scorerName
	 * @param level
	 * @return
	 */
	public static int getScorerThreshold(String scorerName, String level) 
	{
		
		// -1 means not set: a scorer-specific "threshold.<level>" value is used if present,
		// otherwise the default enum value for that level.
		int threshold = -1;
		
		UserDefEnumElement enumScorer = UserDefEnum.getElement("alvoto.scoring.scorer.type.enum", scorerName);
		if(enumScorer != null)
		{
			threshold = enumScorer.getProperty("threshold." + level, -1);
		}
		
		if(threshold == -1){
			threshold = UserDefEnum.getElementValue("alvoto.scoring.scorer.default.threshold.enum", level);
		}
		
		return threshold;
	}
	
	/**
	 * Returns the scorer name (which is the last part of the full scorer attribute name) of a scorer
	 * @param vsa
	 * @return
	 */
	public static String getScorerName(VCryptScoreAttributes vsa)
	{
		UserDefEnumElement enumScorer = UserDefEnum.getElement("alvoto.scoring.scorer.type.enum", vsa.getAttrType());
		
		// The element id is expected to start with the enum name plus one separator character,
		// which is stripped to leave the short name.
		return enumScorer == null
						? "unknown" 
						: enumScorer.getElementId()
									.substring("alvoto.scoring.scorer.type.enum".length() + 1); 
	}
	
	/**
	 * Returns the name (which is the last part of the full policy attribute name) of a policy
	 * @param policy
	 * @return
	 */
	public static String getPolicyName(VCryptScoringPolicy policy)
	{
		UserDefEnumElement enumPolicy = UserDefEnum.getElement("alvoto.scoring.policy.type.enum", policy.getPolicyType());
		
		return enumPolicy == null
						? "unknown" 
						: enumPolicy.getElementId()
									.substring("alvoto.scoring.policy.type.enum".length() + 1); 
	}
	
	private static String[] getTokens(String word)
	{
		ArrayList tokens = new ArrayList();
		// Tokens are split on default whitespace, so repeated spaces never produce empty tokens.
		StringTokenizer tokenizer = new StringTokenizer(word);
		while(tokenizer.hasMoreTokens()){
			tokens.add(tokenizer.nextToken());
		}
		return (String[])tokens.toArray(new String[tokens.size()]);
	}

// ensure that no one can clone the class
 	public Object clone() throws CloneNotSupportedException{
		throw new CloneNotSupportedException();
	}  
	
}
