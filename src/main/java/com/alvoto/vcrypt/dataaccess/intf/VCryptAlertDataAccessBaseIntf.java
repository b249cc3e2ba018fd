/*
 * Declares the alert data-access contract for three record types, VAlert, VAlertTemplate and
 * VAlertTemplateHist, each with the same set of operations: create, update via set, delete by bean
 * or by id, get by id, count, fetch all, and fetch a range. Create and set return a bean of the
 * same type, which callers should use in place of the one passed in. Beyond those per-type
 * operations it declares a history lookup by object id and date, plus two rebuild operations that
 * take no arguments and return nothing.
 */
package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VAlertTemplateHist;

import java.util.Date;
import java.util.List;

public interface VCryptAlertDataAccessBaseIntf
{
	VAlert createVAlert(VAlert bean) throws AlvotoDBException;
	void deleteVAlert(VAlert bean) throws AlvotoDBException;
	void deleteVAlert(Long id) throws AlvotoDBException;
	VAlert setVAlert(VAlert bean) throws AlvotoDBException;
	VAlert getVAlert(Long id) throws AlvotoDBException;
	int getAllVAlertsCount() throws AlvotoDBException;
	List getAllVAlerts() throws AlvotoDBException;
	/**
	 * The range variants take a start index, a count and an isAsc flag; implementations define how
	 * these map to rows.
	 */
	List getAllVAlertsByRange(int startIndex, int count, boolean isAsc) throws AlvotoDBException;
	VAlertTemplate createVAlertTemplate(VAlertTemplate bean) throws AlvotoDBException;
	void deleteVAlertTemplate(VAlertTemplate bean) throws AlvotoDBException;
	void deleteVAlertTemplate(Long id) throws AlvotoDBException;
	VAlertTemplate setVAlertTemplate(VAlertTemplate bean) throws AlvotoDBException;
	VAlertTemplate getVAlertTemplate(Long id) throws AlvotoDBException;
	int getAllVAlertTemplatesCount() throws AlvotoDBException;
	List getAllVAlertTemplates() throws AlvotoDBException;
	List getAllVAlertTemplatesByRange(int startIndex, int count, boolean isAsc) throws AlvotoDBException;
	VAlertTemplateHist createVAlertTemplateHist(VAlertTemplateHist bean) throws AlvotoDBException;
	void deleteVAlertTemplateHist(VAlertTemplateHist bean) throws AlvotoDBException;
	void deleteVAlertTemplateHist(Long id) throws AlvotoDBException;
	VAlertTemplateHist setVAlertTemplateHist(VAlertTemplateHist bean) throws AlvotoDBException;
	VAlertTemplateHist getVAlertTemplateHist(Long id) throws AlvotoDBException;
	int getAllVAlertTemplateHistsCount() throws AlvotoDBException;
	List getAllVAlertTemplateHists() throws AlvotoDBException;
	List getAllVAlertTemplateHistsByRange(int startIndex, int count, boolean isAsc) throws AlvotoDBException;
	/**
	 * Takes no input and returns nothing, so callers learn of failure only through
	 * AlvotoDBException.
	 */
	void rebuildShadowVAlertTemplate() throws AlvotoDBException;
	VAlertTemplateHist getVAlertTemplateHistByObjectId (Long objectId, Date startDate) throws AlvotoDBException;
	void rebuildAllShadowTables() throws AlvotoDBException;
}
