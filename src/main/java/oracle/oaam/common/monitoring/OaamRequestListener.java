package oracle.oaam.common.monitoring;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.tracker.rules.RuleCache;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;

/**
 *  This is a request listener that clears up thread level cache that is used in the OAAM code
 *  at the end of the request.
 *
 */

public class OaamRequestListener implements ServletRequestListener {

    /**
     * Logs only at debug level after the cache is released.
     */
    private static Logger logger = Logger.getLogger(OaamRequestListener.class);

    /**
     * Runs after every request so that request-level rule cache entries never carry over to the
     * next request on the same thread.
     */
    public void requestDestroyed(ServletRequestEvent servletRequestEvent) {
		//Remove current rule cache.
		RuleCache.getInstance().releaseRequestLevelCache();
		if(logger.isDebugEnabled()){
			logger.debug("Rule cache successfully cleared after processing request.");
		}
    }

    /**
     * Nothing is set up here; the cache is filled lazily while the request is processed.
     */
    public void requestInitialized(ServletRequestEvent servletRequestEvent) {
    }

}
