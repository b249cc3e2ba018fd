/*
 * Builds KbaChallengeStatsBean report rows through static factories: a percentage bean keeps the
 * raw count plus a percent string from AlvotoUtil, and an average bean keeps count divided by
 * total with no percent set. Each Double overload unboxes its arguments and delegates to the
 * double version, so a null count or total throws NullPointerException.
 */
package com.alvoto.vcrypt.kba.reports;

import com.alvoto.common.util.AlvotoUtil;

/**
 * KbaChallengeStatsBean encapsulates statistics information. Each bean consists of a label,
 * a count and a percentage.
 * 
 */
public class KbaChallengeStatsBean extends KbaStatsBean
{
    public static KbaChallengeStatsBean createPercentageBean(String label, Double count, Double total) {
        return createPercentageBean(label, count.doubleValue(), total.doubleValue());
    }

    public static KbaChallengeStatsBean createPercentageBean(String label, double count, double total) {
        KbaChallengeStatsBean challengeStatsBean = new KbaChallengeStatsBean();
        challengeStatsBean.setLabel(label);
        challengeStatsBean.setCount(new Double(count));
        // The percentage text comes from AlvotoUtil; the zero-total case is left to that method.
        challengeStatsBean.setPercent(AlvotoUtil.getFormattedPercentValue(count, total));
        return challengeStatsBean;
    }

    public static KbaChallengeStatsBean createAverageBean(String label, Double count, Double total) {
        return createAverageBean(label, count.doubleValue(), total.doubleValue());
    }

    public static KbaChallengeStatsBean createAverageBean(String label, double count, double total) {
        KbaChallengeStatsBean challengeStatsBean = new KbaChallengeStatsBean();
        challengeStatsBean.setLabel(label);
        // Total is cut to an int before the zero test, so any total below 1, such as 0.5, gives
        // count 0, while count 10 with total 4 gives 2.5.
        if ((int)total != 0) {
            challengeStatsBean.setCount(count/total);
        } else {
            challengeStatsBean.setCount(new Double(0));
        }
        return challengeStatsBean;
    }
}
