package com.alvoto.vcrypt.dataaccess.impl;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VTWFHours;
import com.alvoto.vcrypt.bean.VTWFMonths;
import com.alvoto.vcrypt.bean.VTWFYears;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import java.util.Date;
import java.util.List;

/**
 * Tracker data access implementation. The methods below increment the monthly, hourly and
 * yearly tracking counters, creating the entries when they are missing and cleaning stale
 * entries when they are out of date.
 */
public class VCryptTrackerDataAccessImpl extends VCryptTrackerDataAccessBaseImpl implements VCryptTrackerDataAccess {

    static Logger logger = Logger.getLogger(VCryptTrackerDataAccessImpl.class);
    
    
    
    /* WFMonths
     * 
     * Increments the counter of the given month. If the stored entry is older than timeNow it is cleaned
     * first; if no entry exists, one is created with a count of 1 for that month.
     * 
     * Parameters objectId, patId, printId and timeNow cannot be null and monthId must be within 0..11,
     * otherwise nothing is done and 0 is returned
     * 
     * @param objectId
     * @param entityDefId
     * @param patId
     * @param printId
     * @param monthId
     * @param timeNow 
     * @return will return currentCount for the month specified    
     * @throws AlvotoDBException
     */
    
    @Override
    public long updateWFMonths(Long objectId, Long entityDefId, 
                                       Long patId, Long printId, int monthId, Date timeNow)
    throws AlvotoDBException {
        String funcName = "updateWFMonths(Long, Long, Long, Long, int, Date)";
   
        long currentCount = 0;
        if (logger.isDebugEnabled()) {
            logger.debug("Entering "+funcName+", objectId = "+objectId +", entityDefId = "+entityDefId+
                         ", patId="+patId +", fPrintId = "+printId + ", monthId = " + monthId + ", timeNow = "+timeNow);
        }

        // Invalid input returns 0 without touching the database. Every valid call returns at least
        // 1, so a 0 result always means the input was rejected. entityDefId may be null.
        if (objectId == null || patId == null || printId == null || monthId <0 || monthId > 11 || timeNow == null) {
            logger.warn("Exiting: "+funcName+", incorrect data, objectId = "+objectId +", entityDefId = "+entityDefId+
                        ", patId="+patId +", fPrintId = "+printId + ", monthId = "+monthId + ", timeNow = "+timeNow);
            return currentCount;
            
        } else { // Data is correct
        
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select wfmonths from VTWFMonths wfmonths");
            // The row is keyed by objectId, entityDefId, fingerPrintId and patternId; a month
            // entry exists once per combination.
            dbQuery.addCompare("wfmonths.objectId", 1,objectId);
            // A null entityDefId uses a different comparison mode than a non-null value, so rows
            // with no entity definition can still be matched.
            if(entityDefId == null) {
                dbQuery.addCompare("wfmonths.entityDefId", 5,entityDefId);
            } else {            
                dbQuery.addCompare("wfmonths.entityDefId", 1,entityDefId);
            }
            dbQuery.addCompare("wfmonths.fingerPrintId", 1,printId);
            dbQuery.addCompare("wfmonths.patternId", 1, patId);
            // Only the first matching row is read and updated, even if several rows share the same
            // key.
            dbQuery.setMaxRows(1);
            
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + " : dbQuery ["+dbQuery+"]");
            }
            List retList = null;
            
            try {
                // A failed read leaves retList null, so control falls through to the create branch
                // and a new row is inserted.
                retList = (List) databaseMgr.executeDBQuery(dbQuery);            
            } catch(Exception e) {
                logger.fatal(funcName+": Exception e = "+e.getLocalizedMessage());
                // dont throw exception -- it should just create if reading fails
            }
            if(retList != null && ! retList.isEmpty()) {
                VTWFMonths months = (VTWFMonths) retList.get(0);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", found months entry = "+months);
                }
                
                // Cleaning runs only when the stored update time is strictly earlier than timeNow;
                // an equal timestamp skips it. The update time is moved to timeNow first, and
                // cleaning runs before the increment, so the count returned is the one after
                // cleaning.
                if(months.getUpdateTime().getTime() < timeNow.getTime()) {                    
                    months.setUpdateTime(timeNow);
                    cleanMonthsEntry(months,timeNow, monthId);
                }
                
                // monthId is zero-based and maps to the one-based columns: 0 goes to month1 and 11
                // goes to month12. The range check above guarantees that one case always matches.
                switch(monthId) {
                    case 0 : months.setMonth1(months.getMonth1()+1);
                             currentCount = months.getMonth1();
                             break;
                    case 1 : months.setMonth2(months.getMonth2()+1);
                             currentCount = months.getMonth2();
                             break;
                    case 2 : months.setMonth3(months.getMonth3()+1);
                             currentCount = months.getMonth3();
                             break;
                    case 3 : months.setMonth4(months.getMonth4()+1);
                             currentCount = months.getMonth4();
                             break;
                    case 4 : months.setMonth5(months.getMonth5()+1);
                             currentCount = months.getMonth5();
                             break;
                    case 5 : months.setMonth6(months.getMonth6()+1);
                             currentCount = months.getMonth6();
                             break;
                    case 6 : months.setMonth7(months.getMonth7()+1);
                             currentCount = months.getMonth7();
                             break;
                    case 7 : months.setMonth8(months.getMonth8()+1);
                             currentCount = months.getMonth8();
                             break;
                    case 8 : months.setMonth9(months.getMonth9()+1);
                             currentCount = months.getMonth9();
                             break;
                    case 9 : months.setMonth10(months.getMonth10()+1);
                             currentCount = months.getMonth10();
                             break;
                    case 10 :months.setMonth11(months.getMonth11()+1);
                             currentCount = months.getMonth11();
                             break;
                    case 11 :months.setMonth12(months.getMonth12()+1);
                             currentCount = months.getMonth12();
                             break;
                }
                
                //update the bean
                setVTWFMonths(months);
                
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", updated existing months entry = "+months);
                }
                
            } else {
                // Entry does not exist
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", Months entry does not exist, creating one");
                }
                // A new row starts with a count of 1 in the slot for monthId and 0 in every other
                // slot. For example, monthId 4 sets month5 to 1.
                VTWFMonths months = new VTWFMonths();
                months.setObjectId(objectId);
                months.setEntityDefId(entityDefId);
                months.setPatternId(patId);
                months.setFingerPrintId(printId);
                months.setCreateTime(timeNow);
                months.setUpdateTime(timeNow);
                months.setMonth1((monthId+1)==1?1L:0L);
                months.setMonth2((monthId+1)==2?1L:0L);
                months.setMonth3((monthId+1)==3?1L:0L);
                months.setMonth4((monthId+1)==4?1L:0L);
                months.setMonth5((monthId+1)==5?1L:0L);
                months.setMonth6((monthId+1)==6?1L:0L);
                months.setMonth7((monthId+1)==7?1L:0L);
                months.setMonth8((monthId+1)==8?1L:0L);
                months.setMonth9((monthId+1)==9?1L:0L);
                months.setMonth10((monthId+1)==10?1L:0L);
                months.setMonth11((monthId+1)==11?1L:0L);
                months.setMonth12((monthId+1)==12?1L:0L);
                createVTWFMonths(months);
                // The new row holds exactly one hit, so the count is 1 without reading it back.
                currentCount = 1;
                
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", Months entry does not exist, created one = "+months);
                }
                
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Exiting : "+funcName+", all done returning  = "+currentCount);
            }
            return currentCount; 
        }    
    }
    
    
    
   
    
    /* WFHours
     * 
     * Increments the counter of the given hour. If the stored entry is older than timeNow it is cleaned
     * first; if no entry exists, one is created with a count of 1 for that hour.
     * 
     * Parameters objectId, patId, printId and timeNow cannot be null and hourId must be within 0..23,
     * otherwise nothing is done and 0 is returned
     * 
     * @param objectId
     * @param entityDefId
     * @param patId
     * @param printId
     * @param hourId
     * @param timeNow
     * @return will return currentCount for the hour specified
     * @throws AlvotoDBException
     */
    @Override
    public long updateWFHours(Long objectId, Long entityDefId,
                              Long patId, Long printId, int hourId, Date timeNow)   
    throws AlvotoDBException {
        String funcName = "updateWFHours(Long, Long, Long, Long, int, Date)";
        
        long currentCount=0;        
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Entering: objectId = "+objectId +", entityDefId = "+entityDefId+", "+
                         "patId="+patId+ ", printId = "+printId + ", hourId = "+hourId+", timeNow = "+timeNow);
        }
        
        // The valid range is 0..23. Rejected input is logged only at debug level here, while the
        // months method warns.
        if (objectId == null || patId == null || printId == null || hourId <0 || hourId > 23|| timeNow == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + " Exiting, incorrect Data , objectId = "+objectId +", entityDefId = "+entityDefId+", "+
                             "patId="+patId+ ", printId = "+printId + ", hourId = "+hourId+", timeNow = "+timeNow);
            }
            return currentCount;
        } else {
        
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select wfhours from VTWFHours wfhours");
            dbQuery.addCompare("wfhours.objectId", 1,objectId);
            // A null entityDefId uses a different comparison mode than a non-null value, so rows
            // with no entity definition can still be matched.
            if(entityDefId == null) {
                dbQuery.addCompare("wfhours.entityDefId", 5,entityDefId);
            } else {            
                dbQuery.addCompare("wfhours.entityDefId", 1,entityDefId);
            }
            dbQuery.addCompare("wfhours.fingerPrintId", 1,printId);
            dbQuery.addCompare("wfhours.patternId", 1, patId);
            dbQuery.setMaxRows(1);
            
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + " : dbQuery ["+dbQuery+"]");
            }
            List retList = null;
            
            try {
                // A failed read leaves retList null, so control falls through to the create branch
                // and a new row is inserted.
                retList = (List) databaseMgr.executeDBQuery(dbQuery);            
            } catch(Exception e) {
                logger.fatal(funcName+": Exception e = "+e.getLocalizedMessage());
                // dont throw exception -- it should just create if reading fails
            }
            if(retList != null && ! retList.isEmpty()) {
                VTWFHours hours = (VTWFHours)retList.get(0);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", hours already exists = "+hours);
                }
                
                // Cleaning runs only when the stored update time is strictly earlier than timeNow.
                // Cleaning happens before the increment, so the returned count reflects the
                // cleaned row.
                if(hours.getUpdateTime().getTime() < timeNow.getTime()) {                    
                    hours.setUpdateTime(timeNow);
                    cleanHoursEntry(hours,timeNow, hourId);
                }
                
                // hourId is zero-based: 0 goes to hour1 and 23 goes to hour24.
                switch(hourId) {
                    case 0: hours.setHour1(hours.getHour1()+1);
                            currentCount = hours.getHour1();
                            break;
                    case 1: hours.setHour2(hours.getHour2()+1);
                            currentCount = hours.getHour2();
                            break;
                    case 2: hours.setHour3(hours.getHour3()+1);
                            currentCount = hours.getHour3();
                            break;
                    case 3: hours.setHour4(hours.getHour4()+1);
                            currentCount = hours.getHour4();
                            break;
                    case 4: hours.setHour5(hours.getHour5()+1);
                            currentCount = hours.getHour5();
                            break;
                    case 5: hours.setHour6(hours.getHour6()+1);
                            currentCount = hours.getHour6();
                            break;
                    case 6: hours.setHour7(hours.getHour7()+1);
                            currentCount = hours.getHour7();
                            break;
                    case 7: hours.setHour8(hours.getHour8()+1);
                            currentCount = hours.getHour8();
                            break;
                    case 8: hours.setHour9(hours.getHour9()+1);
                            currentCount = hours.getHour9();
                            break;
                    case 9: hours.setHour10(hours.getHour10()+1);
                            currentCount = hours.getHour10();
                            break;
                    case 10 :hours.setHour11(hours.getHour11()+1);
                             currentCount = hours.getHour11();
                             break;
                    case 11 :hours.setHour12(hours.getHour12()+1);
                             currentCount = hours.getHour12();
                             break;
                    case 12 :hours.setHour13(hours.getHour13()+1);
                             currentCount = hours.getHour13();
                             break;
                    case 13 :hours.setHour14(hours.getHour14()+1);
                             currentCount = hours.getHour14();
                             break;
                    case 14 :hours.setHour15(hours.getHour15()+1);
                             currentCount = hours.getHour15();
                             break;
                    case 15 :hours.setHour16(hours.getHour16()+1);
                             currentCount = hours.getHour16();
                             break;
                    case 16 :hours.setHour17(hours.getHour17()+1);
                             currentCount = hours.getHour17();
                             break;
                    case 17 :hours.setHour18(hours.getHour18()+1);
                             currentCount = hours.getHour18();
                             break;
                    case 18 :hours.setHour19(hours.getHour19()+1);
                             currentCount = hours.getHour19();
                             break;
                    case 19 :hours.setHour20(hours.getHour20()+1);
                             currentCount = hours.getHour20();
                             break;
                    case 20 :hours.setHour21(hours.getHour21()+1);
                             currentCount = hours.getHour21();
                             break;
                    case 21 :hours.setHour22(hours.getHour22()+1);
                             currentCount = hours.getHour22();
                             break;
                    case 22 :hours.setHour23(hours.getHour23()+1);
                             currentCount = hours.getHour23();
                             break;
                    case 23 :hours.setHour24(hours.getHour24()+1);
                             currentCount = hours.getHour24();
                             break;
                }
                
                setVTWFHours(hours);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", updated the hours = "+hours);
                }
                
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", hours entry does not exist, creating one");
                }
                // For a new row, only the slot for hourId starts at 1 and all others start at 0.
                // For example, hourId 13 sets hour14 to 1.
                VTWFHours hours = new VTWFHours();
                hours.setCreateTime(timeNow);
                hours.setUpdateTime(timeNow);
                hours.setObjectId(objectId);
                hours.setPatternId(patId);
                hours.setEntityDefId(entityDefId);
                hours.setFingerPrintId(printId);
                hours.setHour1((hourId+1)==1?1L:0L);
                hours.setHour2((hourId+1)==2?1L:0L);
                hours.setHour3((hourId+1)==3?1L:0L);
                hours.setHour4((hourId+1)==4?1L:0L);
                hours.setHour5((hourId+1)==5?1L:0L);
                hours.setHour6((hourId+1)==6?1L:0L);
                hours.setHour7((hourId+1)==7?1L:0L);
                hours.setHour8((hourId+1)==8?1L:0L);
                hours.setHour9((hourId+1)==9?1L:0L);
                hours.setHour10((hourId+1)==10?1L:0L);
                hours.setHour11((hourId+1)==11?1L:0L);
                hours.setHour12((hourId+1)==12?1L:0L);
                hours.setHour13((hourId+1)==13?1L:0L);
                hours.setHour14((hourId+1)==14?1L:0L);
                hours.setHour15((hourId+1)==15?1L:0L);
                hours.setHour16((hourId+1)==16?1L:0L);
                hours.setHour17((hourId+1)==17?1L:0L);
                hours.setHour18((hourId+1)==18?1L:0L);
                hours.setHour19((hourId+1)==19?1L:0L);
                hours.setHour20((hourId+1)==20?1L:0L);
                hours.setHour21((hourId+1)==21?1L:0L);
                hours.setHour22((hourId+1)==22?1L:0L);
                hours.setHour23((hourId+1)==23?1L:0L);
                hours.setHour24((hourId+1)==24?1L:0L);
                createVTWFHours(hours);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", hours entry does not exist, creating one = "+hours);
                }
                currentCount =1;
            }
            
            
            if (logger.isDebugEnabled()) {
                logger.debug("Exiting : "+funcName+", all done returning  = "+currentCount);
            }
            return currentCount;
            
        }
    }    
    
        
    
    /* WFYears
     * 
     * Increments the counter of the given year. If the stored entry is older than timeNow it is cleaned
     * first; if no entry exists, one is created with a count of 1 for that year.
     * 
     * Parameters objectId, patId, printId and timeNow cannot be null and yearId must be within 0..7,
     * otherwise nothing is done and 0 is returned
     * 
     * @param objectId
     * @param entityDefId
     * @param patId
     * @param printId
     * @param yearId
     * @param timeNow
     * @return will return currentCount for the year specified
     * @throws AlvotoDBException
     **/
    @Override
    public long updateWFYears(Long objectId, Long entityDefId, 
                              Long patId, Long printId, int yearId, Date timeNow)
    throws AlvotoDBException {
        String funcName = "updateWFYears(Long, Long, Long, Long, int, Date)";
        
        long currentCount=0;        
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Entering: objectId = "+objectId +", entityDefId = "+entityDefId+
                         ", printId = "+printId + ", yearId = "+yearId+", timeNow = "+timeNow);
        }
        
        // yearId must be within 0..7, which matches the eight year slots. Values outside that
        // range return 0 without touching the database.
        if (objectId == null || patId == null || printId == null || yearId <0 || yearId > 7 || timeNow == null) {
            
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + " Exiting, incorrect Data , objectId = "+objectId +", entityDefId = "+entityDefId+
                             ", printId = "+printId + ", yearId = "+yearId+", timeNow = "+timeNow);
            }
            
            return currentCount;
            
        } else {
        
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select wfyears from VTWFYears wfyears");
            dbQuery.addCompare("wfyears.objectId", 1,objectId);
            // A null entityDefId uses a different comparison mode than a non-null value, so rows
            // with no entity definition can still be matched.
            if(entityDefId == null) {
                dbQuery.addCompare("wfyears.entityDefId", 5,entityDefId);
            } else {            
                dbQuery.addCompare("wfyears.entityDefId", 1,entityDefId);
            }
            dbQuery.addCompare("wfyears.fingerPrintId", 1,printId);
            dbQuery.addCompare("wfyears.patternId", 1, patId);
            dbQuery.setMaxRows(1);
            
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + " : dbQuery ["+dbQuery+"]");
            }
            List retList = null;
            
            try {
                // A failed read leaves retList null, so control falls through to the create branch
                // and a new row is inserted.
                retList = (List) databaseMgr.executeDBQuery(dbQuery);            
            } catch(Exception e) {
                logger.fatal(funcName+": Exception e = "+e.getLocalizedMessage());
                // dont throw exception -- it should just create if reading fails
            }
            if(retList != null && ! retList.isEmpty()) {
                VTWFYears years = (VTWFYears)retList.get(0);
                
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", years already exists = "+years);
                }            
                
                // Cleaning runs only when the stored update time is strictly earlier than timeNow,
                // and always before the increment below.
                if(years.getUpdateTime().getTime() < timeNow.getTime()) {                    
                    years.setUpdateTime(timeNow);
                    cleanYearsEntry(years,timeNow, yearId);
                }
                // yearId is zero-based: 0 goes to year1 and 7 goes to year8.
                switch(yearId) {
                    case 0:  years.setYear1(years.getYear1()+1);
                             currentCount = years.getYear1();
                             break;
                    case 1:  years.setYear2(years.getYear2()+1);
                             currentCount = years.getYear2();
                             break;
                    case 2:  years.setYear3(years.getYear3()+1);
                             currentCount = years.getYear3();
                             break;
                    case 3:  years.setYear4(years.getYear4()+1);
                             currentCount = years.getYear4();
                             break;
                    case 4:  years.setYear5(years.getYear5()+1);
                             currentCount = years.getYear5();
                             break;
                    case 5:  years.setYear6(years.getYear6()+1);
                             currentCount = years.getYear6();
                             break;
                    case 6:  years.setYear7(years.getYear7()+1);
                             currentCount = years.getYear7();
                             break;
                    case 7:  years.setYear8(years.getYear8()+1);
                             currentCount = years.getYear8();
                             break;
                }
                
                setVTWFYears(years);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", years already exists, updated to  = "+years);
                }            
                
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", years does not exist, will create one");
                }            
                // For a new row, only the slot for yearId starts at 1. For example, yearId 2 sets
                // year3 to 1 and leaves the other seven at 0.
                VTWFYears years = new VTWFYears();
                years.setCreateTime(timeNow);
                years.setUpdateTime(timeNow);
                years.setEntityDefId(entityDefId);
                years.setObjectId(objectId);
                years.setPatternId(patId);
                years.setFingerPrintId(printId);
                years.setYear1((yearId+1)==1?1L:0L);
                years.setYear2((yearId+1)==2?1L:0L);
                years.setYear3((yearId+1)==3?1L:0L);
                years.setYear4((yearId+1)==4?1L:0L);
                years.setYear5((yearId+1)==5?1L:0L);
                years.setYear6((yearId+1)==6?1L:0L);
                years.setYear7((yearId+1)==7?1L:0L);
                years.setYear8((yearId+1)==8?1L:0L);
                
                createVTWFYears(years);
                currentCount =1;
                
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", years created  = "+years);
                }
            }
            
            if (logger.isDebugEnabled()) {
                logger.debug("Exiting : "+funcName+", all done returning  = "+currentCount);
            }
            return currentCount;
            
        }
        
    }
}
