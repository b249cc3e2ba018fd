/*
 * Reads a zip archive of exported rules and conditions and writes them into the rule store through
 * the data access layer. Entries whose name contains "RuleConditions" become Condition objects
 * keyed by global id, and every other file entry becomes an ImportedRule, sorted into an import
 * list or a delete list by its to-be-deleted flag. Once the whole archive is read, the rules to
 * import are persisted first, each upserted by global id along with its condition maps and custom
 * parameters. Then the rules marked for deletion are removed unless a profile map still refers to
 * them. Every rule saved or deleted lands in one shared list that becomes the result, and a shared
 * set of condition global ids keeps a condition from being imported twice in one run.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.data.Condition;
import com.alvoto.vcrypt.utility.importExport.ConditionImportExportXMLHelper;
import com.alvoto.vcrypt.utility.importExport.ImportExportBase;
import com.alvoto.vcrypt.utility.importExport.ImportExportResult;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Holds the state of an import run: the lists and sets below fill during importRules and are never
 * cleared, so a second call on the same instance works on the rules of the first call as well.
 */
public class RuleImportUtil {
	
	private static final Logger logger = Logger.getLogger(RuleImportUtil.class);

	private VCryptDataAccessMgr dataAccessMgr;
    	
	/**
	 * Rules read from the archive without the delete flag, persisted in the order their entries
	 * were read.
	 */
	private List importedRulesList; 
	
	/**
	 * Conditions read from the archive, keyed by condition global id; a later entry with the same
	 * global id replaces the earlier one.
	 */
	private Map importedConditionsMap;

	private Map importedParamCustomHashMap = new HashMap();
	
	private RuleXMLHelper ruleXMLHelper;
	
	private ConditionImportExportXMLHelper conditionXMLHelper;
    
	/**
	 * Rules read from the archive with the delete flag set; they are processed only after all
	 * imports are done.
	 */
	private List deletedRulesList = new ArrayList();
    
    /**
     * Every VRule that was saved or deleted during the run; importRules hands this list to the
     * result.
     */
    private List finalRuleList = new ArrayList(); 
    
    /**
     * Global ids of conditions already handled in this run, shared by all rules so that a
     * condition used by several rules is imported only for the first of them.
     */
    private Set alreadyImportedConditions = new HashSet();
    
    /**
     * Uses empty collections and new XML helpers, so a fresh instance starts with nothing
     * imported.
     */
    public RuleImportUtil(VCryptDataAccessMgr dataAccessMgr) {
        this(dataAccessMgr, new ArrayList(),new HashMap(),new RuleXMLHelper(),new ConditionImportExportXMLHelper());
	}
    
    /**
     * The list and map passed in are filled in place during importRules, so a caller keeps access
     * to what was read from the archive.
     */
    public RuleImportUtil(VCryptDataAccessMgr dataAccessMgr,List importedRulesList, 
                          Map importedConditionsMap,
                          RuleXMLHelper ruleXMLHelper,
                          ConditionImportExportXMLHelper conditionXMLHelper ) {
        this.dataAccessMgr = dataAccessMgr;
        this.importedRulesList = importedRulesList;
        this.importedConditionsMap = importedConditionsMap;
        this.ruleXMLHelper = ruleXMLHelper;
        this.conditionXMLHelper = conditionXMLHelper;
    }    
	
	/**
	 * Builds its own data access manager, which can fail with AlvotoDBException before any import
	 * starts.
	 */
	public RuleImportUtil() throws AlvotoDBException {
		this(new VCryptDataAccessMgr());
	}
	
	/**
	 * Never throws: any failure after reading starts is logged and rolled back, and the returned
	 * result then has no rule list set, so callers must inspect the result instead of catching.
	 * The stream is closed here only when closeStream is true.
	 */
	public ImportExportResult importRules(ZipInputStream inputStream, boolean closeStream) {
	    ImportExportResult result = new ImportExportResult();
		ZipEntry nextEntry;
		ImportedRule importedRule = null;
		try{
			try {
				// The helpers below begin and end their own sessions as well; this outer one is
				// ended in the finally block whatever happens.
				dataAccessMgr.beginSession();
				while((nextEntry = inputStream.getNextEntry())!=null){
					if(nextEntry.isDirectory()){
						if(logger.isDebugEnabled()){
							logger.debug("ignoring directory : "+nextEntry);
						}
						continue;
					} 
					
					// The text is matched anywhere in the entry name, so an entry such as
					// "RuleConditions/c1.xml" is read as a condition and never as a rule.
					if(nextEntry.getName().indexOf("RuleConditions") >= 0){
						Condition condition= conditionXMLHelper.unmarshalConditionXML(
                                ImportExportBase.getEntryInputStream(inputStream));
						// A condition entry that unmarshals to null is skipped without error.
						if(condition!=null){
						    importedConditionsMap.put(condition.getVRuleCondition().getGlobalId(),condition);
						}
						continue;
					}
					
					// A rule entry that fails to parse stops reading the rest of the archive, but
					// the break only leaves the loop, so rules and conditions collected before it
					// are still persisted and deleted below.
					try {
						importedRule = ruleXMLHelper.importRuleFromXML(ImportExportBase.getEntryInputStream(inputStream));
					} catch (Exception e1) {
						logger.error("Error while parsing rulexml : ",e1);
						break;
					}
					
					if(importedRule.isToBeDeleted()) {
						deletedRulesList.add(importedRule);
					}else {
						importedRulesList.add(importedRule);
					}
				}
				
				if(logger.isInfoEnabled()){
					logger.info("To be imported rules="+importedRulesList.size()+
							", conditions="+importedConditionsMap.size()+
							", params="+importedParamCustomHashMap.size()+
							", to be deleted ="+deletedRulesList);
				}
				
				// Imports run before deletions, so a rule present in both lists is first saved and
				// then removed.
				if(!importedRulesList.isEmpty()) {
					persistRules();
				}
				if(!deletedRulesList.isEmpty()) {
					deleteRules();
				}
				// Set only when persisting and deleting both finish without an exception escaping.
				result.setResult(finalRuleList);
			} catch (Exception ex) {
				logger.error("Exception while importing current importedRule="+importedRule,ex);
				try{ 
					// Rolls back everything done in the current transaction and opens a new one; a
					// failure here is only logged and the empty result is still returned.
					dataAccessMgr.rollbackAndCreateNewTransaction();
				}catch(AlvotoDBException ex2){
                    logger.error("Exception while Rolling back Transaction : ",ex2);
				}
			} 
		} finally {
            try{
                if(closeStream && inputStream !=null){
                    inputStream.close();
                }
                dataAccessMgr.endSession();
            }catch(IOException ex) {
                logger.error("Exception while closing input stream : ",ex);
            }catch(AlvotoDBException ex){
                logger.error("Error while closing dataAccessManager sessions : ",ex);
            }
		}
		
		return result;
	}

	/**
	 * Copies the descriptive fields onto the row already stored, leaving that row's own ids
	 * untouched, so the update keeps its identity.
	 */
	private VRuleParamCustom copyParamCustom(VRuleParamCustom dupParamCustom, VRuleParamCustom paramCustom) {
		dupParamCustom.setDefaultValue(paramCustom.getDefaultValue());
		dupParamCustom.setDescription(paramCustom.getDescription());
		dupParamCustom.setDescriptionRBKey(paramCustom.getDescriptionRBKey());
		dupParamCustom.setParamName(paramCustom.getParamName());
		dupParamCustom.setParamNameRBKey(paramCustom.getParamNameRBKey());
		dupParamCustom.setPromptLabel(paramCustom.getPromptLabel());
		dupParamCustom.setPromptLabelRBKey(paramCustom.getPromptLabelRBKey());
		return dupParamCustom;
	}

	/**
	 * Looks up each rule marked for deletion by global id, removes its condition maps and then the
	 * rule, and adds it to the result; rules still tied to a profile are only logged and left in
	 * place.
	 */
	private void deleteRules() throws Exception {
		if(logger.isDebugEnabled()){
			logger.debug("inside deleteRules() : ");
		}
		try{
			dataAccessMgr.beginSession();
			VRuleDataAccess ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
			for(Iterator it=deletedRulesList.iterator();it.hasNext();){
				ImportedRule importedRule = (ImportedRule)it.next();
				VRule rule = ruleDataAccess.getVRuleByGlobalId(importedRule.getGlobalId());
				// a rule linked to a model is not deleted
				if(canBeModified((rule.getRuleId()))){
					ruleDataAccess.deleteAllVRuleConditionMapsForRuleId(rule.getRuleId());
					ruleDataAccess.deleteVRule(rule.getRuleId());
					// Only rules that were actually deleted reach the result list.
					finalRuleList.add(rule);
				} else{
					logger.error("Cant delete rule with global id : "+rule.getGlobalId() 
							+". It is associated to one or more models.");
				}
			}
		}finally{
			dataAccessMgr.endSession();
		}
	}

	/**
	 * Builds a detached bean holding only order, precondition flag and global id; the rule id and
	 * condition id are left for the caller to set.
	 */
	public VRuleConditionMap getPopulatedVRuleConditionMapObject(ImportedVRuleConditionMap importedVRuleConditionMap) {
		VRuleConditionMap vRuleConditionMap = new VRuleConditionMap();
		vRuleConditionMap.setDisplayOrder(importedVRuleConditionMap.getDisplayOrder());
		vRuleConditionMap.setExecutionOrder(importedVRuleConditionMap.getExecutionOrder());
		vRuleConditionMap.setIsPreCondition(importedVRuleConditionMap.getIsPrecondition());
		vRuleConditionMap.setGlobalId(importedVRuleConditionMap.getConditionMapGlobalId());
		return vRuleConditionMap;
	}

    /**
     * The bean carries no rule id; saveVRule later resolves it by global id. If the archive gives
     * no file data, it is rebuilt from the stored conditions before returning.
     */
    public VRule getPopulatedVRuleObject(ImportedRule importedRule) {
		VRule rule = new VRule();
		rule.setDescription(importedRule.getDescription());
		rule.setDescriptionRBKey(importedRule.getDescriptionRBKey());
		rule.setGlobalId(importedRule.getGlobalId());
		rule.setMaxCompatibleVersion(importedRule.getMaxCompatVersion());
		rule.setMinCompatibleVersion(importedRule.getMinCompatVersion());
		rule.setRuleFileData(importedRule.getFiledata());
		rule.setRuleMetaData(importedRule.getMetadata());
		rule.setRuleName(importedRule.getName());
		rule.setRuleNameRBKey(importedRule.getNameRBKey());
		rule.setRuleStatus(importedRule.getStatus());
        rule.setRuleType(importedRule.getType());
        populateFileDataIfNullOrEmpty(rule,importedRule);
		return rule;
	}	
	
	/**
	 * When the file data is null or empty, rebuilds it from the conditions currently stored for
	 * each condition global id in the imported maps. Conditions that are not found or whose lookup
	 * fails are left out, so with three maps of which one condition is not yet stored, the data is
	 * built from two. Within persistRule this runs before the archive's conditions are imported.
	 */
	public void populateFileDataIfNullOrEmpty(VRule rule, ImportedRule importedRule) {
		if(rule.getRuleFileData() == null || rule.getRuleFileData().equals("")) {
			List condMapList = importedRule.getImportedVRuleConditionMapList();
			List conds = new LinkedList();
			for(Iterator it = condMapList.iterator(); it.hasNext();) {
				String condGlobalId = ((ImportedVRuleConditionMap) it.next()).getConditionGlobalId();
				VRuleCondition cnd = null;
				try {
					//we want to get the current condition that exists in the db
					cnd = dataAccessMgr.getVRuleDataAccess().getVRuleConditionByGlobalId(condGlobalId);
				} catch (AlvotoDBException e) {
					logger.fatal("populateFileDataIfNullOrEmpty: Excception = "+e.getLocalizedMessage(), e);
				}
				if(cnd != null) {
					conds.add(cnd);
					if(logger.isDebugEnabled()) {
						logger.debug("Condition is NOT null");	
					}
				} else {
					if(logger.isDebugEnabled()) {
						logger.debug("Condition is null");
					}
				}
			}
			// If building the file data fails, the error is only logged and the rule keeps its
			// empty file data.
			try {
				RuleXMLHelper helper = new RuleXMLHelper();
				String ruleFileData = helper.getRuleFileData(rule, conds);
				rule.setRuleFileData(ruleFileData);
			} catch (Exception e) {
				logger.fatal("populateFileDataIfNullOrEmpty: Excception = "+e.getLocalizedMessage(), e);
			} catch (Throwable e) {
				logger.fatal("populateFileDataIfNullOrEmpty: Excception = "+e.getLocalizedMessage(), e);
			}
		}
	}
	
	/**
	 * Returns one condition map bean per imported map, in the same order, with no rule or
	 * condition ids set.
	 */
	public List getPopulatedVRuleConditionMapObjectList(ImportedRule importedRule) {
		List conditionMapList = new ArrayList();
		List importedConditionMapList = importedRule.getImportedVRuleConditionMapList();
		for(Iterator it = importedConditionMapList.iterator(); it.hasNext();) {
			ImportedVRuleConditionMap importedMap = (ImportedVRuleConditionMap) it.next();
			conditionMapList.add(getPopulatedVRuleConditionMapObject(importedMap));
		}			
		return conditionMapList;
	}
	
	/**
	 * Parses a single rule XML stream with the same helper used for archive entries.
	 */
	public ImportedRule importRuleFromXML(InputStream inStr) throws AlvotoException{
		return ruleXMLHelper.importRuleFromXML(inStr);
	}
	
	/**
	 * Copies the imported fields, with the label going into the prompt label, and takes the
	 * parameter id from the parameter row found by its global id; a failing lookup throws to the
	 * caller.
	 */
	private VRuleParamCustom getPopulatedVRuleParamCustom(ImportedVRuleParamCustom importedVRuleParamCustom) throws AlvotoDBException {
		VRuleParamCustom vRuleParamCustom = new VRuleParamCustom();
		vRuleParamCustom.setDefaultValue(importedVRuleParamCustom.getDefaultValue());
		vRuleParamCustom.setDescription(importedVRuleParamCustom.getDescription());
		vRuleParamCustom.setDescriptionRBKey(importedVRuleParamCustom.getDescriptionRBKey());
		vRuleParamCustom.setParamName(importedVRuleParamCustom.getParamName());
		vRuleParamCustom.setParamNameRBKey(importedVRuleParamCustom.getParamNameRBKey());
		vRuleParamCustom.setPromptLabel(importedVRuleParamCustom.getLabel());
		vRuleParamCustom.setPromptLabelRBKey(importedVRuleParamCustom.getLabelRBKey());
		VRuleDataAccess ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
		VRuleParam param = ruleDataAccess.getVRuleParamByGlobalId(importedVRuleParamCustom.getParamGlobalId());
		vRuleParamCustom.setRuleParamId(param.getParamId());
		return vRuleParamCustom;
	}
	
	/**
	 * Persists each imported rule in turn; an exception from one rule is logged and the loop moves
	 * on, so one bad rule does not stop the others.
	 */
	private void persistRules() throws Exception{
		if(logger.isDebugEnabled()){
			logger.debug("inside persistRules()");
		}
		try{
			dataAccessMgr.beginSession();
			for(Iterator it=importedRulesList.iterator();it.hasNext();){
				ImportedRule importedRule = (ImportedRule)it.next();
				try{
					persistRule(importedRule);
				}catch(Exception ex){
					logger.error("Error while saving rule with global id : "+importedRule.getGlobalId(),ex);
				}
			}
			
		}finally{
			dataAccessMgr.endSession();
		}
	}

    /**
     * Saves the rule first, then for each imported condition map imports the condition if it is
     * new to this run, saves the map and its custom parameters, and finally drops maps for
     * conditions the rule no longer uses. The set and map passed in are read and updated, which
     * lets callers share condition tracking across rules.
     */
    public void persistRule(ImportedRule importedRule, Set alreadyImportedConditions, Map importedConditionsMap) throws Exception{
        if(logger.isDebugEnabled()){
            logger.debug("persistRule(ImportedRule)::persisting rule with global id = "+importedRule.getGlobalId());
        }

        VRule rule = null;
        try{
            dataAccessMgr.beginSession();
            VRuleDataAccess ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
            List importedConditionMapList = importedRule.getImportedVRuleConditionMapList();                            
            try{
                // The rule must be stored first because every map and custom parameter below needs
                // its rule id; a failure is rethrown since nothing else can proceed.
                rule = saveVRule(getPopulatedVRuleObject(importedRule));
                finalRuleList.add(rule);
            }catch(Exception ex){
                logger.error("Error creating VRule globalId="+importedRule.getGlobalId(),ex);
                throw ex;
            }
            
            // global ids of the conditions that already exist for this rule
            HashSet oldConditionSet = new HashSet();
            List conditions = ruleDataAccess.getAllVRuleConditionsByRuleId(rule.getRuleId());
            for(int i=0;i<conditions.size();i++){
                oldConditionSet.add(((VRuleCondition)conditions.get(i)).getGlobalId());
            }
            HashSet importedConditionSet = new HashSet();
            for(Iterator it=importedConditionMapList.iterator();it.hasNext();){
                // each record holds the condition map global Id and the condition Global Id
                ImportedVRuleConditionMap importedRuleConditionMap = (ImportedVRuleConditionMap)it.next();
                String conditionGlobalId = importedRuleConditionMap.getConditionGlobalId();
                importedConditionSet.add(conditionGlobalId);
                VRuleConditionMap vRuleConditionMap = getPopulatedVRuleConditionMapObject(importedRuleConditionMap);
                // the map global id is already set in the previous step
                vRuleConditionMap.setRuleId(rule.getRuleId());                    
                
                // The id is added before the import is tried, so a condition whose import fails is
                // not attempted again for later rules. With two rules sharing condition C, the
                // first imports C and the second only maps to it.
                if (!alreadyImportedConditions.contains(conditionGlobalId)){
                    alreadyImportedConditions.add(conditionGlobalId);
                    
                    // When the archive carries no condition for this global id, the condition is
                    // expected to exist already and is only looked up below.
                    Condition condition = (Condition)importedConditionsMap.get(conditionGlobalId);
                    try{
                        if (condition != null){
                            if(logger.isDebugEnabled()) {
                                logger.debug("Condition is not null. Importing Rule GlobalId=" +
                                        importedRule.getGlobalId() + ", Cond globalId= " +
                                        conditionGlobalId);
                            }
                            ruleDataAccess.importCondition(condition);
                        }else {
                            if(logger.isDebugEnabled()){
                                logger.debug("Condition is null NOT importing, Rule GlobalId=" +
                                        importedRule.getGlobalId() + ", Cond globalId= " +
                                        conditionGlobalId);
                            }
                        }
                    }catch (AlvotoDBException ex) {
                        logger.error("Error while importing Rule GlobalId="+importedRule.getGlobalId() + ", Cond globalId= " +
                                conditionGlobalId,ex);
                    }
                }
                try{
                
                    // Looks up the condition as it is now stored, after any import above, to get
                    // its database id; if this or the save fails, the error is logged and the loop
                    // goes on to the parameters.
                    VRuleCondition cond = ruleDataAccess.getVRuleConditionByGlobalId(conditionGlobalId);
                    vRuleConditionMap.setConditionId(cond.getConditionId());
                    vRuleConditionMap = saveVRuleConditionMap(vRuleConditionMap);   
                    
                }catch(Exception ex){
                    logger.error("Error creating VRuleConditionMap RuleGlobalId="+importedRule.getGlobalId()+
                                ", Map GlobalId="+vRuleConditionMap.getGlobalId() ,ex);
                }
                
                // Custom parameters from the archive are used as given; when the map has none, one
                // custom parameter is created from each default parameter of the condition.
                List customParamList = importedRuleConditionMap.getCustomParamList();
                if(customParamList!=null){
                    for(Iterator it1=customParamList.iterator();it1.hasNext();){
                        ImportedVRuleParamCustom importedVRuleParamCustom = (ImportedVRuleParamCustom)it1.next(); 
                        VRuleParamCustom paramCustom = getPopulatedVRuleParamCustom(importedVRuleParamCustom);
                        // Links each custom parameter to the map id returned by the save above.
                        paramCustom.setRuleConditionMapId(vRuleConditionMap.getMapId());
                        try{
                            saveVRuleParamCustom(paramCustom);
                        } catch (AlvotoDBException ex) {
                            logger.error("Error while saving, this Rule May not function properly GlobalId="+importedRule.getGlobalId(),ex);
                        }                           
                    }
                }else {
                    // Copies the defaults of every parameter of the condition, so the map always
                    // receives a full set of custom parameters.
                    List paramList=ruleDataAccess.getAllVRuleParamByConditionId(vRuleConditionMap.getConditionId());
                    for(Iterator it1=paramList.iterator();it1.hasNext();){
                        VRuleParam vRuleParam = (VRuleParam)it1.next(); 
                        VRuleParamCustom ruleParamCustom = new VRuleParamCustom();
                        ruleParamCustom.setDefaultValue(vRuleParam.getDefaultValue());
                        ruleParamCustom.setDescription(vRuleParam.getDescription());
                        ruleParamCustom.setParamName(vRuleParam.getParamName());
                        ruleParamCustom.setPromptLabel(vRuleParam.getPromptLabel());
                        ruleParamCustom.setRuleParamId(vRuleParam.getParamId());
                        ruleParamCustom.setRuleConditionMapId(vRuleConditionMap.getMapId());
                        try{
                            saveVRuleParamCustom(ruleParamCustom);
                        } catch (AlvotoDBException ex) {
                            logger.error("Error while saving VRuleParamCustom. The Rule May not function properly GlobalId="+importedRule.getGlobalId(),ex);
                        }                        
                    }
                }
            } // end of for loop over import conditions

            // now go through the conditions in the DB that are not in this rule
            // and remove them from the VRuleConditionMap
            for (Iterator it=oldConditionSet.iterator(); it.hasNext();){
                String coditionGlobalId = (String)it.next();
                if (!importedConditionSet.contains(coditionGlobalId))
                {
                    VRuleCondition vRuleCondition = ruleDataAccess.getVRuleConditionByGlobalId(coditionGlobalId);                
                    VRuleConditionMap vRuleConditionMap = ruleDataAccess.getVRuleConditionMapByConditionIdAndRuleId(vRuleCondition.getConditionId(), rule.getRuleId());
                    ruleDataAccess.deleteVRuleConditionMap(vRuleConditionMap);
                }
            }            
            // once all the mappings are done, reset the rule data and migrate the template
            ruleDataAccess.resetRuleFileData(rule);  
            ruleDataAccess.migrateRuleTemplate(rule);
        }finally{
            dataAccessMgr.endSession();
        }
    }

	/**
	 * Uses this instance's shared condition set and map, so conditions are tracked across all
	 * rules of the same run.
	 */
	private void persistRule(ImportedRule importedRule) throws Exception{
		persistRule(importedRule, alreadyImportedConditions,importedConditionsMap);
    }
	
	private String readStream(ZipInputStream inputStream) throws IOException{
		StringBuffer buf = new StringBuffer();
		while(inputStream.available()==1){
			int i = inputStream.read();
			if(i!=-1){
				buf.append((char)i);
			}
		}
		return buf.toString();
	}
	/**
	 * Upserts by global id: an existing rule has its fields overwritten and keeps its rule id;
	 * otherwise a new rule is created. The returned object is the stored one, with a rule id the
	 * caller can use.
	 */
	public VRule saveVRule(VRule rule) throws Exception {
		if(logger.isDebugEnabled()){
			logger.debug("inside saveVRule(VRule rule = {"+rule+"})");
		}
		try{
			dataAccessMgr.beginSession();
			VRuleDataAccess ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
			VRule dbRule = null;
			dbRule = ruleDataAccess.getVRuleByGlobalId(rule.getGlobalId());
			if(dbRule!=null){
				rule = copyRule(dbRule,rule);
				rule = ruleDataAccess.setVRule(rule);
				if(logger.isDebugEnabled()){
					logger.debug("updated VRule of globalId = "+rule.getGlobalId());
				}
			}else{
				rule = ruleDataAccess.createVRule(rule);
				if(logger.isDebugEnabled()){
					logger.debug("created new VRule of globalId = "+rule.getGlobalId());
				}
			}
		}finally{
			dataAccessMgr.endSession();
		}
		
		return rule;
	}

	/**
	 * Upserts a custom parameter keyed on the pair of parameter id and condition map id, so
	 * re-importing the same map updates its parameters in place.
	 */
	public VRuleParamCustom saveVRuleParamCustom(VRuleParamCustom paramCustom) throws AlvotoDBException {
		if(logger.isDebugEnabled()){
			logger.debug("inside saveVRuleParamCustom(VRuleParamCustom paramCustom = ["+paramCustom+"])");
		}
		try{
			dataAccessMgr.beginSession();
			VRuleDataAccess ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
			VRuleParamCustom dupParamCustom = ruleDataAccess.getVRuleParamCustomByParamIdAndRuleConditionMapId(
					paramCustom.getRuleParamId(),paramCustom.getRuleConditionMapId());
			if(dupParamCustom != null){
				paramCustom = copyParamCustom(dupParamCustom,paramCustom);
				paramCustom = ruleDataAccess.setVRuleParamCustom(paramCustom);			
			}else{
				paramCustom = ruleDataAccess.createVRuleParamCustom(paramCustom);
			}
		}finally{
			dataAccessMgr.endSession();
		}
		return paramCustom;
	}

	/**
	 * Upserts by map global id; an existing map only takes the new orders and precondition flag.
	 * So if a map with this global id already links rule R to condition C1, importing it with
	 * condition C2 still leaves it on C1.
	 */
	public VRuleConditionMap saveVRuleConditionMap(VRuleConditionMap vRuleConditionMap) throws Exception {
		if(logger.isDebugEnabled()){
			logger.debug("inside saveVRuleConditionMap(VRuleConditionMap vRuleConditionMap = {"+vRuleConditionMap+"})");
		}
		try{
			dataAccessMgr.beginSession();
			VRuleDataAccess ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
			VRuleConditionMap dbRuleCondMap = ruleDataAccess.getVRuleConditionMapByGlobalId(vRuleConditionMap.getGlobalId());
			if(dbRuleCondMap!=null){
				vRuleConditionMap = copyVRuleCondition(dbRuleCondMap,vRuleConditionMap);
				vRuleConditionMap = ruleDataAccess.setVRuleConditionMap(vRuleConditionMap);
				if(logger.isDebugEnabled()){
					logger.debug("updated existing VRuleConditionMap of globalId = "+vRuleConditionMap.getGlobalId());
				}
			}else{
				vRuleConditionMap = ruleDataAccess.createVRuleConditionMap(vRuleConditionMap);
				if(logger.isDebugEnabled()){
					logger.debug("created new VRuleConditionMap with globalId = "+vRuleConditionMap.getGlobalId());
				}
			}
		}finally{
			dataAccessMgr.endSession(); 
		}
		
		return vRuleConditionMap;
	}
	
	/**
	 * Copies everything except the global id and rule id, so the stored row keeps its identity.
	 */
	private VRule copyRule(VRule dbRule,VRule rule){
		dbRule.setDescription(rule.getDescription());
		dbRule.setDescriptionRBKey(rule.getDescriptionRBKey());
		dbRule.setMaxCompatibleVersion(rule.getMaxCompatibleVersion());
		dbRule.setMinCompatibleVersion(rule.getMinCompatibleVersion());
		dbRule.setRuleFileData(rule.getRuleFileData());
		dbRule.setRuleName(rule.getRuleName());
		dbRule.setRuleMetaData(rule.getRuleMetaData());
		dbRule.setRuleNameRBKey(rule.getRuleNameRBKey());
		dbRule.setRuleStatus(rule.getRuleStatus());
        dbRule.setRuleType(rule.getRuleType());
		return dbRule;
	}

	/**
	 * Only the orders and precondition flag are copied; rule id, condition id and global id of the
	 * stored map stay as they are.
	 */
	private VRuleConditionMap copyVRuleCondition(VRuleConditionMap dbCondMap, VRuleConditionMap condMap) {
		dbCondMap.setDisplayOrder(condMap.getDisplayOrder());
		dbCondMap.setExecutionOrder(condMap.getExecutionOrder());
		dbCondMap.setIsPreCondition(condMap.getIsPreCondition());
		return dbCondMap;
	}

	/**
	 * Imports the zip named by the first argument; without an argument it logs a usage line and
	 * falls back to a fixed path. Errors are only logged.
	 */
	public static void main(String[] args) {
		ZipInputStream zs = null;
		try {
			if(args.length<1){
				logger.error("usage : <filename.zip>");
				args = new String[1];
				args[0] = "/home/jdoe/Desktop/rules.zip";
			}
			zs = new ZipInputStream(new FileInputStream(args[0]));
			RuleImportUtil importUtil = new RuleImportUtil();
			importUtil.importRules(zs, true);
		} catch (AlvotoDBException ex) {
			logger.error("exception while importing rules : ",ex);
		}catch(FileNotFoundException ex){
			logger.error("File not found.");
		}
	}
	/**
	 * Returns false when any profile map refers to the rule; a null or empty list of maps means
	 * the rule can be changed.
	 */
	private boolean canBeModified(Long ruleId) throws AlvotoDBException {   
		boolean returnVal=true;
		// get all models associated with the rule
		VRuleDataAccess ruleDataAccess = dataAccessMgr.getVRuleDataAccess();	
		List ruleProfileMaps = ruleDataAccess.getVProfileRuleMapsByRuleId(ruleId);
	    if (ruleProfileMaps!=null && !ruleProfileMaps.isEmpty()) {
	        returnVal = false; 
		}
		return returnVal;
	    	
	}
}
