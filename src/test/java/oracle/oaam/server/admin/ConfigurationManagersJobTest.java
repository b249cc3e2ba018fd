/*
 * Exercises the admin managers from ServerAdminFactoryImpl against an admin that @BeforeAll starts
 * once, each test making its own data and asserting on the OARMResponse results of create, search,
 * update and delete calls. AdminTestSupport supplies the client context and builds names from a
 * prefix with unique. actionGroup builds a group holding one element, which the score-action and
 * dynamic-action tests use. removeEarlierHelloActions deletes earlier actions of a Java class
 * whose names start with "hello", and runs before the dynamic-action tests create theirs.
 * Properties, score actions and dynamic actions are deleted at the end of their tests; the
 * category, validation, questions, pattern and groups made here stay in place.
 */
package oracle.oaam.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.common.data.OARMGroupElement;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.dynamicactions.data.OARMActionParameter;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicAction;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicActionHeader;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicActionInstance;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicActionInstanceHeader;
import oracle.oaam.server.admin.dynamicactions.request.DynamicActionQuery;
import oracle.oaam.server.admin.impl.ServerAdminFactoryImpl;
import oracle.oaam.server.admin.intf.DynamicActionManager;
import oracle.oaam.server.admin.intf.KbaManager;
import oracle.oaam.server.admin.intf.PatternManager;
import oracle.oaam.server.admin.intf.PolicysetManager;
import oracle.oaam.server.admin.intf.ServerCommonUtil;
import oracle.oaam.server.admin.kba.data.OARMCategory;
import oracle.oaam.server.admin.kba.data.OARMKbaConfig;
import oracle.oaam.server.admin.kba.data.OARMQuestion;
import oracle.oaam.server.admin.kba.data.OARMRegistrationLogic;
import oracle.oaam.server.admin.kba.data.OARMValidation;
import oracle.oaam.server.admin.patterns.data.OARMPattern;
import oracle.oaam.server.admin.patterns.data.OARMPatternDetail;
import oracle.oaam.server.admin.patterns.data.OARMPatternMember;
import oracle.oaam.server.admin.patterns.data.OARMPatternParam;
import oracle.oaam.server.admin.policyset.data.OARMScoreAction;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.data.OARMLocale;
import oracle.oaam.server.admin.util.query.LocaleSearchQuery;
import oracle.oaam.server.admin.util.query.PropertySearchQuery;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Properties, score actions, KBA, auto-learning patterns and dynamic actions, one job each. */
class ConfigurationManagersJobTest {

  @BeforeAll
  static void start() {
    // If the admin fails to start, every test in the class fails at setup instead of on a later
    // call.
    assertTrue(AdminTestSupport.startAdmin());
  }

  @Test
  void propertiesAndLocales() {
    OARMClientContext ctx = AdminTestSupport.context();
    ServerCommonUtil su = ServerAdminFactoryImpl.getInstance().getServerCommonUtil();
    String name = AdminTestSupport.unique("test.property.");
    // createProperty returns the property it made, whose value must be the one given.
    assertEquals("v1", su.createProperty(ctx, name, "v1").getObject().getValue());
    assertTrue(su.updateProperty(ctx, name, "v2").getObject());
    PropertySearchQuery query = new PropertySearchQuery();
    // Exact-name search, so only the property this test made is found.
    query.addExpression(new OARMQueryExpression(PropertySearchQuery.PROPERTY_NAME, OARMQueryExpression.queryOperator.EQUAL_TO, name));
    assertEquals("v2", su.searchProperties(ctx, query).getObject()[0].getValue());
    assertTrue(su.deleteProperties(ctx, Arrays.asList(name)).getObject());
    // After deletion the search must return an empty array, not null, for length to be read.
    assertEquals(0, su.searchProperties(ctx, query).getObject().length);
    // Locales are only checked for a successful answer, with an empty query.
    assertTrue(su.searchLocales(ctx, new LocaleSearchQuery()).isSuccess());
  }

  @Test
  void scoreActionOfThePolicySet() {
    OARMClientContext ctx = AdminTestSupport.context();
    // A group holding element value 2, used as the action list of the new score action.
    Long groupId = actionGroup(ctx, 2);

    PolicysetManager psm = ServerAdminFactoryImpl.getInstance().getPolicysetManager();
    // Ids present before saving; the new score action is then the one whose id is absent here and
    // whose action list is this group.
    List<Long> before = new ArrayList<Long>();
    for (OARMScoreAction existing : psm.getAllScoreActions(ctx, null).getObject()) {
      before.add(existing.getScoreActionId());
    }
    OARMScoreAction action = new OARMScoreAction();
    action.setMinScore(990);
    action.setMaxScore(1000);
    action.setRunTimeType(3);
    action.setActionListId(groupId);
    // Save takes an array and returns a Boolean in its response; null is passed as the second
    // argument here as in the other calls.
    assertTrue(psm.saveScoreActions(ctx, null, new OARMScoreAction[] {action}).getObject());
    Long added = null;
    for (OARMScoreAction saved : psm.getAllScoreActions(ctx, null).getObject()) {
      // If several new entries matched, the last one seen would be kept; the test expects one.
      if (!before.contains(saved.getScoreActionId()) && groupId.equals(saved.getActionListId())) {
        added = saved.getScoreActionId();
      }
    }
    assertTrue(added != null);
    // The score action is removed again, but the group stays.
    assertTrue(psm.deleteScoreActions(ctx, null, Arrays.asList(added)).getObject());
  }

  /** An action group (value list of actions) holding the one action given; returns its id. */
  static Long actionGroup(OARMClientContext ctx, int action) {
    OARMGroup actions = new OARMGroup();
    actions.setGroupName(AdminTestSupport.unique("actions"));
    // The group type, value type and cache type are passed as the numeric codes shown.
    actions.setGroupType(8);
    actions.setValueType(3);
    actions.setCacheType(2);
    // The group is created first, with Boolean.FALSE, because the element needs the id it returns.
    Long groupId = ServerAdminFactoryImpl.getInstance().getGroupManager().createGroup(ctx, actions, Boolean.FALSE).getObject().getGroupId();
    OARMGroupElement element = new OARMGroupElement();
    element.setGroupId(groupId);
    element.setValue(action);
    // The element carries the group id and the given value, and is added in a separate call that
    // returns a Boolean.
    assertTrue(ServerAdminFactoryImpl.getInstance().getGroupManager().addGroupElements(ctx, groupId, Arrays.asList(element)).getObject());
    return groupId;
  }

  @Test
  void kbaCategoryValidationQuestionsAndRegistrationLogic() {
    OARMClientContext ctx = AdminTestSupport.context();
    KbaManager km = ServerAdminFactoryImpl.getInstance().getKbaManager();
    String name = AdminTestSupport.unique("kba");
    OARMCategory category = new OARMCategory();
    category.setName(name);
    category.setDescription("pets");
    category.setCategoryType(2);
    category.setCategoryStatus(1);
    // The category id returned is used by each question below.
    Long categoryId = km.createCategory(ctx, category).getObject().getCategoryId();
    OARMValidation validation = new OARMValidation();
    validation.setName(name + "v");
    validation.setDescription("three or more");
    validation.setValidationScope(2);
    validation.setValidationScheme(1);
    // The pattern requires at least three characters, matching the description and error text.
    validation.setValidationScript(".{3,}");
    validation.setErrorText("too short");
    OARMValidation savedValidation = km.createValidation(ctx, validation).getObject();
    // Making the validation global is what puts it among the registration logic's global
    // validations checked later.
    assertTrue(km.addGlobalValidation(ctx, Arrays.asList(savedValidation.getValidationId())).getObject());
    OARMLocale[] locales = ServerAdminFactoryImpl.getInstance().getServerCommonUtil().searchLocales(ctx, new LocaleSearchQuery()).getObject();
    // Uses the first locale found, or null when the search returns none, so questions may be
    // created without a locale.
    Long localeId = locales.length > 0 ? locales[0].getLocaleId() : null;
    for (int i = 0; i < 3; i++) {
      // The question id is null so the manager creates a new one; the text includes the unique
      // name so questions do not clash across runs.
      OARMQuestion question = new OARMQuestion(null, "Question " + i + " of " + name + "?", categoryId, localeId);
      // Each question gets its own mutable list holding the saved validation.
      question.setValidationList(new ArrayList<OARMValidation>(Arrays.asList(savedValidation)));
      OARMResponse<OARMQuestion> created = km.createQuestion(ctx, question);
      assertTrue(created.isSuccess(), "" + created);
    }
    assertTrue(km.getCategoryDetails(ctx, categoryId).isSuccess());

    ServerCommonUtil su = ServerAdminFactoryImpl.getInstance().getServerCommonUtil();
    // These three registration properties are set without checking their responses.
    su.createProperty(ctx, "challenge.question.registration.groups.count", "3");
    su.createProperty(ctx, "challenge.question.registration.groups.questions.count", "1");
    su.createProperty(ctx, "challenge.question.registration.groups.categories.count", "1");
    OARMRegistrationLogic logic = km.getRegistrationLogic(ctx).getObject();
    // The saved validation must be reported back among the global validations by its id.
    assertTrue(logic.getGlobalValidations().stream().anyMatch(v -> savedValidation.getValidationId().equals(v.getValidationId())));
    // Only the entry named for the groups count is changed, to "3"; others are sent back as read.
    for (OARMKbaConfig config : logic.getSystemConfig()) {
      if ("challenge.question.registration.groups.count".equals(config.getName())) {
        config.setValue("3");
      }
    }
    // The whole logic object read earlier is sent back, and the update must succeed.
    OARMResponse<OARMRegistrationLogic> updated = km.updateRegistrationLogic(ctx, logic);
    assertTrue(updated.isSuccess(), "" + updated);
  }

  @Test
  void patternWithMemberAndParameter() {
    OARMClientContext ctx = AdminTestSupport.context();
    PatternManager pm = ServerAdminFactoryImpl.getInstance().getPatternManager();
    OARMPattern pattern = new OARMPattern();
    pattern.setName(AdminTestSupport.unique("pattern"));
    pattern.setDescription("users by city");
    pattern.setEvalRuntime(2);
    pattern.setStatus(1);
    // The pattern is created together with one member, built from "user" and 1L.
    OARMPatternDetail detail = new OARMPatternDetail(pattern, new ArrayList<OARMPatternMember>(Arrays.asList(new OARMPatternMember("user", 1L))));
    // The new pattern id is read from the pattern inside the returned detail.
    Long patternId = pm.createPattern(ctx, detail).getObject().getOarmPattern().getPatternId();
    OARMPatternParam param = new OARMPatternParam();
    param.setPatternId(patternId);
    param.setName("city");
    param.setParamKey("city");
    param.setParamValue("1");
    param.setStatus(1);
    param.setOrderNumber(1);
    param.setCompareOperator(1);
    // The parameter carries the pattern id and is also added under that id.
    assertTrue(pm.addParam(ctx, patternId, param).getObject());
    // The pattern must now have exactly the one parameter added.
    assertEquals(1, pm.getPatternParams(ctx, patternId).getObject().length);
    // Status 2 is applied to a list holding only this pattern.
    assertTrue(pm.updatePatternsStatus(ctx, Arrays.asList(patternId), 2).getObject());
  }

  /**
   * Finds actions of the given Java class whose names start with "hello" and deletes each one by
   * id; the delete responses are ignored.
   */
  static void removeEarlierHelloActions(OARMClientContext ctx, DynamicActionManager dm, String javaClass) {
    DynamicActionQuery earlier = new DynamicActionQuery();
    earlier.addExpression(new OARMQueryExpression(DynamicActionQuery.JAVA_CLASS_NAME, OARMQueryExpression.queryOperator.EQUAL_TO, javaClass));
    earlier.addExpression(new OARMQueryExpression(DynamicActionQuery.ACTION_NAME, OARMQueryExpression.queryOperator.STARTS_WITH, "hello"));
    for (OARMDynamicActionHeader old : dm.searchDynamicAction(ctx, earlier).getObject()) {
      dm.deleteDynamicActions(ctx, Arrays.asList(old.getActionId()));
    }
  }

  @Test
  void dynamicActionAndInstance() {
    OARMClientContext ctx = AdminTestSupport.context();
    DynamicActionManager dm = ServerAdminFactoryImpl.getInstance().getDynamicActionManager();
    String javaClass = "com.alvoto.vcrypt.tracker.dynamicactions.impl.HelloWorldAction";
    // One active action per Java class: earlier "hello" actions of these tests are removed first.
    removeEarlierHelloActions(ctx, dm, javaClass);
    // The class must report at least one parameter; all of them are given to the new action.
    OARMActionParameter[] parameters = dm.getActionParameters(ctx, javaClass).getObject();
    assertFalse(parameters.length == 0);
    OARMDynamicActionHeader header = new OARMDynamicActionHeader();
    header.setDynamicActionName(AdminTestSupport.unique("hello"));
    header.setDescription("says hello");
    header.setJavaClass(javaClass);
    header.setStatus(1);
    header.setActionType(1);
    OARMDynamicAction action = new OARMDynamicAction();
    action.setHeader(header);
    action.setParameters(new ArrayList<OARMActionParameter>(Arrays.asList(parameters)));
    OARMResponse<OARMDynamicAction> created = dm.createDynamicAction(ctx, action);
    assertTrue(created.isSuccess(), "" + created);

    OARMDynamicActionInstanceHeader instanceHeader = new OARMDynamicActionInstanceHeader();
    // The instance name is the action name plus "i", so it is unique too.
    instanceHeader.setMapName(header.getDynamicActionName() + "i");
    instanceHeader.setDescription("instance");
    // The instance refers to the action by the id returned from creation, not by the header built
    // here.
    instanceHeader.setActionId(created.getObject().getHeader().getActionId());
    instanceHeader.setRuntimeType(1);
    instanceHeader.setExecType(1);
    instanceHeader.setExecPriority(1);
    instanceHeader.setStatus(1);
    instanceHeader.setMaxScoreToTrigger(1000);
    // the instance runs on an action of its own, which an action group holds
    int trigger = 100000 + (int) (System.nanoTime() % 100000);
    Long groupId = actionGroup(ctx, trigger);
    instanceHeader.setActionToTrigger(trigger);
    OARMDynamicActionInstance instance = new OARMDynamicActionInstance();
    instance.setHeader(instanceHeader);
    instance.setAction(created.getObject());
    // The instance takes the parameters of the created action, as returned by the manager.
    instance.setParameters(created.getObject().getParameters());
    OARMResponse<OARMDynamicActionInstance> instanceResponse = dm.createDynamicActionInstance(ctx, instance);
    assertTrue(instanceResponse.isSuccess(), "" + instanceResponse);
    Long instanceId = instanceResponse.getObject().getHeader().getInstanceId();
    // The instance must be readable by the id returned on creation.
    assertTrue(dm.getDynamicActionInstance(ctx, instanceId).isSuccess());
    // a usage of the group; not one of a rule whose id is the group's id (checked after the clean-up)
    ServerCommonUtil su = ServerAdminFactoryImpl.getInstance().getServerCommonUtil();
    // Both counts are read before the clean-up and asserted after it, so the instance and action
    // are deleted even when a count is wrong.
    long ofGroup = su.getUsage(ctx, 1, groupId).getObject().getUsageCountOfType(5);
    long ofRule = su.getUsage(ctx, 3, groupId).getObject().getUsageCountOfType(5);
    // The instance is deleted before its action; the group stays.
    assertTrue(dm.deleteDynamicActionInstances(ctx, Arrays.asList(instanceId)).getObject());
    assertTrue(dm.deleteDynamicActions(ctx, Arrays.asList(created.getObject().getHeader().getActionId())).getObject());
    assertEquals(1, ofGroup);
    assertEquals(0, ofRule);
  }

  @Test
  void actionSearchFiltersEveryActionBeforePaging() {
    OARMClientContext ctx = AdminTestSupport.context();
    DynamicActionManager dm = ServerAdminFactoryImpl.getInstance().getDynamicActionManager();
    // Two unique "hello" names; the first action is the one both searches must find.
    String[] names = {AdminTestSupport.unique("hello"), AdminTestSupport.unique("hello")};
    String[] javaClasses = {"com.alvoto.vcrypt.tracker.dynamicactions.impl.HelloWorldAction",
        "com.alvoto.vcrypt.tracker.dynamicactions.impl.MoveItemBetweenListsAction"};
    List<Long> ids = new ArrayList<Long>();
    for (int i = 0; i < 2; i++) {
      // one active action per Java class; the second action is the newer
      removeEarlierHelloActions(ctx, dm, javaClasses[i]);
      OARMDynamicActionHeader header = new OARMDynamicActionHeader();
      header.setDynamicActionName(names[i]);
      header.setJavaClass(javaClasses[i]);
      header.setActionType(1);
      OARMDynamicAction action = new OARMDynamicAction();
      action.setHeader(header);
      action.setParameters(new ArrayList<OARMActionParameter>(Arrays.asList(dm.getActionParameters(ctx, javaClasses[i]).getObject())));
      // Ids kept in creation order, so the first id is the older action's and both are deleted
      // together at the end.
      ids.add(dm.createDynamicAction(ctx, action).getObject().getHeader().getActionId());
    }
    // the older action by its name, on pages of one; and by its id
    DynamicActionQuery byName = new DynamicActionQuery();
    byName.addExpression(new OARMQueryExpression(DynamicActionQuery.ACTION_NAME, OARMQueryExpression.queryOperator.EQUAL_TO, names[0]));
    // With pages of one, a search that paged before filtering could return the other action; the
    // count of 1 and the matching id show filtering comes first.
    byName.setPageSize(1L);
    DynamicActionQuery byId = new DynamicActionQuery();
    byId.addExpression(new OARMQueryExpression(DynamicActionQuery.ACTION_ID, OARMQueryExpression.queryOperator.EQUAL_TO, ids.get(0)));
    for (DynamicActionQuery query : Arrays.asList(byName, byId)) {
      OARMQueryResponse<OARMDynamicActionHeader[]> found = dm.searchDynamicAction(ctx, query);
      assertEquals(1, found.getObject().length, "" + found);
      assertEquals(ids.get(0), found.getObject()[0].getActionId());
      // The total result count must be 1 as well, not only the length of the page.
      assertEquals(1L, found.getResultCount());
    }
    assertTrue(dm.deleteDynamicActions(ctx, ids).getObject());
  }

  @Test
  void deletingActionsWithAnUnknownIdIsNotASuccess() {
    OARMClientContext ctx = AdminTestSupport.context();
    DynamicActionManager dm = ServerAdminFactoryImpl.getInstance().getDynamicActionManager();
    String javaClass = "com.alvoto.vcrypt.tracker.dynamicactions.impl.HelloWorldAction";
    // Clears earlier "hello" actions of this class before creating the one used here.
    removeEarlierHelloActions(ctx, dm, javaClass);
    OARMDynamicActionHeader header = new OARMDynamicActionHeader();
    header.setDynamicActionName(AdminTestSupport.unique("hello"));
    header.setJavaClass(javaClass);
    header.setStatus(1);
    header.setActionType(1);
    OARMDynamicAction action = new OARMDynamicAction();
    action.setHeader(header);
    // The parameters reported for the class are given unchanged to the new action.
    action.setParameters(new ArrayList<OARMActionParameter>(Arrays.asList(dm.getActionParameters(ctx, javaClass).getObject())));
    OARMResponse<OARMDynamicAction> created = dm.createDynamicAction(ctx, action);
    assertTrue(created.isSuccess(), "" + created);
    // The unknown id comes first; the known one after it is deleted, but the answer is an error.
    OARMResponse<Boolean> deleted = dm.deleteDynamicActions(ctx, Arrays.asList(-1L, created.getObject().getHeader().getActionId()));
    // A single unknown id in the list is enough for the response to report failure.
    assertFalse(deleted.isSuccess(), "" + deleted);
  }
}
