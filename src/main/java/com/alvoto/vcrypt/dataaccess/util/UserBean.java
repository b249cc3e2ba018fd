package com.alvoto.vcrypt.dataaccess.util;

/**
 * Class UserBean.
 *
 */
public class UserBean {
    /**
     * Variable mUserId.
     */
    private String mUserId = "";

    /**
     * Variable isPrimary.
     */
    private boolean isPrimary = false;

    /**
     * Constructor UserBean.
     */
    public UserBean() {
        // Fields start as an empty id and non-primary; the setter does not guard against a null
        // id.
        mUserId = "";
        isPrimary = false;
    }

    /**
     * Method getUserId.
     *
     * @return String
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * Method getIsPrimary.
     *
     * @return boolean
     */
    public boolean getIsPrimary() {
        return isPrimary;
    }

    /**
     * Method setUserId.
     *
     * @param pUserId pUserId
     */
    public void setUserId(String pUserId) {
        mUserId = pUserId;
    }

    /**
     * Method setIsPrimary.
     *
     * @param pIsPrimary pIsPrimary
     */
    public void setIsPrimary(boolean pIsPrimary) {
        isPrimary = pIsPrimary;
    }

    /**
     * Method toString.
     *
     * @return String
     */
    public String toString() {
        // Produces e.g. "UserId [abc] isPrimary [false]".
        StringBuffer buf = new StringBuffer();
        buf.append("UserId [");
        buf.append(mUserId);
        buf.append("] isPrimary [");
        buf.append(isPrimary);
        buf.append("]");
        return buf.toString();
    }
}
