/*
 * Scores two equal-length answers that differ only by adjacent-key slips or swapped neighbouring
 * characters, from 100 down. Any other differing character gives 0, as do unequal lengths and
 * empty input. Non-English locales return -1 so that the method is skipped.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;

import java.util.Locale;

public class AttributeFatFingeringScorer implements AttributeScorer
{
    private static Logger logger = Logger.getLogger(AttributeFatFingeringScorer.class);

    public AttributeFatFingeringScorer(VCryptScoringPolicy pPolicy, VCryptScoreAttributes vsa)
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

    private int getScoreForAnswer(String str1, String str2, Locale locale)
    {
        // A null locale or an empty language is treated as English.
        if ((locale != null)
                && (!StringUtil.isEmpty(locale.getLanguage()))
                && (!StringUtil.equalsIgnoreCase(locale.getLanguage(), Locale.ENGLISH.getLanguage())))
        {
            logger.debug("Skipping FatFinger matching algo for non-English locale " + locale.getLanguage());

            return -1;
        }

        if (str1 == null || str2 == null) return 0;

        str1 = str1.trim();
        str2 = str2.trim();

        // After trimming, the position-by-position comparison needs equal lengths.
        if ((str1 == null) || (str2 == null) || (str1.length() != str2.length()) || (str1.length() == 0))
        {
            return 0;
        }

        // uppercase the strings
        str1 = str1.toUpperCase();
        str2 = str2.toUpperCase();

        int nMismatches = 0;
        int nNeighbors = 0;
        int nSwaps = 0;

        int len = str1.length();
        for (int i = 0; i < len; i++)
        {
            char c1 = str1.charAt(i);
            char c2 = str2.charAt(i);

            // different?
            if (c1 != c2)
            {
                // check for next character swap
                if (len > (i + 1))
                {
                    char n1 = str1.charAt(i + 1);
                    char n2 = str2.charAt(i + 1);

                    // A transposition is counted once and skips the next position; for example,
                    // "FROM" against "FORM" matches at index 1 and then jumps past index 2.
                    if ((c1 == n2) && (n1 == c2))
                    {
                        nSwaps++;
                        i++;
                        continue;
                    }
                }

                // if not, at least it should be a neighbor
                if (KeyboardLayout.areNeighbors(c1, c2))
                {
                    nNeighbors++;
                }
                else
                {
                    nMismatches++;
                }
            }
        }

        // calculate the score
        int score = 0;
        // A single character that is neither swapped nor a keyboard neighbour makes the score 0.
        if (nMismatches > 0)
        {
            score = 0;
        }
        else
        {
            int nErrors = nNeighbors + nSwaps;
            // Rounds up the share of positions without errors; "FROM"/"FORM" gives len 4 and 1
            // swap, so ceil(300/4) = 75, and 1 neighbour slip in 5 letters gives 80.
            score = (nErrors == 0) ? 100 : (int) Math.ceil(((len - nErrors) * 100.0) / len);
        }

        if (logger.isDebugEnabled())
        {
            logger.debug(score + ": " + "length=" + len + "; " + "neighbors=" + nNeighbors + "; " + "swaps="
                    + nSwaps + "; " + "mismatch=" + nMismatches);
        }

        return score;
    }
}
