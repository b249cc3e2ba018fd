/*
 * Defers a cookie pattern check. checkPattern registers this object with a static, shared
 * VCryptDataAccessMgr through registerPostTransactionCB. When the manager calls processRequest,
 * the stored CookiePatternCheckData is passed on to AsyncCookiePatternCheck's queue. The eventId
 * and obj arguments are used only for the debug log line.
 */
package com.alvoto.vcrypt.tracker.deviceId;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

/**
 * Registers itself as a post-transaction callback and then hands the
 * check data to AsyncCookiePatternCheck.
 *
 */
public class CookiePatternCheck implements GenericCallBack {
    private static Logger logger = Logger.getLogger(CookiePatternCheck.class);


    static final Object lock = new Object();
    static boolean initDone = false;

    private CookiePatternCheckData cookiePatternCheckData;
    static VCryptDataAccessMgr dataAccessMgr = null;


    /**
     * The first construction creates the shared manager under lock, and later ones reuse it;
     * AlvotoDBException can come only from that creation.
     */
    public CookiePatternCheck(CookiePatternCheckData cookiePatternCheckData) throws AlvotoDBException {
        this.cookiePatternCheckData = cookiePatternCheckData;
        if(!initDone) {
            synchronized (lock) {
                if(!initDone) {
                    dataAccessMgr = new VCryptDataAccessMgr();
                    initDone = true;
                }
            }
        }
    }


    public void processRequest(String eventId, Object obj) {
        if (logger.isDebugEnabled())
            logger.debug("processRequest. eventId=" + eventId);

        try {
            // If AsyncCookiePatternCheck could not be built, getInstance returns null and the
            // resulting exception is logged below rather than passed on.
            AsyncCookiePatternCheck.getInstance().checkPattern(cookiePatternCheckData);
        } catch (Throwable  t) {
            logger.error("Caught exception while adding to AsyncCookiePatternCheck.", t);
        }
    }


    /**
     * Uses the static manager built in the constructor, so this must be called on a constructed
     * object.
     */
    public void checkPattern() {
        dataAccessMgr.registerPostTransactionCB(this);
    }
}
