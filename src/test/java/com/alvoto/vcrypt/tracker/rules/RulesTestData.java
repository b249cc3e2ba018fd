package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.util.CookieSet;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.util.Arrays;

/**
 * Rules data for the rules engine tests, made the way the engine reads it: groups (value lists),
 * a condition with its parameter, a rule over it, a policy (profile) of a checkpoint linked to
 * user groups, the rule instance in the policy with its parameter value, action group and alert
 * group. Every name carries a unique suffix, as the tests share one database.
 */
public class RulesTestData {

	/**
	 * Unique per instance; each test class makes its own instance, so their data does not collide.
	 */
	public final String sfx = "" + System.nanoTime();
	final VCryptDataAccessMgr mgr;
	final VCryptSystemDataAccess sys;
	final VRuleDataAccess rules;

	public RulesTestData() throws Exception {
		mgr = new VCryptDataAccessMgr();
		sys = mgr.getVCryptSystemDataAccess();
		rules = mgr.getVRuleDataAccess();
	}

	public static int checkpoint(String name) {
		return UserDefEnum.getElementValue("profile.type.enum", name);
	}

	static int action(String name) {
		return UserDefEnum.getElementValue("rule.action.enum", name);
	}

	/** A login of the user from the IP: the tracker's session the rules run for; its request id. */
	public String login(String user, String ip) {
		// The nanoTime suffix makes every call a new session, even for the same user.
		String requestId = "req-" + user + "-" + System.nanoTime();
		CookieSet cookies = VCryptTrackerUtil.getVCryptTrackerInstance().updateLog(requestId, ip, "host", null, null,
				"grp", user, user, true, 0, 1, "1.0", 1, "fp-" + user, 0, null);
		// A null or failed answer throws here, so no test runs rules for a session that was not
		// logged.
		if (cookies == null || !cookies.getVCryptResponse().isSuccess()) {
			throw new IllegalStateException("login failed: " + cookies);
		}
		return requestId;
	}

	VValueList list(String name, String listType, String valueType) throws Exception {
		VValueList l = new VValueList();
		l.setListName(name + sfx);
		l.setListType(UserDefEnum.getElementValue("value.list.type.enum", listType));
		l.setValueType(UserDefEnum.getElementValue("value.type.enum", valueType));
		l.setCacheType(UserDefEnum.getElementValue("value.list.cache.type.enum", "none"));
		return sys.createVValueList(l);
	}

	/** A user group holding the users (external user ids). */
	public Long userGroup(String name, String... users) throws Exception {
		VValueList group = list(name, "vtusers", "string");
		sys.addElementsToList(group.getListId(), Arrays.asList((Object[]) users));
		return group.getListId();
	}

	public Long actionGroup(String... actions) throws Exception {
		VValueList group = list("actions", "actions", "int");
		for (int i = 0; i < actions.length; i++) {
			// An action group holds the integer values of the actions, added one by one.
			sys.addElementsToList(group.getListId(), Arrays.asList(Integer.valueOf(action(actions[i]))));
		}
		return group.getListId();
	}

	/** An alert group with one alert template per message. */
	public Long alertGroup(String... messages) throws Exception {
		// The alert group holds no elements; its templates refer to it by list id.
		VValueList group = list("alerts", "alerts", "object");
		for (int i = 0; i < messages.length; i++) {
			VAlertTemplate t = new VAlertTemplate();
			t.setListId(group.getListId());
			t.setAlertMessage(messages[i]);
			t.setAlertType(UserDefEnum.getElementValue("alert.type.enum", "fraud"));
			t.setAlertLevel(UserDefEnum.getElementValue("alert.level.enum", "high"));
			mgr.getVCryptAlertDataAccess().createVAlertTemplate(t);
		}
		return group.getListId();
	}

	/** A policy of the checkpoint, run for the users of the groups, scoring its rules with the algorithm. */
	public Long policy(int checkpoint, String scoring, Long... groups) throws Exception {
		VProfile p = new VProfile();
		// The checkpoint and nanoTime keep profile names apart across tests.
		p.setProfileName("policy" + checkpoint + "-" + System.nanoTime());
		p.setProfileType(checkpoint);
		p.setProfileStatus(1);
		p.setPolicyType(UserDefEnum.getElementValue("policy.type.enum", "security"));
		// The policy runs only for users of the groups linked below.
		p.setRun_mode(UserDefEnum.getElementValue("alvoto.arm.profile.runmode.enum", "linkedusers"));
		p.setScoringType(UserDefEnum.getElementValue("vcrypt.scoring.engine.algorithm.enum", scoring));
		p.setWeight(100);
		p = rules.createVProfile(p);
		for (int i = 0; i < groups.length; i++) {
			VProfileListMap link = new VProfileListMap();
			link.setProfileId(p.getProfileId());
			link.setListId(groups[i]);
			link.setStatus(1);
			rules.createVProfileListMap(link);
		}
		return p.getProfileId();
	}

	/**
	 * A rule of one condition (Java code over the facts trackerUser, trackerDevice, ... and the
	 * parameter, when paramName is given) put into the policy with score, weight, actions and
	 * alerts; the parameter's value is a group id (list parameter).
	 */
	public Long rule(Long policyId, String code, String paramName, Long paramGroup, int score, Long actionGroup,
			Long alertGroup) throws Exception {
		return rule(policyId, new String[] { code }, paramName, paramGroup, score, actionGroup, alertGroup);
	}

	/** A rule of several conditions, all of which must hold; the parameter belongs to the first. */
	Long rule(Long policyId, String[] codes, String paramName, Long paramGroup, int score, Long actionGroup,
			Long alertGroup) throws Exception {
		VRule r = new VRule();
		r.setRuleName("rule-" + System.nanoTime());
		r.setRuleType(UserDefEnum.getElementValue("rule.type.enum", "user"));
		r.setRuleStatus(1);
		// Replaced by resetRuleFileData below, which builds the Drools XML from the conditions and
		// must therefore run after they and the parameter exist.
		r.setRuleFileData("-");
		r = rules.createVRule(r);
		VRuleCondition c = null;
		VRuleConditionMap cm = null;
		// The loop runs backwards so that c and cm end up holding the first condition, which the
		// parameter and its value attach to. With two codes, codes[1] is stored first with order
		// 2, then codes[0] with order 1.
		for (int i = codes.length - 1; i >= 0; i--) {
			c = new VRuleCondition();
			c.setConditionName("cond-" + System.nanoTime());
			c.setConditionStatus(1);
			c.setConditionType(UserDefEnum.getElementValue("rule.type.enum", "user"));
			c.setConditionData(codes[i]);
			c = rules.createVRuleCondition(c);
			cm = new VRuleConditionMap();
			cm.setRuleId(r.getRuleId());
			cm.setConditionId(c.getConditionId());
			cm.setStatus(1);
			cm.setExecutionOrder(i + 1);
			cm.setDisplayOrder(i + 1);
			cm = rules.createVRuleConditionMap(cm);
		}
		VRuleParam param = null;
		// Without a parameter name, paramGroup is not used.
		if (paramName != null) {
			param = new VRuleParam();
			// With a parameter name, codes must not be empty, or c is still null here.
			param.setConditionId(c.getConditionId());
			param.setParamName(paramName);
			param.setJavaClass("java.lang.Long");
			param.setValueType(UserDefEnum.getElementValue("value.type.enum", "list"));
			param.setParamStatus(1);
			param.setDefaultValue("0");
			param = rules.createVRuleParam(param);
		}
		// the rule's Drools XML from its conditions
		rules.resetRuleFileData(r);

		VProfileRuleMap m = new VProfileRuleMap();
		m.setProfileId(policyId);
		m.setRuleId(r.getRuleId());
		m.setStatus(1);
		m.setScore(score);
		m.setWeight(100);
		m.setMaxDeviceScore(1000);
		m.setMaxLocationScore(1000);
		m.setMaxCityScore(1000);
		m.setMaxStateScore(1000);
		m.setMaxCountryScore(1000);
		m.setOnTrueActionListId(actionGroup);
		// A null alert group means the rule raises no alerts.
		m.setAlertId(alertGroup);
		m = rules.createVProfileRuleMap(m);
		if (param != null) {
			VRuleParamValue value = new VRuleParamValue();
			value.setProfileRuleMapId(m.getProfileRuleMapId());
			value.setParamId(param.getParamId());
			// The value is tied to the condition map of the first condition, the one that owns the
			// parameter.
			value.setRuleConditionMapId(cm.getMapId());
			value.setValueType(param.getValueType());
			value.setValueStatus(1);
			// paramGroup must not be null when paramName is given.
			value.setLongValue(paramGroup.longValue());
			rules.createVRuleParamValue(value);
		}
		// The id returned is that of the rule instance in the policy, not of the rule.
		return m.getProfileRuleMapId();
	}

	/** The engine reads rules and group links from caches: mark them changed and let the monitor reload them. */
	public void refresh() {
		DBCacheMonitor monitor = DBCacheMonitor.getInstance();
		// the first RulesDataMgr of the JVM loads the caches and registers for their changes
		new RulesDataMgr(true);
		// Both caches must be marked: the rule instances and the links of groups to policies.
		monitor.markCacheDirty(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "rule_instances"));
		monitor.markCacheDirty(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "group_profile_link"));
		// The reload happens here, so the next processRules call sees the new data.
		monitor.checkCacheStatus();
	}
}
