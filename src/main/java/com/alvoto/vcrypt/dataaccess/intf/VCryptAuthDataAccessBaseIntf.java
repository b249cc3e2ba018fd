/*
 * Declares the auth data-access contract for session groups, sessions and auth attempts. Each of
 * the three types gets the same operations: create, update via set, delete by bean or by id, get
 * by id, count, fetch all, and fetch a range with start index, count and isAsc. Create and set
 * return a bean of the type they take. rebuildAllShadowTables stands apart: it takes no arguments,
 * returns nothing and applies to the contract as a whole rather than one type.
 */
package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VCryptAuthAttempt;
import com.alvoto.vcrypt.bean.VCryptAuthSession;
import com.alvoto.vcrypt.bean.VCryptAuthSessionGroup;

import java.util.List;

public interface VCryptAuthDataAccessBaseIntf
{
	VCryptAuthSessionGroup createVCryptAuthSessionGroup(VCryptAuthSessionGroup bean) throws AlvotoDBException;
	void deleteVCryptAuthSessionGroup(VCryptAuthSessionGroup bean) throws AlvotoDBException;
	void deleteVCryptAuthSessionGroup(Long id) throws AlvotoDBException;
	VCryptAuthSessionGroup setVCryptAuthSessionGroup(VCryptAuthSessionGroup bean) throws AlvotoDBException;
	VCryptAuthSessionGroup getVCryptAuthSessionGroup(Long id) throws AlvotoDBException;
	int getAllVCryptAuthSessionGroupsCount() throws AlvotoDBException;
	List getAllVCryptAuthSessionGroups() throws AlvotoDBException;
	List getAllVCryptAuthSessionGroupsByRange(int startIndex, int count, boolean isAsc) throws AlvotoDBException;
	VCryptAuthSession createVCryptAuthSession(VCryptAuthSession bean) throws AlvotoDBException;
	void deleteVCryptAuthSession(VCryptAuthSession bean) throws AlvotoDBException;
	void deleteVCryptAuthSession(Long id) throws AlvotoDBException;
	VCryptAuthSession setVCryptAuthSession(VCryptAuthSession bean) throws AlvotoDBException;
	VCryptAuthSession getVCryptAuthSession(Long id) throws AlvotoDBException;
	int getAllVCryptAuthSessionsCount() throws AlvotoDBException;
	List getAllVCryptAuthSessions() throws AlvotoDBException;
	List getAllVCryptAuthSessionsByRange(int startIndex, int count, boolean isAsc) throws AlvotoDBException;
	VCryptAuthAttempt createVCryptAuthAttempt(VCryptAuthAttempt bean) throws AlvotoDBException;
	void deleteVCryptAuthAttempt(VCryptAuthAttempt bean) throws AlvotoDBException;
	void deleteVCryptAuthAttempt(Long id) throws AlvotoDBException;
	VCryptAuthAttempt setVCryptAuthAttempt(VCryptAuthAttempt bean) throws AlvotoDBException;
	VCryptAuthAttempt getVCryptAuthAttempt(Long id) throws AlvotoDBException;
	int getAllVCryptAuthAttemptsCount() throws AlvotoDBException;
	List getAllVCryptAuthAttempts() throws AlvotoDBException;
	List getAllVCryptAuthAttemptsByRange(int startIndex, int count, boolean isAsc) throws AlvotoDBException;
	void rebuildAllShadowTables() throws AlvotoDBException;
}
