/*
 * Holds one row of the risk-score report: a bucket index for each selected score plus the bucket
 * width, turned into readable score ranges such as "500 - 749". The nested Factory maps a raw
 * query row onto it, reading columns by position in the order RiskScoreReport emits them, then
 * hands the remaining columns to the base aggregate data.
 */
package com.alvoto.vcrypt.riskanalyzer.reports;

import java.util.List;

public class RiskScoreReportResult extends AggregateSessionReportResult
{
    /**
     * A bucket index stays 0 when its field is not selected, so the matching range getter then
     * reports the first bucket rather than N/A.
     */
    protected int deviceScoreSegment;
    protected int preAuthScoreSegment;
    protected int postAuthScoreSegment;
    protected int segmentRange;

    public static class Factory extends AggregateSessionReportResult.Factory{
        public Factory ( List someFields )
        {
            super(someFields);
        }

        public AggregateSessionReportResult create( Object[] queryResults )
        {
            RiskScoreReportResult result = new RiskScoreReportResult();
            // index walks the row from left to right; each selected score consumes one column, so
            // an absent field shifts the later ones down.
            int index = 0;

            if(selectedFields.contains(RiskScoreReport.DEVICE_RISK)){
                result.setDeviceScoreSegment ( ((Number)queryResults[index++]).intValue() );
            }
            if(selectedFields.contains(RiskScoreReport.PREAUTH_RISK)){
                result.setPreAuthScoreSegment(  ((Number)queryResults[index++]).intValue() );
            }
            if(selectedFields.contains(RiskScoreReport.POSTAUTH_RISK)){
                result.setPostAuthScoreSegment(  ((Number)queryResults[index++]).intValue() );
            }

            //Also set the range from the query.
            result.setSegmentRange(((Number)queryResults[index++]).intValue() );

            // By this point index is past the range column, so aggregate data starts right after
            // it; with two scores selected, that is column 3.
            setAggregateData(result, queryResults, index );
            return result;
        }
    }

    public int getDeviceScoreSegment()
    {
        return deviceScoreSegment;
    }

    public void setDeviceScoreSegment(int deviceScoreSegment)
    {
        this.deviceScoreSegment = deviceScoreSegment;
    }

    public int getPostAuthScoreSegment()
    {
        return postAuthScoreSegment;
    }

    public void setPostAuthScoreSegment(int postAuthScoreSegment)
    {
        this.postAuthScoreSegment = postAuthScoreSegment;
    }

    public int getPreAuthScoreSegment()
    {
        return preAuthScoreSegment;
    }

    public void setPreAuthScoreSegment( int preAuthScoreSegment )
    {
        this.preAuthScoreSegment = preAuthScoreSegment;
    }

    public int getSegmentRange(){
        return this.segmentRange;
    }

    public void setSegmentRange( int r ){
        this.segmentRange = r;
    }

    public String getPreAuthRange(){
        return toRange( getPreAuthScoreSegment(), getSegmentRange() );
    }

    public String getPostAuthRange(){
        return toRange( getPostAuthScoreSegment(), getSegmentRange() );
    }

    public String getDeviceRange(){
        return toRange( getDeviceScoreSegment(), getSegmentRange() );
    }

    /**
     * A negative index gives N/A; otherwise bucket i of width r spans i*r to i*r+r-1, so i=2 and
     * r=250 give "500 - 749".
     */
    public static String toRange(int i, int r){
        if( i<0 )
            return "N/A";
        else
            return (i*r)+" - "+(i*r+r-1);
    }

    public String toString(){
      return     "Device: "+getDeviceRange() +" PreAuth: "+getPreAuthRange()+" PostAuth: "+getPostAuthRange()+" "+ super.toString();
    }
}
