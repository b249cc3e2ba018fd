/*
 * Seeds the database of the child JVM's working folder for the tool tests, choosing the data set
 * by the first argument. "policy" adds a string group, a policy and a rule named with the given
 * suffix. "kba" adds a locale, forty questions and a transaction definition, then users
 * cliuser1..3. "users" adds PREFIX1..N. The policy and kba methods each open a VCryptDataAccessMgr
 * session, create records through its data-access objects, commit and end the session. The users
 * method goes through VCryptAuthImpl and does not use the manager. Missing arguments throw before
 * anything is written.
 */
package com.alvoto.vcrypt.utility;

import com.alvoto.vcrypt.auth.impl.VCryptAuthImpl;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Date;

/**
 * Fills the database of its working folder through the data-access classes, as the admin screens
 * would, for the tool tests (run in a child JVM by ToolRunner):
 * <ul>
 * <li>policy SFX: a string group seedgroupSFX (3 values), a policy seedpolicySFX (description
 * key profile.seedpolicySFX.description) and a rule seedruleSFX</li>
 * <li>kba: the en_US locale, 10 question categories of 4 questions, the transaction definition
 * cliTrx, users cliuser1..3 (the answer-matching policies are those a new database ships with)</li>
 * <li>users PREFIX N: users PREFIX1..N</li>
 * </ul>
 */
public class ToolTestData {

	/**
	 * An unknown first argument seeds nothing but still prints the line and exits with 0.
	 */
	public static void main(String[] args) throws Exception {
		if ("policy".equals(args[0])) {
			policy(args[1]);
		} else if ("kba".equals(args[0])) {
			kba();
			users("cliuser", 3);
		} else if ("users".equals(args[0])) {
			users(args[1], Integer.parseInt(args[2]));
		}
		System.out.println("seeded " + args[0]);
		// Ends the child JVM with code 0, which the tests compare against; a thrown exception
		// skips this line.
		System.exit(0);
	}

	/**
	 * The suffix is appended to each name and to the description key, so runs with different
	 * suffixes add distinct records to the same database.
	 */
	static void policy(String sfx) throws Exception {
		VCryptDataAccessMgr m = new VCryptDataAccessMgr();
		m.beginSession();
		VCryptSystemDataAccess s = m.getVCryptSystemDataAccess();
		VValueList l = new VValueList();
		l.setListName("seedgroup" + sfx);
		l.setDescription("seed group");
		l.setListType(10);
		l.setValueType(1);
		l.setCreateTime(new Date());
		l.setUpdateTime(new Date());
		// The list is reassigned because the elements below need the id read from the object the
		// create call returns.
		l = s.createVValueList(l);
		for (String v : new String[] { "alpha", "beta", "gamma" }) {
			VStringValueElement e = new VStringValueElement();
			e.setListId(l.getListId());
			e.setValue(v + sfx);
			s.createVStringValueElement(e);
		}
		VProfile p = new VProfile();
		p.setProfileName("seedpolicy" + sfx);
		p.setDescription("seed policy");
		p.setDescriptionRBKey("profile.seedpolicy" + sfx + ".description");
		p.setProfileType(1);
		p.setPolicyType(1);
		p.setProfileStatus(1);
		p.setWeight(100);
		p.setCreateTime(new Date());
		p.setUpdateTime(new Date());
		m.getVRuleDataAccess().createVProfile(p);
		VRule rule = new VRule();
		rule.setRuleName("seedrule" + sfx);
		rule.setDescription("seed rule");
		rule.setRuleType(1);
		rule.setRuleStatus(1);
		// The suffixed name appears in the metadata's global_id, in its name element and in the
		// rule-set name.
		rule.setRuleMetaData("<AlvotoRule global_id=\"seedrule" + sfx + "\"><name>seedrule" + sfx + "</name></AlvotoRule>");
		rule.setRuleFileData("<rule-set name=\"seedrule" + sfx + "\"/>");
		rule.setCreateTime(new Date());
		rule.setUpdateTime(new Date());
		m.getVRuleDataAccess().createVRule(rule);
		m.commitAndCreateNewTransaction();
		m.endSession();
	}

	/**
	 * Records are created in dependency order: the locale and each category exist before their
	 * questions, and both definitions exist before the translation that joins them.
	 */
	static void kba() throws Exception {
		VCryptDataAccessMgr m = new VCryptDataAccessMgr();
		m.beginSession();
		VCryptSystemDataAccess s = m.getVCryptSystemDataAccess();
		VCryptUserDataAccess u = m.getVCryptUserDataAccess();
		VAlvotoLocale loc = new VAlvotoLocale();
		loc.setName("English (United States)");
		loc.setLanguage("en");
		loc.setCountry("US");
		loc.setVariant("");
		loc.setLocaleKey("en_US");
		loc.setCreateTime(new Date());
		loc.setUpdateTime(new Date());
		loc = s.createVAlvotoLocale(loc);
		// The question number runs across categories, so the first question of category 2 is
		// "Question 5 of category 2?" and the last one overall is number 40.
		int q = 0;
		for (int c = 1; c <= 10; c++) {
			VQuestionCategory cat = new VQuestionCategory();
			cat.setName("category" + c);
			cat.setDescription("category " + c);
			cat.setCategoryType(1);
			cat.setCategoryStatus(1);
			cat.setCreateTime(new Date());
			cat.setUpdateTime(new Date());
			// Reassigned so that getCategoryId is read from the created category.
			cat = u.createVQuestionCategory(cat);
			for (int i = 1; i <= 4; i++) {
				VCryptUserQuestion uq = new VCryptUserQuestion();
				uq.setQuestion("Question " + (++q) + " of category " + c + "?");
				uq.setQuestionType(1);
				uq.setQuestionStatus(1);
				uq.setCategoryId(cat.getCategoryId());
				uq.setLocaleId(loc.getLocaleId());
				uq.setCreateTime(new Date());
				uq.setUpdateTime(new Date());
				u.createVCryptUserQuestion(uq);
			}
		}
		VCryptTrackerDataAccess t = m.getVCryptTrackerDataAccess();
		VTTrxDef td = new VTTrxDef();
		td.setName("cli transfer");
		td.setTrxDefKey("cliTrx");
		td.setStatus(1);
		td.setCreateTime(new Date());
		td.setUpdateTime(new Date());
		td = t.createVTTrxDef(td);
		VTTrxInputDef in = new VTTrxInputDef();
		in.setName("cli transfer input");
		in.setTrxDefKey("cliTrx");
		in.setStatus(1);
		in.setCreateTime(new Date());
		in.setUpdateTime(new Date());
		in = t.createVTTrxInputDef(in);
		VTDataDefTranslation tr = new VTDataDefTranslation();
		tr.setName("cli input to transaction");
		tr.setSrcObjectType(3);
		// Links the input definition as source to the transaction definition as destination, using
		// the ids returned by their create calls.
		tr.setSrcObjectId(in.getTrxDefId());
		tr.setDestObjectType(2);
		tr.setDestObjectId(td.getTrxDefId());
		tr.setRelationType("cliTrx");
		tr.setStatus(1);
		tr.setCreateTime(new Date());
		tr.setUpdateTime(new Date());
		t.createVTDataDefTranslation(tr);
		m.commitAndCreateNewTransaction();
		m.endSession();
	}

	/**
	 * Each user gets the same text for login and customer id, and the full name has a space;
	 * prefix "cliuser" and i=2 give cliuser2 and "cliuser 2". A count of 0 or less creates no
	 * users.
	 */
	static void users(String prefix, int count) {
		VCryptAuthImpl auth = new VCryptAuthImpl();
		for (int i = 1; i <= count; i++) {
			VCryptAuthUser au = new VCryptAuthUser();
			au.setLoginId(prefix + i);
			au.setCustomerId(prefix + i);
			au.setCustomerGroupId("alvotoUIOGrp");
			au.setFullName(prefix + " " + i);
			auth.createUser(au);
		}
	}
}
