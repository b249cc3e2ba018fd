/*
 * Builds a view of a scoring policy's scorers: the name is mapped to an enum value, the policy and
 * its score attributes are loaded, and each attribute becomes a FuzzyScorerConfig with its scorer
 * name, current weight and the threshold for every fuzziness tag. null is returned when the name
 * is unknown or no policy rows exist.
 */
package com.alvoto.vcrypt.utility.cmdline.helpers;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.qa.MatchPolicyScorer;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.kba.util.KbaManager;

import java.util.List;

public class FuzzyPolicyConfig
{
	public String Name;
	public FuzzyScorerConfig[] Scorers;

	FuzzyPolicyConfig(String policy)
	{
		Name = policy;
		Scorers = null;
	}

	public static FuzzyPolicyConfig 
	getFuzzyPolicyConfig(String policy) throws Exception
	{
		int policyType = UserDefEnum.getElementValue("alvoto.scoring.policy.type.enum", policy);
		if ( policyType == -1 )
		{
			return null;
		}
		List dbPoliciyObjects = KbaManager.getInstance().getScoringPolicy(policyType) ;
		if ((dbPoliciyObjects == null)||(dbPoliciyObjects.size() == 0))
		{
			return null;
		}
		String[] fuzzinessTags = MatchPolicyScorer.getScoreThresholdTags();
		List scoringAttribs = KbaManager.getInstance().getScoreAttributes(new Long(policyType));
		FuzzyPolicyConfig config = new FuzzyPolicyConfig(policy);
		config.Scorers = new FuzzyScorerConfig[scoringAttribs.size()];
		for ( int j=0; j<scoringAttribs.size(); j++ )
		{
			VCryptScoreAttributes scoringAttrib
			= (VCryptScoreAttributes)scoringAttribs.get(j);

			/* Get scorer name */
			String scorer 
			= MatchPolicyScorer.getScorerName(scoringAttrib);

			/* 
			 * Determine the scorer's current fuzziness config (unknown if
			 * doesn't match any of the possible threshold configs). 
			 */
			String fuzziness = "unknown";
			int[] thresholds = new int[fuzzinessTags.length];
			for ( int i=0; i<fuzzinessTags.length; i++ )
			{
				thresholds[i]
				= MatchPolicyScorer.getScorerThreshold(scorer, fuzzinessTags[i]);
				// The last tag whose threshold equals the weight wins, and with none equal the
				// label stays "unknown": tags {a,b} with thresholds {70,80} and weight 80 give
				// "b".
				if ( scoringAttrib.getWeight() == thresholds[i] )
				{
					fuzziness = fuzzinessTags[i];
				}
			}

			config.Scorers[j]
			= new FuzzyScorerConfig(scorer, fuzziness, 
				scoringAttrib.getWeight(), fuzzinessTags, thresholds);
		}
		return config;
	}
}
