package oracle.oaam.server.admin.cases.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import java.util.List;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

public class CustomerCareManagerImpl extends AdminRequestProcessor implements CustomerCareManager {

    private static Logger logger = Logger.getLogger(CustomerCareManagerImpl.class);
    
	/**
	 * 
	 *  Gets the currentCaseOwners.
	 *  
	 * @see oracle.oaam.server.admin.intf.CustomerCareManager#getCurrentCaseOwners(oracle.oaam.server.admin.context.OARMClientContext)
	 * @param context
	 * @return OARMResponse<String[]>
	 */
    @Override
	public OARMResponse<String[]> getCurrentCaseOwners(OARMClientContext context) {
		OARMResponse<String[]> retValue = null;
		String funcName = "getCurrentCaseOwners(OARMClientContext)";
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering,  context = [" + context + "]");
		}
		
		try {
			//Get the currentCaseOwners list.
			String[] ownerList = {};
			// Distinct keeps each admin login id once even when that admin has many logged
			// sessions.
			String listQuery = "select distinct sessionLog.adminLoginId from VActionLogSession sessionLog";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(listQuery);
			List retList = getDataAccessMgr().executeDBQuery(dbQuery);

			// A null or empty result is not an error: the caller gets a success response holding a
			// zero-length array, never null.
			if (retList == null || retList.isEmpty()){
				retValue = new OARMResponse<String[]>(ownerList, context);
			} else {

				if (logger.isDebugEnabled()) {
					logger.debug(funcName + " : Got currentOwner list size= " + retList.size());
				}

				// toArray throws ArrayStoreException if any returned row is not a String, so the
				// query must select exactly one string column; a row list of two ids yields a
				// String[] of length 2.
				ownerList = (String[]) retList.toArray(new String[] {});
				retValue = new OARMResponse<String[]>(ownerList, context);
			}		

		} catch (AlvotoDBException e) {
			logger.error(funcName + ",  Encountered exception while getting the case current ownsers. Exception message = [" + e.getMessage() + "]", e);
			// Only database failures are caught here; the response carries the DB error message
			// instead of a list.
			retValue = new OARMResponse<String[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
		}
		

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, Returning OARMResponse = [" + retValue + "], context = [" + context + "]");
		}

		return retValue;
	}


}
