package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;

import java.util.List;

/**
 * Extends the base CSR data-access contract with one query that fetches action-log session maps
 * for a case id.
 */
public interface VCryptCSRDataAccess extends VCryptCSRDataAccessBaseIntf
{
	List getAllVCaseActionLogSessionMapByCaseId(Long caseId) throws AlvotoDBException;
}
