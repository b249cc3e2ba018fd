/*
 * Adds to the CSR data access a lookup of every VCaseActionLogSessionMap row for one case id, run
 * inside its own database session.
 */
package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;

import java.util.ArrayList;
import java.util.List;

public class VCryptCSRDataAccessImpl extends VCryptCSRDataAccessBaseImpl
		implements VCryptCSRDataAccess {
	static Logger logger = Logger.getLogger(VCryptCSRDataAccessImpl.class);

	public VCryptCSRDataAccessImpl(AlvotoDBMgr databaseMgr) {
		super(databaseMgr);
		if (logger.isDebugEnabled()) {
			logger.debug("Constructing with databaseMgr of " + databaseMgr
					.getDatabaseName());
		}
	}

	@Override
	public List getAllVCaseActionLogSessionMapByCaseId(Long caseId) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCaseActionLogSessionMapByCaseId(caseId=" + caseId + ")");
		}
		// A null case id returns a new empty list without touching the database, so callers can
		// iterate the result without a null check.
		if (caseId == null) {
			// fail silently
			return new ArrayList();
		}

		try {
			databaseMgr.beginSession();
			String queryStr = "select map from VCaseActionLogSessionMap map";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryStr);
			dbQuery.addCompare("map.caseId", 1, caseId);
			// The query result is returned while the finally block still ends the session
			// afterward.
			return databaseMgr.executeDBQuery(dbQuery);
		} finally {
			databaseMgr.endSession();
		}		
	}
	
}
