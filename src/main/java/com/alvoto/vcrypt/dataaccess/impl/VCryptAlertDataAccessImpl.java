/*
 * Adds derived-field computation and a few lookups on top of the base alert data access.
 * createVAlert and setVAlert first fill a VAlert's week, month, year, quarter and base IP address
 * from its create time and remote IP, then hand it to the base insert or update, so the derived
 * values are stored with the row. getVAlertTemplateHistByTemplateId reads the template history
 * table either at a given moment or, with no moment, by newest logId. The two list queries return
 * templates matching a listId and alerts matching a requestId.
 */
package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplateHist;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VCryptAlertDataAccessImpl extends VCryptAlertDataAccessBaseImpl implements VCryptAlertDataAccess {

    static Logger logger = Logger.getLogger(VCryptAlertDataAccessImpl.class);
    
    /**
     * Constructs a new VCryptAlertDataAccessImpl that uses the passed in dbMgr.
     * @param databaseMgr
    */
    public VCryptAlertDataAccessImpl(AlvotoDBMgr databaseMgr) {
        super(databaseMgr);

        if (logger.isDebugEnabled()) {
            logger.debug("Constructing with databaseMgr of " +
                databaseMgr.getDatabaseName());
        }
    }
    
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess#createVAlert(com.alvoto.vcrypt.bean.VAlert)
     */
    public VAlert createVAlert(VAlert bean) throws AlvotoDBException {
        // Derived fields must be set before the base insert so they go into the new row; the base
        // method then assigns a global id if none is set.
        computeValues(bean);
        bean = super.createVAlert(bean);
        return bean;
    }
    
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess#setVAlert(com.alvoto.vcrypt.bean.VAlert)
     */
    public VAlert setVAlert(VAlert bean) throws AlvotoDBException {
        // Recomputed on every save, so a changed create time or remote IP updates the derived
        // fields too.
        computeValues(bean);
        bean = super.setVAlert(bean);
        return bean;

    }
    
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess#getVAlertTemplateHistByTemplateId(java.lang.Long, java.util.Date)
     */
    public VAlertTemplateHist getVAlertTemplateHistByTemplateId(Long templateId, Date atTime) throws AlvotoDBException {
        // A null id returns null without running any query.
        if (templateId == null) {
            logger.warn("getVAlertTemplateHistByTemplateId: null id passed to the method");
            return null;
        }
        String queryString = "select obj from VAlertTemplateHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.templateId", 1, templateId);
        // With a time, a row matches when fromTime <= atTime and toTime is null or later than
        // atTime; a row from 10:00 to 12:00 matches 11:00 but not 12:00, when the next row takes
        // over.
        if (atTime != null) {
            // at time equivalent to: 
            // fromTime <= atTime and toTime is null or toTime > atTime
            dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
            AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
            toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
            toTimeCond.addCompare("obj.toTime", 5, null);
            dbQuery.addCondition(toTimeCond, 100);    
        } else {
            // With no time, the rows are sorted by descending logId, so the first one returned is
            // the highest logId for the template, whether open or closed.
            dbQuery.addOrderByDesc("obj.logId");
        }
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // No match, whether a null or empty result, is logged and reported as null rather than
        // thrown.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getVAlertTemplateHistByTemplateId: No shadow row found for templateId=" + templateId + ", atTime=" + atTime);
            return null;
        }
        // Return the first entry found.
        return (VAlertTemplateHist)retList.get(0);
    }
    
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess#getAllVAlertByListId(java.lang.Long)
     */
    public List getAllVAlertByListId(Long listId) throws AlvotoDBException {
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select alertTemplate from VAlertTemplate alertTemplate");
        dbQuery.addCompare("alertTemplate.listId", 1, listId);
        return databaseMgr.executeDBQuery(dbQuery);
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess#getAllVAlertByRequestId(java.lang.String)
     */
    public List getAllVAlertByRequestId(String requestId) throws AlvotoDBException {
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select alert from VAlert alert");
        dbQuery.addCompare("alert.requestId", 1, requestId);
        return databaseMgr.executeDBQuery(dbQuery);
    }

    /**
     * 
     * @param bean
     * @throws AlvotoDBException
     * Set week, month the dates and base ipaddress
     */
    void computeValues(VAlert bean) throws AlvotoDBException {
        
        /**
         * Set week, month, year and quarter from the creation time
         */
        Calendar calendar = Calendar.getInstance();
        // The bean's create time must already be set, since Calendar.setTime reads it; week and
        // year follow the default locale and time zone.
        calendar.setTime(bean.getCreateTime());
        
        bean.setWeek(calendar.get(Calendar.WEEK_OF_YEAR));
        // Calendar months are zero-based, so month is 0 for January and 11 for December.
        bean.setMonth(calendar.get(Calendar.MONTH));
        bean.setYear(calendar.get(Calendar.YEAR));
        // Quarter maps the zero-based month to 1 through 4, e.g. August is month 7, and 7/3+1
        // gives 3.
        bean.setQuarter(calendar.get(Calendar.MONTH)/3+1);
        
        /**
         * Set the base ip address
         */
        bean.setBaseIPAddr(DBIPUtil.getInstance().getBaseIPAddress(bean.getRemoteIPAddr()));
    }

}
