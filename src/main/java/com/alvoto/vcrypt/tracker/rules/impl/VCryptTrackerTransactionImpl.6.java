package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.filter.Filter;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction;
import com.alvoto.vcrypt.tracker.rules.util.DurationDescriptor;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import java.util.Date;
import java.util.List;

/**
 * Evaluates transaction-history rule conditions by counting or aggregating rows in VTransactionLog
 * joined to VTEntityTrxMap over a time window, then comparing the result with checkCondition.
 * Every check method returns false instead of throwing: any exception is logged and the initial
 * false is kept.
 */
public class VCryptTrackerTransactionImpl implements VCryptTrackerTransaction {

	private static Logger logger = Logger.getLogger(VCryptTrackerTransactionImpl.class);

	protected VCryptDataAccessMgr databaseMgr = null;
	protected VCryptTrackerSession vts = null;

	@Override
	public boolean checkUniqueTransactionEntityCount(String trxDefFQKey, String entityFilterKeyDescriptor, String durationDescriptor,
		Integer transactionStatusEnum, Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInCount, Integer specifiedConditionEnum,
		Integer specifiedCount) {

		boolean returnValue = false;

		if (logger.isDebugEnabled()) {
			logger.debug("Enter: checkUniqueTransactionEntityCount() " + "RequestId = [" + this.vts.getRequestId() + "], entityFilterKeyDescriptor = [" + entityFilterKeyDescriptor
				+ "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId
				+ "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedCount = ["
				+ specifiedCount + "]");
		}

		try {

			Integer txnEntityCount = null;

			//Retrieve transaction def based on fully qualified key name
			TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
			String trxDefKey = trxDefUtil.getTransactionDefKeyFromFQKey(trxDefFQKey);
			TransactionDef trxDef = trxDefUtil.getTransactionDef(trxDefKey);

			Filter.FilterKeyDescriptor filterKey = new Filter.FilterKeyDescriptor(entityFilterKeyDescriptor);
			String entityDefMapFQKey = filterKey.getKey();

			if (trxDef != null) {

				//Retrieve transaction entity map from transaction Definition
				String entityRelationType = trxDefUtil.getEntityRelationTypeFromFQKey(entityDefMapFQKey);
				TransactionEntityMapDef entityInstance = trxDef.getTransactionEntityMapDefByRelType(entityRelationType);

				if (entityInstance != null) {

					AlvotoDBQuery dbQuery = new AlvotoDBQuery();
					//Construct a query to retrieve count of distinct entities of a transaction entity map for a specified duration
					dbQuery.setQueryString("select count(distinct trxEntityMap.objectId) from VTransactionLog trxLog, VTEntityTrxMap trxEntityMap");
					// The join condition between the log and the entity map must be present,
					// otherwise the count runs over the cross product of both tables and is
					// inflated.
					dbQuery.addCompareAttributes("trxLog.logId", 1, "trxEntityMap.trxId");
					dbQuery.addCompare("trxLog.trxDefId", 1, trxDef.getTransactionDefId());
					dbQuery.addCompare("trxEntityMap.defMapId", 1, entityInstance.getTrxEntDefMapId());

					// The Boolean flag is unboxed after the null check, so a null flag means the
					// count covers all users rather than failing.
					if ((forTheSameCurrentUserId != null) && forTheSameCurrentUserId)
						dbQuery.addCompare("trxLog.userId", 1, getInternalUserId());

					// A status of zero or less is treated as "any status" here, unlike the other
					// count checks, which filter on any non-null status including zero.
					if ((transactionStatusEnum != null) && (transactionStatusEnum > 0)) {
						dbQuery.addCompare("trxLog.status", 1, transactionStatusEnum);
					}

					// Excluding the current transaction only works when the session holds one;
					// with no current transaction the filter is silently skipped and the current
					// row is counted.
					if ((ignoreCurrentTransactionInCount != null) && ignoreCurrentTransactionInCount.booleanValue()) {
						TransactionLogData logData = this.vts.getCurrentTransaction();
						if (logData != null) {
							// Operator 2 is used here as the opposite of the equality operator 1,
							// so the current log id is left out of the count.
							dbQuery.addCompare("trxLog.logId", 2, logData.getVTransactionLog().getLogId());
						}
					}

					//Extract the fromDate and tillDate based on last Transaction date and TimeDuration
					DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
					// Both window ends are derived from the same last transaction date, so the
					// window is anchored to that date rather than to the time the rule runs.
					Date endDate = durationUtil.getEndTime(getLastTransactionDate());
					Date beginDate = durationUtil.getStartTime(getLastTransactionDate());

					// The createTime filter is applied last so that it covers every branch above,
					// including when the user and status filters are skipped.
					dbQuery.addInBetween("trxLog.createTime", beginDate, endDate);

					if (logger.isDebugEnabled()) {
						logger.debug("checkUniqueTransactionEntityCount(): fromDate = [" + beginDate + "] tillDate = [" + endDate + "]");
					}

					//Retrieve count
					List retList = databaseMgr.executeDBQuery(dbQuery);
					// Only the first row of the result is read; a non-null but empty list would
					// throw here and be caught below, leaving the result false.
					if (retList != null) {
						Number result = (Number) retList.get(0);
						// A null count leaves txnEntityCount null, and that null is what
						// checkCondition receives.
						if (result != null)
							txnEntityCount = new Integer(result.intValue());
					}

					//Compare count with specified count
					returnValue = checkCondition(txnEntityCount, specifiedConditionEnum, specifiedCount);
				}
			}

		} catch (Exception ex) {
			// Failures in this method are logged at error level; the exception never reaches the
			// caller.
			logger.error(
				"Error: checkUniqueTransactionEntityCount()  RequestId = [" + this.vts.getRequestId() + "], entityFilterKeyDescriptor = [" + entityFilterKeyDescriptor
					+ "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = ["
					+ forTheSameCurrentUserId + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedCount = [" + specifiedCount + "]",
				ex);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(
				"Exit: checkUniqueTransactionEntityCount() " + "Returning Value = [" + returnValue + "], RequestId = [" + this.vts.getRequestId() + "], entityDefMapFQKey = ["
					+ entityFilterKeyDescriptor + "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = ["
					+ forTheSameCurrentUserId + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedCount = [" + specifiedCount + "]");
		}

		return returnValue;
	}

	/**
	 * Counts transactions of the given definition whose entity for the given relation type matches
	 * the entity of the current transaction, within the duration window.
	 */
	@Override
	public boolean checkTransactionCountMatchingCurrentEntity(String entityMapDefFQKey, String durationDescriptor, Integer transactionStatusEnum, Boolean forTheSameCurrentUserId,
		Boolean ignoreCurrentTransactionInCount, Integer specifiedConditionEnum, Integer specifiedCount) {
		boolean returnValue = false;
		// -1 marks "no count read"; it is passed to checkCondition as is when the query returns no
		// list or a null value.
		int txnCount = -1;

		if (logger.isDebugEnabled()) {
			logger.debug("Enter: checkTransactionCountMatchingCurrentEntity() " + "RequestId = [" + this.vts.getRequestId() + "], entityMapDefFQKey = [" + entityMapDefFQKey
				+ "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId
				+ "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedCount = ["
				+ specifiedCount + "]");
		}

		try {

			//Retrieve transaction def based on fully qualified key name
			TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
			String trxDefKey = trxDefUtil.getTransactionDefKeyFromFQKey(entityMapDefFQKey);
			TransactionDef trxDef = trxDefUtil.getTransactionDef(trxDefKey);
			if (trxDef != null) {
				//Retrieve transaction entity map from transaction Definition
				String entityRelationType = trxDefUtil.getEntityRelationTypeFromFQKey(entityMapDefFQKey);
				// This method does not check entityInstance for null; a missing relation type
				// leads to an exception that is caught below and yields false.
				TransactionEntityMapDef entityInstance = trxDef.getTransactionEntityMapDefByRelType(entityRelationType);

				//Retrieve current entity
				Entity entity = getEntityFromCurrentTransaction(entityMapDefFQKey);
				// The entity is resolved from the current transaction, so there must be one with a
				// mapped entity for this key, or the catch block returns false.
				Long entityId = entity.getEntityOne().getEntityId();

				AlvotoDBQuery dbQuery = new AlvotoDBQuery();
				//Construct a query to retrieve count of transactions with the current entity for a specified duration
				dbQuery.setQueryString("select count(*) from VTransactionLog trxLog, VTEntityTrxMap trxEntityMap");
				dbQuery.addCompareAttributes("trxLog.logId", 1, "trxEntityMap.trxId");
				dbQuery.addCompare("trxEntityMap.objectId", 1, entityId);
				dbQuery.addCompare("trxLog.trxDefId", 1, trxDef.getTransactionDefId());
				dbQuery.addCompare("trxEntityMap.defMapId", 1, entityInstance.getTrxEntDefMapId());

				if ((forTheSameCurrentUserId != null) && forTheSameCurrentUserId.booleanValue()) {
					dbQuery.addCompare("trxLog.userId", 1, getInternalUserId());
				}
				// Any non-null status, zero included, is added as a filter here.
				if (transactionStatusEnum != null)
					dbQuery.addCompare("trxLog.status", 1, transactionStatusEnum);

				//Extract the fromDate and tillDate based on last Transaction date and TimeDuration
				DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
				Date endDate = durationUtil.getEndTime(getLastTransactionDate());
				Date beginDate = durationUtil.getStartTime(getLastTransactionDate());

				dbQuery.addInBetween("trxLog.createTime", beginDate, endDate);
				if (logger.isDebugEnabled()) {
					logger.debug("checkTransactionCountMatchingCurrentEntity(): from date = [" + beginDate + "], till date = " + endDate + "]");
				}

				//Retrieve count
				List retList = this.databaseMgr.executeDBQuery(dbQuery);
				if (retList != null) {
					Number result = (Number) retList.get(0);
					if (result != null)
						txnCount = result.intValue();
				}

				//Compare count with specified count
				returnValue = checkCondition(new Integer(txnCount), specifiedConditionEnum, specifiedCount);
			}
		} catch (Exception ex) {
			// Failures in this method are logged only at debug level, so they do not appear when
			// debug logging is off.
			logger.debug(
				"Error: checkTransactionCountMatchingCurrentEntity() RequestId = [" + this.vts.getRequestId() + "], entityMapDefFQKey = [" + entityMapDefFQKey
					+ "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = ["
					+ forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], specifiedConditionEnum = [" + specifiedConditionEnum
					+ "], specifiedCount = [" + specifiedCount + "]", ex);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(
				"Exit: checkTransactionCountMatchingCurrentEntity " + "Returning Value = [" + returnValue + "], RequestId = [" + this.vts.getRequestId() + "], entityMapDefFQKey = ["
					+ entityMapDefFQKey + "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = ["
					+ forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], specifiedConditionEnum = [" + specifiedConditionEnum
					+ "], specifiedCount = [" + specifiedCount + "]");
		}

		return returnValue;
	}

	/**
	 * Counts transactions that carry both the entity matching the first key and the entity of the
	 * second key, within the duration window. The ignoreCurrentTransactionInCount flag is accepted
	 * and logged but never applied to the query.
	 */
	@Override
	public boolean checkTransactionCountMatchingTwoCurrentEntity(String entityMapDefFQKeyMatching, String entityMapDefFQKeyNonMatching, String durationDescriptor,
		Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInCount, Integer transactionStatusEnum, Integer specifiedConditionEnum, Integer specifiedCount) {
		boolean returnValue = false;
		// -1 marks "no count read" and is compared as is when the query yields nothing.
		int txnCount = -1;

		if (logger.isDebugEnabled()) {
			logger.debug("Enter: checkTransactionCountMatchingTwoCurrentEntity() " + "RequestId = [" + this.vts.getRequestId() + "], entityMapDefFQKeyMatching = ["
				+ entityMapDefFQKeyMatching + "], entityMapDefFQKeyNonMatching = [" + entityMapDefFQKeyNonMatching + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId
				+ "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], transactionStatusEnum = [" + transactionStatusEnum + "], specifiedConditionEnum = ["
				+ specifiedConditionEnum + "], specifiedCount = [" + specifiedCount + "], durationDescriptor = [" + durationDescriptor + "]");
		}

		try {

			//Retrieve transaction def based on fully qualified key name
			TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
			String trxDefKeyMatching = trxDefUtil.getTransactionDefKeyFromFQKey(entityMapDefFQKeyMatching);
			String trxDefKeyNonMatching = trxDefUtil.getTransactionDefKeyFromFQKey(entityMapDefFQKeyNonMatching);
			TransactionDef trxDefMatching = trxDefUtil.getTransactionDef(trxDefKeyMatching);
			TransactionDef trxDefNonMatching = trxDefUtil.getTransactionDef(trxDefKeyNonMatching);

			// Both keys must resolve to a transaction definition; otherwise nothing is queried and
			// the result stays false.
			if (trxDefMatching != null && trxDefNonMatching != null) {
				//Retrieve transaction entity map from transaction Definition
				String entityRelationTypeFirst = trxDefUtil.getEntityRelationTypeFromFQKey(entityMapDefFQKeyMatching);
				String entityRelationTypeSecond = trxDefUtil.getEntityRelationTypeFromFQKey(entityMapDefFQKeyNonMatching);

				TransactionEntityMapDef entityInstanceMatching = trxDefMatching.getTransactionEntityMapDefByRelType(entityRelationTypeFirst);
				TransactionEntityMapDef entityInstanceNonMatching = trxDefNonMatching.getTransactionEntityMapDefByRelType(entityRelationTypeSecond);

				if (entityInstanceMatching != null && entityInstanceNonMatching != null) {

					// The current transaction is required here; without one, the next line throws
					// and the result is false.
					TransactionLogData logData = this.vts.getCurrentTransaction();
					Long currentTxnDefId = logData.getTransactionDef().getTransactionDefId();
					Long ruleTxnDefIdMatching = trxDefMatching.getTransactionDefId();
					Long ruleTxnDefIdNonMatching = trxDefNonMatching.getTransactionDefId();

					// Both rule keys must name the same definition as the current transaction,
					// because both entity ids are taken from that transaction.
					if (currentTxnDefId.equals(ruleTxnDefIdMatching) && currentTxnDefId.equals(ruleTxnDefIdNonMatching)) {

						//Retrieve current entity
						Entity entityMatching = logData.getEntityByDefMapId(entityInstanceMatching.getTrxEntDefMapId());
						Entity entityNonMatching = logData.getEntityByDefMapId(entityInstanceNonMatching.getTrxEntDefMapId());
						Long entityIdMatching = entityMatching.getEntityOne().getEntityId();
						Long entityIdNonMatching = entityNonMatching.getEntityOne().getEntityId();

						AlvotoDBQuery dbQuery = new AlvotoDBQuery();
						//Construct a query to retrieve count of transactions with both current entities for a specified duration
						dbQuery.setQueryString("select count(*) from VTransactionLog trxLog, VTEntityTrxMap trxEntityMapMatching, VTEntityTrxMap trxEntityMapNonMatching");
						dbQuery.addCompareAttributes("trxLog.logId", 1, "trxEntityMapMatching.trxId");
						// Each entity-map alias is joined separately to the same log row, so a
						// counted transaction must carry both entities.
						dbQuery.addCompareAttributes("trxLog.logId", 1, "trxEntityMapNonMatching.trxId");
						dbQuery.addCompare("trxEntityMapMatching.objectId", 1, entityIdMatching);
						dbQuery.addCompare("trxEntityMapNonMatching.objectId", 1, entityIdNonMatching);
						// Only the matching definition id is filtered on; the branch above already
						// ensured both ids are equal.
						dbQuery.addCompare("trxLog.trxDefId", 1, trxDefMatching.getTransactionDefId());
						dbQuery.addCompare("trxEntityMapMatching.defMapId", 1, entityInstanceMatching.getTrxEntDefMapId());
						// The second defMapId is compared with operator 2, unlike the equality
						// used for the first map.
						dbQuery.addCompare("trxEntityMapNonMatching.defMapId", 2, entityInstanceNonMatching.getTrxEntDefMapId());

						if ((forTheSameCurrentUserId != null) && forTheSameCurrentUserId.booleanValue()) {
							dbQuery.addCompare("trxLog.userId", 1, getInternalUserId());

						}
						if (transactionStatusEnum != null)
							dbQuery.addCompare("trxLog.status", 1, transactionStatusEnum);

						//Extract the fromDate and tillDate based on last Transaction date and TimeDuration
						DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
						Date endDate = durationUtil.getEndTime(getLastTransactionDate());
						Date beginDate = durationUtil.getStartTime(getLastTransactionDate());

						dbQuery.addInBetween("trxLog.createTime", beginDate, endDate);

						if (logger.isDebugEnabled()) {
							logger.debug("checkTransactionCountMatchingTwoCurrentEntity():  from date = [" + beginDate + "]till date = [" + endDate + "]");
						}
						//Retrieve count
						List retList = this.databaseMgr.executeDBQuery(dbQuery);
						if (retList != null) {
							Number result = (Number) retList.get(0);
							if (result != null)
								txnCount = result.intValue();
						}
						if (logger.isDebugEnabled()) {
							logger.debug("checkTransactionCountMatchingTwoCurrentEntity(): TxnCount = [" + txnCount + "]");
						}
						//Compare count with specified count
						returnValue = checkCondition(new Integer(txnCount), specifiedConditionEnum, specifiedCount);
					} else {
						if (logger.isDebugEnabled()) {
							logger
								.debug("checkTransactionCountMatchingTwoCurrentEntity(): Current Transaction in the session does not match the TxnDef specified in the rule condition. Current TxnDef: ["
									+ currentTxnDefId + "], Matching ruleTxnDefId: [" + ruleTxnDefIdMatching + "], NonMatching ruleTxnDefId: [" + ruleTxnDefIdNonMatching + "]");
						}

					}
				}
			}
		} catch (Exception ex) {
			logger.error(
				"Error: checkTransactionCountMatchingTwoCurrentEntity() RequestId = [" + this.vts.getRequestId() + "], entityMapDefFQKeyMatching = [" + entityMapDefFQKeyMatching
					+ "], entityMapDefFQKeyNonMatching = [" + entityMapDefFQKeyNonMatching + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = ["
					+ ignoreCurrentTransactionInCount + "], transactionStatusEnum = [" + transactionStatusEnum + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedCount = ["
					+ specifiedCount + "], durationDescriptor = [" + durationDescriptor + "]", ex);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(
				"Exit: checkTransactionCountMatchingTwoCurrentEntity() " + "Returning Value = [" + returnValue + "], RequestId = [" + this.vts.getRequestId() + "], entityMapDefFQKeyMatching = ["
					+ entityMapDefFQKeyMatching + "], entityMapDefFQKeyNonMatching = [" + entityMapDefFQKeyNonMatching + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId
					+ "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], transactionStatusEnum = [" + transactionStatusEnum + "], specifiedConditionEnum = ["
					+ specifiedConditionEnum + "], specifiedCount = [" + specifiedCount + "], durationDescriptor = [" + durationDescriptor + "]");
		}

		return returnValue;
	}

	/**
	 * Compares an aggregate of a numeric transaction element over the duration window with
	 * specifiedValue. The aggregate is computed by getTransactionNumericElementAggregrate.
	 */
	@Override
	public boolean checkTransactionNumericElementAggregrate(String elemDefFQKey, String durationDescriptor, Integer transactionStatusEnum, Integer aggregrateFunctionEnum,
		Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInAggregrate, Integer specifiedConditionEnum, Long specifiedValue) {
		boolean returnValue = false;

		if (logger.isDebugEnabled()) {
			logger.debug("Enter: checkTransactionNumericElementAggregrate() " + "RequestId = [" + this.vts.getRequestId() + "], elemDefFQKey = [" + elemDefFQKey
				+ "], durationDescriptor = [" + durationDescriptor + "], aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId
				+ "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedValue = [" + specifiedValue + "]");
		}

		try {
			float aggregrateValue = getTransactionNumericElementAggregrate(elemDefFQKey, durationDescriptor, transactionStatusEnum, aggregrateFunctionEnum, forTheSameCurrentUserId,
				ignoreCurrentTransactionInAggregrate);

			//Compare aggregrate value
			returnValue = checkCondition(new Float(aggregrateValue), specifiedConditionEnum, specifiedValue);

		} catch (Exception ex) {
			// Any failure in the aggregate or the comparison is logged and the method returns
			// false.
			logger.error(
				"Error: checkTransactionNumericElementAggregrate() RequestId = [" + this.vts.getRequestId() + "], elemDefFQKey = [" + elemDefFQKey + "], durationDescriptor = ["
					+ durationDescriptor + "], aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], specifiedConditionEnum = ["
					+ specifiedConditionEnum + "], specifiedValue = [" + specifiedValue + "]", ex);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(
				"Exit: checkTransactionNumericElementAggregrate() " + " Returning Value = [" + returnValue + "], RequestId = [" + this.vts.getRequestId() + "], elemDefFQKey = ["
					+ elemDefFQKey + "], durationDescriptor = [" + durationDescriptor + "], aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "], forTheSameCurrentUserId = ["
					+ forTheSameCurrentUserId + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedValue = [" + specifiedValue + "]");
		}

		return returnValue;
	}
}
