/*
 * Exercises the data access interfaces from VCryptDataAccessMgr against the test database. The
 * first test walks four kinds of rows, user, value list, IP range and lock, each through create,
 * read by id or query, update, paged read and delete, comparing counts before and after. The
 * second puts a tracker user into a vtusers list and takes it out again through
 * addDeleteVTUsersToList, each call between beginSession and endSession. The third uses only the
 * fingerprint cache of a VTUser bean. Names carry a nanoTime suffix so repeated runs on one
 * database do not collide.
 */
package com.alvoto.vcrypt.dataaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VLock;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The data layer job: through VCryptDataAccessMgr a user, a group with elements, an IP location
 * row and a lock are created, read back by their queries, updated, paged, counted and deleted.
 */
public class DataLayerJobTest {

	@Test
	void createReadUpdateDeleteThroughTheDataAccessInterfaces() throws Exception {
		String suffix = "" + System.nanoTime();
		VCryptDataAccessMgr mgr = new VCryptDataAccessMgr();

		// user
		VCryptUserDataAccess users = mgr.getVCryptUserDataAccess();
		// The count is read before creation so the plus-one and back checks hold with other users
		// present, as long as nothing else writes users meanwhile.
		int userCount = users.getAllVCryptUsersCount();
		VCryptUser user = new VCryptUser();
		user.setLoginId("job" + suffix);
		user.setExternalUserId("ext" + suffix);
		user.setGroupId(Long.valueOf(1));
		user.setUserName("Job User");
		// createVCryptUser fills in the user id on the passed bean, which every later read uses.
		users.createVCryptUser(user);
		assertNotNull(user.getUserId());
		assertEquals(userCount + 1, users.getAllVCryptUsersCount());
		VCryptUser found = users.getVCryptUserByLoginId("job" + suffix);
		assertEquals(user.getUserId(), found.getUserId());
		found.setUserEmail("job" + suffix + "@example.com");
		users.setVCryptUser(found);
		assertEquals("job" + suffix + "@example.com", users.getVCryptUser(user.getUserId()).getUserEmail());
		// A one-row page from offset 0; the user just created guarantees at least one row.
		List userPage = users.getAllVCryptUsersByRange(0, 1, true);
		assertEquals(1, userPage.size());
		users.deleteVCryptUser(user.getUserId());
		// After the delete a read by id must give null and the count must return to its start.
		assertNull(users.getVCryptUser(user.getUserId()));
		assertEquals(userCount, users.getAllVCryptUsersCount());

		// group with elements
		VCryptSystemDataAccess system = mgr.getVCryptSystemDataAccess();
		int listCount = system.getAllVValueListsCount();
		VValueList list = new VValueList();
		list.setListName("jobgroup" + suffix);
		list.setListType(UserDefEnum.getElementValue("value.list.type.enum", "strings"));
		list.setValueType(UserDefEnum.getElementValue("value.type.enum", "string"));
		list.setCacheType(UserDefEnum.getElementValue("value.list.cache.type.enum", "none"));
		system.createVValueList(list);
		assertEquals(listCount + 1, system.getAllVValueListsCount());
		// A page of 2 holds two rows, or one if the new list is the only one.
		assertEquals(Math.min(listCount + 1, 2), system.getAllVValueListsByRange(0, 2, true).size());
		// The duplicate alpha is not added twice, so two of the three values come back and the
		// list then holds two elements.
		List added = system.addElementsToList(list.getListId(), Arrays.asList("alpha", "beta", "alpha"));
		assertEquals(2, added.size());
		VValueList byName = system.getVValueListByName("jobgroup" + suffix);
		assertEquals(list.getListId(), byName.getListId());
		assertEquals(2, system.getElementsForList(byName).size());
		VStringValueElement beta = system.getVStringValueElementByValue(list.getListId(), "beta");
		assertNotNull(beta);
		byName.setDescription("changed");
		system.setVValueList(byName);
		assertEquals("changed", system.getVValueList(list.getListId()).getDescription());
		// Elements are cleared and checked empty before the list row itself is deleted.
		system.deleteAllElementsFromList(list.getListId());
		assertTrue(system.getElementsForListId(list.getListId()).isEmpty());
		system.deleteVValueList(list.getListId());
		assertNull(system.getVValueListByName("jobgroup" + suffix));
		assertEquals(listCount, system.getAllVValueListsCount());

		// IP location row: a range found by an address inside it
		VCryptLocationDataAccess location = mgr.getVCryptLocationDataAccess();
		// Two separate nanoTime reads give a first octet of 240 to 254 and a second of 0 to 255;
		// for example nanoTime % 15 = 3 gives 243, so each run picks a net unlikely to repeat.
		String net = (240 + System.nanoTime() % 15) + "." + ((System.nanoTime() / 15) % 256) + ".";
		VIPLocationMap range = new VIPLocationMap();
		range.setFromIPAddr(net + "7.0");
		range.setToIPAddr(net + "7.255");
		range.setCountryId(Long.valueOf(11));
		location.createVIPLocationMap(range);
		// x.x.7.42 lies inside x.x.7.0 to x.x.7.255, so the lookup must find the range just
		// created.
		VIPLocationMap hit = location.getVIPLocationMapByIP(net + "7.42");
		assertNotNull(hit);
		assertEquals(net + "7.0", hit.getFromIPAddr());
		hit.setCountryId(Long.valueOf(12));
		location.setVIPLocationMap(hit);
		assertEquals(Long.valueOf(12), location.getVIPLocationMap(range.getIpRangeId()).getCountryId());
		// The count is taken after creation, so deleting the range must lower it by exactly one.
		int rangeCount = location.getAllVIPLocationMapsCount();
		assertTrue(rangeCount >= 1);
		assertEquals(Math.min(rangeCount, 2), location.getAllVIPLocationMapsByRange(0, 2, true).size());
		location.deleteVIPLocationMap(range.getIpRangeId());
		assertEquals(rangeCount - 1, location.getAllVIPLocationMapsCount());

		// lock
		VLock lock = new VLock();
		lock.setLockName("joblock" + suffix);
		system.createVLock(lock);
		// The count includes the new lock, so the delete below must lower it by one and a page of
		// 3 holds min(count, 3) rows.
		int lockCount = system.getAllVLocksCount();
		VLock readLock = system.getVLock(lock.getLockId());
		assertEquals("joblock" + suffix, readLock.getLockName());
		readLock.setLockOwner("owner" + suffix);
		// Expire time one minute ahead of now.
		readLock.setExpireTime(new Date(System.currentTimeMillis() + 60000L));
		system.setVLock(readLock);
		assertEquals("owner" + suffix, system.getVLock(lock.getLockId()).getLockOwner());
		assertEquals(Math.min(lockCount, 3), system.getAllVLocksByRange(0, 3, true).size());
		system.deleteVLock(lock.getLockId());
		assertNull(system.getVLock(lock.getLockId()));
		assertEquals(lockCount - 1, system.getAllVLocksCount());
	}

	@Test
	void removingUsersFromAUserGroupTakesTheGroupOffThemAndCreatesNoUser() throws Exception {
		String suffix = "" + System.nanoTime();
		VCryptDataAccessMgr mgr = new VCryptDataAccessMgr();
		VCryptSystemDataAccess system = mgr.getVCryptSystemDataAccess();
		VCryptTrackerDataAccess tracker = mgr.getVCryptTrackerDataAccess();
		VValueList list = new VValueList();
		list.setListName("jobusers" + suffix);
		list.setListType(UserDefEnum.getElementValue("value.list.type.enum", "vtusers"));
		list.setValueType(UserDefEnum.getElementValue("value.type.enum", "string"));
		list.setCacheType(UserDefEnum.getElementValue("value.list.cache.type.enum", "none"));
		system.createVValueList(list);
		VTUser member = new VTUser();
		member.setExtUserId("member" + suffix);
		// The add runs inside a data session; endSession in finally closes it even when the add
		// throws.
		mgr.beginSession();
		try {
			system.addVTUsersToList(list.getListId(), Arrays.asList(member), false);
		} finally {
			mgr.endSession();
		}
		// The member's cached group ids must now include the new list.
		assertTrue(VCryptCacheUtil.getInstance().isGroupIdInVTUser(tracker.getVTUserByExtUserId("member" + suffix),
				list.getListId()));

		// A fresh bean with the same external id stands for the member, while stranger has no
		// tracker user at all.
		VTUser leaving = new VTUser();
		leaving.setExtUserId("member" + suffix);
		VTUser stranger = new VTUser();
		stranger.setExtUserId("stranger" + suffix);
		mgr.beginSession();
		try {
			system.addDeleteVTUsersToList(list.getListId(), Arrays.asList(leaving, stranger), false, false);
		} finally {
			mgr.endSession();
		}

		// The member must have lost the group, the list must have no elements, and no tracker user
		// may exist for stranger.
		assertFalse(VCryptCacheUtil.getInstance().isGroupIdInVTUser(tracker.getVTUserByExtUserId("member" + suffix),
				list.getListId()));
		assertTrue(system.getElementsForListId(list.getListId()).isEmpty());
		assertNull(tracker.getVTUserByExtUserId("stranger" + suffix));
	}

	@Test
	void aTrackerUserKeepsTwoFingerprintsInItsCache() throws Exception {
		VTUser user = new VTUser();
		// Registers fingerprints 11 and 12 for device 7 on a bean that is never stored, and each
		// fingerprint must look up to 7.
		VCryptCacheUtil.getInstance().addFingerprintList(user, Arrays.asList(Long.valueOf(11), Long.valueOf(12)),
				Long.valueOf(7));

		assertEquals(Long.valueOf(7), VCryptCacheUtil.getInstance().getDeviceForFingerprint(user, Long.valueOf(11)));
		assertEquals(Long.valueOf(7), VCryptCacheUtil.getInstance().getDeviceForFingerprint(user, Long.valueOf(12)));
	}
}
