/*
 * Scores two answers 100 when the shorter one, with dots removed, followed by "~" and the longer
 * one matches an entry in the shared abbreviation list, and 0 otherwise.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;

import java.util.List;
import java.util.Locale;

public class AttributeAbbreviationScorer implements AttributeScorer
{

    private static Logger logger = Logger.getLogger(AttributeAbbreviationScorer.class);

    private static final String SEPERATOR_CHAR = "~";

    /**
     * The policy and attributes are not used; scoring depends only on the answers and the
     * abbreviation list.
     */
    public AttributeAbbreviationScorer(VCryptScoringPolicy pPolicy, VCryptScoreAttributes vsa)
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alvoto.vcrypt.auth.qa.AttributeScorer#getScore(java.lang.String, java.lang.String, java.util.Locale)
     */
    public int getScore(String pSource, String pTarget, Locale locale)
    {

        return getScoreForAnswer(pSource, pTarget, locale);
    }

    /**
     * Returns 100 if the shorter string is a known abbreviation of the longer one, otherwise 0.
     * 
     * @param pSource
     * @param pTarget
     * @param locale
     * 
     * @return Score
     */
    private int getScoreForAnswer(String pSource, String pTarget, Locale locale)
    {

        int score = 0;

        try
        {

            // The answers are cleaned the same way as the list entries, so keys built on both
            // sides line up.
            if (AlvotoConfig.getBoolean("alvoto.kba.attribute.scorer.abbreviation.removeSpecialChars.for.source", true))
            {
                pSource = AbbreviationMatcher.removeSpecialCharacters(pSource);
            }
            if (AlvotoConfig.getBoolean("alvoto.kba.attribute.scorer.abbreviation.removeSpecialChars.for.target", true))
            {
                pTarget = AbbreviationMatcher.removeSpecialCharacters(pTarget);
            }

            String shortForm = pTarget;
            String longForm = pSource;

            // For equal lengths, the target is kept as the short form; for example, source "New
            // York" and target "N.Y." give the lookup "NY~NEW YORK".
            if (pSource.length() < pTarget.length())
            {
                shortForm = pSource;
                longForm = pTarget;
            }

            List abbrvList = AbbreviationFileMonitor.getInstance().getAbbreviationArrayList();
            shortForm = StringUtil.remove(shortForm, '.');

            String finalStr = shortForm + SEPERATOR_CHAR + longForm;

            if (abbrvList.contains(finalStr.toUpperCase(Locale.ENGLISH)))
            {
                score = 100;
            }
            else
            {
                score = 0;
            }
        }
        catch (Exception e)
        {
            logger.error("Error in abbrList", e);
        }

        return score;
    }
}
