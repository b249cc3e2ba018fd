/*
 * Serves the group administration module: it reads, validates, saves and deletes value lists
 * (groups), their elements and IP clusters, and runs paged searches over groups, group elements,
 * countries, states, cities, alert templates and string elements. Outcomes go back in OARMResponse
 * or OARMQueryResponse objects, with validation problems gathered as messages instead of thrown.
 * Most writers roll back the transaction when their response is an error. Data access handles and
 * the list-type enum sit in static fields filled by the first constructor that succeeds, so all
 * instances share them. Group creation and element add or delete are handed to the GroupDataHelper
 * singleton.
 */
package oracle.oaam.server.admin.groups.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.common.data.OARMAlertTemplate;
import oracle.oaam.server.admin.common.data.OARMCity;
import oracle.oaam.server.admin.common.data.OARMCountry;
import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.common.data.OARMGroupElement;
import oracle.oaam.server.admin.common.data.OARMState;
import oracle.oaam.server.admin.common.datafactory.SessionDataFactory;
import oracle.oaam.server.admin.common.datafactory.ValueListFactory;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.groups.data.OARMGroupEntityDataHolder;
import oracle.oaam.server.admin.groups.data.OARMIPCluster;
import oracle.oaam.server.admin.groups.data.OARMStringValueElement;
import oracle.oaam.server.admin.groups.request.GroupElementsSearchQuery;
import oracle.oaam.server.admin.groups.request.OAAMGroupCitiesSearchQuery;
import oracle.oaam.server.admin.groups.request.OAAMGroupCountriesSearchQuery;
import oracle.oaam.server.admin.groups.request.OAAMGroupEntitiesSearchQuery;
import oracle.oaam.server.admin.groups.request.OAAMGroupStatesSearchQuery;
import oracle.oaam.server.admin.groups.request.OARMGroupAlertTemplateSearchQuery;
import oracle.oaam.server.admin.groups.request.OARMGroupSearchQuery;
import oracle.oaam.server.admin.groups.request.OARMIPGroupSearchQuery;
import oracle.oaam.server.admin.groups.request.OARMStringElementSearchQuery;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.GroupManager;
import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMEnumConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Class to handle all management functions for groups.
 */
public class GroupManagerImpl extends AdminRequestProcessor implements GroupManager, OARMConstants {
	/**
	 * Shared by all instances; most debug output is wrapped in isDebugEnabled checks so the
	 * concatenated strings are only built when debug logging is on.
	 */
	static Logger logger = Logger.getLogger(GroupManagerImpl.class);

	/**
	 * Marks that the static handles below are ready. It is set only after both data access objects
	 * and the enum have been obtained, so a failure during setup leaves it false and the next
	 * constructor call tries the whole setup again.
	 */
	private static boolean initDone = false;	
	/**
	 * Value-list data access used to load, save and delete groups and to clear their elements; it
	 * stays null until a constructor completes setup.
	 */
	protected static VCryptSystemDataAccess systemDataAccess = null;
 	/**
 	 * Alert data access, used only by updateGroupElement to save VAlertTemplate values.
 	 */
 	protected static VCryptAlertDataAccess alertDataAccess = null;
	
	/**
	 * Loaded from the "value.list.type.enum" user enum; getElementValue on it maps names such as
	 * "alerts", "devices", "vtusers", "userLogin", "ips", "isp" and "ipranges" to the integer list
	 * types stored on each VValueList.
	 */
	protected static UserDefEnum listTypeEnum = null; 

	/**
	 * Each construction checks whether the shared static handles are ready and fills them once
	 * under the class lock; instances hold no other state, so after the first one any number can
	 * be created cheaply and they all use the same handles.
	 */
	public GroupManagerImpl(){
		String funcName = "GroupManagerImpl()";		

		if(logger.isDebugEnabled()) {
			logger.debug( "GroupManagerImpl(): Entering");
		}

		// Double-checked setup: the unlocked test skips the lock once setup is done, and the
		// second test inside the lock stops a thread that was waiting on the lock from fetching
		// the handles a second time.
		if(!initDone){
			synchronized (GroupManagerImpl.class) {
				if(!initDone){
				try {		
 					systemDataAccess = getDataAccessMgr().getVCryptSystemDataAccess();
					alertDataAccess = getDataAccessMgr().getVCryptAlertDataAccess();
				
					listTypeEnum = UserDefEnum.getEnum("value.list.type.enum");
 					initDone = true;
 				}
				catch(Exception e) {
					// The failure is only logged; the object is still built with whichever handles
					// were assigned before the exception, and because initDone stays false a later
					// construction repeats the setup.
					logger.error( "GroupManagerImpl()" + "Failed to initialize", e);
				}
			}
		  }
		}
		if(logger.isDebugEnabled()) {
			logger.debug( "GroupManagerImpl(): Exiting");
		}		
	}

	/**
	 * Tells the AdminRequestProcessor base that this processor belongs to the GROUP_MGR module.
	 */
	@Override
	public AdminRequestProcessor.Module getModuleName(){
		return AdminRequestProcessor.Module.GROUP_MGR;
	}

	/**
	 * Updates an existing IP cluster. The stored row is loaded by clusterId; a missing row yields
	 * GROUPS_CLUSTERID_DOES_NOT_EXIST, otherwise the incoming bean is converted to a VIPCluster,
	 * saved and converted back for the response. Any exception rolls back the transaction, a
	 * database exception mapping to DB_ERROR and anything else to SYSTEM_ERROR.
	 */
	@Override
	public OARMResponse<OARMIPCluster> updateIPCluster(OARMClientContext context, OARMIPCluster oarmIPCluster){
		String funcName = "updateIPCluster(OARMClientContext, OARMIPCluster)";
		OARMResponse<OARMIPCluster> retValue = null;
		
		if(logger.isDebugEnabled()){
			logger.debug(funcName + ": Entering");
		}

		OARMIPCluster retOarmIPCluster = null;
		try{
			// A null oarmIPCluster fails here with a NullPointerException, which the generic catch
			// below turns into SYSTEM_ERROR after a rollback.
			Long clusterId = oarmIPCluster.getClusterId();
			VIPCluster dbIpCluster = this.getDataAccessMgr().getVCryptLocationDataAccess().getVIPCluster(clusterId);
			
			if(logger.isDebugEnabled()){
				logger.debug(funcName + ", dbIpCluster = " + dbIpCluster);
			}
			
			if(dbIpCluster == null){
				logger.error(funcName + ", The IP Cluster with clusterId " + clusterId + " does not exist");
				retValue = new OARMResponse<OARMIPCluster>(context, this.getMessage(OARMConstants.Message.GROUPS_CLUSTERID_DOES_NOT_EXIST,new String[]{clusterId.toString()}));
			}else{
				// The DB bean is built from the request, not from the stored row, so every field
				// except the global id is saved as the conversion produced it.
				VIPCluster ipCluster = GroupDataHelper.getInstance().getOARMIPClusterDBBean(oarmIPCluster);
				// Copying the stored global id keeps the saved row tied to the same global id
				// whatever the conversion placed there.
				ipCluster.setGlobalId(dbIpCluster.getGlobalId());
				// The object returned by setVIPCluster, not the one passed in, is what gets
				// converted for the response.
				ipCluster = this.getDataAccessMgr().getVCryptLocationDataAccess().setVIPCluster(ipCluster);
				retOarmIPCluster = GroupDataHelper.getInstance().getOARMIPClusterUIBean(ipCluster);
				retValue = new OARMResponse<OARMIPCluster>(retOarmIPCluster, context);
			}
			
		}catch(AlvotoDBException dbe){
			rollBackTransaction( funcName );
			logger.error(funcName + ", Encountered exception while updating IP Cluster data. Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<OARMIPCluster>(context, getMessage(OARMConstants.Message.DB_ERROR));
		}catch(Exception e){
			rollBackTransaction( funcName );
			logger.error(funcName + ", Encountered exception while updating IP Cluster data. Exception message = [" + e.getMessage() + "]", e);
			retValue = new OARMResponse<OARMIPCluster>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Exiting,  Returning OARMResponse = [" + retValue + "], context = [" + context + "], retOarmIPCluster = [" + retOarmIPCluster + "]" );
		}

		return retValue;
	}
	
	/**
	 * Reads one IP cluster by id and writes nothing, so no rollback is done; a missing row becomes
	 * GROUPS_CLUSTERID_DOES_NOT_EXIST. Only database exceptions are caught here, so any other
	 * runtime exception reaches the caller.
	 */
	@Override
	public OARMResponse<OARMIPCluster> getIPCluster(OARMClientContext context, Long clusterId){
	
		String funcName = "getGroupDetails(OARMClientContext, Long)";
		OARMResponse<OARMIPCluster> retValue = null;
		
		if(logger.isDebugEnabled()){
			logger.debug( funcName + ": Entering, clusterId=" + clusterId );
		}

		OARMIPCluster oarmIPCluster = null;
		try{
			
			VIPCluster ipCluster = this.getDataAccessMgr().getVCryptLocationDataAccess().getVIPCluster(clusterId);
			
			if(logger.isDebugEnabled()){
				logger.debug(funcName + ", ipCluster = " + ipCluster);
			}
			
			if(ipCluster == null){
				logger.error(funcName + ", The IP Cluster with clusterId " + clusterId + " does not exist");
				retValue = new OARMResponse<OARMIPCluster>(context, this.getMessage(OARMConstants.Message.GROUPS_CLUSTERID_DOES_NOT_EXIST,new String[]{clusterId.toString()}));
			}else{
				oarmIPCluster = GroupDataHelper.getInstance().getOARMIPClusterUIBean(ipCluster);
				retValue = new OARMResponse<OARMIPCluster>(oarmIPCluster, context);
			}
			
		}catch(AlvotoDBException dbe){
			logger.error(funcName + ", Encountered exception while getting IP Cluster data. Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<OARMIPCluster>(context, getMessage(OARMConstants.Message.DB_ERROR));
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Exiting,  Returning OARMResponse = [" + retValue + "], context = [" + context + "], oarmIPCluster = [" + oarmIPCluster + "]" );
		}
		return retValue;
	}
	
	/**
	 * Loads one group by id and converts it with a new ValueListFactory into an OARMGroup; the
	 * fetched VValueList goes straight to the factory. A database failure is reported as
	 * SYSTEM_ERROR rather than DB_ERROR, and nothing is rolled back since nothing was written.
	 */
	@Override
	public OARMResponse<OARMGroup> getGroupDetails(OARMClientContext context,
			 Long groupId){
		String funcName = "getGroupDetails(OARMClientContext, Long)";		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + "listId=" + groupId );
		}
		OARMResponse<OARMGroup> retValue = null;
		
		try {			
			VValueList vList = systemDataAccess.getVValueList(groupId);
			ValueListFactory factory = new ValueListFactory();
			if(logger.isDebugEnabled()) {
				logger.debug( funcName + ", Got VValueList from listutil= " + vList );
			}
			OARMGroup oList = factory.getValueListUIBean(vList);
			
			if(logger.isDebugEnabled()) {
				logger.debug( funcName + ", Converted  OARMValueList from factory= " + oList );
			}
			
			retValue = new OARMResponse<OARMGroup>(oList, context);
		} catch (AlvotoDBException e) {
			logger.error( funcName + ", got error when fetching the valueList");
			retValue = new OARMResponse<OARMGroup>(context, this.getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}

		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Exiting, returning=" + retValue );
		}
		return retValue;
	}
	
	/**
	 * This function is used to delete the provided groups
	 * @param context OARMClientContext 
	 * @param groupIds List<Long> 
	 * @return OARMResponse<Boolean> true if all groups were deleted
	 */
	@Override
	@AuditInfo(
			event=AuditEvent.DeleteGroups,
			inputMappings={
					@AuditAttributeToParameterMapping (parameterIndex=1,parameterValueDescriptor="groupIds",attributeName=EventAttribute.GroupIds)
			},
			outputMappings={}
	)	
	public OARMResponse<Boolean> deleteGroups(OARMClientContext context, 
			List<Long> groupIds ){
		// Deletion is all or nothing: every id is checked first, deletable ids are collected, and
		// the delete loop runs only when no message was raised for any id. Messages pile up in one
		// response, the first one creating it and later ones added with addMessage. Example: ids
		// [4, null, 9] where group 9 is used by a rule yields GROUPS_ID_NULL plus the rule
		// message, and nothing is deleted, not even group 4.
		String funcName = "deleteGroups(OARMClientContext, groupIds)";		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", groupIds=" + groupIds );
		}
		OARMResponse<Boolean> retValue = null;
		
		try {
			//need to do following: check if group is in use,
			// if not delete the group 
			//if in use, return error with list of groups in use.
			HashSet groupsToDelete = new HashSet();

			// A null list gives GROUPS_ID_LIST_REQUIRED; an empty list skips the loop, deletes
			// nothing and still returns TRUE.
			if (groupIds == null){
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_ID_LIST_REQUIRED));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_ID_LIST_REQUIRED));
				}
			}else{
				for(Iterator<Long> it = groupIds.iterator();it.hasNext();){
					Long gId = it.next();
					if (gId == null){
						if (retValue == null) {
							retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_ID_NULL));
						} else {
							retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_ID_NULL));
						}
						continue;
					}
					
					// Each id costs one lookup; a missing group adds GROUPS_NON_EXISTANT with the
					// id and the loop moves on, so later ids are still checked and reported in the
					// same response.
					VValueList vList = systemDataAccess.getVValueList(gId);
					if (vList == null) {
						if (retValue == null) {
							retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_NON_EXISTANT, new String[]{gId.toString()} ));
						} else {
							retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_NON_EXISTANT, new String[]{gId.toString()} ));
						}
						continue;
					}
					
					// getGroupDependencies returns null when nothing uses the group; otherwise it
					// returns flags by position, which addErrorsToResponse turns into messages.
					Object[] depList = GroupDataHelper.getInstance().getGroupDependencies(gId, vList);
					if (depList == null){ //all clear, can delete
						// The set drops duplicate ids, so an id listed twice is checked twice but
						// deleted only once.
						groupsToDelete.add(gId);
					}
					else {
						// If the array is non-null but holds no TRUE flag, no message is added and
						// the id is not queued either, so that group stays while the others can
						// still be deleted.
						retValue = this.addErrorsToResponse(retValue, depList, context, vList, gId );
					}
				}
				if (retValue == null){
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", deleting the groups in the list, total Count =" + groupsToDelete.size());
					}
					
					for(Iterator it = groupsToDelete.iterator();it.hasNext();) {
						Long toDeleteGroupId = (Long)it.next();
						
						if(logger.isDebugEnabled()) {
							logger.debug( funcName + ", deleting the group groupId=" + toDeleteGroupId);
						}
						
						// Deletes run one at a time in set order; a database exception part way
						// through sets SYSTEM_ERROR, which is an error, so the finally block rolls
						// back the deletes already made.
						systemDataAccess.deleteVValueList(toDeleteGroupId);
					}				
				}
			}
			
			if (retValue == null){
				retValue = new OARMResponse<Boolean>( Boolean.TRUE, context);
			}
		} catch (AlvotoDBException e) {
			logger.error( funcName + ", got error when fetching the valueList");
			retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}finally{
			// The rollback runs for every error response, including pure validation failures where
			// nothing was written.
			if (retValue != null && retValue.isError()){ 
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", rolling baclk the transaction, in finally block, retValue =" + retValue);
				}
				
				rollBackTransaction( funcName );
			}
		}

		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Exiting, all done, returning=" + retValue );
		}
		return retValue;
	}
	
	/**
	 * Updates a group's stored fields after checks on name, group type, value type and cache type.
	 * All of these checks run and their messages accumulate, so one response can report several
	 * problems at once; only a response with no messages leads to the save. The finally block
	 * rolls back on any non-success result, including the early returns.
	 */
	@Override
	@AuditInfo(
			event=AuditEvent.UpdateGroup,
			inputMappings={
					@AuditAttributeToParameterMapping (parameterIndex=1,parameterValueDescriptor="updatedGroup.groupName",attributeName=EventAttribute.GroupName),
					@AuditAttributeToParameterMapping (parameterIndex=1,parameterValueDescriptor="updatedGroup.groupId",attributeName=EventAttribute.GroupId),
					@AuditAttributeToParameterMapping (parameterIndex=1,parameterValueDescriptor="updatedGroup",attributeName=EventAttribute.GroupDetails)
			},
			outputMappings={}
	)
	public OARMResponse<Boolean> updateGroup(OARMClientContext context, 
			OARMGroup updatedGroup,
			Boolean caseSensitive){
		
		String funcName = "updateGroup(OARMClientContext, OARMGroup, Boolean)";		
		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", updatedGroup=" + updatedGroup + ", caseSensitive" + caseSensitive );
		}
		
		//must have the id of the group
		OARMResponse<Boolean> retValue = null;
		
		try{	
			// A null group or a group without an id returns at once, because the stored list is
			// needed for the type comparisons further down.
			if(updatedGroup == null || updatedGroup.getGroupId() == null){
				
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_DATA_NEEDED));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_DATA_NEEDED));
				}
				
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ": Exiting, group data null, returning=" + retValue );
				}
				
				return retValue;
			}
			
			// The stored list is loaded only for the existence check and the type comparisons; the
			// save later writes a bean built from updatedGroup.
			VValueList vList = systemDataAccess.getVValueList(updatedGroup.getGroupId());
			
			if(vList == null){
				if (retValue == null) {
					// The message carries the submitted group name, not the id that failed to
					// match.
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_NON_EXISTANT, new String[]{updatedGroup.getGroupName()} ));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_NON_EXISTANT, new String[]{updatedGroup.getGroupName()} ));
				}
				
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", group not found exists" );
				}
				
				return retValue;
			}

			String gName = updatedGroup.getGroupName();
			
			// An empty name is recorded as an error, but checking continues so the type problems
			// are reported in the same response.
			if (StringUtil.isEmpty(gName)){ //must have a name
				
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_NAME_INCORRECT));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_NAME_INCORRECT));
				}
				
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", group name is null" );
				}
			}
			else { //get value list by name 
				VValueList dupList = systemDataAccess.getVValueListByName(updatedGroup.getGroupName());
				
				// A list found under the same name counts as a clash only when its id differs, so
				// saving a group under its current name passes. Example: renaming group 12 to a
				// name already held by list 15 gives GROUPS_NAME_EXISTS, with the name passed
				// through AlvotoConfig.getLocalized using the group's name resource-bundle key and
				// its raw name.
				if (dupList != null && !dupList.getListId().equals(updatedGroup.getGroupId())){
					//already there exists group by same name
					
					if (retValue == null) {
						retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_NAME_EXISTS, new String [] {AlvotoConfig.getLocalized(updatedGroup.getGroupNameRBKey(), updatedGroup.getGroupName())}));
					} else {
						retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_NAME_EXISTS, new String [] {AlvotoConfig.getLocalized(updatedGroup.getGroupNameRBKey(), updatedGroup.getGroupName())}));
					}
					
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", group by same name exists" );
					}
				}
			}
			
			// group type
			int groupType = updatedGroup.getGroupType();
			
			// This enum is fetched on each call, separately from the static listTypeEnum, though
			// both use the same enum name.
			UserDefEnum groupTypeEnum = UserDefEnum.getEnum("value.list.type.enum");
			
			if(logger.isDebugEnabled()) {
				logger.debug( funcName + ", groupType=" + groupType + ", enumElement=" + groupTypeEnum.getElement(groupType) );
			}
			
			// The submitted group type must exist in the enum and must also equal the stored type;
			// this method cannot change a group's type.
			if(groupTypeEnum == null || groupTypeEnum.getElement(groupType) == null){	
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_TYPE_NOT_FOUND, new String[]{(new Integer(groupType)).toString()}));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_TYPE_NOT_FOUND, new String[]{(new Integer(groupType)).toString()}));
				}
				
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", group type not found" );
				}
			} else {
				// Example: stored type 3 and submitted type 5, with 5 a known element, gives
				// GROUPS_CANNOT_CHANGE_GROUP_TYPE; if 5 were unknown, GROUPS_TYPE_NOT_FOUND would
				// be raised instead and this comparison skipped.
				if(groupType != vList.getListType()){
					if (retValue == null) {
						retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_CANNOT_CHANGE_GROUP_TYPE));
					} else {
						retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_CANNOT_CHANGE_GROUP_TYPE));
					}
					
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", group type is not same" );
					}
				}
			}
			
			//value type
			
			int valueType = updatedGroup.getValueType();
			
			UserDefEnum groupValueTypeEnum = UserDefEnum.getEnum("value.type.enum");
			
			// The same two-step rule for value type against "value.type.enum": an unknown value
			// gives GROUPS_VALUE_TYPE_NOT_FOUND, and a known value that differs from the stored
			// one gives GROUPS_CANNOT_CHANGE_VALUE_TYPE.
			if(groupValueTypeEnum == null || groupValueTypeEnum.getElement(valueType) == null){
					if (retValue == null) {
						retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_VALUE_TYPE_NOT_FOUND, new String[]{(new Integer(valueType)).toString()}));
					} else {
						retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_VALUE_TYPE_NOT_FOUND, new String[]{(new Integer(valueType)).toString()}));
					}
						
					if(logger.isDebugEnabled()) {
							logger.debug( funcName + ", value type not found" );
					}
			} else {
				if (vList.getValueType() != updatedGroup.getValueType()){
					if (retValue == null) {
						retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_CANNOT_CHANGE_VALUE_TYPE));
					} else {
						retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_CANNOT_CHANGE_VALUE_TYPE));
					}
					
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", group value type is null" );
					}
				}		
			}
			
			
			//cache type
			
			int cacheType = updatedGroup.getCacheType();
			
			UserDefEnum groupCacheTypeEnum = UserDefEnum.getEnum("value.list.cache.type.enum");

			// A missing cache-type enum is itself an error, whatever cacheType holds.
			if (groupCacheTypeEnum == null){
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_CACHE_TYPE_INCORRECT));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_CACHE_TYPE_INCORRECT));
				}
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", group cache type is null" );
				}
			} else if (cacheType > -1 && groupCacheTypeEnum.getElement(cacheType) == null){
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_CACHE_TYPE_INCORRECT));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_CACHE_TYPE_INCORRECT));
				}
					
				if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", group cache type is null" );
				}
			}
			
			// Any message gathered above stops the method here, before anything is written.
			if(retValue != null){
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ": Exiting, error, returning=" + retValue );
				}
				return retValue;
			}	

			ValueListFactory factory = new ValueListFactory();
			// The factory builds a fresh DB bean from the submitted group, and the bean returned
			// by setVValueList then replaces it.
			vList = factory.getValueListDBBean(updatedGroup);
			
			vList = systemDataAccess.setVValueList(vList);
			
			if(logger.isDebugEnabled()) {
				logger.debug( funcName + ", Got VValueList from systemDataAccess= " + vList );
			}
			
			// The converted group is only logged; callers receive TRUE, not the saved group.
			OARMGroup oGroup = factory.getValueListUIBean(vList);
			
			if(logger.isDebugEnabled()) {
				logger.debug( funcName + ", Converted  OARMValueList from factory= " + oGroup );
			}
			
			retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
		}catch(AlvotoDBException e){
			// Database failures map to SYSTEM_ERROR; other exceptions are not caught here and
			// propagate after the finally block.
			logger.error(funcName + ", got Database error, message=" + e.getMessage(),e);
			retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}finally{
			// The finally block also sees the early returns above, so every validation failure
			// triggers a rollback.
			if(retValue != null && ! retValue.isSuccess()){
				rollBackTransaction(funcName);
			}
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Exiting, returning=" + retValue );
		}
		
		return retValue;
	}
	
	  /**
		 * This function is used to add the provided group data
		 * @param context OARMClientContext 
		 * @param newGroup OARMGroup 
		 * @param caseSensitive Boolean 
		 * @return OARMResponse<OARMGroup> the created group object
		 */
	@Override
	@AuditInfo(
			event=AuditEvent.AddGroup,
			inputMappings={
					@AuditAttributeToParameterMapping (parameterIndex=1,parameterValueDescriptor="newGroup.groupName",attributeName=EventAttribute.GroupName)
			},
			outputMappings={
					@AuditAttributeToOutputMapping(valueDescriptor="output.object.groupId",attributeName = EventAttribute.GroupId),
					@AuditAttributeToOutputMapping(valueDescriptor="output.object",attributeName = EventAttribute.GroupDetails)
			}
	)	
	public OARMResponse<OARMGroup> createGroup(OARMClientContext context, 
			OARMGroup newGroup,
			Boolean caseSensitive){
		
		// Validation and persistence are done by GroupDataHelper.createGroup; this method adds
		// only logging. The audit output mappings read the group id and the group details from the
		// object inside the returned response.
		String funcName = "createGroup(OARMClientContext, OARMGroup, Boolean)";		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", newGroup=" + newGroup + ", caseSensitive" + caseSensitive );
		}
		
		OARMResponse<OARMGroup> retValue = GroupDataHelper.getInstance().createGroup(context, newGroup, caseSensitive);
		
		if(logger.isDebugEnabled()){
			logger.debug(funcName + ": Exiting, returning=" + retValue );
		}
		
		return retValue;
	}

	/* ====================================================================*/
	/*                       Search methods                                */
	/* ====================================================================*/

	@Override
	public OARMQueryResponse<List<OARMGroup>> searchGroups(OARMClientContext context, 
			OARMGroupSearchQuery query ){
	
		// Runs a paged search over value lists. Filters go into one query object, which first gets
		// the count string when a count is required and then the list string with paging and
		// ordering, so both runs share the same filters. resultCount stays null when no count is
		// asked for, and the group list stays null when only a count is asked for; both go into
		// the response as they are.
		String funcName = "searchGroups(OARMClientContext, OARMGroupSearchQuery)";
		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", query=" + query );
		}
		
		OARMQueryResponse<List<OARMGroup>> retValue = null; 
		try {
			// A null query is answered with QUERY_NOT_FOUND; the finally block then rolls back,
			// since that response is not a success.
			if(query == null){
				retValue = new OARMQueryResponse<List<OARMGroup>>(context, this.getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ": Exiting, null query, returning retValue=" + retValue );
				}
				return retValue;
			}


			String listQuery = "select valueList from VValueList valueList";
			String countQuery = "select count(1) from VValueList valueList";

			//add the possible joins and filters
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			// Alias shared by the query strings, the filters and the order-by columns; it has to
			// match the alias written into listQuery and countQuery.
			String dbAlias = "valueList";
			
			List<OARMQueryExpression> searchFilters = query.getAttrList();

			for(OARMQueryExpression queryExpr : searchFilters){
				
				// Group name filters go through addRBKeySearchClause, which receives both the
				// listName and listNameRBKey columns and the data access manager; every other
				// attribute becomes a plain comparison on the valueList alias.
				if(queryExpr.getAttribute().equals(OARMGroupSearchQuery.GROUP_NAME)){
					OARMQueryConverter.addRBKeySearchClause(dbQuery, queryExpr, dbAlias, "listName", "listNameRBKey", this.getDataAccessMgr() ); 
				}else{
					OARMQueryConverter.addCompare(dbQuery,dbAlias,queryExpr);
				}
			}

			List tempList = null;
			Long resultCount = null;
			List<OARMGroup> groupsToReturn = null;
			if(query.isCountRequired()){
				//build the count query and run it.

				dbQuery.setQueryString(countQuery);
				
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", will execute count query now, qbQuery=" + dbQuery );
				}
				
				tempList = this.getDataAccessMgr().executeDBQuery(dbQuery);

				if(tempList!=null && !tempList.isEmpty()){
					// The count query yields one numeric value in its first row; reading it as a
					// Number accepts whichever numeric type the query layer returns.
					long count = ((Number)tempList.get(0)).longValue();
					resultCount = new Long(count);
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", done with count query now, resultCount=" + resultCount );
					}
				}else{
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", temoList got for count query was null or empty");
					}

					// A null or empty count result is reported as zero rather than left null.
					resultCount = new Long(0);
				}
			}
			if(!query.getCountOnly()){	
				//now build the list query and run it 
				//add the limits also
				dbQuery.setQueryString(listQuery);
				// fromIndex and pageSize are unboxed without null checks, so a list search needs
				// both set; a null raises a NullPointerException that ends as SYSTEM_ERROR.
				dbQuery.setFromIndex(query.getFromIndex().intValue());
				dbQuery.setMaxRows(query.getPageSize().intValue());

				List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();

				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", orderByClauses = " + orderByClauses );
				}
			
				if(!orderByClauses.isEmpty()){

					for(OARMQueryOrderByClause orderByClause: orderByClauses){
						// Order columns are the attribute's DB column prefixed with the alias; for
						// a column named listName the list is ordered by valueList.listName, and
						// clauses apply in the order given.
						String dbColumnName = dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
						if( orderByClause.isAscending() ){
							dbQuery.addOrderByAsc(dbColumnName);			
						}else{
							dbQuery.addOrderByDesc(dbColumnName);			
						}
					}	
				}

				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", will execute count query now, qbQuery=" + dbQuery );
				}

				tempList = this.getDataAccessMgr().executeDBQuery(dbQuery);
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", done with count query now, tempList=" + tempList );
				}

				// Each VValueList row is converted through ValueListFactory; an empty or null
				// result still yields an empty list rather than null.
				if(tempList!=null && !tempList.isEmpty()){
					groupsToReturn = new ArrayList<OARMGroup>();

					ValueListFactory factory = new ValueListFactory();

					for(Iterator it = tempList.iterator();it.hasNext();){
						VValueList vList = (VValueList)it.next();
						groupsToReturn.add(factory.getValueListUIBean(vList));
					}

				}else{
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", temoList got for list query was null or empty");
					}
					groupsToReturn = new ArrayList<OARMGroup>();
				}
			}

			retValue = new OARMQueryResponse<List<OARMGroup>>( groupsToReturn, context, resultCount, query.getFromIndex(), query.getPageSize() );
			
		  }catch(AlvotoDBException dbe){
			  logger.error(funcName + ", Encountered exception while searching groups. Exception message = [" + dbe.getMessage() + "]", dbe);
			  retValue = new OARMQueryResponse<List<OARMGroup>>(context, getMessage(OARMConstants.Message.DB_ERROR));
		  }catch(Exception e){
			  logger.error(funcName + ", Encountered exception while searching cases. Exception message = [" + e.getMessage() + "]", e);
			  retValue = new OARMQueryResponse<List<OARMGroup>>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		  }
		  finally{
			  // Even though this search only reads, any non-success response leads to a rollback.
			  if(retValue != null && !retValue.isSuccess()){
				  rollBackTransaction(funcName);
			  }
		  }

		  if(logger.isDebugEnabled()) {
			  logger.debug( funcName + ": Exiting, all done, returning retValue=" + retValue );
		  }
		  
		  return retValue;
	}

	@Override
	public OARMQueryResponse<List<OARMGroupElement>> searchGroupElements(OARMClientContext context, 
			GroupElementsSearchQuery query, Integer groupTypeAttr) {
		
		// Finds elements of the groups matched by the query in two stages: searchGroups first
		// resolves the matching groups, then one element query runs over their ids, shaped by the
		// GroupType of the first group. All matched groups must share one group type. For the
		// vtusers group type each row also carries the user's login and local user group id,
		// turned into an organization id through a map of all VTUserGroup rows. This method does
		// no rollback.
		String funcName = "searchGroupElements(OARMClientContext, GroupElementsSearchQuery)";
		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", query=" + query );
		}
		
		OARMQueryResponse<List<OARMGroupElement>> retValue = null; 
		try {
			if(query == null){
				retValue = new OARMQueryResponse<List<OARMGroupElement>>(context, this.getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ": Exiting, null query, returning retValue=" + retValue );
				}
				return retValue;
			}
			
			// The group search gets copies of the caller's filters, all-or-any flag and order
			// clauses, so the order clauses sort the groups, while the element query below has no
			// ordering of its own.
			OARMGroupSearchQuery groupSearchQuery = new OARMGroupSearchQuery();
			groupSearchQuery.getAttrList().addAll( query.getAttrList());
			groupSearchQuery.getOrderByClauses().addAll(query.getOrderByClauses());
			groupSearchQuery.setAllOrAny( query.getAllOrAny());
			// Only the group list is requested, so the group search does not run a count.
			groupSearchQuery.setResultMode(OARMQuery.ResultMode.LIST_ONLY);
			OARMQueryResponse<List<OARMGroup>> groups = this.searchGroups(context, groupSearchQuery);
			
			// Any message from the group search ends the call, not only errors; every message is
			// carried over, the first through the constructor and the rest with addMessage.
			if(null!=groups.getOARMMessages()&&!groups.getOARMMessages().isEmpty()){
				retValue = new OARMQueryResponse<List<OARMGroupElement>>(context,(OARMMessage)groups.getOARMMessages().get(0));
				for(int i=1;i<groups.getOARMMessages().size();i++){
					retValue.addMessage((OARMMessage)groups.getOARMMessages().get(i));
				}
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ": Exiting, error retrieving groups, returning retValue=" + retValue );
				}
				return retValue;
				
			}
			List<OARMGroup> groupList = groups.getObject();
			if(groupList.isEmpty()){
				// No matching group yields an empty element list with count 0 and the caller's
				// paging values.
				return new OARMQueryResponse<List<OARMGroupElement>>(new ArrayList<OARMGroupElement>(), context, new Long( 0 ), query.getFromIndex(), query.getPageSize());
			}
			
			List<OARMGroupElement> elements= new ArrayList<OARMGroupElement>(); 

			GroupType groupType = null;
			int groupTypeInt = -1;
			
			List<Long> ids = new ArrayList<Long>(groupList.size());
			VValueList firstList = null;
		    for(OARMGroup eachGroup : groupList){
		    	if(groupType == null){
		    		// The strategy object comes from the first group's id and value type, and only
		    		// that group's VValueList is loaded; later groups are compared by group type
		    		// alone. Example: groups 3 and 8 of group type 2 give ids [3, 8], while a
		    		// further group of type 4 ends the call with
		    		// GROUP_QUERY_RETURNED_MIXED_GROUP_TYPES.
		    		groupType = GroupType.getGroupType( eachGroup.getGroupId(), eachGroup.getValueType() );
		    		groupTypeInt = eachGroup.getGroupType();
		    		firstList = systemDataAccess.getVValueList(eachGroup.getGroupId());
		    	}else{
		    		if(groupTypeInt != eachGroup.getGroupType()){
		    			return new OARMQueryResponse<List<OARMGroupElement>>(context, this.getMessage(OARMConstants.Message.GROUP_QUERY_RETURNED_MIXED_GROUP_TYPES));
		    		}
		    	}
		    	ids.add(eachGroup.getGroupId());
		    }
			
			//well we have the different classes for elements, one for each type of element.
			//some elements (vt users for ex) have multiple tables to join-between.

			//add the possible joins and filters
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			// The count stays 0 when no count is required or the count query returns nothing.
			Long count = new Long(0);

			// One id is matched with addCompare and several with addInList on valueElement.listId;
			// the same choice is repeated for the list query below.
			if(ids.size() == 1 ){
				
				dbQuery.addCompare("valueElement.listId", 1, ids.get(0));
			}else{
				dbQuery.addInList("valueElement.listId", 11, ids);			
			}

			
	        // The count string comes from the group type and the first list, and it runs before
	        // the vtusers join further down is added, so that join applies only to the list query.
	        if(query.isCountRequired()){
				//build the count query and run it.

				dbQuery.setQueryString(groupType.buildSelectCountString(firstList, groupTypeAttr));
				List countResult = this.getDataAccessMgr().executeDBQuery(dbQuery);
				if(countResult !=null && !countResult.isEmpty()){
					count = new Long(((Number)countResult.get(0)).longValue());

				}
		    }
			
			if(logger.isDebugEnabled()) {
				logger.debug( funcName + ", done with count query, count=" + count );
			}
			
			
			// A fresh query object is built for the list so nothing from the count run carries
			// over; the type-specific extra clauses are added only when a list is wanted, then the
			// listId filter is added again.
			dbQuery = new AlvotoDBQuery();
			if(!query.getCountOnly()){
				groupType.addAdditionalClausesToGroupQuery(dbQuery, firstList);
			}
			if(ids.size() == 1 ){
				dbQuery.addCompare("valueElement.listId", 1, ids.get(0));
			}else{
				dbQuery.addInList("valueElement.listId", 11, ids);			
			}
		
			boolean isVTUsersGroupType = false;
			if ( groupTypeAttr != null )
			{
				// groupTypeAttr is compared with the "vtusers" value of GROUP_TYPE_ENUM; a null
				// attribute keeps the plain element path.
				if ( groupTypeAttr.intValue() == OARMEnumConstants.GROUP_TYPE_ENUM.getElementValue("vtusers"))
				{
					isVTUsersGroupType = true;
				}
			}
			if ( isVTUsersGroupType == true )
			{
				//join users and their organization (user group may be unset)
				dbQuery.addCompareAttributes("valueElement.value", 1, "vtuser.extUserId");
		
				// Elements are tied to users by matching valueElement.value to vtuser.extUserId.
				// groupIdCondition holds two tests on vtuser.groupId, one against null and one
				// joining it to vtuserGroup.localUserGroupId, and it is added to the main query as
				// a single condition.
				AlvotoConditionExpr groupIdCondition = new AlvotoConditionExpr(101);
	            groupIdCondition.addCompare("vtuser.groupId", 5, null);
		        groupIdCondition.addCompareAttributes("vtuser.groupId", 1, "vtuserGroup.localUserGroupId");
			
		        dbQuery.addCondition(groupIdCondition, 100);
			}
			if(!query.getCountOnly()){	
				//now build the list query and run it 
				//add the limits also
				dbQuery.setQueryString(groupType.buildSelectElementString(firstList, groupTypeAttr));
				
				// Paging is applied only when set, unlike the other searches in this class, which
				// unbox both values without checks.
				if(query.getFromIndex() != null){
					dbQuery.setFromIndex( query.getFromIndex().intValue());
				}
				if(query.getPageSize()!= null){
					dbQuery.setMaxRows(query.getPageSize().intValue());
				}
				
				List rawElements = this.getDataAccessMgr().executeDBQuery(dbQuery);
				
				// Map from local user group id to external user group id, filled from every
				// VTUserGroup row; only vtusers rows read from it.
				Map  orgMap = new HashMap();
				// The user group table is read whenever the element list query has run, whatever
				// the group type.
				if ( rawElements.size() >= 0)
				{
					dbQuery = new AlvotoDBQuery();
					dbQuery.setQueryString( "select vtuserGroup from VTUserGroup vtuserGroup");
					List organizations = this.getDataAccessMgr().executeDBQuery(dbQuery);
					
					Iterator itr = organizations.iterator();
					while(itr.hasNext())
					{
						VTUserGroup userGroup = (VTUserGroup)itr.next();
						orgMap.put(userGroup.getLocalUserGroupId(), userGroup.getExtUserGroupId());
					}
					
				}
				
				Iterator iter = rawElements.iterator();
				while(iter.hasNext()){
					
					Object elemObj = null;
					String loginId = null;
					String orgID = null;
					Long groupId = null;
					if ( isVTUsersGroupType == true )
					{
						// vtusers rows are Object arrays: the element at index 0, the login id at
						// 1 and the user's local group id at 2.
						Object[] row = (Object[]) iter.next();
						elemObj = row[0];
						loginId = (String)row[1];
					    groupId = (Long) row[2];					
					    // A null or non-positive group id gives an empty organization id; a
					    // positive id missing from the map gives null.
					    if ( groupId != null && groupId.longValue() > 0 )
						{
						    orgID = (String)orgMap.get(groupId);
						}
						else
						{
							orgID = "";
						}
					}
					else
					{
	
					     // Other group types return the element object itself as each row.
					     elemObj = iter.next();
					}
					// The group type converts each raw row; a null result is logged and dropped,
					// so the returned list can be shorter than the page size.
					OARMGroupElement elem = groupType.createGroupElement(elemObj);
					
					if(elem != null){
	
						if(firstList != null){
							// Every element gets the first group's id, even when several groups
							// matched; with ids [3, 8], elements stored under group 8 also carry
							// 3.
							elem.setGroupId(firstList.getListId());						
						}
						// Login and organization are set on every element; for group types other
						// than vtusers both stay null.
						elem.setUserName( loginId );
						elem.setOrganizationID(orgID); 
						elements.add(elem);
					}else{
						logger.warn( funcName + "Got a null element");
					}
				}
				
			}

			// The count is reported with the caller's paging values; when getCountOnly is true the
			// element list is empty.
			retValue = new OARMQueryResponse<List<OARMGroupElement>>( elements, context, count, query.getFromIndex(), query.getPageSize() );

		  }catch(AlvotoDBException dbe){
			  logger.error(funcName + ", Encountered exception while searching groups elements. Exception message = [" + dbe.getMessage() + "]", dbe);
			  retValue = new OARMQueryResponse<List<OARMGroupElement>>(context, getMessage(OARMConstants.Message.DB_ERROR));
		  }catch(Exception e){
			  logger.error(funcName + ", Encountered exception while searching groups elements. Exception message = [" + e.getMessage() + "]", e);
			  retValue = new OARMQueryResponse<List<OARMGroupElement>>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		  }
		  if(logger.isDebugEnabled()) {
			  logger.debug( funcName + ": Exiting, all done, returning retValue=" + retValue );
		  }
		
			
		return retValue;
	}

	@Override
	@AuditInfo(
			event=AuditEvent.DeleteGroupElements,
			inputMappings={
					@AuditAttributeToParameterMapping (parameterIndex=1,parameterValueDescriptor="groupId",attributeName=EventAttribute.GroupId),
					@AuditAttributeToParameterMapping (parameterIndex=2,parameterValueDescriptor="elemendIds",attributeName=EventAttribute.GroupElementIds)
			},
			outputMappings={}
	)	
	public OARMResponse<Boolean> deleteGroupElements(OARMClientContext context,
			Long groupId,
			List<Long> elemendIds) {
		
		// Checks and deletion are done by GroupDataHelper.deleteGroupElements; this wrapper adds
		// logging and the audit record, whose parameter indexes count the context argument as 0,
		// so index 1 is groupId and index 2 is the element id list.
		String funcName = "deleteGroupElements(OARMClientContext, Long, List<Long>)";
		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + "listId=" + groupId );
		}
		
		OARMResponse<Boolean> retValue = null;
				
		retValue = GroupDataHelper.getInstance().deleteGroupElements(context, groupId, elemendIds);
	
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Exiting, returning=" + retValue );
		}
		
		return retValue;		
	}

	@Override
	@AuditInfo(
			event=AuditEvent.AddGroupElements,
			inputMappings={
					@AuditAttributeToParameterMapping (parameterIndex=1,parameterValueDescriptor="groupId",attributeName=EventAttribute.GroupId),
					@AuditAttributeToParameterMapping (parameterIndex=2,parameterValueDescriptor="elementsToAdd",attributeName=EventAttribute.GroupElementsDetails)
			},
			outputMappings={}
	)		
	public OARMResponse<Boolean> addGroupElements(OARMClientContext context,
			Long groupId,
			List<OARMGroupElement> elementsToAdd) {
		
		// Delegates to GroupDataHelper.addGroupElements with the same arguments; the audit record
		// maps index 1 to groupId and index 2 to the elements being added.
		String funcName = "addGroupElements(OARMClientContext, Long, List<OARMGroupElement>)";
		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + "listId=" + groupId );
		}	

		OARMResponse<Boolean> retValue = null;

		retValue = GroupDataHelper.getInstance().addGroupElements(context, groupId, elementsToAdd);
	
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Exiting, all done, returning=" + retValue );
		}
		
		return retValue;
	}	

	@Override
	@AuditInfo(
			event=AuditEvent.UpdateGroupElement,
			inputMappings={
					@AuditAttributeToParameterMapping (parameterIndex=1,parameterValueDescriptor="updateElement.elementId",attributeName=EventAttribute.GroupElementId),
					@AuditAttributeToParameterMapping (parameterIndex=1,parameterValueDescriptor="updateElement.groupId",attributeName=EventAttribute.GroupId),
					@AuditAttributeToParameterMapping (parameterIndex=1,parameterValueDescriptor="updateElement.value",attributeName=EventAttribute.GroupElementValue)
			},
			outputMappings={}
	)	
	public OARMResponse<Boolean> updateGroupElement(OARMClientContext context, OARMGroupElement updateElement, Boolean caseSensitive){
		
		// Updates one element of a group: required fields are checked, then the group, then the
		// element loaded through the class the group type names, then that the element belongs to
		// this group, then that the new value is valid for the group. Each failing check returns
		// at once with a single message, and the finally block rolls back on any non-success
		// result. Alert lists get extra handling so the stored global id survives the update.
		String funcName = "updateGroup(OARMClientContext, OARMGroupElement, Boolean)";		

		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", updateElement=" + updateElement + ", caseSensitive" + caseSensitive );
		}
		
		//must have the group id
		OARMResponse<Boolean> retValue = null;		

		try{

			// Value, group id and element id are all required; a null in any of them, or a null
			// element, gives GROUPS_DATA_NEEDED.
			if(updateElement == null || updateElement.getValue() == null || updateElement.getGroupId() == null || updateElement.getElementId() == null){

				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_DATA_NEEDED));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_DATA_NEEDED));
				}
				
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ": Exiting, group element data null, returning=" + retValue );
				}

				return retValue;
			}		
			
			VValueList valueList = systemDataAccess.getVValueList(updateElement.getGroupId());
			
			if(valueList == null){
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_NON_EXISTANT, new String[]{String.valueOf(updateElement.getGroupId())} ));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_NON_EXISTANT, new String[]{String.valueOf(updateElement.getGroupId())} ));
				}
				
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", group not found." );
				}
				
				return retValue;
			}

			// The group type picks the element class, so the same element id refers to different
			// rows under different group types.
			GroupType groupType = GroupType.getGroupType( valueList );
			Class elementType = groupType.getElementClass(valueList);
			Object element = this.getDataAccessMgr().getObjectForClass(elementType, updateElement.getElementId() );
			
			if(element == null){
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_ELEMENT_NON_EXISTANT, new String[]{String.valueOf(updateElement.getElementId())} ));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_ELEMENT_NON_EXISTANT, new String[]{String.valueOf(updateElement.getElementId())} ));
				}
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", element not found." );
				}

				return retValue;				
			}
			
			// The listId is read through the bean getter via PropertyUtils; an element class
			// without that property throws, which the outer catch reports as SYSTEM_ERROR.
			Object value = PropertyUtils.getProperty(element, "listId"); 
			// Stops an element of another group being updated by id. Example: element 40 stored
			// under list 7, with a request naming group 9, gives GROUP_ELEMENT_MIS_MATCH filled
			// with 40 and 9.
			if ( !(updateElement.getGroupId().equals(value)) ){
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUP_ELEMENT_MIS_MATCH, new String[]{String.valueOf(updateElement.getElementId()), String.valueOf(updateElement.getGroupId())} ));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUP_ELEMENT_MIS_MATCH, new String[]{String.valueOf(updateElement.getElementId()), String.valueOf(updateElement.getGroupId())} ));
				}

				return retValue;				
			}
			
			//ok found the element, is the value okay?
			if( ! groupType.isValidValue(updateElement.getValue(), valueList) ){
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_ELEMENT_INVALID, new String[]{String.valueOf(updateElement.getGroupId()), String.valueOf(updateElement.getValue())} ));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_ELEMENT_INVALID, new String[]{String.valueOf(updateElement.getGroupId()), String.valueOf(updateElement.getValue())} ));
				}				
				return retValue;
			}			
			
			Object updateValue = null;
			// Failures while building the updated value, including the reflective calls below, are
			// reported as GROUPS_ELEMENT_INVALID rather than SYSTEM_ERROR.
			try{
				updateValue = groupType.updateElement( valueList, element, updateElement);
				
				// For lists whose type equals the "alerts" value, an OARMAlertTemplate returned by
				// the group type is converted to its DB bean before saving.
				if(valueList.getListType() == listTypeEnum.getElementValue("alerts")){					
					if(updateValue instanceof OARMAlertTemplate){
						updateValue = SessionDataFactory.INSTANCE.getAlertTemplateDBBean((OARMAlertTemplate)updateValue);
					}
					
					// The global id is copied by reflection from the loaded element to the new
					// value; both classes need getGlobalId and setGlobalId(String), otherwise the
					// inner catch reports the value as invalid.
					String globalId = (String)(element.getClass().getMethod("getGlobalId")).invoke(element);
					updateValue.getClass().getMethod("setGlobalId", String.class).invoke(updateValue, globalId);
				}
				
			}catch(Exception ex){
				logger.error( funcName + ": Exception updating Element="+ex.getMessage(),ex);
				
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_ELEMENT_INVALID, new String[]{String.valueOf(updateElement.getGroupId()), String.valueOf(updateElement.getValue())} ));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_ELEMENT_INVALID, new String[]{String.valueOf(updateElement.getGroupId()), String.valueOf(updateElement.getValue())} ));
				}
				return retValue;
			}
			
				
			// Alert templates are saved through the alert data access; every other element type
			// goes through the generic updateObject.
			if(updateValue instanceof VAlertTemplate){
				alertDataAccess.setVAlertTemplate( (VAlertTemplate)updateValue );				
			}else{
				this.getDataAccessMgr().updateObject(updateValue);			
			}
			
			retValue = new OARMResponse<Boolean>(Boolean.TRUE,context);
			
		}catch(Exception e){
			// Any exception outside the inner block becomes SYSTEM_ERROR, and the finally block
			// then rolls back.
			logger.error(funcName + ", got system error, message=" + e.getMessage(),e);
			retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}finally{
			if (retValue != null && !retValue.isSuccess() ){
				rollBackTransaction( funcName);
			}
		}

		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Exiting, returning=" + retValue );
		}
		
		return retValue;
	}	

	@Override
	public OARMQueryResponse<List<OARMCountry>> getAvailableCountries(OARMClientContext context, 
			OAAMGroupCountriesSearchQuery query ){
	
		// Paged search over countries with the same count-then-list pattern as searchGroups, using
		// the vcountry alias. A GROUP_ID filter is not compared directly; it becomes a subquery
		// over the long element values of that list, tied to vcountry.countryId. Other filters use
		// the alias each expression gives as its default.
		String funcName = "getAvailableCountries(OARMClientContext, OAAMGroupCountriesSearchQuery)";
		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", query=" + query );
		}

		OARMQueryResponse<List<OARMCountry>> retValue = null; 
		try {
			if(query == null){
				retValue = new OARMQueryResponse<List<OARMCountry>>(context, this.getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
				
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ": Exiting, null query, returning retValue=" + retValue );
				}
				return retValue;
			}


			String listQuery  =  "select vcountry from VCountry vcountry";
			String countQuery =  "select count(1) from VCountry vcountry";

			//add the possible joins and filters
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			List<OARMQueryExpression> searchFilters = query.getAttrList();

			for(Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();searchFiltersIterator.hasNext();){
				OARMQueryExpression eachFilter = searchFiltersIterator.next();
				OARMQueryAttribute queryAttribute = eachFilter.getAttribute();
				// The filter's value is taken as the list id, and the subquery selects
				// longValueElement2.value for that list only.
				if(queryAttribute.equals(OAAMGroupCountriesSearchQuery.GROUP_ID)){
					//need the subquery
					AlvotoDBQuery subQuery = new AlvotoDBQuery();

					subQuery.setQueryString("select longValueElement2.value from VLongValueElement longValueElement2");
					subQuery.addCompare("longValueElement2.listId"  , 1 , eachFilter.getAttrValue() );

					dbQuery.addInSubquery("vcountry.countryId"  , 12 , subQuery );

				}else{
					OARMQueryConverter.addCompare(dbQuery ,eachFilter.getDefaultTableAlias(), eachFilter);
				}
			}
			
			List tempList = null;
			Long resultCount = null;
			List<OARMCountry> countriesToReturn = null;
			if(query.isCountRequired()){
				//build the count query and run it.

				dbQuery.setQueryString(countQuery);

				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", will execute count query now, qbQuery=" + dbQuery );
				}

				tempList = this.getDataAccessMgr().executeDBQuery(dbQuery);

				if(tempList!=null && !tempList.isEmpty()){
					long count = ((Number)tempList.get(0)).longValue();
					resultCount = new Long(count);
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", done with count query now, resultCount=" + resultCount );
					}
				}else{
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", tempList got for count query was null or empty");
					}
					resultCount = new Long(0);
				}
			}
			if(!query.getCountOnly()){	
				//now build the list query and run it 
				//add the limits also
				dbQuery.setQueryString(listQuery);
				// Paging values are unboxed without checks, so a null fromIndex or pageSize ends
				// as SYSTEM_ERROR with a rollback.
				dbQuery.setFromIndex(query.getFromIndex().intValue());
				dbQuery.setMaxRows(query.getPageSize().intValue());


				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", will execute count query now, qbQuery=" + dbQuery );
				}

				
				List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();

				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", orderByClauses = " + orderByClauses );
				}
			
				if(!orderByClauses.isEmpty()){
					for(OARMQueryOrderByClause orderByClause: orderByClauses){
						String dbColumnName = "vcountry." +  orderByClause.getOARMQueryAttribute().getDBColumnName();
						if( orderByClause.isAscending() ){
							dbQuery.addOrderByAsc(dbColumnName);			
						}else{
							dbQuery.addOrderByDesc(dbColumnName);			
						}
					}	
				}

				tempList = this.getDataAccessMgr().executeDBQuery(dbQuery);
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", done with count query now, tempList=" + tempList );
				}

				if(tempList!=null && !tempList.isEmpty()){
					
					countriesToReturn = new ArrayList<OARMCountry>();
					
					for(Iterator it = tempList.iterator();it.hasNext();){
						VCountry vCountry = (VCountry)it.next();
						// Each VCountry is copied into an OARMCountry of id, code and name; an
						// empty result still gives an empty list.
						countriesToReturn.add( new OARMCountry( vCountry.getCountryId(), vCountry.getCountryCode(), vCountry.getCountryName()));
					}
				}else{
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", temoList got for list query was null or empty");
					}
					
					countriesToReturn = new ArrayList<OARMCountry>();
				}
			}

			retValue = new OARMQueryResponse<List<OARMCountry>>( countriesToReturn , context, resultCount, query.getFromIndex(), query.getPageSize() );
			
		  }catch(AlvotoDBException dbe){
			  logger.error(funcName + ", Encountered exception while searching groups. Exception message = [" + dbe.getMessage() + "]", dbe);
			  retValue = new OARMQueryResponse<List<OARMCountry>>(context, getMessage(OARMConstants.Message.DB_ERROR));
		  }catch(Exception e){
			  logger.error(funcName + ", Encountered exception while searching cases. Exception message = [" + e.getMessage() + "]", e);
			  retValue = new OARMQueryResponse<List<OARMCountry>>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		  }
		  finally{
			  if(retValue != null && !retValue.isSuccess()){
				  rollBackTransaction(funcName);
			  }
		  }

		  if(logger.isDebugEnabled()) {
			  logger.debug( funcName + ": Exiting, all done, returning retValue=" + retValue );
		  }
		  
		  return retValue;
	}
	
	@Override
	public OARMQueryResponse<List<OARMState>> getAvailableStates(OARMClientContext context, 
			OAAMGroupStatesSearchQuery query ) {
	
		// Paged search over states with the same count-then-list pattern, using the vstate alias
		// for the query strings and order columns.
		String funcName = "getAvailableStates(OARMClientContext, OAAMGroupStatesSearchQuery)";
		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", query=" + query );
		}
		
		OARMQueryResponse<List<OARMState>> retValue = null; 
		try {
			if(query == null){
				retValue = new OARMQueryResponse<List<OARMState>>(context, this.getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ": Exiting, null query, returning retValue=" + retValue );
				}
				return retValue;
			}
			String listQuery  =  "select vstate from VState vstate";
			String countQuery =  "select count(1) from VState vstate";

			//add the possible joins and filters
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			List<OARMQueryExpression> searchFilters = query.getAttrList();

			for(Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();searchFiltersIterator.hasNext();){
				OARMQueryExpression eachFilter = searchFiltersIterator.next();
				OARMQueryAttribute queryAttribute = eachFilter.getAttribute();
				// The EXCLUSION_GROUP_ID filter becomes a subquery selecting the long element
				// values of the given list, tied to vstate.stateId; all other filters are plain
				// comparisons on their default alias.
				if(queryAttribute.equals(OAAMGroupStatesSearchQuery.EXCLUSION_GROUP_ID)){
					//need the subquery
					AlvotoDBQuery subQuery = new AlvotoDBQuery();
					subQuery.setQueryString("select longValueElement2.value from VLongValueElement longValueElement2");
					subQuery.addCompare("longValueElement2.listId"  , 1 , eachFilter.getAttrValue() );
					dbQuery.addInSubquery("vstate.stateId"  , 12 , subQuery );
				}else{
					OARMQueryConverter.addCompare(dbQuery ,eachFilter.getDefaultTableAlias(), eachFilter);
				}
			}

			List tempList = null;
			Long resultCount = null;
			List<OARMState> statesToReturn = null;
			if(query.isCountRequired()){
				//build the count query and run it.

				dbQuery.setQueryString(countQuery);

				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", will execute count query now, qbQuery=" + dbQuery );
				}

				tempList = this.getDataAccessMgr().executeDBQuery(dbQuery);

				if(tempList!=null && !tempList.isEmpty()){
					long count = ((Number)tempList.get(0)).longValue();
					resultCount = new Long(count);
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", done with count query now, resultCount=" + resultCount );
					}
				}else{
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", tempList got for count query was null or empty");
					}
					resultCount = new Long(0);
				}
			}
			if(!query.getCountOnly()){	
				//now build the list query and run it 
				//add the limits also
				dbQuery.setQueryString(listQuery);
				dbQuery.setFromIndex(query.getFromIndex().intValue());
				dbQuery.setMaxRows(query.getPageSize().intValue());

				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", will execute count query now, qbQuery=" + dbQuery );
				}

				List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", orderByClauses = " + orderByClauses );
				}
			
				if(!orderByClauses.isEmpty()){

					for(OARMQueryOrderByClause orderByClause: orderByClauses){
						String dbColumnName =  "vstate." + orderByClause.getOARMQueryAttribute().getDBColumnName();
						if( orderByClause.isAscending() ){
							dbQuery.addOrderByAsc(dbColumnName);			
						}else{
							dbQuery.addOrderByDesc(dbColumnName);			
						}
					}	
				}

				tempList = this.getDataAccessMgr().executeDBQuery(dbQuery);
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", done with list query now, tempList=" + tempList );
				}

				if(tempList!=null && !tempList.isEmpty()){
					statesToReturn = new ArrayList<OARMState>();
					
					for(Iterator it = tempList.iterator();it.hasNext();){
						VState vState = (VState)it.next();
						// Each state keeps its country id along with its id, code and name.
						statesToReturn.add( new OARMState( vState.getStateId(), vState.getCountryId(), vState.getStateCode(), vState.getStateName()));
					}

				}else{
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", tempList got for list query was null or empty");
					}
					statesToReturn = new ArrayList<OARMState>();
				}
			}
			retValue = new OARMQueryResponse<List<OARMState>>( statesToReturn , context, resultCount, query.getFromIndex(), query.getPageSize() );

		}catch(AlvotoDBException dbe){
			  logger.error(funcName + ", Encountered exception while searching groups. Exception message = [" + dbe.getMessage() + "]", dbe);
			  retValue = new OARMQueryResponse<List<OARMState>>(context, getMessage(OARMConstants.Message.DB_ERROR));
		  }catch(Exception e){
			  logger.error(funcName + ", Encountered exception while searching cases. Exception message = [" + e.getMessage() + "]", e);
			  retValue = new OARMQueryResponse<List<OARMState>>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		  }
	  finally{
		  if(retValue != null && !retValue.isSuccess()){
			  rollBackTransaction(funcName);
		  }
	  }

	  if(logger.isDebugEnabled()) {
		  logger.debug( funcName + ": Exiting, all done, returning retValue=" + retValue );
	  }

	  return retValue;
	}
	
	@Override
	public OARMQueryResponse<List<OARMCity>> getAvailableCities(OARMClientContext context, 
			OAAMGroupCitiesSearchQuery query ) {
	
		// Paged search over cities with the same count-then-list pattern; GROUP_ID filters become
		// a subquery over that list's long element values, tied to vcity.cityId.
		String funcName = "getAvailableCities(OARMClientContext, OAAMGroupStatesSearchQuery)";
		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", query=" + query );
		}
		
		OARMQueryResponse<List<OARMCity>> retValue = null; 
		try {
			if(query == null){
				retValue = new OARMQueryResponse<List<OARMCity>>(context, this.getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ": Exiting, null query, returning retValue=" + retValue );
				}
				return retValue;
			}


			String listQuery  =  "select vcity from VCity vcity";
			String countQuery =  "select count(1) from VCity vcity";

			//add the possible joins and filters
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			List<OARMQueryExpression> searchFilters = query.getAttrList();
			// A city row holds only its state id, so a COUNTRY_ID filter needs VState added to
			// both query strings plus the join of vcity.stateId to vstate.stateId; the country
			// comparison itself is added in the loop below like any other attribute, and both runs
			// share the join.
			if(query.hasExpressionForAttribute(OAAMGroupCitiesSearchQuery.COUNTRY_ID)){
				//we need to join in the vstate table.				
				listQuery  = listQuery + ", VState vstate";
				countQuery = countQuery + ", VState vstate";
				dbQuery.addCompareAttributes("vcity.stateId",  1 , "vstate.stateId");			
			}

			for(Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();searchFiltersIterator.hasNext();){
				OARMQueryExpression eachFilter = searchFiltersIterator.next();
				OARMQueryAttribute queryAttribute = eachFilter.getAttribute();
				if(queryAttribute.equals(OAAMGroupCitiesSearchQuery.GROUP_ID)){
					//need the subquery
					AlvotoDBQuery subQuery = new AlvotoDBQuery();
					subQuery.setQueryString("select longValueElement2.value from VLongValueElement longValueElement2");
					subQuery.addCompare("longValueElement2.listId"  , 1 , eachFilter.getAttrValue() );
					dbQuery.addInSubquery("vcity.cityId"  , 12 , subQuery );
				}else{
					OARMQueryConverter.addCompare(dbQuery ,eachFilter.getDefaultTableAlias(), eachFilter);
				}
			}

			List tempList = null;
			Long resultCount = null;
			List<OARMCity> citiesToReturn = null;
			if(query.isCountRequired()){
				//build the count query and run it.

				dbQuery.setQueryString(countQuery);

				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", will execute count query now, qbQuery=" + dbQuery );
				}

				tempList = this.getDataAccessMgr().executeDBQuery(dbQuery);

				if(tempList!=null && !tempList.isEmpty()){
					long count = ((Number)tempList.get(0)).longValue();
					resultCount = new Long(count);
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", done with count query now, resultCount=" + resultCount );
					}
				}else{
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", tempList got for count query was null or empty");
					}
					resultCount = new Long(0);
				}
			}
			
			if(!query.getCountOnly()){	
				//now build the list query and run it 
				//add the limits also
				dbQuery.setQueryString(listQuery);
				dbQuery.setFromIndex(query.getFromIndex().intValue());
				dbQuery.setMaxRows(query.getPageSize().intValue());

				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", will execute count query now, qbQuery=" + dbQuery );
				}

				List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", orderByClauses = " + orderByClauses );
				}
			
				if(!orderByClauses.isEmpty()){

					for(OARMQueryOrderByClause orderByClause: orderByClauses){
						String dbColumnName =  "vcity." +orderByClause.getOARMQueryAttribute().getDBColumnName();
						if( orderByClause.isAscending() ){
							dbQuery.addOrderByAsc(dbColumnName);			
						}else{
							dbQuery.addOrderByDesc(dbColumnName);			
						}
					}	
				}

				tempList = this.getDataAccessMgr().executeDBQuery(dbQuery);
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", done with count query now, tempList=" + tempList );
				}

				if(tempList!=null && !tempList.isEmpty()){
					citiesToReturn = new ArrayList<OARMCity>();
					
					for(Iterator it = tempList.iterator();it.hasNext();){
						VCity vCity = (VCity)it.next();
						// Each VCity is copied with its state id, code and name.
						citiesToReturn.add( new OARMCity( vCity.getCityId(), vCity.getStateId(), vCity.getCityCode(), vCity.getCityName() ));
					}
				}else{
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", tempList got for list query was null or empty");
					}
					citiesToReturn = new ArrayList<OARMCity>();
				}
			}

			retValue = new OARMQueryResponse<List<OARMCity>>( citiesToReturn , context, resultCount, query.getFromIndex(), query.getPageSize() );
			
		  }catch(AlvotoDBException dbe){
			  logger.error(funcName + ", Encountered exception while searching groups. Exception message = [" + dbe.getMessage() + "]", dbe);
			  retValue = new OARMQueryResponse<List<OARMCity>>(context, getMessage(OARMConstants.Message.DB_ERROR));
		  }catch(Exception e){
			  logger.error(funcName + ", Encountered exception while searching cases. Exception message = [" + e.getMessage() + "]", e);
			  retValue = new OARMQueryResponse<List<OARMCity>>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		  }
		  finally{
			  if(retValue != null && !retValue.isSuccess()){
				  rollBackTransaction(funcName);
			  }
		  }

		  if(logger.isDebugEnabled()) {
			  logger.debug( funcName + ": Exiting, all done, returning retValue=" + retValue );
		  }
		  
		  return retValue;
	}
	
	@Override
	public OARMQueryResponse<List<OARMIPCluster>> searchIpRanges(OARMClientContext context, 
			OARMIPGroupSearchQuery query ){
		// Searches IP clusters with no restriction to a group.
		return searchIpRanges(context, query, null);
	}
	
	@Override
	public OARMQueryResponse<List<OARMIPCluster>> searchIpRanges(OARMClientContext context, 
			OARMIPGroupSearchQuery query, Long groupId){
		// Paged search over IP clusters. IP address filters are rewritten according to the text
		// entered, EXCLUSION_GROUP_ID adds joins to the value-list tables, and a non-null groupId
		// limits results to clusters held as long values in that list. The count is the size of a
		// full result list rather than the output of a count query.
		String funcName = "searchIpRanges(OARMClientContext, OARMIPGroupSearchQuery, Long)";
		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", query=" + query );
		}
		
		OARMQueryResponse<List<OARMIPCluster>> retValue = null; 
		try {
			if(query == null){
				retValue = new OARMQueryResponse<List<OARMIPCluster>>(context, this.getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ": Exiting, null query, returning retValue=" + retValue );
				}
				return retValue;
			}

			String listQuery  =  "select vipcluster from VIPCluster vipcluster";
			String countQuery =  "select vipcluster from VIPCluster vipcluster";

			//add the possible joins and filters
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			List<OARMQueryExpression> searchFilters = query.getAttrList();
			// The joins link each list to its long elements and each cluster id to an element
			// value; the exclusion filter's own comparison is then added in the loop through
			// addCompare.
			if(query.hasExpressionForAttribute(OARMIPGroupSearchQuery.EXCLUSION_GROUP_ID)){
				//we need to join in the value list tables.				
				listQuery  = listQuery + ", VValueList vvalueList, VLongValueElement vlongvalueelement";
				countQuery = countQuery + ", VValueList vvalueList, VLongValueElement vlongvalueelement";
				dbQuery.addCompareAttributes("vvalueList.listId",  1 , "vlongvalueelement.listId");	
				dbQuery.addCompareAttributes("vipcluster.clusterId",  1 , "vlongvalueelement.value");	
			}

			for(Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();searchFiltersIterator.hasNext();){
				OARMQueryExpression eachFilter = searchFiltersIterator.next();
				// Attributes are matched by name against FROM_IP_ADDR and TO_IP_ADDR. These
				// expression objects are changed in place, so the caller's query keeps the
				// rewritten operator and values afterwards.
				if(eachFilter.getAttribute().getAttributeName().equals(OARMIPGroupSearchQuery.FROM_IP_ADDR.getAttributeName()) 
						|| eachFilter.getAttribute().getAttributeName().equals(OARMIPGroupSearchQuery.TO_IP_ADDR.getAttributeName()) ){
					
					String stringIP = (String)eachFilter.getAttrValue();
					// A complete address becomes an equality test on the same text.
					if(IPUtil.isValidIP(stringIP)){
						
						//do an equal operation query
						eachFilter.setAttrValue(stringIP);
						eachFilter.setOper( OARMQueryExpression.queryOperator.EQUAL_TO );
						OARMQueryConverter.addCompare(dbQuery ,"vipcluster", eachFilter);

					}else if(IPUtil.isValidPartialIP(stringIP)){
						
						// A partial address becomes a BETWEEN test from IPUtil.partialIpMin to
						// IPUtil.partialIpMax of the entered text.
						String IPMin=IPUtil.partialIpMin(stringIP);
						String IPMax=IPUtil.partialIpMax(stringIP);
						
						//do a between operation query
						eachFilter.setOper( OARMQueryExpression.queryOperator.BETWEEN );
						eachFilter.setAttrValue( IPMin );
						eachFilter.setEndValue( IPMax );
						OARMQueryConverter.addCompare(dbQuery ,"vipcluster", eachFilter);
					
					}else{
						//Bad Query Parameter , Return Empty Cluster
						
						dbQuery.addCompare("vipcluster.clusterId",  1 , new Long(-1));	
					
					}
					
				}else{
					OARMQueryConverter.addCompare(dbQuery ,eachFilter.getDefaultTableAlias(), eachFilter);
				}
			}
			
			// groupId adds a subquery that selects the long element values of that list, tied to
			// vipcluster.clusterId; it applies to both the count and the list run.
			if(groupId != null){
				//need the subquery
				AlvotoDBQuery subQuery = new AlvotoDBQuery();
				subQuery.setQueryString("select longValueElement1.value from VLongValueElement longValueElement1");
				subQuery.addCompare("longValueElement1.listId"  , 1 , groupId );
				dbQuery.addInSubquery("vipcluster.clusterId"  , 12 , subQuery );
			}

			List tempList = null;
			Long resultCount = null;
			List<OARMIPCluster> ipClustersToReturn = null;
			if(query.isCountRequired()){
				//build the count query and run it.

				dbQuery.setQueryString(countQuery);

				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", will execute count query now, qbQuery=" + dbQuery );
				}

				tempList = this.getDataAccessMgr().executeDBQuery(dbQuery);

				// countQuery selects whole clusters, so the count is the size of that list; every
				// matching cluster is loaded to get it, and a null result counts as zero.
				if(tempList != null ){
					long count = tempList.size();
					resultCount = new Long(count);
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", done with count query now, resultCount=" + resultCount );
					}
				}else{
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", tempList got for count query was null or empty");
					}
					resultCount = new Long(0);
				}
			}
			
			if(!query.getCountOnly()){	
				//now build the list query and run it 
				//add the limits also
				dbQuery.setQueryString(listQuery);
				dbQuery.setFromIndex(query.getFromIndex().intValue());
				dbQuery.setMaxRows(query.getPageSize().intValue());

				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", will execute count query now, qbQuery=" + dbQuery );
				}

				tempList = this.getDataAccessMgr().executeDBQuery(dbQuery);
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", done with count query now, tempList=" + tempList );
				}

				if(tempList!=null && !tempList.isEmpty()){
					ipClustersToReturn = new ArrayList<OARMIPCluster>();
					
					for(Iterator it = tempList.iterator();it.hasNext();){
						VIPCluster vIPCluster = (VIPCluster)it.next();
						// Each VIPCluster is copied with its id, label, from and to addresses and
						// description.
						ipClustersToReturn.add( new OARMIPCluster( vIPCluster.getClusterId(), vIPCluster.getLabel(), vIPCluster.getFromIPAddr(), vIPCluster.getToIPAddr(), vIPCluster.getDescription() ));
					}
				}else{
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", temoList got for list query was null or empty");
					}
					ipClustersToReturn = new ArrayList<OARMIPCluster>();
				}
			}

			retValue = new OARMQueryResponse<List<OARMIPCluster>>( ipClustersToReturn, context, resultCount, query.getFromIndex(), query.getPageSize() );

		}catch(AlvotoDBException dbe){
			  logger.error(funcName + ", Encountered exception while searching groups. Exception message = [" + dbe.getMessage() + "]", dbe);
			  retValue = new OARMQueryResponse<List<OARMIPCluster>>(context, getMessage(OARMConstants.Message.DB_ERROR));
		  }catch(Exception e){
			  logger.error(funcName + ", Encountered exception while searching ip clusters. Exception message = [" + e.getMessage() + "]", e);
			  retValue = new OARMQueryResponse<List<OARMIPCluster>>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		  }
		  finally{
			  if(retValue != null && !retValue.isSuccess()){
				  rollBackTransaction(funcName);
			  }
		  }

		  if(logger.isDebugEnabled()) {
			  logger.debug( funcName + ": Exiting, all done, returning retValue=" + retValue );
		  }
		  
		  return retValue;

	}

	@Override
	@AuditInfo(
			event=AuditEvent.DeleteAllGroupElements,
			inputMappings={
					@AuditAttributeToParameterMapping (parameterIndex=1,parameterValueDescriptor="groupId",attributeName=EventAttribute.GroupId)
			},
			outputMappings={}
	)		
	public OARMResponse<Boolean> deleteAllGroupElements(OARMClientContext context, Long groupId) {
		
		// Removes every element from one group while keeping the group: a null id gives
		// GROUP_ID_REQUIRED, a missing group GROUPS_NON_EXISTANT, and otherwise
		// deleteAllElementsFromList runs and TRUE is returned. No rollback is done in this method.
		String funcName = "deleteAllGroupElements(OARMClientContext, Long)";
		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + "listId=" + groupId );
		}	

		OARMResponse<Boolean> retValue = null;

		try{
			VValueList vList = null;
			if(groupId == null){
				retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUP_ID_REQUIRED));				
			}else{
				vList = systemDataAccess.getVValueList(groupId);

				if(vList == null){
					if (retValue == null) {
						retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_NON_EXISTANT, new String[]{String.valueOf(groupId)} ));
					} else {
						retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_NON_EXISTANT, new String[]{String.valueOf(groupId)} ));
					}
				}				
			}
			
			if (retValue == null){				
				systemDataAccess.deleteAllElementsFromList(groupId);
			
				retValue = new OARMResponse<Boolean>( Boolean.TRUE, context);
			}
			
		} catch (AlvotoException e) {
			// A failure adds SYSTEM_ERROR to any response already built, or creates one holding
			// it.
			logger.error( funcName + ", got error when fetching the valueList",e);

			if (retValue == null) {
				retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.SYSTEM_ERROR));
			} else {
				retValue.addMessage(this.getMessage(OARMConstants.Message.SYSTEM_ERROR));
			}
		}

		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Exiting, returning=" + retValue );
		}
		return retValue;
	}	
	
	@Override
    public OARMQueryResponse<List<OARMGroupEntityDataHolder>> getAvailableEntitiesForAddingToGroup( 
             OARMClientContext context, Long groupId, OAAMGroupEntitiesSearchQuery query){
        
           // Finds entities that could be added to a group, chosen by the group's list type. The
           // query, group id and group are checked in that order; then the list type is compared
           // with the "devices", "vtusers", "userLogin", "ips" and "isp" values of listTypeEnum
           // and the matching GroupDataHelper search runs. vtusers and userLogin share one helper
           // method, which also receives the group type. A list type outside these five leaves the
           // response null, and null is returned.
           String funcName = "getAvailableEntitiesForAddingToGroup(OARMClientContext, " +
           								"Long, OAAMGroupEntitiesSearchQuery) "; 
           
           OARMQueryResponse<List<OARMGroupEntityDataHolder>> retValue = null;
           
           if(logger.isDebugEnabled()) {
              logger.debug( funcName + ": Entering, "
                  + " context = [" + context + "], "
                  + "groupId = [" + groupId + "], query = [" + query + "]" );
           }
           
           // The helper singleton is fetched once and used by whichever branch is taken.
           GroupDataHelper groupDateHelper = GroupDataHelper.getInstance();
           try {
        	   VValueList valueList = null;
	           if(query == null) {
	              logger.error( funcName + "Query cannot be null" );
		          retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(context, this.getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
		       }else if(groupId == null) {
				  logger.error( funcName + "GroupId cannot be null" );
	              retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(context, this.getMessage(OARMConstants.Message.GROUPS_ID_NULL));
			   }else {
			      valueList = systemDataAccess.getVValueList(groupId);
			      if(valueList == null){
				      logger.error( funcName + "Group with groupId "+groupId+" does not exist" );
	                  retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(context, this.getMessage(OARMConstants.Message.GROUPS_NON_EXISTANT, new String[]{groupId.toString()} ));
			      }
			   }
                   
               // valueList is non-null here, because each path that leaves it null also sets
               // retValue.
               if (retValue == null) {
                  int groupType = valueList.getListType();
                  if (groupType == listTypeEnum.getElementValue("devices")) {
                     retValue = groupDateHelper.getAvailableEntitiesForDevice(context, query, groupId);
                  } else if (groupType == listTypeEnum.getElementValue("vtusers")) {
                     retValue = groupDateHelper.getAvailableEntitiesForVtUsers(context, query, groupId, groupType);
                  } else if (groupType == listTypeEnum.getElementValue("userLogin")) {
                     retValue = groupDateHelper.getAvailableEntitiesForVtUsers(context, query, groupId, groupType);
                  } else if (groupType == listTypeEnum.getElementValue("ips")) {
                     retValue = groupDateHelper.getAvailableEntitiesForIP(context, query, groupId);
                  } else if (groupType == listTypeEnum.getElementValue("isp")) {
                     retValue = groupDateHelper.getAvailableEntitiesForISP(context, query, groupId);
                  }
               }
           } catch(AlvotoDBException dbe) {
              logger.error( funcName + ", Encountered exception while getting entities. Exception message = [" + dbe.getMessage() + "]", dbe);
              retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(context, this.getMessage(OARMConstants.Message.DB_ERROR));
           } catch(Exception e) {
              logger.error( funcName + ", Encountered exception while getting entities. Exception message = [" + e.getMessage() + "]", e);
              retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(context, this.getMessage(OARMConstants.Message.SYSTEM_ERROR));
           }
           
           if(logger.isDebugEnabled()) {
               logger.debug( funcName + ": Exiting,  Returning OARMQueryResponse = [" + retValue + "]," 
                   + " context = [" + context + "], query = [" + query + "]" );
            }
            
            return retValue;
         }
	
	@Override
	public OARMQueryResponse<List<OARMAlertTemplate>> getAvailableAlertTemplates(OARMClientContext context,
			OARMGroupAlertTemplateSearchQuery query) {
		// Paged search over alert templates with the same count-then-list pattern; every filter is
		// a plain comparison on its default alias, no ordering is applied, and rows are converted
		// by SessionDataFactory.getAlertTemplateUIBean.
		String funcName = "getAvailableAlertTemplates(OARMClientContext, OARMGroupAlertTemplateSearchQuery)";
		
		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", query=" + query );
		}

		OARMQueryResponse<List<OARMAlertTemplate>> retValue = null; 
		try {
			if(query == null){
				retValue = new OARMQueryResponse<List<OARMAlertTemplate>>(context, this.getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
				
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ": Exiting, null query, returning retValue=" + retValue );
				}
				return retValue;
			}


			String listQuery  = "select valerttemplate from VAlertTemplate valerttemplate"; 
			String countQuery = "select count(1) from VAlertTemplate valerttemplate";

			//add the possible joins and filters
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			List<OARMQueryExpression> searchFilters = query.getAttrList();

			for(Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();searchFiltersIterator.hasNext();){
				OARMQueryExpression eachFilter = searchFiltersIterator.next();				
				OARMQueryConverter.addCompare(dbQuery ,eachFilter.getDefaultTableAlias(), eachFilter);				
			}
			
			List tempList = null;
			Long resultCount = null;
			List<OARMAlertTemplate> alertTemplatesToReturn = null;
			if(query.isCountRequired()){
				//build the count query and run it.

				dbQuery.setQueryString(countQuery);

				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", will execute count query now, qbQuery=" + dbQuery );
				}

				tempList = this.getDataAccessMgr().executeDBQuery(dbQuery);

				if(tempList!=null && !tempList.isEmpty()){
					long count = ((Number)tempList.get(0)).longValue();
					resultCount = new Long(count);
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", done with count query now, resultCount=" + resultCount );
					}
				}else{
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", tempList got for count query was null or empty");
					}
					resultCount = new Long(0);
				}
			}
			if(!query.getCountOnly()){	
				//now build the list query and run it 
				//add the limits also
				dbQuery.setQueryString(listQuery);
				dbQuery.setFromIndex(query.getFromIndex().intValue());
				dbQuery.setMaxRows(query.getPageSize().intValue());


				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", will execute count query now, qbQuery=" + dbQuery );
				}
				
				tempList = this.getDataAccessMgr().executeDBQuery(dbQuery);
				
				if(logger.isDebugEnabled()) {
					logger.debug( funcName + ", done with count query now, tempList=" + tempList );
				}

				if(tempList!=null && !tempList.isEmpty()){
					
					alertTemplatesToReturn = new ArrayList<OARMAlertTemplate>();
					
					for(Iterator it = tempList.iterator();it.hasNext();){
						VAlertTemplate vAlertTemplate = (VAlertTemplate)it.next();
						alertTemplatesToReturn.add( SessionDataFactory.INSTANCE.getAlertTemplateUIBean(vAlertTemplate) );
					}
				}else{
					if(logger.isDebugEnabled()) {
						logger.debug( funcName + ", tempList got for list query was null or empty");
					}
					
					alertTemplatesToReturn = new ArrayList<OARMAlertTemplate>();
				}
			}

			retValue = new OARMQueryResponse<List<OARMAlertTemplate>>( alertTemplatesToReturn, context, resultCount, query.getFromIndex(), query.getPageSize() );
		
		} catch(AlvotoDBException dbe){
			  logger.error(funcName + ", Encountered exception while searching groups. Exception message = [" + dbe.getMessage() + "]", dbe);
			  retValue = new OARMQueryResponse<List<OARMAlertTemplate>>(context, getMessage(OARMConstants.Message.DB_ERROR));
		} catch(Exception e){
			  logger.error(funcName + ", Encountered exception while searching cases. Exception message = [" + e.getMessage() + "]", e);
			  retValue = new OARMQueryResponse<List<OARMAlertTemplate>>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}finally{
			  if(retValue != null && !retValue.isSuccess()){
				  rollBackTransaction(funcName);
			  }
		}

		if(logger.isDebugEnabled()) {
			logger.debug( funcName + ": Exiting, all done, returning retValue=" + retValue );
		}

		return retValue;
	}
	
  @Override
 public OARMQueryResponse<List<OARMStringValueElement>> searchStringValueElements(OARMClientContext context, OARMStringElementSearchQuery query){
       // Searches string elements together with their lists. VValueList and VStringValueElement
       // are joined on listId, and each attribute's DB bean name picks the alias it is compared
       // on, so filters and order clauses on either bean land on the right table. Rows come back
       // as list id, list type, element id and value and are converted by GroupDataHelper. A null
       // query fails at getAttrList and is reported as SYSTEM_ERROR; no rollback is done here.
       String funcName = "searchStringValueElements(OARMClientContext, OARMStringElementSearchQuery) ";
       OARMQueryResponse<List<OARMStringValueElement>> retValue = null;
       
       if(logger.isDebugEnabled()) {
           logger.debug( funcName + ": Entering, "
               + " context = [" + context + "], "
               + "query = [" + query + "]" );
         }
       
      try {
	      String dbAliasValueList = "valueList";
	      String dbAliasStringElement = "stringElement";

		  
		  // Keys are bean names as returned by getDBBeanName; an attribute belonging to any other
		  // bean gets a null alias.
		  HashMap beanAliasMap = new HashMap();
		  beanAliasMap.put("VValueList", dbAliasValueList);
		  beanAliasMap.put("VStringValueElement", dbAliasStringElement);
			  
		  String fromClause = " from VValueList " + dbAliasValueList + ", VStringValueElement " + dbAliasStringElement;

		  // Row column order here is what getOARMStringValueElementFromRow receives, so changing
		  // it changes how rows are read.
		  String listQuery = "select valueList.listId, valueList.listType, stringElement.elementId, stringElement.value" + fromClause;
		  String countQuery = "select count(1) " + fromClause;
		  
		
		  AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		  //This is inner join between two tables as defined by default
		  dbQuery.addCompareAttributes(dbAliasValueList + ".listId",  1 , dbAliasStringElement + ".listId" );	

		  //need to add conditions based on query.
		  List<OARMQueryExpression> searchFilters = query.getAttrList();
		  if(logger.isDebugEnabled()) {
              logger.debug( funcName + ", Got " + searchFilters.size() + " search filters" );
            }
		
		  for(Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();searchFiltersIterator.hasNext();){
              OARMQueryExpression filter = searchFiltersIterator.next();
      
              if(logger.isDebugEnabled()) {
                  logger.debug( funcName + ", filter = " + filter );
                }
              
              OARMQueryAttribute queryAttribute = filter.getAttribute();
              
			  OARMQueryConverter.addCompare(dbQuery, (String)beanAliasMap.get(queryAttribute.getDBBeanName()), filter);			  
          }
		
		  Integer rowCount = null;
	  	  if(query.isCountRequired()){
	  		  dbQuery.setQueryString(countQuery);
	          List retList = this.getDataAccessMgr().executeDBQuery(dbQuery);
	          // getIntegerObjectCount from the base processor turns the count result into an
	          // Integer.
	          rowCount = this.getIntegerObjectCount(retList);
	  	  }
	  	  
	  	  if(logger.isDebugEnabled()) {
	  	 	   logger.debug( funcName + ", query.getCountOnly() = " + query.getCountOnly() ); 
	  	  }
	  	  
	  	  if(!query.getCountOnly()){
	  		  dbQuery.setQueryString(listQuery);
	          dbQuery.setFromIndex(query.getFromIndex().intValue());
	          dbQuery.setMaxRows(query.getPageSize().intValue());

	  		  List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
	  		  
	  		  if(logger.isDebugEnabled()) {
	   		  	logger.debug( funcName + ", orderByClauses = " + orderByClauses );   	  
	  		  }
	  		  
	  		  if ( orderByClauses.isEmpty() == false ){
	  			  //need to add order by
	  			  String beanAlias = null;
	   			  for(OARMQueryOrderByClause orderByClause: orderByClauses){
	   				    beanAlias = (String)beanAliasMap.get(orderByClause.getOARMQueryAttribute().getDBBeanName());
	                    String dbColumnName =  beanAlias + "." +orderByClause.getOARMQueryAttribute().getDBColumnName();
	                    if( orderByClause.isAscending() ){
	                        dbQuery.addOrderByAsc(dbColumnName);           
	                    }else{
	                        dbQuery.addOrderByDesc(dbColumnName);          
	                    }
			  	  }
	  		  }else{
	  			  // Without order clauses, rows are ordered by the list's createTime, newest
	  			  // first.
	  			  dbQuery.addOrderByDesc(dbAliasValueList + ".createTime");
	  		  }
	  		  
	          List retList = this.getDataAccessMgr().executeDBQuery(dbQuery);
	          
	          if(logger.isDebugEnabled()) {
	          	logger.debug( funcName + ", retList = " +retList );
	          }
	          
	          List<OARMStringValueElement> stringValueElements = new ArrayList<OARMStringValueElement>();
	          // Paging values and the result count are set on the response only when the list
	          // query returned non-null.
	          if ( retList != null ){
	        	  for ( int i=0; i < retList.size(); i++)
	        	  {
	        		  Object [] row = (Object[]) retList.get(i);
			          stringValueElements.add( GroupDataHelper.getInstance().getOARMStringValueElementFromRow(row) );
	        	  }
		          retValue = new OARMQueryResponse<List<OARMStringValueElement>>(stringValueElements,context);
		          retValue.setPageSize(query.getPageSize());
		          retValue.setFromIndex(query.getFromIndex());
		          if(rowCount != null){
			          retValue.setResultCount(rowCount.longValue());
			          logger.debug( funcName+", Result Count = ["+rowCount+"]");
		          }	          
	          }else{
	          	   retValue = new OARMQueryResponse<List<OARMStringValueElement>>(stringValueElements,context);
	          }
	  	  }else{
	  		  // A count-only search returns a null object with just the count set.
	  		  retValue = new OARMQueryResponse<List<OARMStringValueElement>>( null ,context);
	  		  if(rowCount != null){
		          retValue.setResultCount(rowCount.longValue());
		          logger.debug( funcName+", Result Count = ["+rowCount+"]");
		      }
	  	  }
      } catch(AlvotoDBException dbe) {
              logger.error( funcName + ", Encountered exception while searching string elements. Exception message = [" + dbe.getMessage() + "]", dbe);
              retValue = new OARMQueryResponse<List<OARMStringValueElement>>(context, this.getMessage(OARMConstants.Message.DB_ERROR));
           } catch(Exception e) {
              logger.error( funcName + ", Encountered exception while search string elements. Exception message = [" + e.getMessage() + "]", e);
              retValue = new OARMQueryResponse<List<OARMStringValueElement>>(context, this.getMessage(OARMConstants.Message.SYSTEM_ERROR));
           }
           
           if(logger.isDebugEnabled()) {
             logger.debug( funcName + 
                      ": Exiting,  Returning OARMQueryResponse = [" + retValue + "]," 
                      + " context = [" + context + "], query = [" + query + "]" );
           }
           
           return retValue;
  }
  
  /**
   * Turns the dependency flags from getGroupDependencies into messages by position, indexes 0 to
   * 4. Only Boolean.TRUE at a position adds a message; other values and extra positions are
   * ignored. Messages go onto retValue, or start it when it is null, and the result stays null
   * when no flag is set.
   */
  protected OARMResponse<Boolean> addErrorsToResponse( OARMResponse<Boolean> retValue, Object[] depList, OARMClientContext context, VValueList vList, long gId ){

	  for(int i=0;i<depList.length;i++){
		  	if (i == 0 && Boolean.TRUE.equals(depList[i])){ //dependent on policy
		  		// Policy names are joined with ", ": names ["P1", "P2"] give "P1, P2", which fills
		  		// the message together with the list name.
		  		String policyNames[] = GroupDataHelper.getInstance().getDependentPolicyNames(gId);

		  		String pNames = "";
		  		for (int j = 0; j < policyNames.length; j++){
					if ( j != 0 )
						pNames += ", ";

					pNames += policyNames[j];
		  		}

				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_DELETE_ERROR_USED_BY_POLICY, new String [] {vList.getListName(), pNames}));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_DELETE_ERROR_USED_BY_POLICY, new String[]{vList.getListName(), pNames}));
				}
		  	}

		  	if (i == 1 && Boolean.TRUE.equals(depList[i])){ //dependent on rules
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_DELETE_ERROR_USED_BY_RULE, new String [] {vList.getListName()}));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_DELETE_ERROR_USED_BY_RULE, new String[]{vList.getListName()}));
				}
		  	}

		  	if (i == 2 && Boolean.TRUE.equals(depList[i])){ // use as user group in vtuser
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_DELETE_ERROR_USER_GROUP, new String [] {vList.getListName()}));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_DELETE_ERROR_USER_GROUP, new String[] {vList.getListName()}));
				}
		  	}

		  	if (i == 3 && Boolean.TRUE.equals(depList[i])){ // system error
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.SYSTEM_ERROR));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.SYSTEM_ERROR));
				}
		  	}

		  	if (i == 4 && Boolean.TRUE.equals(depList[i])){ // used by trigger combinations
				if (retValue == null) {
					retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_DELETE_ERROR_USED_BY_TRIGGERCOMBINATIONS, new String [] {vList.getListName()}));
				} else {
					retValue.addMessage(this.getMessage(OARMConstants.Message.GROUPS_DELETE_ERROR_USED_BY_TRIGGERCOMBINATIONS, new String[] {vList.getListName()}));
				}
		  	}
	  }  
	  return retValue;
  }

	@Override
	public OARMResponse<OARMIPCluster> createIPCluster(OARMClientContext context, OARMIPCluster cluster){
		// Creates an IP cluster after a chain of checks, each stage running only if the earlier
		// ones passed: cluster present, label not empty, label unused, addresses parseable, range
		// ordered, range not already stored. Both address errors can be reported together through
		// msgList. No rollback is done here.
		String funcName = "createIPCluster(OARMClientContext, OARMIPCluster) ";
		OARMResponse<OARMIPCluster> retValue = null;
		OARMIPCluster oarmIPCluster = null;
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		if(logger.isDebugEnabled()) {
            logger.debug( funcName + ": Entering, "
                + " context = [" + context + "], "
                + "cluster = [" + cluster + "]" );
         }
         
         GroupDataHelper groupDateHelper = GroupDataHelper.getInstance();
         
         try{
			if ((cluster == null)) {
	             logger.error(funcName + ", The OARMIPCluster object cannot be null");
	             retValue = new OARMResponse<OARMIPCluster>(context, this.getMessage(OARMConstants.Message.GROUPS_IPCLUSTER_REQUIRED));
            }
			// The retValue test short-circuits, so a null cluster never reaches getLabel.
			if ((retValue == null) && StringUtil.isEmpty(cluster.getLabel())) {
	             logger.error(funcName + ", The label for IP Cluster cannot be null");
	             retValue = new OARMResponse<OARMIPCluster>(context, this.getMessage(OARMConstants.Message.GROUPS_IPCLUSTER_LABEL_REQUIRED));
	        }
			if(retValue == null){
				VIPCluster existingCluster = this.getDataAccessMgr().getVCryptLocationDataAccess().getVIPClusterByLabel(cluster.getLabel());
				if(existingCluster != null){
		             logger.error(funcName + ", IP Cluster with label " + cluster.getLabel()+ " already exists");
		             retValue = new OARMResponse<OARMIPCluster>(context, this.getMessage(OARMConstants.Message.GROUPS_IPCLUSTER_LABEL_EXISTS, new String[]{cluster.getLabel()}));
				}
			}
			
			IPAddress fromIP = null;
			IPAddress toIP = null;
			
			if(retValue == null){
				try{
					// The from address is always parsed; a ValidationException becomes
					// GROUPS_IPCLUSTER_INVALID_IPADDRESS with the bad text, and parsing of the to
					// address still runs.
					fromIP = new IPAddress(cluster.getFromIPAddr());
				}catch(ValidationException ve){
					logger.error(funcName + ", The IP Address " + cluster.getFromIPAddr()+ " is invalid");
		            msgList.add(this.getMessage(OARMConstants.Message.GROUPS_IPCLUSTER_INVALID_IPADDRESS, new String[]{cluster.getFromIPAddr()}));
				}
				
				try{
					// An empty to address is allowed and leaves toIP null, which skips the
					// ordering check below.
					if(!StringUtil.isEmpty(cluster.getToIPAddr())){
						toIP = new IPAddress(cluster.getToIPAddr());
					}
				}catch(ValidationException ve){
					logger.error(funcName + ", The IP Address " + cluster.getToIPAddr() + " is invalid");
		            msgList.add(this.getMessage(OARMConstants.Message.GROUPS_IPCLUSTER_INVALID_IPADDRESS, new String[]{cluster.getToIPAddr()}));
				}
				
				if(msgList.size() > 0){
					retValue = new OARMResponse<OARMIPCluster>(context, msgList);
				}
			}
			
			if(retValue == null  && toIP != null ){
				// Compares the long forms from getIPLong; a from address above the to address
				// gives GROUPS_IPCLUSTER_FROMIP_GRTR_THAN_TOIP. fromIP is non-null here, because a
				// failed parse would already have set retValue.
				if(fromIP.getIPLong() > toIP.getIPLong()){
		             logger.error(funcName + ", Invalid IP Address Range. From IP Address cannot be greater than To IP Address.");
		             retValue = new OARMResponse<OARMIPCluster>(context, this.getMessage(OARMConstants.Message.GROUPS_IPCLUSTER_FROMIP_GRTR_THAN_TOIP));					
				}
			}
			
			if(retValue == null){
				List ipresponse= null;
				String queryStr= "select ipCluster.clusterId from VIPCluster ipCluster";
				AlvotoDBQuery dbQuery = new AlvotoDBQuery();
				dbQuery.setQueryString(queryStr);
				// The duplicate test compares the stored from and to addresses with the parsed
				// IPAddress objects; toIP is null when no end address was given.
				dbQuery.addCompare( "ipCluster.fromIPAddr", 1 , fromIP);
				dbQuery.addCompare( "ipCluster.toIPAddr", 1 , toIP);
				ipresponse = this.getDataAccessMgr().executeDBQuery( dbQuery );
			
				if(!ipresponse.isEmpty()){
		             logger.error(funcName + ", IP Cluster with the IP Range from " + cluster.getFromIPAddr()+ "to " + cluster.getToIPAddr() +" already exists");
		             retValue = new OARMResponse<OARMIPCluster>(context, this.getMessage(OARMConstants.Message.GROUPS_IPCLUSTER_RANGE_EXISTS, new String[]{"from " + cluster.getFromIPAddr()+ " to " + cluster.getToIPAddr()}));
				}
			}
			
			if(retValue == null){
			
				// The request is converted to a DB bean, created through the location data access,
				// and the created bean converted back for the response.
				VIPCluster ipCluster = groupDateHelper.getOARMIPClusterDBBean(cluster);
				ipCluster = this.getDataAccessMgr().getVCryptLocationDataAccess().createVIPCluster(ipCluster);
				oarmIPCluster = groupDateHelper.getOARMIPClusterUIBean(ipCluster);
				retValue = new OARMResponse<OARMIPCluster>(oarmIPCluster, context);
			}
		} catch(AlvotoDBException dbe) {
	             logger.error( funcName + ", Encountered exception while creating IP Cluster. Exception message = [" + dbe.getMessage() + "]", dbe);
	             retValue = new OARMResponse<OARMIPCluster>(context, this.getMessage(OARMConstants.Message.DB_ERROR));
         } catch(Exception e) {
	             logger.error( funcName + ", Encountered exception while creating IP Cluster. Exception message = [" + e.getMessage() + "]", e);
	             retValue = new OARMResponse<OARMIPCluster>(context, this.getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }
        
        if(logger.isDebugEnabled()) {
            logger.debug( funcName + ": Exiting,  Returning OARMQueryResponse = [" + retValue + "]," 
                + " context = [" + context + "], retIPCluster = [" + oarmIPCluster + "]" );
         }

        return retValue;
	}
	
	@Override
	public OARMResponse<Boolean> deleteIPClusters(OARMClientContext context, List<Long> clusterIds){
		// Deletes IP clusters all or nothing: ids are deduplicated, each must exist and must not
		// appear as a long value in any list of the "ipranges" type, and every problem goes into
		// msgList. Deletion runs only when no problem was found, and an empty id list deletes
		// nothing and returns TRUE. No rollback is done here.
		String funcName = "deleteIPClusters(OARMClientContext, List<Long>) ";
		OARMResponse<Boolean> retValue = null;
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		if(logger.isDebugEnabled()) {
            logger.debug( funcName + ": Entering, "
                + " context = [" + context + "], "
                + "clusterIds = [" + clusterIds + "]" );
         }
		
		try{
			if(clusterIds == null){
	             logger.error(funcName + ", The list of clusterIds cannot be null");
	             retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.GROUPS_IPCLUSTERIDS_REQUIRED));
			}
			// The set drops duplicate ids and is reused for the delete loop, so an id given twice
			// is checked and deleted once.
			HashSet<Long> clusterIdSet = new HashSet<Long>();
			if(retValue == null){
				clusterIdSet.addAll(clusterIds);
				Iterator<Long> clusterIdIter = clusterIdSet.iterator();
				
				while(clusterIdIter.hasNext()){
					Long clusterId = clusterIdIter.next();
					VIPCluster ipCluster = this.getDataAccessMgr().getVCryptLocationDataAccess().getVIPCluster(clusterId);
					
					if(ipCluster == null){
						logger.error(funcName + ", The IP Cluster with clusterId " + clusterId + " does not exist");
	                    msgList.add(this.getMessage(OARMConstants.Message.GROUPS_CLUSTERID_DOES_NOT_EXIST,new String[]{clusterId.toString()}));
						continue;
					}
					
					AlvotoDBQuery query = new AlvotoDBQuery();
					
					query.setQueryString("select longValue from VValueList valueList, VLongValueElement longValue");
					query.addCompareAttributes("valueList.listId", 1 , "longValue.listId");
					// The usage check joins lists to their long elements and looks for this
					// cluster id among the values of lists whose type is the "ipranges" value.
					query.addCompare("valueList.listType", 1 , new Integer(listTypeEnum.getElementValue("ipranges")));
					query.addCompare("longValue.value", 1 , clusterId);

					List queryResult = this.getDataAccessMgr().executeDBQuery(query);
					
					if(queryResult != null && queryResult.size()> 0){
						logger.error( funcName + ", The IP Cluster with clusterId " + clusterId + " is being used by one or more groups and cannot be deleted");
	                    msgList.add(this.getMessage(OARMConstants.Message.GROUPS_CLUSTERID_IN_USE_BY_GROUP, new String[]{clusterId.toString()}));
					}
				}
				
				if(msgList.size() > 0){
					retValue = new OARMResponse<Boolean>(context, msgList);
				}
			}
			
			// When clusterIds was null, retValue is already set, so this loop never runs over the
			// empty set.
			if(retValue == null){
				Iterator<Long> clusterIdIter = clusterIdSet.iterator();
				while(clusterIdIter.hasNext()){
					Long clusterId = clusterIdIter.next();
					this.getDataAccessMgr().getVCryptLocationDataAccess().deleteVIPCluster(clusterId);
					if (logger.isDebugEnabled()) {
						logger.debug(funcName + ", deleted IP Cluster with clusterId " + clusterId);
					}
				}
				retValue =  new OARMResponse<Boolean>(Boolean.TRUE, context);
			}
		}catch(AlvotoDBException dbe) {
	             logger.error( funcName + ", Encountered exception while deleting IP Clusters. Exception message = [" + dbe.getMessage() + "]", dbe);
	             retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.DB_ERROR));
        } catch(Exception e) {
	             logger.error( funcName + ", Encountered exception while deleting IP Clusters. Exception message = [" + e.getMessage() + "]", e);
	             retValue = new OARMResponse<Boolean>(context, this.getMessage(OARMConstants.Message.SYSTEM_ERROR));
       }
        
       if(logger.isDebugEnabled()) {
            logger.debug( funcName + ": Exiting,  Returning OARMQueryResponse = [" + retValue + "]," 
                + " context = [" + context + "]" );
       }
       return retValue;
	}
}//End of the body of the class
