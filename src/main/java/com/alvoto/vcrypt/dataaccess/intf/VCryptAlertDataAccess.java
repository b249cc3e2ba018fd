/*
 * Adds alert-history and alert lookups, by template with a start time, by list id and by request
 * id, to the base alert data-access contract.
 */
package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VAlertTemplateHist;

import java.util.Date;
import java.util.List;

public interface VCryptAlertDataAccess extends VCryptAlertDataAccessBaseIntf
{
	VAlertTemplateHist getVAlertTemplateHistByTemplateId (Long templateId, Date startTime) throws AlvotoDBException;
	List getAllVAlertByListId (Long vAlertListId) throws AlvotoDBException;
	List getAllVAlertByRequestId (String requestId) throws AlvotoDBException;
}
