package com.alvoto.vcrypt.tracker.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VPolicy;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.rules.Model;
import com.alvoto.vcrypt.tracker.rules.RuleExportUtil;
import com.alvoto.vcrypt.tracker.rules.RuleInstance;
import com.alvoto.vcrypt.tracker.rules.RuleParamValueCombo;
import com.alvoto.vcrypt.tracker.rules.RuleScoreRow;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;
import com.alvoto.vcrypt.utility.importExport.ImportExportArguments;
import com.alvoto.vcrypt.utility.importExport.ImportExportBase;
import com.alvoto.vcrypt.utility.importExport.ImportExportManager;
import com.alvoto.vcrypt.utility.importExport.PolicyImportExportXMLHelper;
import com.alvoto.vcrypt.utility.importExport.PolicySetImportExportXMLHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class is used to create the zip file containing model definition
 * and other data related to a model. The following data is included:<br><br>
 * <ul>
 *  <li> <b>Model </b> definition
 *  <li> Referenced or used  <b>Lists </b> (includes ValueLists, GroupACLs, Actions, Alerts).
 *  <li> Referenced <b>Rule </b> templates.
 * </ul>
 * <br> Note about <b> dependent </b> models <br>
 *  If a model has another model(s) dependency, then they are also included.
 *  This model a could contain model b. The model b could contain model c.
 *  The <b> outputstream </b> contains dependent models before the models
 *  that use them.<br>
 *  Example: if model a contains model b. model b contains model c,
 *  The order of model entries in the outputstream is: c, b, a  <br>
 */
public class TrackerExportUtil {
  private boolean mIsCommandDelete=false;
  private boolean mProcessPolicyData = false;

  /** Policy XML Helper used to construct relevant policy XML contents. */
  private PolicyImportExportXMLHelper     mPolicyXMLHelper = null;

  /** PolicySet XML Helper used to construct relevant policyset XML contents. */
  private PolicySetImportExportXMLHelper  mPolicySetXMLHelper = null;

  /** list of policy Sets to be exported to the zip outstream. */
  private List                            mPolicySets = null;

  /** list of policies to be exported to the zip outstream. */
  private List                            mPolicies = null;

  private static Logger logger = Logger.getLogger(TrackerExportUtil.class);
  private static VValueList NULL_LIST = new VValueList();
  private RulesDataMgr rdm = new RulesDataMgr();

  /** holds a set of processed models based on their id. */
  private Set processedModelSet = new TreeSet();

  /** The output stream of the zip file created. */
  private ZipOutputStream zipOutStream;

  /** The starting xml file index to use on the zip entry. */
  private int xmlIndex = 1;

  /** A set of group ids to be processed. */
  private Set groupSet = new TreeSet();
  static UserDefEnum listTypeEnum = UserDefEnum.getEnum("value.list.type.enum");

  private static UserDefEnum valueType = UserDefEnum.getEnum("value.type.enum");
  static final int LIST_TYPE = valueType.getElementValue("list");
  private Set ruleGlobalIDsSet = new HashSet();

  /**
   * Value of the policy zip directory name.
   */
  public static final String POLICY_DIR_NAME = "policy";

  /**
   * Holds the value of the policy set zip directory name.
   */
  public static final String POLICY_SET_DIR_NAME = "policysets";

  /**
   * Checks whether to export and import policy or not.
   *
   * @return true if process set else false
   */
  public boolean getProcessPolicyData() {
    return mProcessPolicyData;
  }

  /**
   * Sets whether to export and import policy or not.
   *
   * @param pValue true or false
   */
  public void setProcessPolicyData(boolean pValue) {
    mProcessPolicyData = pValue;
  }

  /**
   * Checks if the tracker export to
   * be used with the delete.
   *
   * @return true if export to be used with delete functionality
   */
  public boolean getIsCommandDelete(){
    return mIsCommandDelete;
  }
  
  /**
   * Sets the boolean if the call is being made from
   * delete functionality.
   *
   * @param pValue true or false
   */
  public void setIsCommandDelete(boolean pValue){
    mIsCommandDelete=pValue;
  }
  /**
   * Default constructor; policy data is not processed.
   */
  public TrackerExportUtil() {
    mPolicyXMLHelper = new PolicyImportExportXMLHelper();
    mPolicySetXMLHelper = new PolicySetImportExportXMLHelper();
  }

  /**
   * Constructor with policy to be set.
   *
   * @param pIsCommandDelete true or false
   *        value of  false if the call is being made from command export
   *        value of true if the call is being made from command delete
   * @param pProcessPolicyData checks for policy process data to be imported.
   */
  public TrackerExportUtil(boolean pIsCommandDelete,
                           boolean pProcessPolicyData){
    mIsCommandDelete=pIsCommandDelete;
    mProcessPolicyData = pProcessPolicyData;
    //create constructors to be used for XML Generation
    mPolicyXMLHelper = new PolicyImportExportXMLHelper();
    mPolicySetXMLHelper = new PolicySetImportExportXMLHelper();
  }

  /**
   * Get the index the ZipEntry start with.
   * @return the index
   */
  public int getXmlIndex() {
    return xmlIndex;
  }

  /**
   * Sets the index the ZipEntry start with.
   *
   * @param xmlIndex the index
   */
  public void setXmlIndex(int xmlIndex) {
    this.xmlIndex = xmlIndex;
  }

  /**
   * Export a particular model or list of models. Note: <b>zipOutStream</b>
   * is not closed at the end. This is expected to be handled by the caller.
   *
   * @param outputStream the stream used to stream the contents in ZIP format.
   * @param modelId the ids of the models to export
   *
   * @throws AlvotoDBException on database related errors
   * @throws IOException on io errors
   */
  public void exportModel(ZipOutputStream outputStream, Long[] modelId)
      throws AlvotoDBException, IOException {
    this.zipOutStream = outputStream;
    Stack stack = getModelStack(modelId);
    // Models are written before policies and groups because writing a model fills groupSet and
    // ruleGlobalIDsSet, which processDependentList and processNewRules read afterwards.
    processStack(stack);
    if (mProcessPolicyData) {
      processPolicy();
    }
    // Groups are written after policies because processPolicy also adds alert and action list ids
    // to groupSet.
    processDependentList();
    this.processNewRules();
  }

  /**
   * Get a stack of models. The stack is filled depending upon their dependencies.
   * If model a contains model b, then model b is added first followed by model a.
   *
   * @param modelIdList an array containing the model ids whose dependencies are to be found.
   * @return a Stack containing a hierarchy of models.
   * @throws AlvotoDBException
   */
  private Stack getModelStack(Long[] modelIdList) throws AlvotoDBException {
    return getModelStack(modelIdList, new TreeSet());
  }

  /**
   * processedModels is shared across the whole recursion, so each model id is expanded once even
   * when several models run it or the references form a cycle.
   */
  private Stack getModelStack(Long[] modelIdList, Set processedModels)
      throws AlvotoDBException {
    Stack modelStack = new Stack();
    for (int i = 0; i < modelIdList.length; i++) {
      if (!processedModels.contains(modelIdList[i])) {
        processedModels.add(modelIdList[i]);
        Model model = getModel(modelIdList[i]);

        List modelToRunIdList;
        List ruleScoreRowList = model.getRuleScoreRowList();
        if (ruleScoreRowList == null || ruleScoreRowList.isEmpty()) {
          modelToRunIdList = Collections.EMPTY_LIST;
        } else {
          modelToRunIdList = new ArrayList();
          Iterator itr = ruleScoreRowList.iterator();
          while (itr.hasNext()) {
            RuleScoreRow ruleScoreRow = (RuleScoreRow) itr.next();
            Long modelToRun = ruleScoreRow.getModelToRun();
            if (modelToRun != null) {
              // Each nested entry is a whole Stack for the model to run, not an id, so
              // processStack can recurse into it before writing the parent.
              modelToRunIdList.add(getModelStack( new Long[]{modelToRun},
                                                  processedModels)
                                   );
            }
          }
        }
        // Each stack element is a pair: index 0 is the Model, index 1 is a List of Stacks for the
        // models it runs.
        Object[] object = new Object[] {
          model,
          modelToRunIdList,
        };
        modelStack.push(object);
      }
    }
    return modelStack;
  }

  /**
   * Dependencies of a model are written before the model itself, which gives the c, b, a order
   * from the class comment.
   */
  private void processStack(Stack stack) throws IOException, AlvotoDBException {
    while (!stack.isEmpty()) {
      Object[] object = (Object[]) stack.pop();
      if (object[1] != null) {
        Iterator itr = ( (List) object[1]).iterator();
        while (itr.hasNext()) {
          processStack( (Stack) itr.next());
        }
      }
      // processModel skips profile ids already written, so a model reached through two parents is
      // written once.
      processModel( (Model) object[0]);
    }
  }

  /**
   * Process all policies and policy sets and stream
   * the content of the same to the zip stream.
   */
  private void processPolicy() throws IOException, AlvotoDBException {
    ZipEntry zipEntry = null;
    VCryptDataAccessMgr dataAccessMgr = null;

    try {
    dataAccessMgr = new VCryptDataAccessMgr();
    dataAccessMgr.beginSession();
    VRuleDataAccess lRuleMgr = dataAccessMgr.getVRuleDataAccess();

    //get the policy / set data from database
    mPolicySets = lRuleMgr.getAllVPolicySets();
    mPolicies = lRuleMgr.getAllVPolicys();

    //iterate through policies and construct relevant xml contents
    VPolicy lPolicy = null;
    VPolicySet lPolicySet = null;

    if (null != mPolicies && mPolicies.size() >  0) {
      Iterator itr = mPolicies.iterator();

      while (itr.hasNext()) {
        lPolicy = (VPolicy) itr.next();

        Long lListId = lPolicy.getAlertListId();
        if (null != lListId) {
          groupSet.add(lListId);
        }

        lListId = lPolicy.getActionListId();
        if (null != lListId) {
          groupSet.add(lListId);
        }

        // xmlIndex is incremented for every entry, so entry names stay unique and keep their write
        // order even when global ids repeat.
        zipEntry = new ZipEntry(POLICY_DIR_NAME + "/"
                                + this.xmlIndex++ + "_policy_"
                                + lPolicy.getGlobalId() + ".xml");
        zipEntry.setComment("Alvoto Policy Export");
        zipOutStream.putNextEntry(zipEntry);
        // A policy that fails to generate is logged and skipped, but its zip entry has already
        // been opened and may be left empty.
        try {
          mPolicyXMLHelper.generateXML(zipOutStream, lPolicy);
        }
        catch (AlvotoException bex) {
          logger.error("Error in exporting policies", bex);
        }

      }
    }
    if (null != mPolicySets && mPolicySets.size() >  0) {
      Iterator itr = mPolicySets.iterator();

      while (itr.hasNext()) {
        lPolicySet = (VPolicySet) itr.next();

        Long lListId = lPolicySet.getAlertListId();
        if (null != lListId) {
          groupSet.add(lListId);
        }

        lListId = lPolicySet.getActionListId();
        if (null != lListId) {
          groupSet.add(lListId);
        }

        zipEntry = new ZipEntry(POLICY_SET_DIR_NAME + "/"
                                + this.xmlIndex++ + "_policyset_"
                                + lPolicySet.getGlobalId() + ".xml");
        zipEntry.setComment("Alvoto policy Set Export");
        zipOutStream.putNextEntry(zipEntry);
        try {
          mPolicySetXMLHelper.generateXML(zipOutStream, lPolicySet);
        }
        catch (AlvotoException bex) {
          logger.error("Error in exporting policy sets", bex);
        }
      }
    }
    }finally{
      if (dataAccessMgr!=null){
        try{
          dataAccessMgr.endSession();
        }catch(AlvotoDBException bdbe){
          logger.error("error ending session",bdbe);
        }
      }
    }
  }

  /** Get the set of groups collected so far and streams the XML content.
   * This set of groups is filled by <br>
   * processStack():processModel():updateDependentLists() and processPolicy()
   */
  private void processDependentList() throws IOException, AlvotoDBException {
    Iterator itr = groupSet.iterator();
    while (itr.hasNext()) {
        Long id = (Long)itr.next();
        VValueList valueList = getValueList(id);
        // groupSet is a TreeSet of Long, so lists are written in ascending id order, and an id
        // collected several times is written once.
        String listType = listTypeEnum.getElementStrValue(valueList.getListType());
        String listName = valueList.getListName();
        ImportExportArguments lArgs = new ImportExportArguments("export", "groups", new String[]{listName});
        // List elements are included only for list types named in the
        // tracker.export.model.includeElementsGroupTypes property.
        lArgs.setIncludeListElements(TrackerExportUtil.includeElements( listType, "tracker.export.model.includeElementsGroupTypes"));
        if (lArgs.getIncludeListElements()){
          lArgs.setListItemsCommand("replace");
        }
        byte[] xml = ImportExportManager.exportGroup(lArgs, listName);
        // An empty group export stops the whole export with an IOException, unlike a policy
        // failure, which is only logged.
        if (xml == null || xml.length < 1) {
            logger.error("Failed to export list="+listName);
            IOException ioException = new IOException("Failed to export list="+listName);
            ioException.fillInStackTrace();
            throw ioException;
        } else {
            if (logger.isDebugEnabled()){
                logger.debug("Export group="+listName+", xml="+xml);
            }
        }
        ZipEntry zipEntry = getZipEntry(listType, valueList);
        zipEntry.setComment("Alvoto Export");
        zipOutStream.putNextEntry(zipEntry);
        zipOutStream.write(xml);

    }
  }

  /**
   * Write a stream containing the rule definition contents.
   */
  private void processRules() throws IOException, AlvotoDBException {
      Iterator iter = ruleGlobalIDsSet.iterator();
       while (iter.hasNext()){
          String eachRuleGlobalID = iter.next().toString();
          VRule eachRule = rdm.getRuleByGlobalID(eachRuleGlobalID);
          String xml = eachRule.getRuleMetaData();
          if (StringUtil.isEmpty(xml)) {
              String message = "Failed to export rule="+eachRuleGlobalID;
              logger.error(message);
              throw new IOException(message);
          } else {
              if (logger.isDebugEnabled()){
                  logger.debug("Export rule="+eachRuleGlobalID+", xml="+xml);
              }
          }
          ZipEntry zipEntry = new ZipEntry("ruleTemplate/"+xmlIndex++ + "_rule_" + eachRuleGlobalID + ".xml");
          zipEntry.setComment("Alvoto Export");
          zipOutStream.putNextEntry(zipEntry);
          zipOutStream.write(xml.getBytes());
      }
  }

  /** Exports the rules referenced by the processed models to the zip stream. */
  private void processNewRules( ) throws IOException, AlvotoDBException {
    // Rule global ids come from a HashSet, so the order of rulesIdList is not fixed.
    List rulesIdList = new ArrayList();
     for (Iterator it = ruleGlobalIDsSet.iterator(); it.hasNext(); ) {
       String globalId = (String)it.next();
       VRule rule = rdm.getRuleByGlobalID(globalId);
       rulesIdList.add(rule.getRuleId());
     }
     if (!rulesIdList.isEmpty()){
       // The zip stream is shared with RuleExportUtil and must stay open, because the caller
       // closes it.
       RuleExportUtil exportUtil = new RuleExportUtil(new VCryptDataAccessMgr(), zipOutStream);
       exportUtil.setCloseStream(false);
       exportUtil.setIsModelExport(true);
       exportUtil.setCloseStream(false);
       exportUtil.exportRules(rulesIdList);

     }
  }

  /**
   * Check if a list element is to be exported or not.
   * @param listTypeName type of list element, String
   * @param property the property to be checked from the resource files
   * @return true if listTypeName is part of the property
   */
  static boolean includeElements(String listTypeName, String property) {
    // Returns false when the property is unset or empty. Matching is exact and case-sensitive on
    // each CSV item, e.g. a type listed as "Action" does not match "action".
    boolean include = false;
    String csvList = AlvotoConfig.get(property);
    if (!StringUtil.isEmpty(csvList)){
        String[] includeElementArray = StringUtil.splitCSV(csvList);
        if (includeElementArray != null){
            for (int i=0; i < includeElementArray.length; i++){
                if (includeElementArray[i].equals(listTypeName)){
                    if (logger.isDebugEnabled()){
                        logger.debug("Elements included for type "+listTypeName+", property="+property+", csv="+csvList);
                    }
                    include = true;
                    break;
                }
            }
        }
    }
    return include;
  }

  private void processModel(Model model) throws IOException,AlvotoDBException {
      // Profile ids are also tracked here, separately from the ids used in getModelStack, so a
      // model is never written twice in one export.
      if (!processedModelSet.contains(model.getProfile().getProfileId())) {
          List list = rdm.getVProfileListMap(
              model.getProfile().getProfileId());
          List ruleInstanceList = rdm.getRuleInstances( model.getProfile().
              getProfileId(), false);
          String modelXml = TrackerXmlUtil.getModelXml(model, ruleInstanceList,list,this, mIsCommandDelete);
          zipOutStream.putNextEntry(getZipEntry(model));
          ImportExportBase.writeString(zipOutStream, modelXml);

          // Dependencies are collected only after the model is written, and only for models
          // written here, so skipped duplicates add nothing.
          updateDependentLists(model, ruleInstanceList, list);

          processedModelSet.add(model.getProfile().getProfileId());

      }
  }

  /**
   * For a model, list of group dependencies are found. To handle each group uniquly, the list
   * should be added to the groupSet which is processed seperately.
   *
   * The following functionalities are currently processed: <br>
   * Rule List <br>
   * Rule parameter value list <br>
   * ProfileListMap list <br>
   * @param model a model for which list dependencies are to be found.
   * @param ruleInstanceList a list of ruleInstances associated with the profile of the model passed in the parameter.
   * @param profileRuleMapList a list of profileListMap
   * @throws AlvotoDBException
   */
  void updateDependentLists(Model model, List ruleInstanceList,
                            List profileRuleMapList) throws AlvotoDBException {
    Iterator itr = ruleInstanceList.iterator();
    while (itr.hasNext()) {
      RuleInstance ri = (RuleInstance) itr.next();
      if (ri.getRuleGlobalId() != null){
          ruleGlobalIDsSet.add(ri.getRuleGlobalId());
      }
      if (ri.getAlertId() != null) {
        groupSet.add(ri.getAlertId());
      }
      if (ri.getActionListId() != null) {
        groupSet.add(ri.getActionListId());
      }
      if (ri.getExceptionUserGroupId() != null) {
        groupSet.add(ri.getExceptionUserGroupId());
      }

      // A parameter value adds a group only when its value type is the list type, and its long
      // value is then read as the list id.
      List list = getRuleParamValueComboList(ri.getRuleInstanceId());
       Iterator paramItr = list.iterator();
       while (paramItr.hasNext()) {
         RuleParamValueCombo rpvCombo = (RuleParamValueCombo) paramItr.next();
         VValueList valueList = getRuleParamValueList(rpvCombo.
             getRuleParamValue());
         if (valueList != null) {
           groupSet.add(valueList.getListId());
         }
       }
    }
    // getRuleScoreRowList is used without a null check here, while getModelStack allows null.
    itr = model.getRuleScoreRowList().iterator();
    while (itr.hasNext()) {
      RuleScoreRow rsRow = (RuleScoreRow) itr.next();
      if (rsRow.getAlertListId() != null) {
        groupSet.add(rsRow.getAlertListId());
      }
      if (rsRow.getActionListId() != null) {
        groupSet.add(rsRow.getActionListId());
      }
    }
    itr = profileRuleMapList.iterator();
    while (itr.hasNext()) {
      VProfileListMap listMap = (VProfileListMap) itr.next();
      // Profile list map ids are added even when null, and a null would then fail in
      // getValueList's callers or the TreeSet.
      groupSet.add( (Long) listMap.getListId());
    }
  }

  /**
   * A null id returns the shared empty NULL_LIST instead of null.
   */
  static VValueList getValueList(Long listId) throws AlvotoDBException {
    VValueList list;
    if (listId != null) {
      list = ValueListUtil.getInstance().getVValueList(listId);
    }
    else {
      list = NULL_LIST;
    }
    return list;
  }

  List getRuleParamValueComboList(Long ruleInstanceId) throws
      AlvotoDBException {
    return rdm.getRuleParamValueComboList(ruleInstanceId);
  }

  /**
   * A null global id becomes an empty suffix, e.g. index 3 and id 12 give "3_model_12_.xml".
   */
  private ZipEntry getZipEntry(Model model) {
    String globalId = model.getProfile().getGlobalId();
    if (globalId == null) {
      globalId = "";
    }
    Long modelId =  model.getProfile().getProfileId();
    return new ZipEntry(this.xmlIndex++ +"_model_" +modelId+"_"+ globalId + ".xml");
  }

  /**
   * Type is the list type name, so group entries go into one folder per type, e.g.
   * "alert/5_myList_40.xml".
   */
  private ZipEntry getZipEntry(String type, VValueList list) {
    return new ZipEntry(type+"/" +this.xmlIndex++ +"_"+list.getListName()+"_"+list.getListId() + ".xml");
  }

  /**
   * The map is created on every call, so each call reads the model from rdm.
   */
  Model getModel(Long modelId) throws AlvotoDBException {
    HashMap map = new HashMap();
    Model model = (Model)map.get(modelId);
    if (model == null){
        model = rdm.getModel(modelId);
        map.put(modelId, model);
    }
    return model;
  }

  /**
   * Returns null both for a null value and for a value that is not of the list type.
   */
  static VValueList getRuleParamValueList(VRuleParamValue ruleParamValue) throws
      AlvotoDBException {
    //is rule param value a list?
    if (ruleParamValue == null) {
      return null;
    }
    if (ruleParamValue.getValueType() == LIST_TYPE) {
      VValueList list = ValueListUtil.getInstance().getVValueList(new Long(
          ruleParamValue.getLongValue()));
      return list;
    }
    return null;
  }
}
