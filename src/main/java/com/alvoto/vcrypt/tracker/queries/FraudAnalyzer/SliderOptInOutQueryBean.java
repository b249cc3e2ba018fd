/*
 * Carries the filter and paging values for a slider opt-in/out query: an optional login id and
 * date range, an opted-in flag, a query type code, and a start index with a record count.
 * OptSliderBO fills it from request parameters and hands it to ChartQueries.
 */
package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import java.util.Date;

public class SliderOptInOutQueryBean {
    private Date fromDate;
    private Date toDate;
    private String loginId;
    private Integer sliderOptInFlag;
    /**
     * This field is a primitive, so it reads 0 until set; OptSliderBO always sets it, defaulting
     * to 1.
     */
    private int queryTypeCode;
    /**
     * Null when the caller gave no paging values, because OptSliderBO leaves both unset on empty
     * input.
     */
    private Integer fromIndex;
    private Integer totalRecords;
        
    public Date getFromDate() {
        return fromDate;
    }
    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }
    public Integer getFromIndex() {
        return fromIndex;
    }
    public void setFromIndex(Integer fromIndex) {
        this.fromIndex = fromIndex;
    }
    public String getLoginId() {
        return loginId;
    }
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
    public Date getToDate() {
        return toDate;
    }
    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }
    public Integer getTotalRecords() {
        return totalRecords;
    }
    public void setTotalRecords(Integer totalRecords) {
        this.totalRecords = totalRecords;
    }
    public Integer getSliderOptInFlag() {
        return sliderOptInFlag;
    }
    public void setSliderOptInFlag(Integer sliderOptInFlag) {
        this.sliderOptInFlag = sliderOptInFlag;
    }
    public int getQueryTypeCode() {
        return queryTypeCode;
    }
    public void setQueryTypeCode(int queryTypeCode) {
        this.queryTypeCode = queryTypeCode;
        
        
    }
    /**
     * Used for debug logging in OptSliderBO.
     */
    public String toString(){
    	return "SliderOptInOutQueryBean { fromDate="+fromDate+
    			"toDate="+toDate +
    			"loginId="+loginId +
    			"sliderOptInFlag="+sliderOptInFlag +
    			"queryTypeCode="+queryTypeCode +
    			"fromIndex="+fromIndex +
    			"totalRecords="+totalRecords;
    }
}
