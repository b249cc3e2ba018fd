/*
 * Turns a request map of string parameters into a SliderOptInOutQueryBean and runs it through
 * ChartQueries to get a page of slider opt-in/out records. getSliderOptReport reads the login id,
 * date range, status, opted flag and paging values from the AlvotoCommObject. It copies only the
 * non-empty ones onto the bean and supplies a default of 1 for the status and for the opted flag
 * before calling ChartQueries. Each instance owns its own ChartQueries, built in the constructor.
 */
package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoCommObject;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.StringUtil;

import java.util.Date;
import java.util.List;

public class OptSliderBO {
    private static Logger logger = Logger.getLogger(OptSliderBO.class);

    private ChartQueries chartQueries = null;

    public OptSliderBO() {
        chartQueries = new ChartQueries();
    }

    /**
     * Returns null when the query throws, but a parameter that fails integer parsing throws
     * NumberFormatException to the caller, because parsing happens before the try block. maxRow is
     * not read, and sortList is passed through unchanged.
     */
    public QueryResult getSliderOptReport(AlvotoCommObject lCommObj, 
            Integer maxRow, List sortList) {
        if (logger.isDebugEnabled()) {
            logger.debug("In GetSliderOptReport()");
        }
        
        QueryResult lResult;
        String loginId = (String) lCommObj.get("loginId");
        String fromDateStr = (String) lCommObj.get("fromDate");
        String toDateStr = (String) lCommObj.get("toDate");

        // Both strings are converted by DateUtil, and a null result leaves that date unset on the
        // bean.
        Date fromDate = DateUtil.getDateFromString(fromDateStr);
        Date toDate = DateUtil.getDateFromString(toDateStr);

        String sliderOptStatus = (String) lCommObj.get("sliderOptStatus");
        String sliderOptOpted = (String) lCommObj.get("sliderOptOpted");
        String fromRecord = (String) lCommObj.get("fromRecords");
        String totalRecord = (String) lCommObj.get("totalRecords");
        if (logger.isDebugEnabled()) {
            logger.debug("Login Id [" + loginId + "] From Date [" + fromDate
                    + "] To Date [" + toDate + "] SliderOptStatus ["
                    + sliderOptStatus + "] SliderOptOpted [" + sliderOptOpted
                    + "] fromRecord [" + fromRecord + "] Total Record ["
                    + totalRecord + "]");
        }

        SliderOptInOutQueryBean lQueryBean = new SliderOptInOutQueryBean();
        if (!StringUtil.isEmpty(loginId)) {
            lQueryBean.setLoginId(loginId);
        }
        if (fromDate != null) {
            lQueryBean.setFromDate(fromDate);
        }
        if (toDate != null) {
            lQueryBean.setToDate(toDate);
        }
        // An empty status falls back to query type 1: sliderOptStatus "2" sets type 2, while "" or
        // a missing key sets 1.
        if (!StringUtil.isEmpty(sliderOptStatus)) {
            lQueryBean.setQueryTypeCode(Integer.parseInt(sliderOptStatus));
        } else {
            lQueryBean.setQueryTypeCode(1);
        }
        if (!StringUtil.isEmpty(sliderOptOpted)) {
            lQueryBean.setSliderOptInFlag(new Integer(sliderOptOpted));
        } else {
            lQueryBean.setSliderOptInFlag(new Integer(1));
        }
        if (!StringUtil.isEmpty(fromRecord)) {
            lQueryBean.setFromIndex(new Integer(fromRecord));
        }
        if (!StringUtil.isEmpty(totalRecord)) {
            lQueryBean.setTotalRecords(new Integer(totalRecord));
        }

        try {
            if (logger.isDebugEnabled()) {
                logger.debug("SliderOptInOutQueryBean [" + lQueryBean + "]");
            }

            lResult = chartQueries.getSliderOptInOutList(lQueryBean, sortList);

            if (logger.isDebugEnabled()) {
                logger.debug("In GET TOTAL RECORDS ++++++++++++++++++++"
                        + lResult.getTotalRecords());
            }
        } catch (Exception e) {
            logger.error("Error while getting SliderOptInOutList", e);
            return null;
        }
        return lResult;
    }

}
