/*
 * Maps one row of the VT_WF table to a JPA entity with five identifier columns, two timestamps, a
 * total counter and eighty numbered counters: ten YEAR, thirteen MONTH, thirty-two DAY and
 * twenty-five HOUR columns. The class does no counting or arithmetic itself. Callers read and
 * write each column through its own getter and setter, and the persistence provider copies the
 * fields to and from the row. The key comes from the VT_WF_SEQ sequence on insert and is exposed
 * both as getWfId and through the inherited getPKId. toString renders every field, in a fixed
 * order, as one line for logging.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Cache(disableHits = true)
@Table(name = "VT_WF")
public class VTWF extends AlvotoBaseBean implements Serializable {
    /**
     * The primary key is filled from the VT_WF_SEQ sequence. With allocationSize 1, each insert
     * takes exactly one value from the sequence instead of reserving a block in memory, so no
     * preallocated values are lost when the application stops. The field stays null on a new
     * instance until the provider assigns it during persist or flush.
     */
    @SequenceGenerator(name = "VT_WF_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VT_WF_SEQ")
    @Column(name = "WF_ID")
    protected Long wfId;

    /**
     * This is stored as a plain Long, not as a JPA relationship, so loading this entity never
     * loads the row the number points to, and the column may hold NULL.
     */
    @Column(name = "OBJECT_ID")
    protected Long objectId;

    /**
     * This is a plain Long like objectId. Nothing in this class checks it against any other table
     * or keeps it in step with objectId.
     */
    @Column(name = "ENTITY_DEF_ID")
    protected Long entityDefId;

    /**
     * This is a wrapper Long, so a new entity persisted without calling setPatternId writes NULL
     * here rather than 0.
     */
    @Column(name = "PATTERN_ID")
    protected Long patternId;

    /**
     * The field name differs from the column name, so JPQL queries must use fingerPrintId while
     * native SQL must use FPRINT_ID.
     */
    @Column(name = "FPRINT_ID")
    protected Long fingerPrintId;

    /**
     * This is set to the construction instant, so a new entity persisted without calling
     * setCreateTime records when the object was built, not when it was inserted. TIMESTAMP keeps
     * the time of day as well as the date. On a loaded entity the provider overwrites this default
     * with the stored value.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime = new Date();

    /**
     * This also defaults to construction time, and nothing in this class changes it afterwards.
     * Code that changes counters must call setUpdateTime itself, or the column keeps its earlier
     * value.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime = new Date();

    /**
     * Because this is a primitive long, an unset counter is written as 0 rather than NULL. Its
     * setter touches only this field, and the class never adds up the numbered columns, so keeping
     * the total consistent with them is up to the caller.
     */
    @Column(name = "TOTAL_COUNT")
    protected long totalCount;

    // gyear
    @Column(name = "YEAR_1")
    protected long year1;

    /**
     * YEAR_1 to YEAR_10 form a group of ten counters. Each has its own field and accessor pair
     * because JPA maps one column per field, so code that walks the group must name year1 through
     * year10 one by one. Like totalCount, they default to 0.
     */
    @Column(name = "YEAR_2")
    protected long year2;

    @Column(name = "YEAR_3")
    protected long year3;

    @Column(name = "YEAR_4")
    protected long year4;

    @Column(name = "YEAR_5")
    protected long year5;

    @Column(name = "YEAR_6")
    protected long year6;

    @Column(name = "YEAR_7")
    protected long year7;

    @Column(name = "YEAR_8")
    protected long year8;

    @Column(name = "YEAR_9")
    protected long year9;

    @Column(name = "YEAR_10")
    protected long year10;

    // gmonth
    @Column(name = "MONTH_1")
    protected long month1;

    /**
     * MONTH_1 to MONTH_13 are thirteen counters, one field and column per number. Adding another
     * needs a field, a column in VT_WF, an accessor pair and a line in toString.
     */
    @Column(name = "MONTH_2")
    protected long month2;

    @Column(name = "MONTH_3")
    protected long month3;

    @Column(name = "MONTH_4")
    protected long month4;

    @Column(name = "MONTH_5")
    protected long month5;

    @Column(name = "MONTH_6")
    protected long month6;

    @Column(name = "MONTH_7")
    protected long month7;

    @Column(name = "MONTH_8")
    protected long month8;

    @Column(name = "MONTH_9")
    protected long month9;

    @Column(name = "MONTH_10")
    protected long month10;

    @Column(name = "MONTH_11")
    protected long month11;

    @Column(name = "MONTH_12")
    protected long month12;

    @Column(name = "MONTH_13")
    protected long month13;

    //gday
    @Column(name = "DAY_1")
    protected long day1;

    /**
     * DAY_1 to DAY_32 are thirty-two counters. Nothing here checks an index, so a caller choosing
     * the column from a number must map 1 to day1 and so on; a number outside 1 to 32 has no
     * field.
     */
    @Column(name = "DAY_2")
    protected long day2;

    @Column(name = "DAY_3")
    protected long day3;

    @Column(name = "DAY_4")
    protected long day4;

    @Column(name = "DAY_5")
    protected long day5;

    @Column(name = "DAY_6")
    protected long day6;

    @Column(name = "DAY_7")
    protected long day7;

    @Column(name = "DAY_8")
    protected long day8;

    @Column(name = "DAY_9")
    protected long day9;

    @Column(name = "DAY_10")
    protected long day10;

    @Column(name = "DAY_11")
    protected long day11;

    @Column(name = "DAY_12")
    protected long day12;

    @Column(name = "DAY_13")
    protected long day13;

    @Column(name = "DAY_14")
    protected long day14;

    @Column(name = "DAY_15")
    protected long day15;

    @Column(name = "DAY_16")
    protected long day16;

    @Column(name = "DAY_17")
    protected long day17;

    @Column(name = "DAY_18")
    protected long day18;

    @Column(name = "DAY_19")
    protected long day19;

    @Column(name = "DAY_20")
    protected long day20;

    @Column(name = "DAY_21")
    protected long day21;

    @Column(name = "DAY_22")
    protected long day22;

    @Column(name = "DAY_23")
    protected long day23;

    @Column(name = "DAY_24")
    protected long day24;

    @Column(name = "DAY_25")
    protected long day25;

    @Column(name = "DAY_26")
    protected long day26;

    @Column(name = "DAY_27")
    protected long day27;

    @Column(name = "DAY_28")
    protected long day28;

    @Column(name = "DAY_29")
    protected long day29;

    @Column(name = "DAY_30")
    protected long day30;

    @Column(name = "DAY_31")
    protected long day31;

    @Column(name = "DAY_32")
    protected long day32;

    //hour
    @Column(name = "HOUR_1")
    protected long hour1;

    /**
     * HOUR_1 to HOUR_25 are twenty-five counters, the last group of fields and the last group
     * printed by toString.
     */
    @Column(name = "HOUR_2")
    protected long hour2;

    @Column(name = "HOUR_3")
    protected long hour3;

    @Column(name = "HOUR_4")
    protected long hour4;

    @Column(name = "HOUR_5")
    protected long hour5;

    @Column(name = "HOUR_6")
    protected long hour6;

    @Column(name = "HOUR_7")
    protected long hour7;

    @Column(name = "HOUR_8")
    protected long hour8;

    @Column(name = "HOUR_9")
    protected long hour9;

    @Column(name = "HOUR_10")
    protected long hour10;

    @Column(name = "HOUR_11")
    protected long hour11;

    @Column(name = "HOUR_12")
    protected long hour12;

    @Column(name = "HOUR_13")
    protected long hour13;

    @Column(name = "HOUR_14")
    protected long hour14;

    @Column(name = "HOUR_15")
    protected long hour15;

    @Column(name = "HOUR_16")
    protected long hour16;

    @Column(name = "HOUR_17")
    protected long hour17;

    @Column(name = "HOUR_18")
    protected long hour18;

    @Column(name = "HOUR_19")
    protected long hour19;

    @Column(name = "HOUR_20")
    protected long hour20;

    @Column(name = "HOUR_21")
    protected long hour21;

    @Column(name = "HOUR_22")
    protected long hour22;

    @Column(name = "HOUR_23")
    protected long hour23;

    @Column(name = "HOUR_24")
    protected long hour24;

    @Column(name = "HOUR_25")
    protected long hour25;

    /**
     * JPA needs this no-argument constructor to instantiate rows. The field initializers run right
     * after super(), so createTime and updateTime are set on every instance, including ones the
     * provider then fills from a row.
     */
    public VTWF() {
        super();
    }

    public void setWfId(Long wfId) {
        this.wfId = wfId;
    }

    /**
     * This returns null until the sequence value has been assigned.
     */
    public Long getWfId() {
        return wfId;
    }

    /**
     * This implements the base-class key accessor by delegating to getWfId, so generic code
     * working on AlvotoBaseBean sees the WF_ID value. It returns null before the key is generated.
     */
    @Override
    public Long getPKId() {
        return getWfId();
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setEntityDefId(Long entityDefId) {
        this.entityDefId = entityDefId;
    }

    public Long getEntityDefId() {
        return entityDefId;
    }

    public void setPatternId(Long patternId) {
        this.patternId = patternId;
    }

    public Long getPatternId() {
        return patternId;
    }

    public void setFingerPrintId(Long fingerPrintId) {
        this.fingerPrintId = fingerPrintId;
    }

    public Long getFingerPrintId() {
        return fingerPrintId;
    }

    /**
     * This stores the given Date reference as is, so later changes the caller makes to that Date
     * object also change this entity's value. Null is accepted and prints as null in toString.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Call this whenever counters change, because the timestamp is never refreshed automatically
     * by the code here.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * This overwrites the total; there is no increment method. To record one more hit, a caller
     * reads getTotalCount, adds, writes the result back, and does the same for each matching
     * numbered counter.
     */
    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setYear1(long year1) {
        this.year1 = year1;
    }

    public long getYear1() {
        return year1;
    }

    public void setYear2(long year2) {
        this.year2 = year2;
    }

    public long getYear2() {
        return year2;
    }

    public void setYear3(long year3) {
        this.year3 = year3;
    }

    public long getYear3() {
        return year3;
    }

    public void setYear4(long year4) {
        this.year4 = year4;
    }

    public long getYear4() {
        return year4;
    }

    public void setYear5(long year5) {
        this.year5 = year5;
    }

    public long getYear5() {
        return year5;
    }

    public void setYear6(long year6) {
        this.year6 = year6;
    }

    public long getYear6() {
        return year6;
    }

    public void setYear7(long year7) {
        this.year7 = year7;
    }

    public long getYear7() {
        return year7;
    }

    public void setYear8(long year8) {
        this.year8 = year8;
    }

    public long getYear8() {
        return year8;
    }

    public long getYear9() {
        return year9;
    }

    public void setYear9(long year9) {
        this.year9 = year9;
    }

    public long getYear10() {
        return year10;
    }

    public void setYear10(long year10) {
        this.year10 = year10;
    }

    public void setMonth1(long month1) {
        this.month1 = month1;
    }

    public long getMonth1() {
        return month1;
    }

    public void setMonth2(long month2) {
        this.month2 = month2;
    }

    public long getMonth2() {
        return month2;
    }

    public void setMonth3(long month3) {
        this.month3 = month3;
    }

    public long getMonth3() {
        return month3;
    }

    public void setMonth4(long month4) {
        this.month4 = month4;
    }

    public long getMonth4() {
        return month4;
    }

    public void setMonth5(long month5) {
        this.month5 = month5;
    }

    public long getMonth5() {
        return month5;
    }

    public void setMonth6(long month6) {
        this.month6 = month6;
    }

    public long getMonth6() {
        return month6;
    }

    public void setMonth7(long month7) {
        this.month7 = month7;
    }

    public long getMonth7() {
        return month7;
    }

    public void setMonth8(long month8) {
        this.month8 = month8;
    }

    public long getMonth8() {
        return month8;
    }

    public void setMonth9(long month9) {
        this.month9 = month9;
    }

    public long getMonth9() {
        return month9;
    }

    public void setMonth10(long month10) {
        this.month10 = month10;
    }

    public long getMonth10() {
        return month10;
    }

    public void setMonth11(long month11) {
        this.month11 = month11;
    }

    public long getMonth11() {
        return month11;
    }

    public void setMonth12(long month12) {
        this.month12 = month12;
    }

    public long getMonth12() {
        return month12;
    }

    public void setMonth13(long month13) {
        this.month13 = month13;
    }

    public long getMonth13() {
        return month13;
    }

    public void setDay1(long day1) {
        this.day1 = day1;
    }

    public long getDay1() {
        return day1;
    }

    public void setDay2(long day2) {
        this.day2 = day2;
    }

    public long getDay2() {
        return day2;
    }

    public void setDay3(long day3) {
        this.day3 = day3;
    }

    public long getDay3() {
        return day3;
    }

    public void setDay4(long day4) {
        this.day4 = day4;
    }

    public long getDay4() {
        return day4;
    }

    public void setDay5(long day5) {
        this.day5 = day5;
    }

    public long getDay5() {
        return day5;
    }

    public void setDay6(long day6) {
        this.day6 = day6;
    }

    public long getDay6() {
        return day6;
    }

    public void setDay7(long day7) {
        this.day7 = day7;
    }

    public long getDay7() {
        return day7;
    }

    public void setDay8(long day8) {
        this.day8 = day8;
    }

    public long getDay8() {
        return day8;
    }

    public void setDay9(long day9) {
        this.day9 = day9;
    }

    public long getDay9() {
        return day9;
    }

    public void setDay10(long day10) {
        this.day10 = day10;
    }

    public long getDay10() {
        return day10;
    }

    public void setDay11(long day11) {
        this.day11 = day11;
    }

    public long getDay11() {
        return day11;
    }

    public void setDay12(long day12) {
        this.day12 = day12;
    }

    public long getDay12() {
        return day12;
    }

    public void setDay13(long day13) {
        this.day13 = day13;
    }

    public long getDay13() {
        return day13;
    }

    public void setDay14(long day14) {
        this.day14 = day14;
    }

    public long getDay14() {
        return day14;
    }

    public void setDay15(long day15) {
        this.day15 = day15;
    }

    public long getDay15() {
        return day15;
    }

    public void setDay16(long day16) {
        this.day16 = day16;
    }

    public long getDay16() {
        return day16;
    }

    public void setDay17(long day17) {
        this.day17 = day17;
    }

    public long getDay17() {
        return day17;
    }

    public void setDay18(long day18) {
        this.day18 = day18;
    }

    public long getDay18() {
        return day18;
    }

    public void setDay19(long day19) {
        this.day19 = day19;
    }

    public long getDay19() {
        return day19;
    }

    public void setDay20(long day20) {
        this.day20 = day20;
    }

    public long getDay20() {
        return day20;
    }

    public void setDay21(long day21) {
        this.day21 = day21;
    }

    public long getDay21() {
        return day21;
    }

    public void setDay22(long day22) {
        this.day22 = day22;
    }

    public long getDay22() {
        return day22;
    }

    public void setDay23(long day23) {
        this.day23 = day23;
    }

    public long getDay23() {
        return day23;
    }

    public void setDay24(long day24) {
        this.day24 = day24;
    }

    public long getDay24() {
        return day24;
    }

    public void setDay25(long day25) {
        this.day25 = day25;
    }

    public long getDay25() {
        return day25;
    }

    public void setDay26(long day26) {
        this.day26 = day26;
    }

    public long getDay26() {
        return day26;
    }

    public void setDay27(long day27) {
        this.day27 = day27;
    }

    public long getDay27() {
        return day27;
    }

    public void setDay28(long day28) {
        this.day28 = day28;
    }

    public long getDay28() {
        return day28;
    }

    public void setDay29(long day29) {
        this.day29 = day29;
    }

    public long getDay29() {
        return day29;
    }

    public void setDay30(long day30) {
        this.day30 = day30;
    }

    public long getDay30() {
        return day30;
    }

    public void setDay31(long day31) {
        this.day31 = day31;
    }

    public long getDay31() {
        return day31;
    }

    public void setDay32(long day32) {
        this.day32 = day32;
    }

    public long getDay32() {
        return day32;
    }

    public void setHour1(long hour1) {
        this.hour1 = hour1;
    }

    public long getHour1() {
        return hour1;
    }

    public void setHour2(long hour2) {
        this.hour2 = hour2;
    }

    public long getHour2() {
        return hour2;
    }

    public void setHour3(long hour3) {
        this.hour3 = hour3;
    }

    public long getHour3() {
        return hour3;
    }

    public void setHour4(long hour4) {
        this.hour4 = hour4;
    }

    public long getHour4() {
        return hour4;
    }

    public void setHour5(long hour5) {
        this.hour5 = hour5;
    }

    public long getHour5() {
        return hour5;
    }

    public void setHour6(long hour6) {
        this.hour6 = hour6;
    }

    public long getHour6() {
        return hour6;
    }

    public void setHour7(long hour7) {
        this.hour7 = hour7;
    }

    public long getHour7() {
        return hour7;
    }

    public void setHour8(long hour8) {
        this.hour8 = hour8;
    }

    public long getHour8() {
        return hour8;
    }

    public void setHour9(long hour9) {
        this.hour9 = hour9;
    }

    public long getHour9() {
        return hour9;
    }

    public void setHour10(long hour10) {
        this.hour10 = hour10;
    }

    public long getHour10() {
        return hour10;
    }

    public void setHour11(long hour11) {
        this.hour11 = hour11;
    }

    public long getHour11() {
        return hour11;
    }

    public void setHour12(long hour12) {
        this.hour12 = hour12;
    }

    public long getHour12() {
        return hour12;
    }

    public void setHour13(long hour13) {
        this.hour13 = hour13;
    }

    public long getHour13() {
        return hour13;
    }

    public void setHour14(long hour14) {
        this.hour14 = hour14;
    }

    public long getHour14() {
        return hour14;
    }

    public void setHour15(long hour15) {
        this.hour15 = hour15;
    }

    public long getHour15() {
        return hour15;
    }

    public void setHour16(long hour16) {
        this.hour16 = hour16;
    }

    public long getHour16() {
        return hour16;
    }

    public void setHour17(long hour17) {
        this.hour17 = hour17;
    }

    public long getHour17() {
        return hour17;
    }

    public void setHour18(long hour18) {
        this.hour18 = hour18;
    }

    public long getHour18() {
        return hour18;
    }

    public void setHour19(long hour19) {
        this.hour19 = hour19;
    }

    public long getHour19() {
        return hour19;
    }

    public void setHour20(long hour20) {
        this.hour20 = hour20;
    }

    public long getHour20() {
        return hour20;
    }

    public void setHour21(long hour21) {
        this.hour21 = hour21;
    }

    public long getHour21() {
        return hour21;
    }

    public void setHour22(long hour22) {
        this.hour22 = hour22;
    }

    public long getHour22() {
        return hour22;
    }

    public void setHour23(long hour23) {
        this.hour23 = hour23;
    }

    public long getHour23() {
        return hour23;
    }

    public void setHour24(long hour24) {
        this.hour24 = hour24;
    }

    public long getHour24() {
        return hour24;
    }

    public void setHour25(long hour25) {
        this.hour25 = hour25;
    }

    public long getHour25() {
        return hour25;
    }

    /**
     * This builds a single line by appending name={value} and a space for each field in
     * declaration order, so the result ends with a trailing space. For example, with wfId 7 and
     * objectId null the output starts as wfId={7} objectId={null} and continues with the remaining
     * fields.
     */
    @Override
    public String toString() {
        // Each += that follows creates a new String from the previous one plus the next part.
        String str = "";
        
        str += "wfId={" + wfId + "} ";
        str += "objectId={" + objectId + "} ";
        str += "entityDefId={" + entityDefId + "} ";
        str += "patternId={" + patternId + "} ";
        str += "fingerPrintId={" + fingerPrintId + "} ";
        // Both dates print through Date.toString, which uses the JVM's default time zone and omits
        // milliseconds even though the TIMESTAMP columns can hold them.
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        
        // totalCount is printed before the numbered counters, so a log reader can compare it with
        // the values that follow.
        str += "totalCount={" + totalCount + "} ";
        
        //gyear
        str += "year1={" + year1 + "} ";
        // Each group prints from the lowest index up, matching the column numbers; for example,
        // year1 of 4 and year2 of 0 appear as year1={4} year2={0}.
        str += "year2={" + year2 + "} ";
        str += "year3={" + year3 + "} ";
        str += "year4={" + year4 + "} ";
        str += "year5={" + year5 + "} ";
        str += "year6={" + year6 + "} ";
        str += "year7={" + year7 + "} ";
        str += "year8={" + year8 + "} ";
        str += "year9={" + year9 + "} ";
        str += "year10={" + year10 + "} ";
        
        //gmonth
        str += "month1={" + month1 + "} ";
        str += "month2={" + month2 + "} ";
        str += "month3={" + month3 + "} ";
        str += "month4={" + month4 + "} ";
        str += "month5={" + month5 + "} ";
        str += "month6={" + month6 + "} ";
        str += "month7={" + month7 + "} ";
        str += "month8={" + month8 + "} ";
        str += "month9={" + month9 + "} ";
        str += "month10={" + month10 + "} ";
        str += "month11={" + month11 + "} ";
        str += "month12={" + month12 + "} ";
        // month13 closes the month group. A field added to the entity appears in this output only
        // if a matching line is added here by hand.
        str += "month13={" + month13 + "} ";

        //gday
        str += "day1={" + day1 + "} ";
        str += "day2={" + day2 + "} ";
        str += "day3={" + day3 + "} ";
        str += "day4={" + day4 + "} ";
        str += "day5={" + day5 + "} ";
        str += "day6={" + day6 + "} ";
        str += "day7={" + day7 + "} ";
        str += "day8={" + day8 + "} ";
        str += "day9={" + day9 + "} ";
        str += "day10={" + day10 + "} ";
        str += "day11={" + day11 + "} ";
        str += "day12={" + day12 + "} ";
        str += "day13={" + day13 + "} ";
        str += "day14={" + day14 + "} ";
        str += "day15={" + day15 + "} ";
        str += "day16={" + day16 + "} ";
        str += "day17={" + day17 + "} ";
        str += "day18={" + day18 + "} ";
        str += "day19={" + day19 + "} ";
        str += "day20={" + day20 + "} ";
        str += "day21={" + day21 + "} ";
        str += "day22={" + day22 + "} ";
        str += "day23={" + day23 + "} ";
        str += "day24={" + day24 + "} ";
        str += "day25={" + day25 + "} ";
        str += "day26={" + day26 + "} ";
        str += "day27={" + day27 + "} ";
        str += "day28={" + day28 + "} ";
        str += "day29={" + day29 + "} ";
        str += "day30={" + day30 + "} ";
        str += "day31={" + day31 + "} ";
        str += "day32={" + day32 + "} ";

        //ghour
        str += "hour1={" + hour1 + "} ";
        str += "hour2={" + hour2 + "} ";
        str += "hour3={" + hour3 + "} ";
        str += "hour4={" + hour4 + "} ";
        str += "hour5={" + hour5 + "} ";
        str += "hour6={" + hour6 + "} ";
        str += "hour7={" + hour7 + "} ";
        str += "hour8={" + hour8 + "} ";
        str += "hour9={" + hour9 + "} ";
        str += "hour10={" + hour10 + "} ";
        str += "hour11={" + hour11 + "} ";
        str += "hour12={" + hour12 + "} ";
        str += "hour13={" + hour13 + "} ";
        str += "hour14={" + hour14 + "} ";
        str += "hour15={" + hour15 + "} ";
        str += "hour16={" + hour16 + "} ";
        str += "hour17={" + hour17 + "} ";
        str += "hour18={" + hour18 + "} ";
        str += "hour19={" + hour19 + "} ";
        str += "hour20={" + hour20 + "} ";
        str += "hour21={" + hour21 + "} ";
        str += "hour22={" + hour22 + "} ";
        str += "hour23={" + hour23 + "} ";
        str += "hour24={" + hour24 + "} ";
        // This is the last entry, and its trailing space is kept in the returned string.
        str += "hour25={" + hour25 + "} ";

        return str;
    }
}
