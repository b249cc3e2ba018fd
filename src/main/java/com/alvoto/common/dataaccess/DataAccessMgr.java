/*
 * Forwards session, transaction and query calls for one named database to an AlvotoDBMgr. That
 * manager must be supplied through setDatabaseMgr before the calls do any work. Until then,
 * isDirty reports true and getReferenceCount reports -1, so checkAndCleanConnection treats a
 * missing manager as a lingering session. The database name appears only in log and exception
 * text.
 */
package com.alvoto.common.dataaccess;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.GenericCallBack;

import java.util.List;

/**
 * Base for database managers. Every call is routed to the AlvotoDBMgr set through setDatabaseMgr.
 * Session and transaction calls with no manager only log and return. Query calls throw instead.
 */
public abstract class DataAccessMgr {
	static Logger logger = Logger.getLogger(DataAccessMgr.class);

	/**
	 * The empty default lets the fatal log lines and exception messages still build when no name
	 * has been set.
	 */
	String databaseName = "";
	AlvotoDBMgr databaseMgr = null;

	public DataAccessMgr() {
		if( logger.isDebugEnabled() ){
			logger.debug("DataAccessMgr( ) enter.");
		}
	}

	/**
	 * Any Throwable raised while checking or cleaning is caught and logged, so callers continue
	 * either way. With no manager, this logs a fatal with referenceCount=-1 and then
	 * cleanLingeringConnections does nothing.
	 */
	public void checkAndCleanConnection() {
		try{
			if (isDirty()) {
				int refCount = getReferenceCount();
				// The new Throwable is logged only to capture the stack of the caller that found
				// the open session.
				logger.fatal("Found lingering open database session. referenceCount=" + refCount, new Throwable().fillInStackTrace());

				cleanLingeringConnections();
			}
		} catch (Throwable t) {
			logger.error("Error cleaning lingering connections.", t);
		}
	}

	public boolean isDirty(){
		if( databaseMgr != null ){
			return databaseMgr.isDirty();
		}else{
			// A missing manager counts as dirty, so checkAndCleanConnection reports it rather than
			// passing over it.
			return true;
		}
	}

	public int getReferenceCount(){
		// -1 stands for "no manager", since no real count is available then.
		int returnCount = -1;

		if( databaseMgr != null ){
			returnCount = databaseMgr.getReferenceCount();
		}

		return returnCount;
	}

	public void cleanLingeringConnections(){
		if( databaseMgr != null ){
			databaseMgr.cleanLingeringConnections();
		}
	}

	/**
	 * With no manager, the callback is dropped without any log, unlike the session calls below.
	 */
	public void registerPostTransactionCB(GenericCallBack cb) {
		if( databaseMgr != null ){
			databaseMgr.registerPostTransactionCB(cb);
		}
	}

	public Object beginSession() throws AlvotoDBException {
		if( databaseMgr != null ){
			return databaseMgr.beginSession();
		}else{
			logger.fatal("beginSession:databaseMgr is null for database " + databaseName);
			// Callers receive null here and must check for it before using the session object.
			return null;
		}
	}

	public Object beginNewSession() throws AlvotoDBException {
		if( databaseMgr != null ){
			return databaseMgr.beginNewSession();
		}else{
			logger.fatal("beginNewSession:databaseMgr is null for database " + databaseName);
			return null;
		}
	}

	public void endSession() throws AlvotoDBException {
		if( databaseMgr != null ){
			databaseMgr.endSession();
		}else{
			logger.fatal("endSession:databaseMgr is null for database " + databaseName);
		}
	}

	public void commitAndCreateNewTransaction() throws AlvotoDBException {
		if( databaseMgr != null ){
			databaseMgr.commitAndCreateNewTransaction();
		}else{
			logger.fatal("commitAndCreateNewTransaction:databaseMgr is null for database " + databaseName);
		}
	}

	public void rollbackAndCreateNewTransaction() throws AlvotoDBException {
		if( logger.isDebugEnabled() ){
			// At debug level a stack trace is logged so the code path that asked for the rollback
			// can be found.
			logger.debug("Rolling back transaction.", new Throwable().fillInStackTrace());
		}
		if( databaseMgr != null ){
			databaseMgr.rollbackAndCreateNewTransaction();
		}else{
			logger.fatal("rollbackAndCreateNewTransaction:databaseMgr is null for database " + databaseName);
		}
	}

	/**
	 * There is no null check, so passing null puts the object back into the no-manager behaviour
	 * described above.
	 */
	public void setDatabaseMgr(AlvotoDBMgr databaseMgr){
		this.databaseMgr = databaseMgr;
	}

	public AlvotoDBMgr getDatabaseMgr(){
		return this.databaseMgr;
	}
	
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getDatabaseName() {
		return databaseName;
	}
	
	public List executeDBQuery(AlvotoDBQuery dbQuery) throws AlvotoDBException {
		if( databaseMgr != null ){
			return databaseMgr.executeDBQuery(dbQuery);
		}else{
			logger.fatal("executeDBQuery:databaseMgr is null for database " + databaseName);
			throw AlvotoDBException.createDBQueryException("DataAccessMgr.executeDBQuery:databaseMgr is null for database " + databaseName);
		}
	}
	
	public Integer executeUpdate(AlvotoDBQuery dbQuery) throws AlvotoDBException {
		if( databaseMgr != null ){
			return databaseMgr.executeUpdate(dbQuery);
		}else{
			logger.fatal("executeSQLQuery:databaseMgr is null for database " + databaseName);
			throw AlvotoDBException.createDBQueryException("DataAccessMgr.executeRawSQLUpdate:databaseMgr is null for database " + databaseName);
		}
	}

	public List executeRawSQLQuery(AlvotoDBQuery dbQuery) throws AlvotoDBException {
		if( databaseMgr != null ){
			return databaseMgr.executeRawSQLQuery(dbQuery);
		}else{
			logger.fatal("executeSQLQuery:databaseMgr is null for database " + databaseName);
			throw AlvotoDBException.createDBQueryException("DataAccessMgr.executeRawSQLQuery:databaseMgr is null for database " + databaseName);
		}
	}

}
