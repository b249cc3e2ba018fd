/*
 * Loads rule definitions parsed from XML (a file, a list of files or a string) into the rule store
 * through VRuleDataAccess, creating rules that are new and merging field and parameter changes
 * into rules that already exist, matched by globalId. Every reload path turns its input into
 * RuleXml objects and ends in reloadRulesFromRuleXMLList. That method first validates the whole
 * batch and writes nothing if any entry fails, then creates, deletes or updates each rule and
 * returns LoadRuleResult entries. While updating, it appends old/new value records to the shared
 * paramListOldNew list, which callers read and prune afterwards. setCommandImport must be called
 * before a reload, because it changes how delete commands are handled.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.XmlException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoadRule {
	static	Logger			logger = Logger.getLogger(LoadRule.class);
	
	/**
	 * When true, delete commands in the XML are ignored, so such a rule is created or updated like
	 * any other; only the second pass of reloadRulesFromRuleXMLList reads it.
	 */
	private boolean isImport = false;
	
	VRule vRule = null;
	List paramList = new ArrayList();
	
	/**
	 * Accumulates Object[4] records {old value, new value, localized label, object type tag} for
	 * the fields compared while updating rules; this class never clears it, so records pile up
	 * across reloads on the same instance until removed through removeParamOldNew.
	 */
	List paramListOldNew = new ArrayList();

	   protected VCryptDataAccessMgr dataAccessMgr = null;
	    protected VRuleDataAccess ruleDataAccess = null;

	    /**
	     * Creates a loader with its own data access manager.
	     */
	    public LoadRule( )
	    {
	    	// If the manager or the rule accessor can't be created, the error is only logged and
	    	// the loader is still built, with ruleDataAccess left null.
	    	try{
	    	// create a VCryptDataAccessMgr to get access
			//   to all the data access methods
		    this.dataAccessMgr = new VCryptDataAccessMgr( );
			
	    	// ask the VCryptDataAccessMgr for access to the
	        //   data access methods associated with the
	        //   VRule class
	    	this.ruleDataAccess = this.dataAccessMgr.getVRuleDataAccess( );
	       }catch(AlvotoDBException ex) {
	    	   logger.error("Error initializing VCryptDataAccessMgr...",ex); 
	    	   }

	    }
	    
	    public LoadRule(final VCryptDataAccessMgr pMgr) {
			// Uses the caller's manager instead of building one; unlike the no-argument
			// constructor, nothing is caught here.
			this.dataAccessMgr = pMgr;

	    	// ask the VCryptDataAccessMgr for access to the
	        //   data access methods associated with the
	        //   VRule class
	    	this.ruleDataAccess = this.dataAccessMgr.getVRuleDataAccess( );
	    }

	
	   /**
	    * load the rule and the parameters in the xml file
	    * 
	    * @param file
	    * @return the loaded VRule
	    * @throws XmlException 
	    * @throws AlvotoDBException 
	    */	    
		VRule loadRule(File file) throws XmlException, AlvotoDBException{
			VRule vRule = null;
			if (logger.isDebugEnabled()) {
				logger.debug("Loading file = " + file.getAbsolutePath());
			}
			// Parse errors surface from this constructor as XmlException, before any store write.
			RuleXml ruleXml = new RuleXml(file);
			

        	 vRule = loadRule(ruleXml);
		
			return vRule;
		}

		/**
		 * Always inserts a new rule without looking for an existing one with the same globalId;
		 * within this class it is called only after reloadRulesFromRuleXMLList found no rule with
		 * that globalId.
		 */
		public VRule loadRule(RuleXml ruleXml) throws AlvotoDBException{
			if ( logger.isDebugEnabled() ) {
				logger.debug("loadRule(RuleXml)");
			}
			VRule vRule = ruleXml.getRule();
			ArrayList paramList = ruleXml.getParamList();
        	// The rule must be created first, because the returned rule supplies the ruleId
        	// stamped on each parameter below.
        	vRule = ruleDataAccess.createVRule( vRule );
			// With no parameter list, only the rule row is created.
			if ( paramList == null ) {
				return vRule;
			}
        	Iterator iter = paramList.iterator();
        	for ( ;iter.hasNext() ; ){
        		VRuleParam ruleParam = (VRuleParam) iter.next();
        		ruleParam.setRuleId(vRule.getRuleId());
        		ruleParam = ruleDataAccess.createVRuleParam(ruleParam);
        	}
        	return vRule;
		}
		
		/**
		 * Reloads all rule xml files provided by RulesUtil
		 * 
		 * @throws IOException
		 * @throws AlvotoDBException
		 */
		public List reloadAllRules() 
			throws IOException, AlvotoDBException, XmlException 
		{
			// RulesUtil's singleton decides which files are reloaded; an empty file list yields an
			// empty result list.
			List xmlFileList = RulesUtil.getInstance().getRuleXmlFiles();
			return reloadRulesFromFileList(xmlFileList);
		}
		
		public List reloadRulesFromFileList(List xmlFileList)
			throws IOException, AlvotoDBException, XmlException 
		{
			logger.info("reloadAllRules()");

			// All files are parsed before any rule is touched, so one bad file throws XmlException
			// out of this method and none of the list is loaded.
			ArrayList ruleXmlList = new ArrayList();
			Iterator fileIter = xmlFileList.iterator();
			while ( fileIter.hasNext() ) {
				File xmlFile = (File)fileIter.next();
				RuleXml ruleXml = new RuleXml(xmlFile);
				ruleXmlList.add(ruleXml);
			}
			return reloadRulesFromRuleXMLList(ruleXmlList);
		}
		
		/**
		 * Wraps a single XML document as a one-element batch, so it gets the same validation and
		 * create/update handling as a file reload.
		 */
		public List reloadRulesFromXML(String xmlStr) throws XmlException, AlvotoDBException {
			List ruleXmlList = new ArrayList();
			ruleXmlList.add(new RuleXml(xmlStr));
			return reloadRulesFromRuleXMLList(ruleXmlList);

		}
		
		/**
		 * 
		 * @param ruleXmlList
		 * @return list of LoadRuleResult
		 * @throws AlvotoDBException
		 */
		List reloadRulesFromRuleXMLList (List ruleXmlList) throws AlvotoDBException {

			if ( logger.isDebugEnabled() ) {
				logger.debug("start reloadRulesFromRuleXMLList =" + ruleXmlList);
			}
			
			ArrayList resultList = new ArrayList();
	
			// validate all the rules; result 3 marks an error, 2 a loaded rule
			
			ArrayList ruleGlobalIdList = new ArrayList();
			ArrayList ruleNameList = new ArrayList();
			Iterator ruleXmlIter = ruleXmlList.iterator();
			// Pass one checks the whole batch before any store access; only failing entries get a
			// LoadRuleResult here.
			boolean foundError = false;
			while (ruleXmlIter.hasNext()){
				LoadRuleResult loadResult = new LoadRuleResult();
				try { 
					
					RuleXml ruleXml = (RuleXml)ruleXmlIter.next();
					String ruleName = ruleXml.getRule().getRuleName();
					String ruleGlobalId = ruleXml.getRule().getGlobalId();
					String ruleFileData = ruleXml.getRule().getRuleFileData();
					loadResult.setRuleName(ruleName);

					// The checks are exclusive and ordered, so an entry reports only its first
					// problem: empty globalId, empty name, globalId seen earlier in the batch,
					// name seen earlier, then empty rule data.
					if ( StringUtil.isEmpty(ruleGlobalId) ) {
						loadResult.setAction("Aborting. Found empty globalId. ruleName=" + ruleName);
						loadResult.setResult(3);
						resultList.add(loadResult);
						foundError = true;
					}
					else if ( StringUtil.isEmpty(ruleName) ) {
						loadResult.setAction("Aborting. Found empty ruleName. ruleGlobalId=" + ruleGlobalId);
						loadResult.setResult(3);
						resultList.add(loadResult);
						foundError = true;
					}
					else if ( ruleGlobalIdList.contains(ruleGlobalId)) {
						loadResult.setAction("Aborting. Found duplicate globalId. ruleName=" + ruleName	);
						loadResult.setResult(3);
						resultList.add(loadResult);
						foundError = true;
					}
					else if ( ruleNameList.contains(ruleName) ) {
						loadResult.setAction("Aborting. Found duplicate ruleName=" + ruleName);
						loadResult.setResult(3);
						resultList.add(loadResult);
						foundError = true;
					}
					else if ( StringUtil.isEmpty(ruleFileData)) {
						loadResult.setAction("Aborting. Rule is empty");
						loadResult.setResult(3);
						resultList.add(loadResult);
						foundError = true;
					}
					// Name and globalId are recorded even for an entry that just failed, so a
					// later entry repeating them is also reported as a duplicate.
					ruleNameList.add(ruleName);
					ruleGlobalIdList.add(ruleGlobalId);
				}
				catch ( Exception ex ) {
					loadResult.setAction("Caught Exception"); 
					loadResult.setResult(3);
					loadResult.setNotes(ex.toString());
					resultList.add(loadResult);
					foundError = true;
				}
			}
			
			// One invalid entry rejects the whole batch: only the error results are returned, and
			// nothing is created, updated or deleted.
			if (foundError) {
				logger.error("Errors while loading rules");
				return resultList;
			}
				// assuming all the rules are ok, try to load them
			ruleXmlIter = ruleXmlList.iterator();
			// Pass two looks up each rule by globalId and then creates, deletes or merges it; a
			// failure here affects only that rule's result, and writes already made for earlier
			// rules are not undone here.
			while ( ruleXmlIter.hasNext()) {
				
				RuleXml ruleXml = (RuleXml) ruleXmlIter.next();
				LoadRuleResult loadResult = new LoadRuleResult();
				try { 
					VRule vRule = ruleXml.getRule();
					ArrayList paramList = ruleXml.getParamList();
					
					loadResult.setRuleGlobalId(vRule.getGlobalId());
					loadResult.setRuleName(vRule.getRuleName());
					loadResult.setRuleType(vRule.getRuleType());
					
					VRule dupVRule = ruleDataAccess.getVRuleByGlobalId(vRule.getGlobalId());
					if ( dupVRule == null ) {
						
						// A delete command for a rule that is not in the store is skipped with a
						// warning and produces no result entry; under import the command is
						// ignored and the rule is created instead.
						if ( ruleXml.getIsCommandDelete() && !isImport ) {
							logger.warn("Can not delete a rule which is not in database", new Throwable().fillInStackTrace() );
							continue;							
						}
							// no rule currently exists, add the rule
						loadResult.setAction("Creating Rule");
						vRule = loadRule(ruleXml);
						// A null from createVRule is reported as a failed create.
						if ( vRule != null ) {
							loadResult.setRuleId(vRule.getRuleId());
							loadResult.setResult(2);
							loadResult.setRule(vRule);
						}
						else {
							loadResult.setResult(3);
							loadResult.setNotes("Error while creating this rule");
						}
						resultList.add(loadResult);
						continue;
					}
					 else if (ruleXml.getIsCommandDelete() && !isImport ) {
						logger.debug("deleting rule: " +  vRule.getRuleName());
						ruleDataAccess.deleteVRule(dupVRule);
						continue;
					}
	
					// Type tags stored as the fourth element of each old/new record, 7, 8 and 9
					// unless configured, mark a rule field, a parameter, and a parameter's own
					// field respectively.
					int ruleTemplateType = AlvotoConfig.getInt("imported.objectType.enum.ruleTemplate",7);
					
					 int     ruleTemplateParamType = AlvotoConfig.getInt(
							    "imported.objectType.enum.ruleTemplateParam",8);

					 int     ruleTemplateParamParamType = AlvotoConfig.getInt(
							    "imported.objectType.enum.ruleTemplateParamParam",9);
					 
						/*	This next section of code copies old and new values into 'paramListOldNew'
						*/
					String actionList = "Updating Rule";
					// ruleChanged tracks rule-level fields only; parameter changes are written
					// separately and never trigger setVRule.
					boolean ruleChanged = false;

					// stick the old and new rule name into 'paramListOldNew'
					
					
                    Object[] paramsRuleName =  {dupVRule.getRuleName(), vRule.getRuleName(),
							AlvotoConfig.getLocalized("alvoto.arm.label.templateName"), new Integer(ruleTemplateType)};   
               		// Each old/new record is added whether or not the value differs, so the list
               		// shows every compared field, not just the changes.
               		paramListOldNew.add( paramsRuleName);
					
					// Because && binds tighter than ||, this reads (old non-null and not equal to
					// new) or (old null and new non-null). Example: old "a" with new null counts
					// as a change and clears the name; old null with new null does not. The same
					// test is used for the fields below.
					if ((dupVRule.getRuleName() != null) &&
		  		             !dupVRule.getRuleName().equals(vRule.getRuleName()) ||
		  		            (dupVRule.getRuleName() == null) && 
		  		            (vRule.getRuleName() != null)){
		  		            	dupVRule.setRuleName(vRule.getRuleName());
							ruleChanged = true;
							actionList += ":updating ruleName";
					}
						
                    Object[] paramsDesc =  {dupVRule.getDescription(), vRule.getDescription(),
                    		 AlvotoConfig.getLocalized("oaam.generic.description"), new Integer(ruleTemplateType)};
               		paramListOldNew.add( paramsDesc);
				
					if ((dupVRule.getDescription() != null) &&
		  		             !dupVRule.getDescription().equals(vRule.getDescription()) ||
		  		             ( dupVRule.getDescription() == null) && 
		  		             ( vRule.getDescription() != null)){
		  		            	dupVRule.setDescription(vRule.getDescription());
							ruleChanged = true;
							actionList += ":updating description";
					}
					
                    Object[] paramsNotes =  {dupVRule.getNotes(), vRule.getNotes(),
                    		AlvotoConfig.getLocalized("alvoto.arm.label.notes"), new Integer(ruleTemplateType)};
 				
               		paramListOldNew.add( paramsNotes);
                    
					if ((dupVRule.getNotes() != null) &&
		  		             !dupVRule.getNotes().equals(vRule.getNotes()) ||
		  		             ((dupVRule.getNotes() == null) &&
		  		             (vRule.getNotes() != null))
					){
						 dupVRule.setNotes(vRule.getNotes());
							 ruleChanged = true;					
						     actionList += ":updating notes";	
				        } 
					
					// Rule file data and metadata are compared and copied but get no old/new
					// record.
					if ((dupVRule.getRuleFileData() != null) &&
		  		             !dupVRule.getRuleFileData().equals(vRule.getRuleFileData()) ||
		  		             ((dupVRule.getRuleFileData() == null) &&
		  		             (vRule.getRuleFileData() != null))
					){
		  		            	dupVRule.setRuleFileData(vRule.getRuleFileData());
							ruleChanged = true;
							actionList += ":updating ruleFileData";
					}
					if ((dupVRule.getRuleMetaData() != null) &&
		  		             !dupVRule.getRuleMetaData().equals(vRule.getRuleMetaData()) ||
		  		             ((dupVRule.getRuleMetaData() == null) &&
		  		             (vRule.getRuleMetaData() != null))
					){
		  		            	dupVRule.setRuleMetaData(vRule.getRuleMetaData());
		  		            	ruleChanged = true;
							actionList += ":updating ruleMetaData";
					 }
				
			        // Only the enum element ids of the two rule types go into the record; the
			        // check below compares the raw type values.
			        String enumValue1 = UserDefEnum.getElement("rule.type.enum", dupVRule.getRuleType()).getElementId();
					String enumValue2 =  UserDefEnum.getElement("rule.type.enum", vRule.getRuleType()).getElementId();
			
					Object[] paramType =  {enumValue1, enumValue2, 
                    		AlvotoConfig.getLocalized("alvoto.arm.label.ruleType"), new Integer(ruleTemplateType)};	
					
               		paramListOldNew.add(paramType);
			
					if ( dupVRule.getRuleType() != vRule.getRuleType() ) {
						dupVRule.setRuleType(vRule.getRuleType());
						ruleChanged = true;
						actionList += ":updating ruleType";
					}
					// Parameter changes are collected into these three lists and written only
					// after every new parameter has been compared.
					ArrayList addParamList = new ArrayList();
					ArrayList deleteParamList = new ArrayList();
					ArrayList updateParamList = new ArrayList();
						
					// A rule with no parameters in the XML is treated as having none, so every
					// stored parameter of it fails the stale check below and is deleted.
					if ( paramList == null ) {
						paramList = new ArrayList();
					}
					Iterator paramIter = paramList.iterator();
					// for every param in the new rule, check if param already exists in db,
					// if so, then check if it is different
					while ( paramIter.hasNext()) {
						VRuleParam  vRuleParam = (VRuleParam) paramIter.next();
						// Existing parameters are matched by the stored rule's id and the
						// parameter's globalId; no match means the parameter is new.
						VRuleParam  dupRuleParam = ruleDataAccess.getVRuleParamByGlobalId(dupVRule.getRuleId(),
								vRuleParam.getGlobalId());
						if ( dupRuleParam == null ) {
							addParamList.add(vRuleParam);
							continue;
						}
						
					 	String deleteActionList = ":Deleting ruleParam=" + vRuleParam.getParamName();
				    	Object[] paramName =  {dupRuleParam.getGlobalId(), vRuleParam.getGlobalId(),
	                    		AlvotoConfig.getLocalized("alvoto.arm.label.param"), new Integer(ruleTemplateParamType)};
	                   		paramListOldNew.add(paramName);	
				    	
				        String enumValue3 = UserDefEnum.getElement("value.type.enum", dupRuleParam.getValueType()).getElementId();
						String enumValue4 =  UserDefEnum.getElement("value.type.enum", vRuleParam.getValueType()).getElementId();
				
						Object[] params1 = {enumValue3, enumValue4, 
	                    		AlvotoConfig.getLocalized("alvoto.arm.label.valueType"), new Integer(ruleTemplateParamParamType)};	
						
	                   		paramListOldNew.add(params1);
				    	
					    	// if rule exists and param type has changed, delete and add the new paramType
						if ( dupRuleParam.getValueType() != vRuleParam.getValueType() ) {
							// A changed value type means replace, not update: the stored row is
							// queued for deletion and the new parameter for creation, and its
							// remaining fields are neither compared nor recorded.
							deleteActionList = deleteActionList + ":valueType updated";
							deleteParamList.add(dupRuleParam);
							addParamList.add(vRuleParam);
							actionList += deleteActionList;
							actionList += ":Adding ruleParam=" + vRuleParam.getParamName();
							continue;
						}
				    	Object[] params2 = {dupRuleParam.getValueSubType(), vRuleParam.getValueSubType(), 
	                    		AlvotoConfig.getLocalized("alvoto.arm.label.valueSubType"), new Integer(ruleTemplateParamParamType)};	
						
	                   		paramListOldNew.add(params2);
							
						// The same replace path applies when the value subtype differs, using the
						// null-aware test.
						if (
								((dupRuleParam.getValueSubType() != null) &&
		  		                !dupRuleParam.getValueSubType().equals(vRuleParam.getValueSubType())) ||
		  		                ((dupRuleParam.getValueSubType() == null) && 
		  		                 (vRuleParam.getValueSubType() != null))
						    ) {
								deleteActionList = deleteActionList + ":valueSubType updated";
								deleteParamList.add(dupRuleParam);
								addParamList.add(vRuleParam);
								actionList += deleteActionList;
								actionList += ":Adding ruleParam=" + vRuleParam.getParamName();
								continue;
						}
					
						// Updates go into the stored object dupRuleParam, which keeps its own
						// identity, and it is queued only if some field below differs.
						String updateActionList =  ":Updating ruleParam=" + vRuleParam.getParamName();
							// if rule exists and param type has not changed, update the params
						boolean paramChanged = false;
						
				    	Object[] params3 = {dupRuleParam.getParamName(), vRuleParam.getParamName(), 
	                    		AlvotoConfig.getLocalized("alvoto.arm.label.paramName"), new Integer(ruleTemplateParamParamType)};	
						
	                   		paramListOldNew.add(params3);
							
						if ( (dupRuleParam.getParamName() != null) &&
		  		             !dupRuleParam.getParamName().equals(vRuleParam.getParamName()) ||
		  		             ((dupRuleParam.getParamName() == null) &&
		  		             (vRuleParam.getParamName() != null))
							){
		  		            	dupRuleParam.setParamName(vRuleParam.getParamName());
								paramChanged = true;
								updateActionList += ":updating paramName";
							}
						
				    	Object[] params4 = {dupRuleParam.getPromptLabel(), vRuleParam.getPromptLabel(), 
	                    		AlvotoConfig.getLocalized("alvoto.arm.label.paramLabel"), new Integer(ruleTemplateParamParamType)};	
						
	                   		paramListOldNew.add(params4);
							
						if ( (dupRuleParam.getPromptLabel() != null) &&
		  		             !dupRuleParam.getPromptLabel().equals(vRuleParam.getPromptLabel()) ||
		  		             ((dupRuleParam.getPromptLabel() == null) &&
		  		             (vRuleParam.getPromptLabel() != null))
							){
		  		            	dupRuleParam.setPromptLabel(vRuleParam.getPromptLabel());
								paramChanged = true;
								updateActionList += ":updating promptLabel";
							}
						
				    	Object[] params5 = {dupRuleParam.getJavaClass(), vRuleParam.getJavaClass(), 
	                    		AlvotoConfig.getLocalized("alvoto.arm.label.javaClass"), new Integer(ruleTemplateParamParamType)};	
						
	                   		paramListOldNew.add(params5);
							
						if  ( (dupRuleParam.getJavaClass() != null) &&
		  		             !dupRuleParam.getJavaClass().equals(vRuleParam.getJavaClass()) ||
		  		             ((dupRuleParam.getJavaClass() == null) &&
		  		             (vRuleParam.getJavaClass() != null))
							){
		  		            	dupRuleParam.setJavaClass(vRuleParam.getJavaClass());
								paramChanged = true;		     
								updateActionList += ":updating javaClass";
							
							}
					    	Object[] params6 = {dupRuleParam.getValidations(), vRuleParam.getValidations(), 
	                    		AlvotoConfig.getLocalized("alvoto.arm.label.validations"), new Integer(ruleTemplateParamParamType)};	
						
	                   		paramListOldNew.add(params6);
							
						if  ( (dupRuleParam.getValidations() != null) &&
		  		             !dupRuleParam.getValidations().equals(vRuleParam.getValidations())  ||
		  		             ((dupRuleParam.getValidations() == null) &&
		  		             (vRuleParam.getValidations() != null))){
		  		            	dupRuleParam.setValidations(vRuleParam.getValidations());
								paramChanged = true;
								updateActionList += ":updating validations";
						}
						
				    	Object[] params7 = {dupRuleParam.getDefaultValue(), vRuleParam.getDefaultValue(), 
	                    		AlvotoConfig.getLocalized("alvoto.arm.label.defaultValue"), new Integer(ruleTemplateParamParamType)};	
						
	                   		paramListOldNew.add(params7);
							
						if  ((dupRuleParam.getDefaultValue() != null) &&
		  		             !dupRuleParam.getDefaultValue().equals(vRuleParam.getDefaultValue())||
		  		             ((dupRuleParam.getDefaultValue() == null) &&
		  		             (vRuleParam.getDefaultValue() != null))){
		  		            	dupRuleParam.setDefaultValue(vRuleParam.getDefaultValue());
								paramChanged = true;
								updateActionList += ":updating defaultValue";					
						}
					
				    	Object[] params8 = {dupRuleParam.getNotes(), vRuleParam.getNotes(), 
	                    		AlvotoConfig.getLocalized("alvoto.arm.label.paramNotes"), new Integer(ruleTemplateParamParamType)};	
						
	                   		paramListOldNew.add(params8);
							
						if  ( (dupRuleParam.getNotes() != null) &&
		  		             !dupRuleParam.getNotes().equals(vRuleParam.getNotes()) ||
		  		             ((dupRuleParam.getNotes() == null) &&
		  		             (vRuleParam.getNotes() != null))){
		  		            	dupRuleParam.setNotes(vRuleParam.getNotes());
								paramChanged = true;
								updateActionList += ":updating notes";					
								}					
						
				    	Object[] params9 = {new Integer(dupRuleParam.getOrderNumber()), new Integer(vRuleParam.getOrderNumber()), 
	                    		AlvotoConfig.getLocalized("alvoto.arm.label.order"), new Integer(ruleTemplateParamParamType)};	
						
	                   		paramListOldNew.add(params9);
							
						if  (dupRuleParam.getOrderNumber() != vRuleParam.getOrderNumber()){
							dupRuleParam.setOrderNumber(vRuleParam.getOrderNumber());
							paramChanged = true;
							updateActionList += ":updating orderNumber";
						}
						
				    	Object[] params10 = {new Integer(dupRuleParam.getCompareOperator()), new Integer(vRuleParam.getCompareOperator()), 
	                    		AlvotoConfig.getLocalized("alvoto.arm.label.compareOperator"), new Integer(ruleTemplateParamParamType)};	
						
	                   		paramListOldNew.add(params10);
							
						if  (dupRuleParam.getCompareOperator() != vRuleParam.getCompareOperator()){
	 					    dupRuleParam.setCompareOperator(vRuleParam.getCompareOperator());	
	                       	paramChanged = true;
	         				updateActionList += ":updating compareOperator";
						}				
						// Example: a parameter p whose defaultValue and notes changed appends
						// ":Updating ruleParam=p:updating defaultValue:updating notes" to the
						// action text.
						if ( paramChanged ) {
							actionList += updateActionList;
							updateParamList.add(dupRuleParam);
						}
					} // end while
				    // delete any old params
					List dbParams = ruleDataAccess.getAllVRuleParamByRuleId(dupVRule.getRuleId());
					// Any stored parameter whose globalId is absent from the new list is stale and
					// queued for deletion; one with a null globalId never matches, so it is always
					// queued. Parameters replaced above do match here, so they are not queued
					// twice.
					Iterator dbParamIter = dbParams.iterator();
					while ( dbParamIter.hasNext()) {
						VRuleParam dbParam = (VRuleParam)dbParamIter.next();
						boolean found = false;
						Iterator newIter = paramList.iterator();
						while (newIter.hasNext() ) {
							VRuleParam newParam = (VRuleParam)newIter.next();
							if ( dbParam.getGlobalId() != null && dbParam.getGlobalId().equals(newParam.getGlobalId())) {
								found = true;
								break;
							}
						}
						if ( !found ) {
							actionList += ":Deleting old ruleParam=" + dbParam.getParamName();
							deleteParamList.add(dbParam);
						}
					}
					 // delete all old params
					Iterator iter =  deleteParamList.iterator();
		        	// Writes run in this order, deletes, then updates, then creates, so a replaced
		        	// parameter's old row is gone before its new row with the same globalId is
		        	// created.
		        	while ( iter.hasNext() ) {
		        		VRuleParam ruleParam =  (VRuleParam)iter.next();
		        		ruleDataAccess.deleteVRuleParam(ruleParam);
		        	}
		        	
		        	// update each changed param
					iter =  updateParamList.iterator();
		        	while ( iter.hasNext() ) {
		        		VRuleParam ruleParam = (VRuleParam)iter.next();
		        		ruleDataAccess.setVRuleParam(ruleParam);
		        	}
		        	// add all new params
		        	iter = addParamList.iterator();
		        	while ( iter.hasNext() ) {
		        		VRuleParam ruleParam =  (VRuleParam)iter.next();
		        		// New parameters take the existing rule's id, since that rule is not
		        		// recreated.
		        		ruleParam.setRuleId(dupVRule.getRuleId());
		            	ruleDataAccess.createVRuleParam(ruleParam);
		        	}
					// The rule row is saved only when a rule-level field changed; the result is
					// reported as loaded either way, with the accumulated action text.
					if  ( ruleChanged ) {
					   ruleDataAccess.setVRule(dupVRule);
					}
					loadResult.setRule(dupVRule);
					loadResult.setRuleId(dupVRule.getRuleId());
					loadResult.setAction(actionList);
					loadResult.setResult(2);
					
					resultList.add(loadResult);
					
				} 
				catch ( Exception ex ) {
					// A failure records result 3 for this rule and moves on; parameter or rule
					// writes already made for it are not undone here.
					logger.error("Error loading rule: "+ ruleXml, ex);
					loadResult.setResult(3);
					loadResult.setNotes(ex.toString());
					resultList.add(loadResult);
				}
			} // end while 
			return resultList;
		}

		/**
		 * Returns the field itself, not a copy, so callers see later additions and anything they
		 * change affects this loader.
		 */
		public List getParamListOldNew() {
			return paramListOldNew;
		}

		/**
		 * Removal uses equals, which for Object[] records is identity, so only the exact array
		 * taken from getParamListOldNew is removed.
		 */
		public void removeParamOldNew(Object obj) {
			paramListOldNew.remove(obj);
		}
		

	    /**
	     * Get all the vrules from a ruleResultList
	     * @param ruleResultList
	     * @return a list of rules
	     */
		public List getRulesFromRulesResult(final List ruleResultList) {
			// A null input yields null rather than an empty list.
			if ( ruleResultList == null ) {
				return null;
			}
			List returnList = new ArrayList();
			Iterator ruleResultListIterator = ruleResultList.iterator();
			while ( ruleResultListIterator.hasNext() ) {
				LoadRuleResult loadRulesResult = (LoadRuleResult)ruleResultListIterator.next(); 
				VRule rule = null;
				// only results marked as loaded carry a rule
				if ( loadRulesResult == null || loadRulesResult.getResult() != 2) {
					continue;
				}
				rule = loadRulesResult.getRule();
				if ( rule != null ) {
					returnList.add(rule);
				}
			}
			return returnList;
		}


		public void setCommandImport(final boolean pIsImport) {
			// Takes effect for later reload calls on this instance and stays set until changed
			// again.
			this.isImport = pIsImport;
		}
		
}
