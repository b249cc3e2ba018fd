package com.alvoto.vcrypt.dataaccess.util;

/**
 * Class RegistrationAuthScoreCache.
 *
 */
class RegistrationAuthScoreCache extends Cache {

    /**
     * Constant PREFIX.
     */
    private final static String PREFIX = "A:";

    /**
     * Constant NULL_CACHE.
     */
    final static RegistrationAuthScoreCache NULL_CACHE =
            new RegistrationAuthScoreCache(PREFIX);

    /**
     * Variable score.
     */
    int score = -1;

    /**
     * Constructor RegistrationAuthScoreCache.
     */
    protected RegistrationAuthScoreCache() {
        super(null);
    }

    /**
     * Constructor RegistrationAuthScoreCache.
     *
     * @param cache cache
     */
    protected RegistrationAuthScoreCache(String cache) {
        super(cache);
    }

    /**
     * Method getElementStrings.
     *
     * @return String[]
     * @see com.alvoto.vcrypt.dataaccess.util.Cache#getElementStrings()
     */
    protected String[] getElementStrings() {
        // Always writes the score, including -1 when it was never loaded or set.
        return new String[] { String.valueOf(score) };
    }

    /**
     * Method getScore.
     *
     * @return int
     */
    public int getScore() {
        // -1 marks "not yet loaded"; no stored elements gives a score of 0.
        if (score == -1) {
            String[] elements = getElements();
            if (elements.length == 0) {
                score = 0;
            } else {
                score = Integer.parseInt(elements[0].trim());
            }
        }
        return score;
    }

    /**
     * Method setScore.
     *
     * @param pScore pScore
     */
    public void setScore(int pScore) {
        // Loading before the assignment keeps a later lazy read from replacing the value just set.
        getScore();
        score = pScore;
    }

    /**
     * Method getPrefix.
     *
     * @return String
     * @see com.alvoto.vcrypt.dataaccess.util.Cache#getPrefix()
     */
    protected String getPrefix() {
        return PREFIX;
    }
}
