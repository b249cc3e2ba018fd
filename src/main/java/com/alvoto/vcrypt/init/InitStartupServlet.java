/*
 * Servlet that runs startup initializers and later tears down shared services. In init, each
 * registered Init runs in array order, but only if its canInit agrees, and all share one data
 * access manager. In destroy, it cancels timers, stops the task executor, lock manager and both
 * loaders, resets monitoring, and logs out the database manager.
 */
package com.alvoto.vcrypt.init;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.locking.RepoMan;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorInterceptorFactory;
import com.alvoto.common.scheduler.TaskExecutor;
import com.alvoto.common.util.AlvotoTimer;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class InitStartupServlet extends HttpServlet {

	private static Logger logger = Logger.getLogger(InitStartupServlet.class);
    
    private VCryptDataAccessMgr dataAccessMgr;
    
    private Init[] mInitClasses = null;
    
    public InitStartupServlet() {
    	super();
    	
    	if (logger.isDebugEnabled()) {
    		logger.debug("Constructing InitStartupServlet ...");        
		}        
        
        // If this fails, dataAccessMgr stays null, and InitLoadEnumsToDB then creates its own
        // manager.
        try {
			this.dataAccessMgr = new VCryptDataAccessMgr();
		} catch (AlvotoDBException e) {
			logger.error("Exception while getting DataAccessMgr ", e);
		}        

		// Array order is run order: enums are loaded before the configuration resource bundle.
		mInitClasses = new Init[] {InitLoadEnumsToDB.getInstance(), InitLoadAlvotoConfigRB.getInstance()};
    }
    
    /** Initializes the application. */
    public void init() throws ServletException {
		
    	if (logger.isDebugEnabled()) {
    		logger.debug("InitStartupServlet: Initializing server resources");
		}
		
		if ((mInitClasses != null) && (mInitClasses.length > 0)) {

			for (int i = 0; i < mInitClasses.length; i++) {
				if ((mInitClasses[i] != null) && (mInitClasses[i].canInit())) {
					mInitClasses[i].init(dataAccessMgr);
				}
			}
		}
	}
    
    @Override
    public void destroy() {    	
    	
    	super.destroy();
    	
    	//Cancelling timers
	    AlvotoTimer.getInstance().cancel();
	    
	    //Stopping task handling thread
	    TaskExecutor.getInstance().stop();
	    
		RepoMan.getInstance().stop();
		MonitorInterceptorFactory.getInstance().reset();
		// Waits for a background enum load to finish its current enum.
		InitLoadEnumsToDB.getInstance().stop();
		InitLoadAlvotoConfigRB.getInstance().stop();

		try {
			// Logs out through a fresh initializer's manager rather than the dataAccessMgr field.
			new VCryptDataAccessMgrInitializer().getDataManager().getDatabaseMgr().logout();
		} catch (AlvotoDBException e) {
			logger.error("Exception logging out DB Mgr.", e);
		}
	}
}
