/*
 * Converts between the storage beans of the KBA layer (questions, categories, validations, answer
 * hints, scoring policies, configs, locales) and the admin-side data objects, and applies the
 * admin rules that keep enough categories active. A single instance, built at class load, fills
 * the shared static data-access handles that every database method uses. Read methods fetch rows
 * through those handles and map each one with the get* converters. Write methods open a session,
 * diff the stored question mappings against the edited question, then delete and create map rows.
 * The category checks compare the number of active categories (status 1) with the configured
 * per-menu count before a status change or removal is allowed.
 */
package oracle.oaam.server.admin.helper;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoConfig;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
import com.alvoto.vcrypt.bean.VCryptQuestionAnswerHintMap;
import com.alvoto.vcrypt.bean.VCryptQuestionGlobalValidation;
import com.alvoto.vcrypt.bean.VCryptQuestionValidationMap;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.dataaccess.intf.VCryptKbaDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.reports.KbaQueries;
import com.alvoto.vcrypt.kba.reports.KbaUtil;
import com.alvoto.vcrypt.kba.reports.QuestionStats;
import com.alvoto.vcrypt.kba.util.KbaManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.kba.data.OARMAnswerLogic;
import oracle.oaam.server.admin.kba.data.OARMAnswerLogicHint;
import oracle.oaam.server.admin.kba.data.OARMCategory;
import oracle.oaam.server.admin.kba.data.OARMKbaConfig;
import oracle.oaam.server.admin.kba.data.OARMQuestion;
import oracle.oaam.server.admin.kba.data.OARMQuestionStats;
import oracle.oaam.server.admin.kba.data.OARMRegistrationLogic;
import oracle.oaam.server.admin.kba.data.OARMScoreAttributes;
import oracle.oaam.server.admin.kba.data.OARMScoringPolicy;
import oracle.oaam.server.admin.kba.data.OARMValidation;
import oracle.oaam.server.admin.kba.request.SearchCategoryQuery;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.util.data.OARMLocale;
import oracle.oaam.server.admin.util.datafactory.CommonUtilDataFactory;

public class KbaHelper {
	private final static KbaHelper instance;
	/**
	 * Shared by every method of the class; it stays null if the constructor's setup throws, and
	 * later database calls then fail on it.
	 */
	static VCryptDataAccessMgr dataAccessMgr = null;
	/**
	 * Obtained from dataAccessMgr; in this class it serves questions, categories and their
	 * validation and hint mappings.
	 */
	static VCryptKbaDataAccess kbaDataAccessMgr = null;
	/**
	 * Serves configs, scoring policies with their attributes, and locales.
	 */
	static VCryptSystemDataAccess sysDataAccessMgr = null;
	static Logger logger = Logger.getLogger(KbaHelper.class);

	// created after the static fields above so the constructor's assignments are kept
	static {
		instance = new KbaHelper();
	}

	/**
	 * Any exception is only logged, so the class still loads and getInstance still returns the
	 * instance even when the handles were not set.
	 */
	private KbaHelper() {
		try {
			dataAccessMgr = new VCryptDataAccessMgr();
			kbaDataAccessMgr = dataAccessMgr.getVCryptKbaDataAccess();
			sysDataAccessMgr = dataAccessMgr.getVCryptSystemDataAccess();
		} catch (Exception ex) {
			logger.error("UserHelper initialization ", ex);
		}
	}

	/**
	 * Returns the object built in the static block; there is no lazy creation, so every caller
	 * shares the same instance.
	 */
	public static KbaHelper getInstance() {
		return instance;
	}

	/**
	 * Field-by-field copy of a stored validation into its admin form. There is no null check, so a
	 * null argument throws NullPointerException. getGlobalValidationList calls this for each
	 * global validation.
	 */
	public OARMValidation getOARMValidation(VCryptValidation vValidation) {
		OARMValidation oarmValidation = new OARMValidation();
		oarmValidation.setValidationId(vValidation.getValidationId());
		oarmValidation.setCreateTime(vValidation.getCreateTime());
		oarmValidation.setUpdateTime(vValidation.getUpdateTime());
		oarmValidation.setDescription(vValidation.getDescription());
		oarmValidation.setDescriptionRBKey(vValidation.getDescriptionRBKey());
		oarmValidation.setName(vValidation.getName());
		oarmValidation.setNameRBKey(vValidation.getNameRBKey());
		oarmValidation.setNotes(vValidation.getNotes());
		oarmValidation.setErrorText(vValidation.getErrorText());
		oarmValidation.setHelp(vValidation.getHelp());
		oarmValidation.setJavaClass(vValidation.getJavaClass());
		oarmValidation.setValidationId(vValidation.getValidationId());
		oarmValidation.setValidationScheme(vValidation.getValidationScheme());
		oarmValidation.setValidationScope(vValidation.getValidationScope());
		oarmValidation.setValidationScript(vValidation.getValidationScript());
		return oarmValidation;
	}

	/**
	 * Copies every answer-hint field one-to-one into the admin object, including id, scheme,
	 * script, Java class and resource-bundle keys. A null argument throws NullPointerException.
	 */
	public OARMAnswerLogicHint getOARMAnswerLogicHint(
			VCryptAnswerHint vAnswerLogicHint) {
		OARMAnswerLogicHint oarmAnswerLogicHint = new OARMAnswerLogicHint();
		oarmAnswerLogicHint.setAnswerHintId(vAnswerLogicHint.getAnswerHintId());
		oarmAnswerLogicHint.setAnswerHintScheme(vAnswerLogicHint
				.getAnswerHintScheme());
		oarmAnswerLogicHint.setAnswerHintScript(vAnswerLogicHint
				.getAnswerHintScript());
		oarmAnswerLogicHint.setCreateTime(vAnswerLogicHint.getCreateTime());
		oarmAnswerLogicHint.setUpdateTime(vAnswerLogicHint.getUpdateTime());
		oarmAnswerLogicHint.setDescription(vAnswerLogicHint.getDescription());
		oarmAnswerLogicHint.setDescriptionRBKey(vAnswerLogicHint
				.getDescriptionRBKey());
		oarmAnswerLogicHint.setJavaClass(vAnswerLogicHint.getJavaClass());
		oarmAnswerLogicHint.setName(vAnswerLogicHint.getName());
		oarmAnswerLogicHint.setNameRBKey(vAnswerLogicHint.getNameRBKey());
		oarmAnswerLogicHint.setNotes(vAnswerLogicHint.getNotes());

		return oarmAnswerLogicHint;
	}

	/**
	 * One-to-one copy of a stored category. The reverse direction is createNewVQuestionCategory,
	 * which also trims and decodes the name.
	 */
	public OARMCategory getOARMCategory(VQuestionCategory questionCategory) {
		OARMCategory oarmCategory = new OARMCategory();
		oarmCategory.setCategoryId(questionCategory.getCategoryId());
		oarmCategory.setCategoryStatus(questionCategory.getCategoryStatus());
		oarmCategory.setCategoryType(questionCategory.getCategoryType());
		oarmCategory.setCreateTime(questionCategory.getCreateTime());
		oarmCategory.setUpdateTime(questionCategory.getUpdateTime());
		oarmCategory.setDescription(questionCategory.getDescription());
		oarmCategory.setName(questionCategory.getName());
		oarmCategory.setNameRBKey(questionCategory.getNameRBKey());
		oarmCategory.setNotes(questionCategory.getNotes());

		return oarmCategory;
	}

	/**
	 * Builds a storage category from admin input for create or update, and returns null for a null
	 * argument. The name is trimmed, with null becoming the empty string. Both name and
	 * description then go through AdminHelper.decodeUTF8 before being stored.
	 */
	public VQuestionCategory createNewVQuestionCategory(
			OARMCategory oarmCategory) {
		if (oarmCategory == null) {
			return null;
		}

		VQuestionCategory vQCategory = new VQuestionCategory();
		String categoryName = oarmCategory.getName() != null ? oarmCategory
				.getName().trim() : "";
		String description = oarmCategory.getDescription();
		categoryName = AdminHelper.decodeUTF8(categoryName);
		description = AdminHelper.decodeUTF8(description);

		vQCategory.setCategoryId(oarmCategory.getCategoryId());
		vQCategory.setName(categoryName);
		// The update time is always the current time, whatever the input carried.
		vQCategory.setUpdateTime(new Date());
		vQCategory.setDescription(description);
		vQCategory.setNameRBKey(oarmCategory.getNameRBKey());
		vQCategory.setCategoryStatus(oarmCategory.getCategoryStatus());
		vQCategory.setCategoryType(oarmCategory.getCategoryType());

		vQCategory.setNotes(oarmCategory.getNotes());

		if (oarmCategory.getCreateTime() != null) // Editing from UI
		{
			// Without an input create time, the field is left unset on the new bean.
			vQCategory.setCreateTime(oarmCategory.getCreateTime());
		}
		return vQCategory;
	}

	/**
	 * Builds a storage validation from admin input. The name key, script and description key are
	 * trimmed, with null becoming the empty string. A null name falls back to the trimmed key:
	 * name null with key ' val.name ' gives name 'val.name'. The Java class is not taken from the
	 * input; it is the classname property of the scheme's element in the validation scheme enum.
	 */
	public VCryptValidation createNewValidation(OARMValidation oarmValidation) {
		VCryptValidation vValidation = new VCryptValidation();

		String validationNameKey = oarmValidation.getNameRBKey() != null ? oarmValidation
				.getNameRBKey().trim() : "";
		String validationName = oarmValidation.getName() != null ? oarmValidation
				.getName().trim() : validationNameKey;
		String allowedChars = oarmValidation.getValidationScript() != null ? oarmValidation
				.getValidationScript().trim() : "";
		String description = oarmValidation.getDescription();
		// The description is decoded only when present, so a null description stays null.
		if (description != null)
			description = AdminHelper.decodeUTF8(description);

		String descriptionKey = oarmValidation.getDescriptionRBKey() != null ? oarmValidation
				.getDescriptionRBKey().trim() : "";
		String className = UserDefEnum.getPropertyByElementValue(
				"alvoto.question.validation.scheme.enum",
				oarmValidation.getValidationScheme(), "classname");
		// The id is copied as given, null included.
		Long validationId = oarmValidation.getValidationId();

		vValidation.setValidationId(validationId);
		vValidation.setName(validationName);
		vValidation.setNameRBKey(validationNameKey);
		vValidation.setValidationScript(allowedChars);
		vValidation.setValidationScope(oarmValidation.getValidationScope());
		vValidation.setValidationScheme(oarmValidation.getValidationScheme());
		vValidation.setErrorText(oarmValidation.getErrorText());
		vValidation.setJavaClass(className);
		vValidation.setDescription(description);
		vValidation.setDescriptionRBKey(descriptionKey);
		return vValidation;
	}

	/**
	 * Wraps a validation id as a global validation whose status is fixed at 1.
	 */
	public VCryptQuestionGlobalValidation createNewGlobalValidation(
			Long validationId) {
		VCryptQuestionGlobalValidation gValidation = new VCryptQuestionGlobalValidation();
		gValidation.setValidationId(validationId);
		gValidation.setStatus(1);
		return gValidation;
	}

	/**
	 * Bundles the KBA config list and the global validation list. Either list may be null when
	 * nothing matched, and database errors from either read propagate to the caller.
	 */
	public OARMRegistrationLogic getOARMRegistrationLogic()
			throws AlvotoDBException {
		List<OARMKbaConfig> kbaConfigList = getKbaConfigList();
		List<OARMValidation> globalValidationList = getGlobalValidationList();
		OARMRegistrationLogic registrationLogic = new OARMRegistrationLogic(
				kbaConfigList, globalValidationList);
		return registrationLogic;
	}

	/**
	 * Keeps only stored configs whose name equals the property_name of some element of the KBA
	 * config enum, copying id, name, type, value and encryption flag. The list is created lazily,
	 * so the result is null, not empty, when no config matches.
	 */
	public List<OARMKbaConfig> getKbaConfigList() throws AlvotoDBException {
		List<OARMKbaConfig> kbaConfigList = null;
		// Every stored config is loaded and the filtering happens in memory.
		List alvotoConfigs = sysDataAccessMgr.getAllVAlvotoConfigs();
		Iterator iter = alvotoConfigs.iterator();
		UserDefEnum configEnum = UserDefEnum
				.getEnum("alvoto.config.type.kba_config.enum");
		while (iter.hasNext()) {
			VAlvotoConfig bConfig = (VAlvotoConfig) iter.next();
			// A non-empty array of matching element values is only a membership test; the values
			// themselves are not used.
			int[] configValues = configEnum.getElementValuesForProperty(
					"property_name", bConfig.getName());
			if (configValues != null && configValues.length > 0) {
				String configName = bConfig.getName();
				OARMKbaConfig kbaConfig = new OARMKbaConfig();
				kbaConfig.setConfigId(bConfig.getConfigId());
				kbaConfig.setName(configName);
				kbaConfig.setConfigType(bConfig.getConfigType());
				kbaConfig.setValue(bConfig.getValue());
				kbaConfig.setIsEncrypted(bConfig.getIsEncrypted());
				if (kbaConfigList == null) {
					kbaConfigList = new ArrayList<OARMKbaConfig>();
				}
				kbaConfigList.add(kbaConfig);
			}
		}
		return kbaConfigList;
	}

	/**
	 * Maps each global validation through getOARMValidation. Returns null, not an empty list, when
	 * none are stored.
	 */
	public List<OARMValidation> getGlobalValidationList()
			throws AlvotoDBException {
		List<OARMValidation> kbaValidationList = null;
		List globalValidationList = kbaDataAccessMgr.getGlobalValidations();
		// isEmpty is called directly on the result, so the data access must return a list rather
		// than null here.
		if (!globalValidationList.isEmpty()) {
			Iterator iter = globalValidationList.iterator();

			while (iter.hasNext()) {
				VCryptValidation gValidation = (VCryptValidation) iter.next();
				OARMValidation oValidation = getOARMValidation(gValidation);
				if (kbaValidationList == null) {
					kbaValidationList = new ArrayList<OARMValidation>();
				}
				kbaValidationList.add(oValidation);
			}
		}
		return kbaValidationList;
	}

	/**
	 * Wraps getScoringPolicyList, so unlike the registration logic its list is never null.
	 */
	public OARMAnswerLogic getOARMAnswerLogic() throws AlvotoDBException {
		List<OARMScoringPolicy> scoringPolicyList = getScoringPolicyList();
		OARMAnswerLogic answerLogic = new OARMAnswerLogic(scoringPolicyList);
		return answerLogic;

	}

	/**
	 * Builds one admin policy per stored scoring policy. Each policy's score attributes come from
	 * a further query by policy id, so N policies cost N+1 reads. Always returns a list, which is
	 * empty when there are no policies.
	 */
	public List<OARMScoringPolicy> getScoringPolicyList()
			throws AlvotoDBException {
		List<OARMScoringPolicy> oarmScoringPolicyList = new ArrayList<OARMScoringPolicy>();
		List scoringPolicyList = sysDataAccessMgr.getAllVCryptScoringPolicys();
		if (scoringPolicyList != null && !scoringPolicyList.isEmpty()) {
			Iterator scoringPolicyItr = scoringPolicyList.iterator();
			while (scoringPolicyItr.hasNext()) {
				OARMScoringPolicy oScoringPolicy = new OARMScoringPolicy();
				VCryptScoringPolicy scoringPolicy = (VCryptScoringPolicy) scoringPolicyItr
						.next();
				oScoringPolicy.setPolicyId(scoringPolicy.getPolicyId());
				oScoringPolicy.setPolicyType(scoringPolicy.getPolicyType());
				List attrList = sysDataAccessMgr
						.getAllVCryptScoreAttributesForPolicyId(scoringPolicy
								.getPolicyId());
				Iterator attribIter = attrList.iterator();
				List<OARMScoreAttributes> scoreAttribList = new ArrayList<OARMScoreAttributes>();
				while (attribIter.hasNext()) {
					OARMScoreAttributes attribs = new OARMScoreAttributes();
					// The policy id comes from the parent policy rather than from the attribute
					// bean.
					attribs.setPolicyId(scoringPolicy.getPolicyId());
					VCryptScoreAttributes attr = (VCryptScoreAttributes) attribIter
							.next();
					attribs.setAttrId(attr.getAttrId());
					attribs.setAttrType(attr.getAttrType());
					attribs.setScore(attr.getScore());
					attribs.setWeight(attr.getWeight());
					scoreAttribList.add(attribs);
				}
				oScoringPolicy.setScoreAttributes(scoreAttribList);
				oarmScoringPolicyList.add(oScoringPolicy);
			}
		}
		return oarmScoringPolicyList;
	}

	/**
	 * Builds the admin question from the six constructor fields plus notes, error text, help and
	 * timestamps. The locale is supplied by the caller, not derived from the question's locale id.
	 */
	public OARMQuestion getOARMQuestion(VCryptUserQuestion vUserQuestion,
			OARMLocale locale) {
		OARMQuestion oarmUserQuestion = new OARMQuestion(
				vUserQuestion.getQuestionId(), vUserQuestion.getQuestion(),
				vUserQuestion.getCategoryId(), vUserQuestion.getLocaleId(),
				vUserQuestion.getQuestionType(),
				vUserQuestion.getQuestionStatus());
		oarmUserQuestion.setNotes(vUserQuestion.getNotes());
		oarmUserQuestion.setErrorText(vUserQuestion.getErrorText());
		oarmUserQuestion.setHelp(vUserQuestion.getHelp());
		oarmUserQuestion.setCreateTime(vUserQuestion.getCreateTime());
		oarmUserQuestion.setUpdateTime(vUserQuestion.getUpdateTime());
		oarmUserQuestion.setLocale(locale);

		return oarmUserQuestion;
	}

	/**
	 * Reverse of getOARMQuestion for the stored fields only. The admin locale, validation list and
	 * hint list are not copied; updateValidationList and updateAnswerLogicHintList write those
	 * lists separately.
	 */
	public VCryptUserQuestion getVCryptUserQuestion(OARMQuestion oQuestion) {
		VCryptUserQuestion vUserQuestion = new VCryptUserQuestion();
		vUserQuestion.setQuestionId(oQuestion.getQuestionId());
		vUserQuestion.setQuestion(oQuestion.getQuestion());
		vUserQuestion.setCategoryId(oQuestion.getCategoryId());
		vUserQuestion.setLocaleId(oQuestion.getLocaleId());
		vUserQuestion.setQuestionType(oQuestion.getQuestionType());
		vUserQuestion.setQuestionStatus(oQuestion.getQuestionStatus());
		vUserQuestion.setNotes(oQuestion.getNotes());
		vUserQuestion.setErrorText(oQuestion.getErrorText());
		vUserQuestion.setHelp(oQuestion.getHelp());
		vUserQuestion.setCreateTime(oQuestion.getCreateTime());
		vUserQuestion.setUpdateTime(oQuestion.getUpdateTime());
		return vUserQuestion;
	}

	/**
	 * Filters stored categories by the category-name condition of the search query,
	 * case-insensitively and by substring. Only the first expression whose attribute is
	 * CATEGORY_NAME is used. If there is none, or its value is null, the input list itself is
	 * returned.
	 */
	public List filterOnNameRBKey(List list, SearchCategoryQuery query) {
		if (logger.isDebugEnabled()) {
			logger.debug("filterOnNameRBKey(List list,SearchConditionQuery query)");
		}

		List<OARMQueryExpression> queryExprList = query.getAttrList();
		Iterator it;
		String conditionName = null;
		for (OARMQueryExpression queryExpr : queryExprList) {
			if (SearchCategoryQuery.CATEGORY_NAME != queryExpr.getAttribute())
				continue;
			conditionName = (String) queryExpr.getAttrValue();
			if (conditionName != null)
				conditionName = conditionName.trim().toLowerCase();
			break;
		}
		if (conditionName == null) // no filtering required
			return list;
		// Raw list because the input holds VQuestionCategory beans, not admin objects.
		List retList = new ArrayList();

		it = list.iterator();
		while (it.hasNext()) {
			VQuestionCategory vQuestionCategory = (VQuestionCategory) it.next();
			String localizedName = AlvotoConfig
					.getLocalized(vQuestionCategory.getNameRBKey());
			localizedName = (localizedName != null) ? localizedName
					.toLowerCase() : null;
			String localName = ((VQuestionCategory) vQuestionCategory)
					.getName();
			localName = (localName != null) ? localName.toLowerCase() : null;

			if (logger.isDebugEnabled()) {
				logger.debug("filterOnNameRBKey::matching localizedName = {"
						+ localizedName + "} to name = {" + conditionName + "}");
			}
			if (!StringUtil.isEmpty(localizedName)) // localized name found, use
													// it for comparison
			{
				// The localized name wins outright: when it exists but does not contain the
				// condition, the stored name is not tried. For example, condition ' Pets ' becomes
				// 'pets'. A localized name 'My Pets' matches, but a category stored as 'Pets'
				// whose localized name is 'Animals' is dropped.
				if (localizedName.indexOf(conditionName) != -1)
					retList.add(vQuestionCategory);
			} else if (!StringUtil.isEmpty(localName)) {
				// Reached only when the resource-bundle key yields no localized text; a category
				// with neither name is dropped.
				if (localName.indexOf(conditionName) != -1)
					retList.add(vQuestionCategory);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("filterOnNameRBKey::returning " + retList.size()
					+ " elements");
		}

		return retList;

	}

	/**
	 * Turns a locale key into a Locale from the language, country and variant properties of the
	 * matching locale enum element, each defaulting to the empty string. A null or empty key
	 * returns null without touching the enum.
	 */
	public Locale getQuestionLocale(String pLocaleKey) {
		UserDefEnumElement lLocaleEnumElement = null;
		Locale lLocale = null;

		if (!StringUtil.isEmpty(pLocaleKey)) {
			lLocaleEnumElement = getEnumElementForLocaleKey(pLocaleKey);
			lLocale = new Locale(lLocaleEnumElement.getProperty("language", ""),
					lLocaleEnumElement.getProperty("country", ""),
					lLocaleEnumElement.getProperty("variant", ""));
		}
		return lLocale;
	}

	/**
	 * Scans the locale enum, builds each element's key with KbaManager.buildLocaleKey and compares
	 * it case-insensitively. The loop stops at the first match. If nothing matches, the variable
	 * still holds the last element scanned; it is null only when the enum has no elements.
	 */
	private static UserDefEnumElement getEnumElementForLocaleKey(
			String pLocaleKey) {
		Enumeration lAllLocaleEnum;
		UserDefEnumElement lLocaleEnumElement = null;
		UserDefEnum lLocaleEnum = UserDefEnum
				.getEnum("alvoto.locale.enum");
		String lLocaleKey;

		lAllLocaleEnum = lLocaleEnum.getEnumElements();

		while (lAllLocaleEnum.hasMoreElements()) {
			lLocaleEnumElement = (UserDefEnumElement) lAllLocaleEnum
					.nextElement();
			lLocaleKey = KbaManager.buildLocaleKey(lLocaleEnumElement
					.getProperty("language"), lLocaleEnumElement
					.getProperty("country"), lLocaleEnumElement
					.getProperty("variant"));
			if (lLocaleKey.equalsIgnoreCase(pLocaleKey)) {
				break;
			}
		}
		return lLocaleEnumElement;
	}

	/**
	 * Decides whether editing a question's category or status would leave fewer active categories
	 * than the configured per-menu count. It counts the categories that would lose their last
	 * active question and subtracts that from the current active total. Moving an active question
	 * into a category with no active question counts back one.
	 */
	public boolean canChangeQuestionStatus(VCryptUserQuestion oldQuestion,
			OARMQuestion newQuestion) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("inside the canChangeQuestionStatus()");
		}
		boolean retVal = true;
		int lDisableCatCount = 0;
		Long lOldCatId = null;
		Long lNewCatId = null;
		List lCategoryStatusList = new ArrayList();
		List lAllVcryptCategories = null;

		// Two-step config read: the first lookup gives a name, which getInt then resolves with a
		// default of 1.
		String lStrCatCount = AlvotoConfig
				.get("alvoto.config.type.kba_config.enum.maxCategoryPerMenuCount.property_name");
		int lCatPerMenu = AlvotoConfig.getInt(lStrCatCount, 1);
		int lRemCategory = 0;

		lOldCatId = oldQuestion.getCategoryId();
		lNewCatId = newQuestion.getCategoryId();
		// Status 1 is the active status in all category checks of this class.
		lCategoryStatusList.add(new Integer(1));
		lAllVcryptCategories = kbaDataAccessMgr
				.getVQuestionCategorysByStatus(lCategoryStatusList);

		// Same category: only deactivating an active question can matter, and only when it is the
		// category's sole active question.
		if (lOldCatId.longValue() == lNewCatId.longValue()) {
			int lOldQuestionStatus = oldQuestion.getQuestionStatus();
			int lNewQuestionStatus = newQuestion.getQuestionStatus();

			if (lOldQuestionStatus == 1 && lNewQuestionStatus != 1) {
				List lQuestionByCatIdAndQueStatus = kbaDataAccessMgr
						.getListQuestionByCatIdAndQueStatus(lOldCatId,
								new Integer(1));

				// Size 1 means the question being edited is the last active one, so the category
				// would drop out of the active count.
				if (lQuestionByCatIdAndQueStatus.size() == 1) {
					lDisableCatCount++;

				}
				lQuestionByCatIdAndQueStatus = null;
			}
		}

		else {
			// Moving category: an inactive old question changes nothing here, even if it becomes
			// active in the new category.
			int lOldQuestionStatus = oldQuestion.getQuestionStatus();

			if (lOldQuestionStatus == 1) {
				List lQuestionByCatIdAndQueStatus = kbaDataAccessMgr
						.getListQuestionByCatIdAndQueStatus(lOldCatId,
								new Integer(1));
				if (lQuestionByCatIdAndQueStatus.size() == 1) {
					lDisableCatCount++;

				}
				int lNewQuestionStatus = newQuestion.getQuestionStatus();
				if (lNewQuestionStatus == 1) {
					lQuestionByCatIdAndQueStatus = kbaDataAccessMgr
							.getListQuestionByCatIdAndQueStatus(lNewCatId,
									new Integer(1));
					// An empty target gains its first active question and becomes active,
					// offsetting a lost one.
					if (lQuestionByCatIdAndQueStatus.size() == 0) {
						lDisableCatCount--;
					}
				}
			}
		}

		// Example: 4 active categories and a configured count of 4. The question is the last
		// active one in its old category and moves, still active, into a category that already has
		// one: 4 - 1 = 3 < 4, so false. If the target had no active question, 4 - 0 = 4 and the
		// change is allowed.
		lRemCategory = lAllVcryptCategories.size() - lDisableCatCount;
		if (lRemCategory < lCatPerMenu) {
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Applies the category status changes that canChangeQuestionStatus predicts: 2 for a category
	 * losing its last active question, 1 for a category receiving an active one. It must run while
	 * the database still holds the old question, because an active-question count of exactly 1 is
	 * taken to be this question.
	 */
	public void setCategoryStatusForQuestion(VCryptUserQuestion pQuestion,
			OARMQuestion newQuestion) throws AlvotoDBException {
		try {
			dataAccessMgr.beginSession();
			if (logger.isDebugEnabled()) {
				logger.debug("inside the setCategoryStatusForQuestion()");
			}

			VCryptUserQuestion lOldvuq = pQuestion;
			Long lOldCatId = null;
			Long lNewCatId = null;

			int lOldQuestionStatus = lOldvuq.getQuestionStatus();
			int lNewQuestionStatus = newQuestion.getQuestionStatus();
			lOldCatId = lOldvuq.getCategoryId();
			lNewCatId = newQuestion.getCategoryId();

			if (lOldCatId.longValue() == lNewCatId.longValue()) {
				if (lOldQuestionStatus == 1 && lNewQuestionStatus != 1) {
					List lQuestionByCatIdAndQueStatus = kbaDataAccessMgr
							.getListQuestionByCatIdAndQueStatus(lOldCatId,
									new Integer(1));
					if (lQuestionByCatIdAndQueStatus != null
							&& lQuestionByCatIdAndQueStatus.size() == 1) {
						setCategoryStatus(lOldCatId, 2);
					}

				} else if (lNewQuestionStatus == 1) {
					// Any edit that leaves the question active sets its category to 1, even if it
					// is already active. This also covers an inactive question being activated.
					setCategoryStatus(lOldCatId, 1);
				}
			}

			else {
				if (lOldQuestionStatus == 1) {
					List lQuestionByCatIdAndQueStatus = kbaDataAccessMgr
							.getListQuestionByCatIdAndQueStatus(lOldCatId,
									new Integer(1));
					if (lQuestionByCatIdAndQueStatus != null
							&& lQuestionByCatIdAndQueStatus.size() == 1) {
						setCategoryStatus(lOldCatId, 2);
					}
				}
				// The new category is set active whenever the question arrives active, whatever
				// its old status.
				if (lNewQuestionStatus == 1) {
					setCategoryStatus(lNewCatId, 1);
				}
			}
		} finally {
			// setCategoryStatus opens and ends its own session inside this one.
			dataAccessMgr.endSession();
		}
	}

	/**
	 * Loads the category, overwrites its status and saves it, all within its own session.
	 */
	protected void setCategoryStatus(Long pCategoryId, int pCatStatus)
			throws AlvotoDBException {
		try {
			dataAccessMgr.beginSession();
			VQuestionCategory lvqc = null;
			lvqc = kbaDataAccessMgr.getVQuestionCategory(pCategoryId);
			lvqc.setCategoryStatus(pCatStatus);
			kbaDataAccessMgr.setVQuestionCategory(lvqc);
		} finally {
			dataAccessMgr.endSession();
		}
	}

	/**
	 * Synchronises a question's stored validation mappings with its edited validation list, in one
	 * session. Ids from both sides are sorted and compared. When they differ, ids only in the
	 * stored list are deleted by map id, and ids only in the new list get new map rows. Example:
	 * stored [3, 1] and new [1, 5] sort to [1, 3] and [1, 5], so 3 is deleted and 5 added.
	 */
	public void updateValidationList(OARMQuestion question)
			throws AlvotoDBException {
		try {
			dataAccessMgr.beginSession();
			List existingValidationList = kbaDataAccessMgr
					.getValidationMapForQuestion(question.getQuestionId());
			List<OARMValidation> oValidationList = question
					.getValidationList();
			boolean validationListChanged = false;
			List<Long> deleteList = new ArrayList<Long>();
			List<Long> addList = new ArrayList<Long>();
			int count = 0;

			// A null list on one side means every id on the other side is added or deleted. An
			// empty list is not treated as null and goes through the comparison branch instead.
			if (existingValidationList == null && oValidationList != null) {
				validationListChanged = true;
				for (count = 0; count < oValidationList.size(); count++) {
					OARMValidation oValidationMap = oValidationList.get(count);
					addList.add(oValidationMap.getValidationId());
				}
			} else if (oValidationList == null && existingValidationList != null) {
				validationListChanged = true;
				for (count = 0; count < existingValidationList.size(); count++) {
					VCryptQuestionValidationMap vValidationMap = (VCryptQuestionValidationMap) existingValidationList
							.get(count);
					deleteList.add(vValidationMap.getValidationId());
				}
			} else if (existingValidationList == null
					&& oValidationList == null) {
				validationListChanged = false;

			} else {
				List<Long> xValidationIdList = new ArrayList<Long>();
				for (count = 0; count < existingValidationList.size(); count++) {
					VCryptQuestionValidationMap vValidationMap = (VCryptQuestionValidationMap) existingValidationList
							.get(count);
					xValidationIdList.add(vValidationMap.getValidationId());
				}

				List<Long> nValidationIdList = new ArrayList<Long>();
				for (count = 0; count < oValidationList.size(); count++) {
					OARMValidation oValidationMap = oValidationList
							.get(count);
					nValidationIdList.add(oValidationMap.getValidationId());
				}

				// Sorting makes the equality test order-insensitive, so a reordered list with the
				// same ids causes no writes.
				Collections.sort(xValidationIdList);
				Collections.sort(nValidationIdList);

				validationListChanged = !xValidationIdList
						.equals(nValidationIdList);
				if (validationListChanged) {
					Iterator validationIdIterator = xValidationIdList
							.iterator();
					while (validationIdIterator.hasNext()) {
						Long validationId = (Long) validationIdIterator.next();
						boolean contains = nValidationIdList
								.contains(validationId);
						if (!contains) {
							deleteList.add(validationId);
						}
					}
					validationIdIterator = nValidationIdList.iterator();
					while (validationIdIterator.hasNext()) {
						Long validationId = (Long) validationIdIterator.next();
						boolean contains = xValidationIdList
								.contains(validationId);
						if (!contains) {
							addList.add(validationId);
						}
					}

				}

			}

			if (validationListChanged) {
				if (!deleteList.isEmpty()) {
					// Deletion walks the stored maps rather than deleteList, because only the map
					// rows carry the map id needed for the delete.
					for (count = 0; count < existingValidationList.size(); count++) {
						VCryptQuestionValidationMap vValidationMap = (VCryptQuestionValidationMap) existingValidationList
								.get(count);
						boolean contains = deleteList.contains(vValidationMap
								.getValidationId());
						if (contains) {
							if (logger.isDebugEnabled()) {
								logger.debug("Deleting the validation Id"
										+ vValidationMap.getValidationId());
							}
							kbaDataAccessMgr
									.deleteVCryptQuestionValidationMap(vValidationMap
											.getMapId());
						}
					}

				}
				if (!addList.isEmpty()) {
					Iterator validationIdIterator = addList.iterator();
					while (validationIdIterator.hasNext()) {
						VCryptQuestionValidationMap map = new VCryptQuestionValidationMap();
						map.setQuestionId(question.getQuestionId());
						Long validationId = (Long) validationIdIterator.next();
						map.setValidationId(validationId);
						// The global id is computed from the map only after both the question id
						// and the validation id are filled in.
						map.setGlobalId(KbaUtil.createGlobalId(map));
						if (logger.isDebugEnabled()) {
							logger.debug("Add the validation Id"
									+ validationId);
						}
						map = kbaDataAccessMgr
								.createVCryptQuestionValidationMap(map);

					}

				}

			}
		} finally {
			dataAccessMgr.endSession();
		}

	}

	/**
	 * Same diff-and-apply procedure as updateValidationList, applied to the question's answer hint
	 * mappings and keyed by answer hint id.
	 */
	public void updateAnswerLogicHintList(OARMQuestion question)
			throws AlvotoDBException {
		try {
			dataAccessMgr.beginSession();
			List existingAnswerLogicHintList = kbaDataAccessMgr
					.getAnswerHintMapForQuestion(question.getQuestionId());
			List<OARMAnswerLogicHint> oAnswerLogicHintList = question
					.getAnswerLogicHintList();
			boolean answerLogicHintListChanged = false;
			List<Long> deleteList = new ArrayList<Long>();
			List<Long> addList = new ArrayList<Long>();
			int count = 0;

			if (existingAnswerLogicHintList == null
					&& oAnswerLogicHintList != null) {
				answerLogicHintListChanged = true;
				for (count = 0; count < oAnswerLogicHintList.size(); count++) {
					OARMAnswerLogicHint oAnswerLogicHintMap = oAnswerLogicHintList
							.get(count);

					addList.add(oAnswerLogicHintMap.getAnswerHintId());
				}
			} else if (oAnswerLogicHintList == null
					&& existingAnswerLogicHintList != null) {
				answerLogicHintListChanged = true;
				for (count = 0; count < existingAnswerLogicHintList.size(); count++) {
					VCryptQuestionAnswerHintMap vAnswerLogicHintMap = (VCryptQuestionAnswerHintMap) existingAnswerLogicHintList
							.get(count);
					deleteList.add(vAnswerLogicHintMap.getAnswerHintId());
				}
			} else if (existingAnswerLogicHintList == null
					&& oAnswerLogicHintList == null) {
				answerLogicHintListChanged = false;

			} else {
				List<Long> xAnswerLogicHintIdList = new ArrayList<Long>();
				for (count = 0; count < existingAnswerLogicHintList.size(); count++) {
					VCryptQuestionAnswerHintMap vAnswerLogicHintMap = (VCryptQuestionAnswerHintMap) existingAnswerLogicHintList
							.get(count);
					xAnswerLogicHintIdList.add(vAnswerLogicHintMap
							.getAnswerHintId());
				}

				List<Long> nAnswerLogicHintIdList = new ArrayList<Long>();
				for (count = 0; count < oAnswerLogicHintList.size(); count++) {
					OARMAnswerLogicHint oAnswerLogicHintMap = oAnswerLogicHintList
							.get(count);
					nAnswerLogicHintIdList.add(oAnswerLogicHintMap
							.getAnswerHintId());
				}

				// Sorted for an order-insensitive comparison; equal lists mean no database writes.
				Collections.sort(xAnswerLogicHintIdList);
				Collections.sort(nAnswerLogicHintIdList);

				answerLogicHintListChanged = !xAnswerLogicHintIdList
						.equals(nAnswerLogicHintIdList);
				if (answerLogicHintListChanged) {
					Iterator validationIdIterator = xAnswerLogicHintIdList
							.iterator();
					while (validationIdIterator.hasNext()) {
						Long answerLogicHintId = (Long) validationIdIterator
								.next();
						boolean contains = nAnswerLogicHintIdList
								.contains(answerLogicHintId);
						if (!contains) {
							deleteList.add(answerLogicHintId);
						}
					}
					validationIdIterator = nAnswerLogicHintIdList.iterator();
					while (validationIdIterator.hasNext()) {
						Long answerLogicHintId = (Long) validationIdIterator
								.next();
						boolean contains = xAnswerLogicHintIdList
								.contains(answerLogicHintId);
						if (!contains) {
							addList.add(answerLogicHintId);
						}
					}

				}

			}

			if (answerLogicHintListChanged) {
				if (!deleteList.isEmpty()) {
					// Every stored hint map whose hint id is in deleteList is removed by its map
					// id.
					for (count = 0; count < existingAnswerLogicHintList.size(); count++) {
						VCryptQuestionAnswerHintMap vAnswerLogicHintMap = (VCryptQuestionAnswerHintMap) existingAnswerLogicHintList
								.get(count);
						boolean contains = deleteList
								.contains(vAnswerLogicHintMap.getAnswerHintId());
						if (contains) {
							if (logger.isDebugEnabled()) {
								logger.debug("Deleting the validation Id"
										+ vAnswerLogicHintMap.getAnswerHintId());
							}
							kbaDataAccessMgr
									.deleteVCryptQuestionAnswerHintMap(vAnswerLogicHintMap
											.getMapId());
						}

					}

				}
				if (!addList.isEmpty()) {
					Iterator validationIdIterator = addList.iterator();
					while (validationIdIterator.hasNext()) {
						VCryptQuestionAnswerHintMap map = new VCryptQuestionAnswerHintMap();
						map.setQuestionId(question.getQuestionId());
						Long answerLogicHintId = (Long) validationIdIterator
								.next();
						map.setAnswerHintId(answerLogicHintId);
						// The global id is computed only after the question id and the hint id are
						// set on the map.
						map.setGlobalId(KbaUtil.createGlobalId(map));
						if (logger.isDebugEnabled()) {
							logger.debug("Add the validation Id"
									+ answerLogicHintId);
						}
						kbaDataAccessMgr
								.createVCryptQuestionAnswerHintMap(map);

					}

				}

			}
		} finally {
			dataAccessMgr.endSession();
		}

	}

	/**
	 * Reads the statistics row for one question and copies its counts, percentages and category
	 * into a new admin object. When the query returns no rows, the result is an empty object with
	 * unset fields. When it returns several rows, only the first is used and a warning is logged.
	 */
	public OARMQuestionStats getQuestionStats(OARMClientContext context,
			OARMQuestion question) throws AlvotoDBException {
		OARMQuestionStats oarmQuestionStats = new OARMQuestionStats();
		QueryParameters parameters = new HashMapQueryParameters(
				new HashMap<Object, Object>());
		parameters.setParameter("questionId", question.getQuestionId());
		parameters.setParameter("dateFilterStatus", "disabled");
		// query by the question's locale, falling back to the context
		// locale and then the default locale
		Locale locale = KbaManager.getInstance().getLocaleByLocaleId(
				question.getLocaleId());
		String localeKey = context.getInvocationContext().getLocale()
				.toString();
		if (locale != null) {
			localeKey = locale.toString();
		}
		// The default locale is used only when neither the question's locale nor the context gave
		// a non-empty key.
		if (localeKey == null || localeKey.equals("")) {
			localeKey = AlvotoLocale.getDefaultLocale().toString();
		}
		parameters.setParameter("localeKey", localeKey);
		if (logger.isDebugEnabled()) {
			logger.debug("KbaHelper::getQuestionStats:: - got localeKey= "
					+ localeKey);
		}
		KbaQueries kbaQueries = new KbaQueries();
		QueryResult result = kbaQueries.getQuestionStatistics(parameters,
				new Integer(0), null, null);
		List resultList = result.getResultList();
		if (resultList != null && !resultList.isEmpty()) {
			if (resultList.size() > 1) {
				logger.warn("Question statistics returns "
						+ resultList.size()
						+ " rows for the given question Id ="
						+ question.getQuestionId());
			}
			// Only the first row is mapped.
			QuestionStats questionStats = (QuestionStats) resultList.get(0);
			oarmQuestionStats.setQuestionId(questionStats.getQuestionId());
			oarmQuestionStats.setPickedCount(questionStats.getPickedCount());
			oarmQuestionStats.setRegCount(questionStats.getRegCount());
			oarmQuestionStats.setPercentReg(questionStats.getPercentReg());
			oarmQuestionStats
					.setPercentSuccessfulChallenges(questionStats
							.getPercentSuccessfulChallenges());
			oarmQuestionStats
					.setPercentUnsuccessfulChallenges(questionStats
							.getPercentUnsuccessfulChallenges());
			oarmQuestionStats.setQuestionCategoryName(questionStats
					.getQuestionCategoryName());
			oarmQuestionStats.setQuestionCategory(questionStats
					.getQuestionCategory());
		}

		return oarmQuestionStats;
	}

	/**
	 * Counts how many of the given categories are currently active and checks that removing them
	 * still leaves enough; inactive ones in the list do not count. Example: 4 active categories, a
	 * configured count of 3, and a list with 2 active and 1 inactive: 4 - 2 = 2 < 3, so false.
	 */
	public boolean canBeDeletedOrDisabled(List<Long> removeList)
			throws AlvotoDBException {
		int activeCategoriesInRemoveList = 0;
		for (int i = 0; i < removeList.size(); i++) {
			VQuestionCategory category = kbaDataAccessMgr
					.getVQuestionCategory(removeList.get(i));
			if (category.getCategoryStatus() == 1) {
				activeCategoriesInRemoveList++;
			}
		}
		return canBeDeletedOrDisabled(activeCategoriesInRemoveList);
	}

	/**
	 * Compares the number of active categories minus those to remove with the configured per-menu
	 * count. It uses the same two-step config read as canChangeQuestionStatus, with a default of
	 * 1.
	 */
	public boolean canBeDeletedOrDisabled(int noOfCategoriesToBeRemoved)
			throws AlvotoDBException {
		int activeCategories = kbaDataAccessMgr.getVQuestionCategoriesByStatus(
				1).size();
		int remainingActiveCategories = activeCategories
				- noOfCategoriesToBeRemoved;

		String lStrCatCount = AlvotoConfig
				.get("alvoto.config.type.kba_config.enum.maxCategoryPerMenuCount.property_name");
		int lCatPerMenu = AlvotoConfig.getInt(lStrCatCount, 1);
		if (remainingActiveCategories < lCatPerMenu) {
			return false;
		}
		return true;
	}

	/**
	 * Returns false as soon as any question in the list has a row in VCryptUserQA. Returns true
	 * when none does or when the list is empty. All queries share one session, which the finally
	 * block ends on both return paths.
	 */
	public boolean canDeleteCategoryWithQuestions(List pQuestionList)
			throws AlvotoDBException {
		Iterator lQuestionIterator = pQuestionList.iterator();
		try {
			dataAccessMgr.beginSession();
			if (logger.isDebugEnabled()) {
				logger.debug("Inside canDeleteCategory : ");
			}
			while (lQuestionIterator.hasNext()) {
				VCryptUserQuestion lQuestion = (VCryptUserQuestion) lQuestionIterator
						.next();
				Long lQuestionId = ((VCryptUserQuestion) lQuestion)
						.getQuestionId();
				List resultList = null;

				if (lQuestion != null) {
					AlvotoDBQuery linkQtnUser = new AlvotoDBQuery();
					// Only existence matters, so just the distinct question id is selected.
					String linkQtnUserStr = "select distinct vcuqa.questionId from VCryptUserQA vcuqa ";

					linkQtnUser.setQueryString(linkQtnUserStr);
					linkQtnUser.addCompare("vcuqa.questionId", 1, lQuestionId);

					resultList = dataAccessMgr.executeDBQuery(linkQtnUser);

					if (resultList != null && resultList.size() > 0) {
						if (logger.isDebugEnabled()) {
							logger
									.debug("canDeleteCategory returned false for question id : "
											+ lQuestionId);
						}
						return false;
					}
				}
			}
			return true;
		} finally {
			dataAccessMgr.endSession();
		}
	}

	/**
	 * Converts ids to their decimal strings in list order. Returns null, not an empty array, for a
	 * null or empty list.
	 */
	public String[] getStrArr(List<Long> longList) {
		String[] strArr = null;
		if (longList != null && !longList.isEmpty()) {
			strArr = new String[longList.size()];
			for (int count = 0; count < longList.size(); count++) {
				strArr[count] = longList.get(count).toString();
			}
		}
		return strArr;
	}

	/**
	 * Indexes configs by config id. A later entry with the same id replaces an earlier one, and a
	 * null or empty list gives an empty map.
	 */
	public Map getIdToConfigMap(List<OARMKbaConfig> kbaConfigList) {
		Map idToConfigMap = new HashMap();
		if (kbaConfigList != null && !kbaConfigList.isEmpty()) {
			for (OARMKbaConfig kbaConfig : kbaConfigList) {
				idToConfigMap.put(kbaConfig.getConfigId(), kbaConfig);
			}
		}
		return idToConfigMap;
	}

	/**
	 * Indexes policies by policy id; a repeated id keeps the last policy.
	 */
	public Map<Long, OARMScoringPolicy> getIdToScoringPolicyMap(
			List<OARMScoringPolicy> oarmScoringPolicyList) {
		Map<Long, OARMScoringPolicy> idToScoringPolicyMap = new HashMap<Long, OARMScoringPolicy>();
		if (oarmScoringPolicyList != null && !oarmScoringPolicyList.isEmpty()) {
			for (OARMScoringPolicy oarmScoringPolicy : oarmScoringPolicyList) {
				idToScoringPolicyMap.put(oarmScoringPolicy.getPolicyId(),
						oarmScoringPolicy);
			}
		}
		return idToScoringPolicyMap;
	}

	/**
	 * Indexes score attributes by attribute id; a repeated id keeps the last attribute.
	 */
	public Map<Long, OARMScoreAttributes> getIdToScoreAttrbMap(
			List<OARMScoreAttributes> oarmScoreAttribList) {
		Map<Long, OARMScoreAttributes> idToScoreAttrbMap = new HashMap<Long, OARMScoreAttributes>();
		if (oarmScoreAttribList != null && !oarmScoreAttribList.isEmpty()) {
			for (OARMScoreAttributes oarmScoreAttrib : oarmScoreAttribList) {
				idToScoreAttrbMap.put(oarmScoreAttrib.getAttrId(),
						oarmScoreAttrib);
			}
		}
		return idToScoreAttrbMap;
	}

	/**
	 * Returns true for any string that parses as an int of 0 or more, e.g. '0' and '12'. Returns
	 * false for '-3', null, a non-numeric string or a value beyond int range, since parseInt
	 * throws NumberFormatException for the last three.
	 */
	public boolean isPositiveNumeric(String value) {
		boolean isPositiveNum = false;
		try {
			int num = Integer.parseInt(value);
			if (num >= 0) {
				isPositiveNum = true;

			} else {
				isPositiveNum = false;
			}
		} catch (NumberFormatException nme) {
			isPositiveNum = false;
		}
		return isPositiveNum;
	}

	/**
	 * Returns true when the number of active categories is at least the given count: value '3'
	 * gives true with 3 active and false with 2. The value must be an integer string, or
	 * Integer.valueOf throws NumberFormatException.
	 */
	public boolean isActiveCategoryExceed(String pValue)
			throws AlvotoDBException {
		int lCatPerMenu = Integer.valueOf(pValue);
		int lActiveCatCnt = 0;
		List lvqc = null;
		List lStatus = new ArrayList();
		lStatus.add(new Integer(1));

		lvqc = kbaDataAccessMgr.getVQuestionCategorysByStatus(lStatus);
		// A null result counts as zero active categories.
		if (lvqc != null) {
			lActiveCatCnt = lvqc.size();
		}
		if (lActiveCatCnt < lCatPerMenu) {
			return false;
		}
		return true;
	}

	/**
	 * Loads one locale by id, or all locales when the id is null, and converts them to admin
	 * locales keyed by locale id. Locales that convert to null or lack an id are skipped. Database
	 * errors are logged and not rethrown, so callers then get an empty map.
	 */
	public HashMap<Long, OARMLocale> getLocales(Long localeId) {
		HashMap<Long, OARMLocale> retValue = new HashMap<Long, OARMLocale>();
		try {
			List alvotoLocales = null;
			if (localeId == null) {
				alvotoLocales = sysDataAccessMgr.getAllVAlvotoLocales();
			} else {
				VAlvotoLocale bLocale = sysDataAccessMgr
						.getVAlvotoLocale(localeId);
				// When the lookup returns null, the map stays empty.
				if (bLocale != null) {
					alvotoLocales = new ArrayList<VAlvotoLocale>();
					alvotoLocales.add(bLocale);
				}
			}
			if (alvotoLocales != null && !alvotoLocales.isEmpty()) {
				CommonUtilDataFactory factory = new CommonUtilDataFactory();
				Iterator it = alvotoLocales.iterator();
				while (it.hasNext()) {
					VAlvotoLocale bl = (VAlvotoLocale) it.next();
					OARMLocale or = factory.getUILocale(bl);
					if (or != null && or.getLocaleId() != null) {
						retValue.put(or.getLocaleId(), or);
					}
				}
			}
		} catch (AlvotoDBException bdbe) {
			logger
					.error(
							"getAllLocales(): got error while getting locales. Message="
									+ bdbe.getMessage(), bdbe);
		}
		return retValue;
	}

	/**
	 * Same conversion as getLocales for all stored locales, keyed by locale key instead of id.
	 * Entries without a key are skipped, and on a database error an empty map is returned after
	 * logging.
	 */
	public HashMap<String, OARMLocale> getLocaleKeyValueMap() {
		HashMap<String, OARMLocale> retValue = new HashMap<String, OARMLocale>();
		try {
			List alvotoLocales = sysDataAccessMgr.getAllVAlvotoLocales();
			if (alvotoLocales != null && !alvotoLocales.isEmpty()) {
				CommonUtilDataFactory factory = new CommonUtilDataFactory();
				Iterator it = alvotoLocales.iterator();
				while (it.hasNext()) {
					VAlvotoLocale bl = (VAlvotoLocale) it.next();
					OARMLocale or = factory.getUILocale(bl);
					if (or != null && or.getLocaleKey() != null) {
						retValue.put(or.getLocaleKey(), or);
					}
				}
			}
		} catch (AlvotoDBException bdbe) {
			logger
					.error(
							"getAllLocales(): got error while getting locales. Message="
									+ bdbe.getMessage(), bdbe);
		}
		return retValue;
	}

}
