package com.alvoto.vcrypt.tracker.rules.scoringengine;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.tracker.rules.Score;
import com.alvoto.vcrypt.tracker.rules.Weight;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ScoringAlgorithm {

    /**
     * Used whenever a type has no cached instance, including types whose class failed to load.
     */
    static final ScoringAlgorithm DEFAULT = new AverageScore();

    static final Logger LOGGER = Logger.getLogger(ScoringAlgorithm.class);

    // This is the default chaching implementation which should
    // be modified or extended if needed.
    static final Map<Integer, ScoringAlgorithm> CACHED_SCORING_ALGORITHMS = new HashMap<Integer, ScoringAlgorithm>();

    static {
        // This is not on main path, so catch the exception and carry on.
        try {
            UserDefEnum scoringAlgorithms = UserDefEnum.getEnum("vcrypt.scoring.engine.algorithm.enum");
            int[] types = scoringAlgorithms.getAllElementValues();
            for (int i = 0; i < types.length; i++) {
                UserDefEnumElement eachAlgorithm = scoringAlgorithms.getElement(types[i]);
                String eachClassName = eachAlgorithm.getProperty("class");
                // An empty class name is only warned about. Class.forName then fails, and that
                // failure is logged by the catch below.
                if (StringUtil.isEmpty(eachClassName)) {
                    LOGGER.warn("Scoring Algorithm element" + eachAlgorithm.getName() + "has no class.");
                }
                try {
                    CACHED_SCORING_ALGORITHMS.put(types[i], (ScoringAlgorithm) Class.forName(eachClassName).newInstance());
                } catch (Exception ex) {
                    LOGGER.error("Scoring Algorithm element" + eachAlgorithm.getName() + "has bad class: " + eachClassName, ex);
                }
            }
        } catch (Exception ex) {
            LOGGER.error("Could not load scoring algorithm enums", ex);
        }
    }
    
    /**
     * Upper bound used by AggregateScore and MinimumScore. Because it is public and not final,
     * changing it alters every caller.
     */
    public static int MAX_SCORE = 1000;

    public static ScoringAlgorithm getScoringAlgorithm(int scoringAlgorithmType) {
        ScoringAlgorithm result = CACHED_SCORING_ALGORITHMS.get(scoringAlgorithmType);
        return (result == null) ? DEFAULT : result;
    }

    /**
     * Gives the score based on the Same-sized Scores and Weights List
     * 
     * @param score
     *            List of Scores for each Rule.
     * @param weight
     *            Matching weight List for all the Rules:
     * @return Overall DOMAIN Score
     */
    public abstract Score getScore(List<? extends Score> score, List<? extends Weight> weight);
}
