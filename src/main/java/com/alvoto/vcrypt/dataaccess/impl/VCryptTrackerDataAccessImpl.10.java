package com.alvoto.vcrypt.dataaccess.impl;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.wf.util.WFDaysCaculatorFSM;
import com.alvoto.common.wf.util.WFHoursCalculatorFSM;
import com.alvoto.common.wf.util.WFMonthsCalculatorFSM;
import com.alvoto.common.wf.util.WFYearsCalculatorFSM;
import com.alvoto.vcrypt.bean.VTWFDays;
import com.alvoto.vcrypt.bean.VTWFHours;
import com.alvoto.vcrypt.bean.VTWFMonths;
import com.alvoto.vcrypt.bean.VTWFYears;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class VCryptTrackerDataAccessImpl extends VCryptTrackerDataAccessBaseImpl implements VCryptTrackerDataAccess {

static Logger logger = Logger.getLogger(VCryptTrackerDataAccessImpl.class);

/**
 * Zeros the day-of-month slots in days whose data belongs to a period older than the current month
 * window. It is called before the dayId slot is updated for timeNow. days.getUpdateTime() must not
 * be null.
 */
protected void cleanDaysEntry(VTWFDays days, Date timeNow, int dayId) {
  final String funcName = "cleanDaysEntry(VTWFDays, Date, dayId)";
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": Entering, days = " + days + ", timeNow = " + timeNow + ", dayId = " + dayId);
  Calendar updateTimeCal = new GregorianCalendar();
  updateTimeCal.setTime(days.getUpdateTime());
  int lastUpdateDay = updateTimeCal.get(Calendar.DAY_OF_MONTH);
  int lastUpdateMonth = updateTimeCal.get(Calendar.MONTH);
  int lastUpdateYear = updateTimeCal.get(Calendar.YEAR);
  Calendar todayCal = new GregorianCalendar();
  todayCal.setTime(timeNow);
  int toMonth = todayCal.get(Calendar.MONTH);
  int toYear = todayCal.get(Calendar.YEAR);
  // A daily entry counts as current only if its last update fell on dayId in today's month and
  // year. Matching the day of month alone would treat the same day one month earlier as current.
  if ((lastUpdateDay == dayId) && (lastUpdateMonth == toMonth) 
      && (lastUpdateYear == toYear)) {
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": exiting, entry updated today already, returning :" + days);
    //entry is updated today already
    return;
  }
  
  Calendar currentTimeLess31Days = new GregorianCalendar();
  currentTimeLess31Days.setTime(timeNow);
  // Calendar.add handles month and year rollover. For example, March 10 minus 31 days gives
  // February 7 in a non-leap year.
  currentTimeLess31Days.add(Calendar.DAY_OF_MONTH, -31);
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": currentTimeLess31Days : " + currentTimeLess31Days + ", updateTimeCal (lastupdatetime) = " + updateTimeCal);
  // Buckets are keyed by day of month, so a gap longer than the 31-slot window means every slot
  // may hold stale data. Clearing them all avoids stepping day by day through the whole gap.
  if (currentTimeLess31Days.after(updateTimeCal)) {
    //updateTime was more than 31 days ago
    //set all days to zero
    days.setDay1(0L);
    days.setDay2(0L);
    days.setDay3(0L);
    days.setDay4(0L);
    days.setDay5(0L);
    days.setDay6(0L);
    days.setDay7(0L);
    days.setDay8(0L);
    days.setDay9(0L);
    days.setDay10(0L);
    days.setDay11(0L);
    days.setDay12(0L);
    days.setDay13(0L);
    days.setDay14(0L);
    days.setDay15(0L);
    days.setDay16(0L);
    days.setDay17(0L);
    days.setDay18(0L);
    days.setDay19(0L);
    days.setDay20(0L);
    days.setDay21(0L);
    days.setDay22(0L);
    days.setDay23(0L);
    days.setDay24(0L);
    days.setDay25(0L);
    days.setDay26(0L);
    days.setDay27(0L);
    days.setDay28(0L);
    days.setDay29(0L);
    days.setDay30(0L);
    days.setDay31(0L);
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": Exiting, setting all entries to 0");
    return;
  }
  //updateTime was within 31 days ago
  //needs to go day by day to clear out the right days
  WFDaysCaculatorFSM dFsm = new WFDaysCaculatorFSM(updateTimeCal.getTime());
  int cleanUpDay;
  do {
    // Each pass advances the calculator one day past the last update and clears that day's slot,
    // so only the days skipped since the last update are zeroed. Slots are indexed by day of
    // month, so the value returned is assumed to be 1 to 31; any other value matches no case and
    // clears nothing.
    cleanUpDay = dFsm.jumpForward();
      if (logger.isDebugEnabled())
          logger.debug(funcName + ": fsmCalculated cleanUpDay=" + cleanUpDay 
                  + ", dayId= " + dayId + ", toMonth= " + toMonth + ", dFsm.getMonthOfTheYear= " + dFsm.getMonthOfTheYear()
                  + ", toYear= " + toYear + ", dFsm.getYear= " + dFsm.getYear());
    switch (cleanUpDay) {
      case 1:
        days.setDay1(0L);
        break;
      case 2:
        days.setDay2(0L);
        break;
      case 3:
        days.setDay3(0L);
        break;
      case 4:
        days.setDay4(0L);
        break;
      case 5:
        days.setDay5(0L);
        break;
      case 6:
        days.setDay6(0L);
        break;
      case 7:
        days.setDay7(0L);
        break;
      case 8:
        days.setDay8(0L);
        break;
      case 9:
        days.setDay9(0L);
        break;
      case 10:
        days.setDay10(0L);
        break;
      case 11:
        days.setDay11(0L);
        break;
      case 12:
        days.setDay12(0L);
        break;
      case 13:
        days.setDay13(0L);
        break;
      case 14:
        days.setDay14(0L);
        break;
      case 15:
        days.setDay15(0L);
        break;
      case 16:
        days.setDay16(0L);
        break;
      case 17:
        days.setDay17(0L);
        break;
      case 18:
        days.setDay18(0L);
        break;
      case 19:
        days.setDay19(0L);
        break;
      case 20:
        days.setDay20(0L);
        break;
      case 21:
        days.setDay21(0L);
        break;
      case 22:
        days.setDay22(0L);
        break;
      case 23:
        days.setDay23(0L);
        break;
      case 24:
        days.setDay24(0L);
        break;
      case 25:
        days.setDay25(0L);
        break;
      case 26:
        days.setDay26(0L);
        break;
      case 27:
        days.setDay27(0L);
        break;
      case 28:
        days.setDay28(0L);
        break;
      case 29:
        days.setDay29(0L);
        break;
      case 30:
        days.setDay30(0L);
        break;
      case 31:
        days.setDay31(0L);
        break;
    }
  } while ((cleanUpDay < dayId) || (dFsm.getMonthOfTheYear() < toMonth) 
      || (dFsm.getYear() < toYear));
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": exiting, returning :" + days);
}

/**
 * Hourly version of cleanDaysEntry. hourId is an hour of day from 0 to 23, matching
 * Calendar.HOUR_OF_DAY.
 */
protected void cleanHoursEntry(VTWFHours hours, Date timeNow,
    int hourId) {
  final String funcName = "cleanHoursEntry(VTWFHours, Date, hourId)";
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": Entering, hours = " + hours + ", timeNow = " + timeNow + ", hourId = " + hourId);

  Calendar updateTimeCal = new GregorianCalendar();
  updateTimeCal.setTime(hours.getUpdateTime());
  int lastUpdateHour = updateTimeCal.get(Calendar.HOUR_OF_DAY);
  int lastUpdateDay = updateTimeCal.get(Calendar.DAY_OF_MONTH);
  int lastUpdateMonth = updateTimeCal.get(Calendar.MONTH);
  int lastUpdateYear = updateTimeCal.get(Calendar.YEAR);
  
  Calendar todayCal = new GregorianCalendar();
  todayCal.setTime(timeNow);
  int toDay = todayCal.get(Calendar.DAY_OF_MONTH);
  int toMonth = todayCal.get(Calendar.MONTH);
  int toYear = todayCal.get(Calendar.YEAR);
  // An hourly entry counts as current only when hour, day, month and year all match. Matching the
  // hour alone would treat the same hour on an earlier day as current.
  if ((lastUpdateHour == hourId) && (lastUpdateDay == toDay) 
      && (lastUpdateMonth == toMonth) && (lastUpdateYear == toYear)) {
    //entry updated this hour already
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": exiting, entry updated this hour already, returning : " + hours);
    return;
  }
  
  Calendar currentTimeLess24Hours = new GregorianCalendar();
  currentTimeLess24Hours.setTime(timeNow);
  // Subtracting 24 hours from 14:00 on the 5th gives 14:00 on the 4th. An update before that point
  // has left all 24 slots stale.
  currentTimeLess24Hours.add(Calendar.HOUR_OF_DAY, -24);
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": currentTimeLess24Hours : " + currentTimeLess24Hours + ", updateTimeCal (lastupdatetime) = " + updateTimeCal);
  if (currentTimeLess24Hours.after(updateTimeCal)) {
    //updateTime was more than 24 hours ago
    //set all hours to zero
    hours.setHour1(0L);
    hours.setHour2(0L);
    hours.setHour3(0L);
    hours.setHour4(0L);
    hours.setHour5(0L);
    hours.setHour6(0L);
    hours.setHour7(0L);
    hours.setHour8(0L);
    hours.setHour9(0L);
    hours.setHour10(0L);
    hours.setHour11(0L);
    hours.setHour12(0L);
    hours.setHour13(0L);
    hours.setHour14(0L);
    hours.setHour15(0L);
    hours.setHour16(0L);
    hours.setHour17(0L);
    hours.setHour18(0L);
    hours.setHour19(0L);
    hours.setHour20(0L);
    hours.setHour21(0L);
    hours.setHour22(0L);
    hours.setHour23(0L);
    hours.setHour24(0L);
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": Exiting, setting all entries to 0");
    return;
  }
  //updateTime was within 24 hours ago
  //needs to go hour by hour to clear out the right hours
  WFHoursCalculatorFSM hFsm = new WFHoursCalculatorFSM(updateTimeCal.getTime());
  int cleanUpHour;
  do {
    // Calculator hours are 0 to 23 and slots are Hour1 to Hour24, so hour h clears slot h+1. For
    // example, 0 clears Hour1 and 23 clears Hour24.
    cleanUpHour = hFsm.jumpForward();
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": fsmCalculated cleanUpHour=" + cleanUpHour
                + ", hourid=" + hourId + ", toDay=" + toDay 
                + ", hFsm.getDayOfMonth=" + hFsm.getDayOfMonth() 
                + ", toMonth=" + toMonth + ", hFsm.getMonthOfTheYear=" 
                + hFsm.getMonthOfTheYear() + ", toYear=" + toYear 
                + ", hFsm.getYear=" + hFsm.getYear());
    switch (cleanUpHour) {
      case 0:
        hours.setHour1(0L);
        break;
      case 1:
        hours.setHour2(0L);
        break;
      case 2:
        hours.setHour3(0L);
        break;
      case 3:
        hours.setHour4(0L);
        break;
      case 4:
        hours.setHour5(0L);
        break;
      case 5:
        hours.setHour6(0L);
        break;
      case 6:
        hours.setHour7(0L);
        break;
      case 7:
        hours.setHour8(0L);
        break;
      case 8:
        hours.setHour9(0L);
        break;
      case 9:
        hours.setHour10(0L);
        break;
      case 10:
        hours.setHour11(0L);
        break;
      case 11:
        hours.setHour12(0L);
        break;
      case 12:
        hours.setHour13(0L);
        break;
      case 13:
        hours.setHour14(0L);
        break;
      case 14:
        hours.setHour15(0L);
        break;
      case 15:
        hours.setHour16(0L);
        break;
      case 16:
        hours.setHour17(0L);
        break;
      case 17:
        hours.setHour18(0L);
        break;
      case 18:
        hours.setHour19(0L);
        break;
      case 19:
        hours.setHour20(0L);
        break;
      case 20:
        hours.setHour21(0L);
        break;
      case 21:
        hours.setHour22(0L);
        break;
      case 22:
        hours.setHour23(0L);
        break;
      case 23:
        hours.setHour24(0L);
        break;
    }
  } while ((cleanUpHour < hourId)
      || (hFsm.getDayOfMonth() < toDay)
      || (hFsm.getMonthOfTheYear() < toMonth)
      || (hFsm.getYear() < toYear));
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": exiting, returning :" + hours);
}

/**
 * Monthly version of cleanDaysEntry. monthId is 0-based, as Calendar.MONTH is.
 */
protected void cleanMonthsEntry(VTWFMonths months, Date timeNow, int monthId) {
  final String funcName = "cleanMonthsEntry(VTWFMonths, Date, monthId)";
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": Entering, months = " + months + ", timeNow = " + timeNow + ", monthId = " + monthId);
  Calendar updateTimeCal = new GregorianCalendar();
  updateTimeCal.setTime(months.getUpdateTime());
  int lastUpdateMonth = updateTimeCal.get(Calendar.MONTH);
  int lastUpdateYear = updateTimeCal.get(Calendar.YEAR);
  
  Calendar todayCal = new GregorianCalendar();
  todayCal.setTime(timeNow);
  int toYear = todayCal.get(Calendar.YEAR);
  // Month and year together identify the current month. monthId is compared against
  // Calendar.MONTH, so it is 0-based.
  if ((lastUpdateMonth == monthId) && (lastUpdateYear == toYear)) {
    //entry updated this month already
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": exiting, entry updated this month already, returning : " + months);
    return;
  }  
  
  Calendar currentTimeLess12Months = new GregorianCalendar();
  currentTimeLess12Months.setTime(timeNow);
  // A gap of more than 12 months means every monthly slot is stale.
  currentTimeLess12Months.add(Calendar.MONTH, -12);
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": curcurrentTimeLess12Months : " + currentTimeLess12Months + ", updateTimeCal (lastupdatetime) = " + updateTimeCal);
  if (currentTimeLess12Months.after(updateTimeCal)) {
    //updateTime was more than 12 months ago
    //set all months to zero
    months.setMonth1(0L);
    months.setMonth2(0L);
    months.setMonth3(0L);
    months.setMonth4(0L);
    months.setMonth5(0L);
    months.setMonth6(0L);
    months.setMonth7(0L);
    months.setMonth8(0L);
    months.setMonth9(0L);
    months.setMonth10(0L);
    months.setMonth11(0L);
    months.setMonth12(0L);
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": Exiting, setting all entries to 0");
    return;
  }
  //needs to go month by month to clear out the old months
  WFMonthsCalculatorFSM mFsm = new WFMonthsCalculatorFSM(updateTimeCal.getTime());
  int cleanUpMonth;
  do {
    // Calendar months are 0-based, so month m clears slot Month(m+1). For example, January (0)
    // clears Month1 and December (11) clears Month12.
    cleanUpMonth = mFsm.jumpForward();
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": monthId= " + monthId + ", cleanUpMonth=" 
            + cleanUpMonth + ", toYear= " + toYear + ", dFsm.getYear() = " + mFsm.getYear());
    switch (cleanUpMonth) {
      case 0:
        months.setMonth1(0L);
        break;
      case 1:
        months.setMonth2(0L);
        break;
      case 2:
        months.setMonth3(0L);
        break;
      case 3:
        months.setMonth4(0L);
        break;
      case 4:
        months.setMonth5(0L);
        break;
      case 5:
        months.setMonth6(0L);
        break;
      case 6:
        months.setMonth7(0L);
        break;
      case 7:
        months.setMonth8(0L);
        break;
      case 8:
        months.setMonth9(0L);
        break;
      case 9:
        months.setMonth10(0L);
        break;
      case 10:
        months.setMonth11(0L);
        break;
      case 11:
        months.setMonth12(0L);
        break;
    }
  } while ((cleanUpMonth < monthId) || (mFsm.getYear() < toYear));
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": exiting, returning :" + months);
}

/**
 * Yearly version of cleanDaysEntry. The yearId parameter is only logged.
 */
protected void cleanYearsEntry(VTWFYears years, Date timeNow, int yearId) {
  final String funcName = "cleanYearsEntry(VTWFYears, Date, yearId)";
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": Entering, years = " + years + ", timeNow = " + timeNow + ", yearId = " + yearId);
  Calendar updatedTimeCal = new GregorianCalendar();
  updatedTimeCal.setTime(years.getUpdateTime());
  int lastUpdateYear = updatedTimeCal.get(Calendar.YEAR);
  Calendar todayCal = new GregorianCalendar();
  todayCal.setTime(timeNow);
  int toYear = todayCal.get(Calendar.YEAR);
  // Only the calendar year is compared here, so any update earlier in the same year counts as
  // current.
  if (lastUpdateYear == toYear) {
    //entry updated this year already
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": exiting, entry updated this year already, returning : " + years);
    return;
  }  
  Calendar currentTimeLess7Years = new GregorianCalendar();
  currentTimeLess7Years.setTime(timeNow);
  // Eight year slots cover a window of seven years back; an older update leaves every slot stale.
  currentTimeLess7Years.add(Calendar.YEAR, -7);
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": currentTimeLess7Years : " + currentTimeLess7Years + ", updatedTimeCal (lastupdatetime) = " + updatedTimeCal);
  if (currentTimeLess7Years.after(updatedTimeCal)) {
    //updateTime was more than 7 years ago
    //set all years to zero
    years.setYear1(0L);
    years.setYear2(0L);
    years.setYear3(0L);
    years.setYear4(0L);
    years.setYear5(0L);
    years.setYear6(0L);
    years.setYear7(0L);
    years.setYear8(0L);
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": Exiting, setting all entries to 0");
    return;
  }
  //needs to go year by year to clear out the old years
  WFYearsCalculatorFSM mFsm = new WFYearsCalculatorFSM(updatedTimeCal.getTime());
  int cleanUpYear;
  do {
    // Slots are indexed by the value this calculator returns, 0 to 7 mapping to Year1 to Year8.
    // Any other value clears nothing.
    cleanUpYear = mFsm.jumpForward();
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": cleanUpYear=" + cleanUpYear 
            + ", dFsm.getYear() = " + mFsm.getYear());
    switch (cleanUpYear) {
      case 0:
        years.setYear1(0L);
        break;
      case 1:
        years.setYear2(0L);
        break;
      case 2:
        years.setYear3(0L);
        break;
      case 3:
        years.setYear4(0L);
        break;
      case 4:
        years.setYear5(0L);
        break;
      case 5:
        years.setYear6(0L);
        break;
      case 6:
        years.setYear7(0L);
        break;
      case 7:
        years.setYear8(0L);
        break;
    }
  } while (mFsm.getYear() < toYear);
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": exiting, returning :" + years);
}

}
