/*
 * Provides an abstract base for admin request handlers that runs each handled call inside a
 * database session managed by one shared VCryptDataAccessMgr. That manager is created lazily the
 * first time it is asked for and is shared by all subclasses. preProcess cleans the connection,
 * begins a session, logs diagnostics for unbounded queries and validates the client context. It
 * returns either an error response or a plain response for that context. postProcess ends that
 * session, warns when the reference count is still positive, cleans the connection again and
 * stamps the server response time, so it must follow preProcess. Subclasses name their module and
 * use the helpers to build message responses, roll back transactions and read counts out of query
 * result lists.
 */
package oracle.oaam.server.admin.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.context.OARMSessionContext;
import oracle.oaam.server.admin.intf.AdminRequestHandler;
import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMMessageFactory;

public abstract class AdminRequestProcessor implements AdminRequestHandler,
		OARMConstants {

	/**
	 * Each constant carries a display label that toString returns instead of the constant name, so
	 * CASE_MGR prints as "Case Manager".
	 */
	public enum Module {
		CASE_MGR("Case Manager"), GROUP_MGR("Group Manager"), KBA_MGR(
				"KBA Manager"), PATTERN_MGR("Property Manager"), USER_MGR(
				"User Manager"), DYNAMIC_ACTIONS_MGR("Dynamic Actions Manager"), POLICY_SET_MGR(
				"Policy Set Manager"), POLICY_MGR("Policy Manager"), DETAIL_MGR(
				"Detail Manager"), ALERT_DETAIL_MGR("Alert Detail Manager"), USER_DETAIL_MGR(
				"User Detail Manager"), LOCATION_DETAIL_MGR("Location Detail Manager"), DEVICE_DETAIL_MGR(
				"Device Detail Manager"), FINGERPRINT_DETAIL_MGR("Fingerprint Detail Manager"), SERVER_UTIL_MGR(
				"Server Util Manager"), IMPORT_EXPORT_MGR("Import Export Manager"), TRANSACTION_MGR(
				"Transaction Manager"), TRANSACTION_LOG_MGR(
				"Transaction Log Manager"), ENTITY_MGR("Entity Manager"), SNAPSHOT_MGR(
				"Snapshot Manager"), ADF_JSF_LIFECYCLE_MGR("ADF JSF Lifecycle");

		private String module;

		Module(final String module) {
			this.module = module;
		}

		@Override
		public String toString() {
			return module;
		}
	}

	private static Logger logger = Logger
			.getLogger(AdminRequestProcessor.class.getName());
	protected long startMillis;
	protected long endMillis;
	/**
	 * Static, so every processor instance and subclass shares one manager; it stays null until a
	 * constructor call succeeds.
	 */
	private static volatile VCryptDataAccessMgr dataAccessMgr = null;
	/**
	 * Set only after a successful construction, so a failed attempt leaves it false and the next
	 * call tries again.
	 */
	private static boolean initDone = false;
	/**
	 * Read on each inspectParams call and defaults to true when the property is not set, which
	 * turns the empty-query diagnostics on.
	 */
	private AlvotoPropertyBoolean infraInspectQueryParamForEmptyWhereClause = new AlvotoPropertyBoolean(
			"oaam.infra.query.param.empty.check.enabled", true);

	/**
	 * Uses double-checked creation: the unlocked null test serves later calls, and the check
	 * repeated under the class lock stops two threads from both constructing. The result can be
	 * null after a failed construction, which is why most callers here test it first.
	 */
	public static VCryptDataAccessMgr getDataAccessMgr() {
		if (dataAccessMgr != null) {
			return dataAccessMgr;
		}
		if (!initDone) {
			synchronized (AdminRequestProcessor.class) {
				if ((dataAccessMgr == null) && !initDone) {
					try {
						// Any Throwable from the constructor is logged and swallowed, leaving the
						// field null and initDone false.
						dataAccessMgr = new VCryptDataAccessMgr();
						initDone = true;
					} catch (Throwable e) {
						logger
								.error(
										"AdminRequestProcessor(): Failed to initialize",
										e);
					}
				}
			}
		}
		return dataAccessMgr;
	}

	/**
	 * Rolls back the transaction without closing the session.
	 * 
	 */
	protected static void rollBackTransaction(final String methodName) {
		// Static so code without a processor instance can roll back; methodName only prefixes the
		// log text, and a database error is logged rather than thrown.
		if (getDataAccessMgr() != null) {
			try {
				getDataAccessMgr().rollbackAndCreateNewTransaction();
			} catch (AlvotoDBException bdbex) {
				logger.error(methodName
						+ "Error while rolling back transaction", bdbex);
			}
		}
	}

	/**
	 * Pre process step
	 * 
	 */
	@Override
	public final synchronized OARMResponse preProcess(final String methodName,
			final OARMClientContext clientContext, final Object[] inParams) {
		final String funcName = "preProcess";
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, methodName="
					+ methodName + ", clientContext=" + clientContext);
		}
		try {
			// The connection is cleaned before the session begins; when no manager exists,
			// database steps are skipped but the context is still validated.
			if (getDataAccessMgr() != null) {
				getDataAccessMgr().checkAndCleanConnection();
				getDataAccessMgr().beginSession();
			}
			if (logger.isDebugEnabled()) {
				logger.debug("preProcess: Done with beginSession: "
						+ methodName);
			}
			// Only logs diagnostics and never rejects the call, so an unbounded query still
			// proceeds.
			inspectParams(inParams);
			final List list = new ArrayList<Object>();
			list.add(clientContext);

			if (inParams != null) {
				for (final Object inParam : inParams) {
					list.add(inParam);
				}
			}
			// A failed validation returns a CONTEXT_ERROR response after the session has already
			// begun, leaving postProcess to end it.
			if (!validateContext(clientContext)) {
				final OARMResponse error = new OARMResponse(clientContext,
						getMessage(OARMConstants.Message.CONTEXT_ERROR));
				if (logger.isDebugEnabled()) {
					logger.debug(funcName
							+ ": Exiting, No Access for the method, "
							+ "returning=" + error);
				}
				return error;
			}
			final OARMResponse preResponse = new OARMResponse(null, clientContext);
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ": Exiting, " + "returning="
						+ preResponse);
			}
			return preResponse;
		} catch (Exception e) {
			logger.error(funcName + ": Error", e);
			return new OARMResponse(clientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
	}

	/**
	 * 
	 * Post process step
	 * 
	 */
	@Override
	public final synchronized void postProcess(final OARMResponse oarmResponse,
			final String methodName, final OARMClientContext clientContext,
			final Object[] inParams, final OARMResponse response) {
		try {
			if (getDataAccessMgr() != null) {
				// After endSession a reference count above zero means a session is still open; the
				// warning carries a fresh stack trace of the current call to show where.
				getDataAccessMgr().endSession();
				final int count = getDataAccessMgr().getReferenceCount();
				if (count > 0) {
					logger.warn("Method Called = " + methodName
							+ "Found lingering open database session. "
							+ "referenceCount=" + count, new Throwable()
							.fillInStackTrace());
				}
				getDataAccessMgr().checkAndCleanConnection();
				if (logger.isDebugEnabled()) {
					logger.debug("postProcess(): Done endSession: "
							+ methodName);
				}
			}
		} catch (AlvotoDBException e) {
			// Only AlvotoDBException is caught, and the response time is still stamped afterwards;
			// other runtime exceptions propagate.
			logger.error("postProcess(): Error closing session: " + e);
		}
		// Stamps the response parameter, not oarmResponse, so response must be non-null here.
		response.setServerResponseTime(new Date());
		if (logger.isDebugEnabled()) {
			logger.debug("postProcess(): Exiting");
		}
	}

	public abstract Module getModuleName();

	/**
	 * Returns true only when the context and its session, task and invocation parts are all
	 * present, and when clientId, clientVersion, ipAddress, sessionId, userAgent, userPrincipal,
	 * task id and invocation id are non-empty. Roles must be non-null and non-empty, and locale
	 * must be non-null. The first failing check logs a warning and returns false.
	 */
	private boolean validateContext(final OARMClientContext clientContext) {
		final String funcName = "validateContext";
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, clientContext="
					+ clientContext);
		}
		if (clientContext == null) {
			logger.warn(funcName
					+ ", client context is null");
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting, returning=false");
			}
			return false;
		}
		if ((clientContext.getSessionContext() == null)
				|| (clientContext.getTaskContext() == null)
				|| (clientContext.getInvocationContext() == null)) {
			logger.warn(funcName
					+ ", session,  task or invocation context is null");
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting, returning=false");
			}
			return false;
		}
		final OARMSessionContext sessionContext = clientContext
				.getSessionContext();
		if (StringUtil.isEmpty(sessionContext.getClientId())
				|| StringUtil.isEmpty(sessionContext.getClientVersion())
				|| StringUtil.isEmpty(sessionContext.getIpAddress())
				|| (sessionContext.getRoles() == null)
				|| sessionContext.getRoles().isEmpty()
				|| StringUtil.isEmpty(sessionContext.getSessionId())
				|| StringUtil.isEmpty(sessionContext.getUserAgent())
				|| StringUtil.isEmpty(sessionContext.getUserPrincipal())) {
			logger
					.warn(funcName
							+ ", clientid, clientversion, ip, roles, sessionid, "
							+ "userAgentString or principle is null or empty");
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting, returning=false");
			}
			return false;
		}
		if (StringUtil
				.isEmpty(clientContext.getTaskContext().getTaskId())) {
			logger.warn(funcName
					+ ", task id is null or empty");
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting, returning=false");
			}
			return false;
		}
		if (StringUtil.isEmpty(clientContext
				.getInvocationContext().getInvocationId())
				|| (clientContext.getInvocationContext().getLocale() == null)) {
			logger
					.warn(funcName
							+ ", invocation id or locale is null or empty");
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting, returning=false");
			}
			return false;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName
					+ ": Exiting, all done, returning=true");
		}
		return true;
	}

	/**
	 * With no existing response a new one is created holding the message; otherwise the message is
	 * appended and the same object returned, so repeated calls accumulate messages.
	 */
	protected <E> OARMResponse<E> buildMessageResponse(
			final OARMResponse<E> rep, final OARMClientContext context,
			final OARMConstants.Message message, final String[] messageParams) {
		if (rep == null) {
			return new OARMResponse<E>(context, getMessage(message,
					messageParams));
		}
		rep.addMessage(getMessage(message, messageParams));
		return rep;
	}

	protected OARMMessage getMessage(final OARMConstants.Message message) {
		return OARMMessageFactory.getMessage(message);
	}

	protected OARMMessage getMessage(final OARMConstants.Message message,
			final String[] messageParameters) {
		return OARMMessageFactory.getMessage(message, messageParameters);
	}

	protected void beginNewSession() throws AlvotoDBException {
		// Unlike the other helpers this propagates AlvotoDBException to the caller.
		getDataAccessMgr().beginNewSession();
	}

	/**
	 * Ends the underlying database session; errors are only logged.
	 */
	protected final void endSession() {
		VCryptDataAccessMgr lDataAccessMgr = getDataAccessMgr();
		if (lDataAccessMgr != null) {
			try {
				lDataAccessMgr.endSession();
			} catch (AlvotoDBException dbex) {
				logger
						.error("Exception encountered during end session",
								dbex);
			}
		}
	}

	/**
	 * Rolls back and starts a new transaction, so subsequent database
	 * activity in the same session will work; errors are only logged.
	 */
	protected final void rollbackAndCreateNewSession() {
		VCryptDataAccessMgr lDataAccessMgr = getDataAccessMgr();
		if (lDataAccessMgr != null) {
			try {
				// Catches Throwable, wider than rollBackTransaction, so no failure from the
				// rollback leaves this method.
				lDataAccessMgr.rollbackAndCreateNewTransaction();
			} catch (Throwable bdbex) {
				logger.error("Error while rolling back transaction", bdbex);
			}
		}
	}

	/**
	 * Takes the first element as the count, as a count query returns; a null or empty list gives
	 * null, and a non-Number first element throws ClassCastException.
	 */
	public Number getNumberObjectCount(final List retList) {
		return (retList != null && !retList.isEmpty() ? (Number) retList.get(0)
				: null);
	}

	public int getIntCount(final List retList) {
		final Number num = getNumberObjectCount(retList);
		// An absent count becomes 0; a long beyond int range is narrowed by intValue, so
		// 3000000000L yields -1294967296.
		return (num == null ? 0 : num.intValue());
	}

	public long getLongCount(final List retList) {
		final Number num = getNumberObjectCount(retList);
		return (num == null ? 0 : num.longValue());
	}

	public Integer getIntegerObjectCount(final List retList) {
		// Never returns null: an empty or null list gives 0.
		return new Integer(getIntCount(retList));
	}

	public Long getLongObjectCount(final List retList) {
		return new Long(getLongCount(retList));
	}

	/**
	 * This method will inspect input object array for OARMQuery. If
	 * oaam.infra.query.param.empty.check.enabled is set to true, it logs a
	 * diagnostic warning for queries with an empty attribute list and no
	 * page size.
	 * 
	 */

	public boolean inspectParams(Object[] inParams) {
		boolean retValue = true;
		// Does nothing unless the array is non-empty and the property is true; it returns true on
		// every path.
		if (inParams != null && inParams.length > 0
				&& infraInspectQueryParamForEmptyWhereClause.getValue()) {
			for (int i = 0; i < inParams.length; i++) {
				Object o = inParams[i];
				if (o instanceof OARMQuery) {
					OARMQuery q = (OARMQuery) o;
					// Warns only when both limits are missing: an empty attribute list with page
					// size 0 warns, but the same query with page size 50 does not.
					if ((q.getAttrList() == null || q.getAttrList().isEmpty())
							&& ((q.getPageSize() == null || q.getPageSize() <= 0))) {
						// Built only so its message text appears in the log; it is never thrown.
						Exception e = new Exception(
								"DIAGNOSTICS ONLY: Empty attribute list for query. "
										+ "Please change the property [oaam.infra.query.param.empty.check.enabled], "
										+ "to false if you dont want to see this message");
						e.fillInStackTrace();
						String fromIndex = q.getFromIndex() == null ? "null"
								: q.getFromIndex().toString();
						String pageSize = (q.getPageSize() == null ? "null" : q
								.getPageSize().toString());
						logger
								.warn(
										"inspectParams(): "
												+ "This is a diagnostic message only. "
												+ "(No page size and No query attributes, review for potential performance issues.), "
												+ "FromIndex=" + fromIndex
												+ ", pageSize=" + pageSize
												+ ", query=" + q
												+ ", attribute list is empty for the admin query: "
												+ e);
					}
				}
			}

		} else {
			return retValue;
		}
		return retValue;
	}

}
