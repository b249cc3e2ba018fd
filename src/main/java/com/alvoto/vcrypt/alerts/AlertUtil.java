package com.alvoto.vcrypt.alerts;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertLog;

public class AlertUtil
{
  static Logger logger = Logger.getLogger(AlertUtil.class);
  
  /**
   * This method converts VAlert to VAlertLog
   * @param vAlert the alert to convert
   * @return the alert log, or null when vAlert is null
   */
  public static VAlertLog toVAlertLog(VAlert vAlert){
		 
		 if(vAlert==null)
			 return null;
		 
		 VAlertLog alertLog = new VAlertLog();
		 
		 alertLog.setAlertId(vAlert.getAlertId());
		 alertLog.setAlertLevel(vAlert.getAlertLevel());
		 alertLog.setAlertType(vAlert.getAlertType());
		 alertLog.setCreateTime(vAlert.getCreateTime());
		 alertLog.setRequestId(vAlert.getRequestId());
		 alertLog.setProbableCause(vAlert.getProbableCause());
		 // The alert's category becomes the log's alert source, and its source id becomes the
		 // profile rule map id, so the names differ between the two beans.
		 alertLog.setAlertSource(vAlert.getCategory());
		 alertLog.setProfileRuleMapId(vAlert.getSourceId());
		 // Input list is passed by reference from the alert, not rebuilt.
		 alertLog.setInputList(vAlert.getInputList());
		 alertLog.setAlertMessage(vAlert.getAlertMessage());
		 alertLog.setNotes(vAlert.getNotes());
		 
		 return alertLog;
  }
  
}
