package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VTWFDays;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Data access for translation source elements, data definition elements and per-day counters.
 * Every list query returns Collections.EMPTY_LIST instead of null or an empty result, so callers
 * can iterate without a null check. That list is immutable.
 */
public class VCryptTrackerDataAccessImpl extends VCryptTrackerDataAccessBaseImpl implements VCryptTrackerDataAccess {

	static Logger logger = Logger.getLogger(VCryptTrackerDataAccessImpl.class);

	/**
	 * getVTTranslationSourceElementsByTranslationId 
	 *
	 * Returns a List object of translation source elements associated with 
	 * a translation. 
	 *
	 * @param pTranslationId - Long value of the translation id.
	 * @param pStatusList - list of status values for translation elements.
	 * @return List - list of VTTranslationSourceElement - retrieved based on 
	 * pTranslationId and status list.
	 * @throws AlvotoDBException 
	 */

	@Override
	public List getVTTranslationSourceElementsByTranslationId(Long pTranslationId,
		List pStatusList) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getVTTranslationSourceElementByTranslationId : TranslationId [" +
				pTranslationId + "]" + " Status List [" + pStatusList + "]");
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// The three entities are joined by destMapId and translationId, and the status filter is
		// applied to both the source and destination elements. An element is returned only when
		// both sides have a listed status.
		dbQuery.setQueryString("select transSrcElem from VTTranslationSourceElement transSrcElem," +
			" VTDataDefElementTranslation transDestElem, VTDataDefTranslation transDataDef");
		dbQuery.addCompareAttributes("transSrcElem.destMapId", 1,
			"transDestElem.destMapId");
		dbQuery.addCompareAttributes("transDestElem.translationId", 1,
			"transDataDef.translationId");
		dbQuery.addCompare("transDataDef.translationId", 1, pTranslationId);
		// The same status list filters several entities, so a status value must be meaningful for
		// each of them.
		dbQuery.addInList("transSrcElem.status", 11, pStatusList);
		dbQuery.addInList("transDestElem.status", 11, pStatusList);
		// Results are ordered by sortOrder so callers receive the elements in their configured
		// sequence.
		dbQuery.addOrderByAsc("transSrcElem.sortOrder");

		if (logger.isDebugEnabled()) {
			logger.debug("getVTTranslationSourceElementByTranslationId : TranslationId [" +
				pTranslationId + "]" + " Status List [" + pStatusList + "]" + " :dbQuery [" +
				dbQuery + "]");
		}

		List retList = databaseMgr.executeDBQuery(dbQuery);

		if (logger.isDebugEnabled()) {
			logger.debug("getVTTranslationSourceElementByTranslationId : TranslationId [" +
				pTranslationId + "]" + " Status List [" + pStatusList + "]" +
				" Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) +
				"]");
		}

		// A null or empty result is normalised to the shared empty list.
		return ((retList == null) || (retList.isEmpty())) ? Collections.EMPTY_LIST : retList;
	}

	/**
	 * getVTTranslationSourceElementByDestMapId 
	 * Overview: 
	 * Returns a List object of translation source elements associated with  a data map id. 
	 * 
	 *
	 * @param Long destMapId - map id for which list of translation source elements
	 *  needs to retrieved.
	 * @param List pStatusList - list of status values for translation elements.
	 * @returns List - list of VTTranslationSourceElement - retrieved based on destMapId and status list.
	 * @throws AlvotoDBException 
	 */

	@Override
	public List getVTTranslationSourceElementByDestMapId(Long destMapId, List pStatusList) throws
		AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getVTTranslationSourceElementBySrcElemId : destMapId [" + destMapId + "]" +
				" Status List [" + pStatusList + "]");
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select transSrcElem from VTTranslationSourceElement transSrcElem");
		dbQuery.addCompare("transSrcElem.destMapId", 1, destMapId);
		dbQuery.addInList("transSrcElem.status", 11, pStatusList);
		dbQuery.addOrderByAsc("transSrcElem.sortOrder");

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getVTTranslationSourceElementBySrcElemId : destMapId [" + destMapId + "]" +
				" Status List [" + pStatusList + "]" + " :dbQuery [" + dbQuery + "]");
		}

		List retList = databaseMgr.executeDBQuery(dbQuery);

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getVTTranslationSourceElementBySrcElemId : destMapId [" + destMapId + "]" +
				" Status List [" + pStatusList + "]" + " Returning list [" +
				((retList != null) ? ("Size:" + retList.size()) : null) + "]");
		}

		return ((retList == null) || (retList.isEmpty())) ? Collections.EMPTY_LIST : retList;
	}

	/**
	 * getVTTranslationSourceElementBySourceElemDefId 
	 * Overview: 
	 * Returns a List object of translation source elements associated with  a source element definition id. 
	 *
	 * @param Long srcElementDefId - Source element definition id for which the
	 *  list of translation source elements needs to be retrieved.
	 * @param List pStatusList - list of status values for translation elements.
	 * @return List - list of VTTranslationSourceElement - retrieved based on srcElementId and status list.
	 * @throws AlvotoDBException 
	 */

	@Override
	public List getVTTranslationSourceElementBySourceElemDefId(Long srcElementDefId, List pStatusList)
		throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug(
				"getVTTranslationSourceElementBySrcElemId : srcElementDefId [" + srcElementDefId + "]" +
				" Status List [" + pStatusList + "]");
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select transSrcElem from VTTranslationSourceElement transSrcElem");
		dbQuery.addCompare("transSrcElem.srcElementDefId", 1, srcElementDefId);
		dbQuery.addInList("transSrcElem.status", 11, pStatusList);
		dbQuery.addOrderByAsc("transSrcElem.sortOrder");

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getVTTranslationSourceElementBySrcElemId : srcElementDefId [" + srcElementDefId + "]" +
				" Status List [" + pStatusList + "]" + " :dbQuery [" + dbQuery + "]");
		}

		List retList = databaseMgr.executeDBQuery(dbQuery);

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getVTTranslationSourceElementBySrcElemId : srcElementDefId [" + srcElementDefId + "]" +
				" Status List [" + pStatusList + "]" + " Returning list [" +
				((retList != null) ? ("Size:" + retList.size()) : null) + "]");
		}

		return ((retList == null) || (retList.isEmpty())) ? Collections.EMPTY_LIST : retList;
	}

	/**
	 * getSrcVTDataDefElementByTransDestElemId 
	 * Overview: 
	 * Returns a List object of source data definition elements for a given
	 * translation data definition element id. 
	 *
	 * @param Long destDataElemId -  Destination data element id for which the list 
	 * of source data definition elements need to be retrieved.
	 * @param List pStatusList - list of status values for data definition elements.
	 * @return List - list of VTDataDefElement - retrieved based on destDataElemId 
	 * and status list.
	 * @throws AlvotoDBException 
	 */

	@Override
	public List getSrcVTDataDefElementByTransDestElemId(Long destDataElemId, List pStatusList)
		throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug(
				"getSrcVTDataDefElementByTransDestElemId : destDataElemId [" + destDataElemId + "]" +
				" Status List [" + pStatusList + "]");
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// distinct removes duplicate definition elements that arise when several source elements
		// refer to the same definition through the joins.
		dbQuery.setQueryString(
			"select distinct dataDefElem from VTDataDefElement dataDefElem, " +
			"VTTranslationSourceElement transSrcElem, VTDataDefElementTranslation " +
			"transDestElem");
		dbQuery.addCompareAttributes("dataDefElem.dataDefElementId", 1,
			"transSrcElem.srcElementDefId");
		// Status filtering applies to the definition element, the source element and the
		// destination element alike.
		dbQuery.addInList("dataDefElem.status", 11, pStatusList);
		dbQuery.addCompareAttributes("transSrcElem.destMapId", 1,
			"transDestElem.destMapId");
		dbQuery.addInList("transSrcElem.status", 11, pStatusList);
		dbQuery.addCompare("transDestElem.destElementDefId", 1, destDataElemId);
		dbQuery.addInList("transDestElem.status", 11, pStatusList);

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getSrcVTDataDefElementByTransDestElemId : destDataElemId [" + destDataElemId + "]" +
				" Status List [" + pStatusList + "]" + " :dbQuery [" + dbQuery + "]");
		}

		List retList = databaseMgr.executeDBQuery(dbQuery);

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getSrcVTDataDefElementByTransDestElemId : destDataElemId [" + destDataElemId + "]" +
				" Status List [" + pStatusList + "]" + " Returning list [" +
				((retList != null) ? ("Size:" + retList.size()) : null) + "]");
		}

		return ((retList == null) || (retList.isEmpty())) ? Collections.EMPTY_LIST : retList;
	}

	/**
	 * getSrcVTDataDefElementByTransDestMapId 
	 * Overview: 
	 * Returns a List object of source data definition elements for a given
	 * translation data map id.  
	 * @param Long destMapId - Destination TransMap id for which the list 
	 * of source data definition elements need to be retrieved.
	 * @param List pStatusList - list of status values for data definition elements.
	 * @return List - list of VTDataDefElement - retrieved based on destMapId 
	 * and status list.
	 * @throws AlvotoDBException 
	 */

	@Override
	public List getSrcVTDataDefElementByTransDestMapId(Long destMapId, List pStatusList)
		throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug(
				"getSrcVTDataDefElementByTransDestMapId : destMapId [" + destMapId + "]" +
				" Status List [" + pStatusList + "]");
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// This is the same as the lookup by destination element, but it starts from a map id, so
		// the destination translation table is not needed in the join.
		dbQuery.setQueryString(
			"select distinct dataDefElem from VTDataDefElement dataDefElem, " +
			"VTTranslationSourceElement transSrcElem");
		dbQuery.addCompareAttributes("dataDefElem.dataDefElementId", 1,
			"transSrcElem.srcElementDefId");
		dbQuery.addInList("dataDefElem.status", 11, pStatusList);
		dbQuery.addCompare("transSrcElem.destMapId", 1, destMapId);
		dbQuery.addInList("transSrcElem.status", 11, pStatusList);

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getSrcVTDataDefElementByTransDestMapId : destMapId [" + destMapId + "]" +
				" Status List [" + pStatusList + "]" + " :dbQuery [" + dbQuery + "]");
		}

		List retList = databaseMgr.executeDBQuery(dbQuery);

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getSrcVTDataDefElementByTransDestMapId : destMapId [" + destMapId + "]" +
				" Status List [" + pStatusList + "]" + " Returning list [" +
				((retList != null) ? ("Size:" + retList.size()) : null) + "]");
		}

		return ((retList == null) || (retList.isEmpty())) ? Collections.EMPTY_LIST : retList;
	}

	/**
	 * updateWFDays
	 * Overview:
	 * Increments the counter of the given day in the day record, cleaning the record
	 * and setting its update time when it is older than timeNow.
	 * Adds the record if the corresponding record is not found.
	 *
	 * @param objectId Long - VTObjectId.
	 * @param entityDefId Long - VTEntityDefId.
	 * @param patId Long - PatternId.
	 * @param printId Long - FingerPrintId.
	 * @param dayId, int - Day Id describing today (1-31).
	 * @param timeNow Date   - Date corresponding to time now
	 *                 which will be used to update Day record in database.
	 * @return  long, number of transactions for that day(stored in DB) or 0 if the input is invalid.
	 * @throws AlvotoDBException
	 */
	@Override
	public long updateWFDays(Long objectId, Long entityDefId, Long patId, Long printId,
		int dayId, Date timeNow) throws AlvotoDBException {
		final String funcName =
			"updateWFDays(Long, Long, Long, Long, int, Date)";
		long currentCount = 0;

		if (logger.isDebugEnabled()) {
			logger.debug(
				"Entering: updateWFDays(Long, Long, Long, Long, int, Date), objectId = " +
				objectId + ", entityDefId = " + entityDefId + ", patId=" + patId +
				", fPrintId = " + printId + ", dayId = " + dayId + "timeNow = " + timeNow);
		}

		// dayId must lie in 1 to 31 because each value maps to one of the thirty-one day columns.
		// Invalid input returns 0 without touching the database. A null entityDefId is allowed
		// here and is handled by the lookup below.
		if ((objectId == null) || (patId == null) || (printId == null) ||
			(dayId < 1) || (dayId > 31) || (timeNow == null)) {
			logger.warn(
				"Exiting: updateWFDays(Long, Long, Long, Long, int, Date), incorrect data , objectId = " +
				objectId + ", entityDefId = " + entityDefId + ", patId=" + patId +
				", fPrintId = " + printId + ", dayId = " + dayId + "timeNow = " + timeNow);

			return currentCount;
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select wfdays from VTWFDays wfdays");
		dbQuery.addCompare("wfdays.objectId", 1, objectId);

		// A null entityDefId is matched with operator 5 rather than the equality operator 1, so
		// records stored with no entity definition are found. Both the null and non-null cases
		// must be kept, or null-entity records would never match and a new one would be created on
		// every call.
		if (entityDefId == null) {
			dbQuery.addCompare("wfdays.entityDefId", 5, entityDefId);
		} else {
			dbQuery.addCompare("wfdays.entityDefId", 1, entityDefId);
		}

		dbQuery.addCompare("wfdays.fingerPrintId", 1, printId);
		dbQuery.addCompare("wfdays.patternId", 1, patId);
		// Only the first matching record is read, so if duplicates exist for the same keys, only
		// one of them is incremented.
		dbQuery.setMaxRows(1);

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + " : dbQuery [" + dbQuery + "]");
		}

		List retList = null;

		try {
			// A failure of the lookup is logged and swallowed, leaving retList null, so the code
			// falls through to the create branch and inserts a new record instead of throwing.
			retList = databaseMgr.executeDBQuery(dbQuery);
		} catch (Exception e) {
			logger.fatal(funcName + ": Exception e = " + e.getLocalizedMessage());
		}

		if ((retList != null) && !retList.isEmpty()) {
			VTWFDays days = (VTWFDays) retList.get(0);

			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", VTWF Does exist = " + days);
			}

			// A stored update time earlier than timeNow means the counters may be stale, so
			// cleanDaysEntry resets them before counting, and the time is moved forward only in
			// that case. A record whose update time equals or follows timeNow keeps its counters,
			// so repeated calls with the same timeNow keep adding to the same day.
			if (days.getUpdateTime().getTime() < timeNow.getTime()) {
				cleanDaysEntry(days, timeNow, dayId);
				// update the time for which last record has been updated
				days.setUpdateTime(timeNow);
			}

			// Each case increments exactly one day column and returns its new value. For example,
			// a stored Day5 of 3 with dayId 5 becomes 4, and 4 is returned. The default branch
			// cannot be reached after the range check above.
			switch (dayId) {
			case 1:
				days.setDay1(days.getDay1() + 1L);
				currentCount = days.getDay1();

				break;

			case 2:
				days.setDay2(days.getDay2() + 1L);
				currentCount = days.getDay2();

				break;

			case 3:
				days.setDay3(days.getDay3() + 1L);
				currentCount = days.getDay3();

				break;

			case 4:
				days.setDay4(days.getDay4() + 1L);
				currentCount = days.getDay4();

				break;

			case 5:
				days.setDay5(days.getDay5() + 1L);
				currentCount = days.getDay5();

				break;

			case 6:
				days.setDay6(days.getDay6() + 1L);
				currentCount = days.getDay6();

				break;

			case 7:
				days.setDay7(days.getDay7() + 1L);
				currentCount = days.getDay7();

				break;

			case 8:
				days.setDay8(days.getDay8() + 1L);
				currentCount = days.getDay8();

				break;

			case 9:
				days.setDay9(days.getDay9() + 1L);
				currentCount = days.getDay9();

				break;

			case 10:
				days.setDay10(days.getDay10() + 1L);
				currentCount = days.getDay10();

				break;

			case 11:
				days.setDay11(days.getDay11() + 1L);
				currentCount = days.getDay11();

				break;

			case 12:
				days.setDay12(days.getDay12() + 1L);
				currentCount = days.getDay12();

				break;

			case 13:
				days.setDay13(days.getDay13() + 1L);
				currentCount = days.getDay13();

				break;

			case 14:
				days.setDay14(days.getDay14() + 1L);
				currentCount = days.getDay14();

				break;

			case 15:
				days.setDay15(days.getDay15() + 1L);
				currentCount = days.getDay15();

				break;

			case 16:
				days.setDay16(days.getDay16() + 1L);
				currentCount = days.getDay16();

				break;

			case 17:
				days.setDay17(days.getDay17() + 1L);
				currentCount = days.getDay17();

				break;

			case 18:
				days.setDay18(days.getDay18() + 1L);
				currentCount = days.getDay18();

				break;

			case 19:
				days.setDay19(days.getDay19() + 1L);
				currentCount = days.getDay19();

				break;

			case 20:
				days.setDay20(days.getDay20() + 1L);
				currentCount = days.getDay20();

				break;

			case 21:
				days.setDay21(days.getDay21() + 1L);
				currentCount = days.getDay21();

				break;

			case 22:
				days.setDay22(days.getDay22() + 1L);
				currentCount = days.getDay22();

				break;

			case 23:
				days.setDay23(days.getDay23() + 1L);
				currentCount = days.getDay23();

				break;

			case 24:
				days.setDay24(days.getDay24() + 1L);
				currentCount = days.getDay24();

				break;

			case 25:
				days.setDay25(days.getDay25() + 1L);
				currentCount = days.getDay25();

				break;

			case 26:
				days.setDay26(days.getDay26() + 1L);
				currentCount = days.getDay26();

				break;

			case 27:
				days.setDay27(days.getDay27() + 1L);
				currentCount = days.getDay27();

				break;

			case 28:
				days.setDay28(days.getDay28() + 1L);
				currentCount = days.getDay28();

				break;

			case 29:
				days.setDay29(days.getDay29() + 1L);
				currentCount = days.getDay29();

				break;

			case 30:
				days.setDay30(days.getDay30() + 1L);
				currentCount = days.getDay30();

				break;

			case 31:
				days.setDay31(days.getDay31() + 1L);
				currentCount = days.getDay31();

				break;

			default:
				break;
			}

			// The modified record is written back here. The count returned is the in-memory value
			// after the increment.
			setVTWFDays(days);

			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", VTWF Does exist, updated  one = " + days);
			}
		} else {
			// add the record

			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", VTWF Does not exist, creting one");
			}

			// A new record starts with 1 in the column for dayId and 0 in every other column, so
			// the count returned is always 1.
			VTWFDays days = new VTWFDays();

			days.setDay1((dayId == 1) ? 1L : 0L);
			days.setDay2((dayId == 2) ? 1L : 0L);
			days.setDay3((dayId == 3) ? 1L : 0L);
			days.setDay4((dayId == 4) ? 1L : 0L);
			days.setDay5((dayId == 5) ? 1L : 0L);
			days.setDay6((dayId == 6) ? 1L : 0L);
			days.setDay7((dayId == 7) ? 1L : 0L);
			days.setDay8((dayId == 8) ? 1L : 0L);
			days.setDay9((dayId == 9) ? 1L : 0L);
			days.setDay10((dayId == 10) ? 1L : 0L);
			days.setDay11((dayId == 11) ? 1L : 0L);
			days.setDay12((dayId == 12) ? 1L : 0L);
			days.setDay13((dayId == 13) ? 1L : 0L);
			days.setDay14((dayId == 14) ? 1L : 0L);
			days.setDay15((dayId == 15) ? 1L : 0L);
			days.setDay16((dayId == 16) ? 1L : 0L);
			days.setDay17((dayId == 17) ? 1L : 0L);
			days.setDay18((dayId == 18) ? 1L : 0L);
			days.setDay19((dayId == 19) ? 1L : 0L);
			days.setDay20((dayId == 20) ? 1L : 0L);
			days.setDay21((dayId == 21) ? 1L : 0L);
			days.setDay22((dayId == 22) ? 1L : 0L);
			days.setDay23((dayId == 23) ? 1L : 0L);
			days.setDay24((dayId == 24) ? 1L : 0L);
			days.setDay25((dayId == 25) ? 1L : 0L);
			days.setDay26((dayId == 26) ? 1L : 0L);
			days.setDay27((dayId == 27) ? 1L : 0L);
			days.setDay28((dayId == 28) ? 1L : 0L);
			days.setDay29((dayId == 29) ? 1L : 0L);
			days.setDay30((dayId == 30) ? 1L : 0L);
			days.setDay31((dayId == 31) ? 1L : 0L);

			days.setObjectId(objectId);
			days.setPatternId(patId);
			days.setFingerPrintId(printId);
			days.setEntityDefId(entityDefId);
			days.setCreateTime(timeNow);
			// Create and update times both start at timeNow, so a later call with the same timeNow
			// skips cleaning and keeps counting on the same day.
			days.setUpdateTime(timeNow);

			createVTWFDays(days);
			currentCount = 1L;

			if (logger.isDebugEnabled()) {
				logger.debug(
					"updateWFDays(Long, Long, Long, Long, int, Date), VTWF Does not exist, created one = " +
					days);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Exiting : " + funcName + ", returning  = " +
				currentCount);
		}

		return currentCount;
	}

}
