/*
 * Converts dynamic-action data in both directions between the persistence and runtime beans
 * (VDynamicAction, VDynamicActionInstance, DynamicActionParamInfo, DynamicActionBean,
 * RuntimeActionInstance) and the OARM admin objects (headers, actions, instances, parameters). The
 * header and parameter converters are the building blocks that the composite converters call:
 * getOARMDynamicAction pairs a header with its parameter list, and getOARMDynamicActionInstance
 * adds the action definition and the parameter values rendered as strings. Each converter returns
 * null when given null. The reverse converters fill a target the caller passes in, or create one
 * when that target is null. Callers reach the methods through the single shared instance from
 * getInstance.
 */
package oracle.oaam.server.admin.helper;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.DateUtil;
import com.alvoto.vcrypt.bean.VDynamicAction;
import com.alvoto.vcrypt.bean.VDynamicActionInstance;
import com.alvoto.vcrypt.bean.VDynamicActionParam;
import com.alvoto.vcrypt.bean.VDynamicActionParamValue;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.dynamicactions.DynamicActionsConstants;
import com.alvoto.vcrypt.tracker.dynamicactions.DynamicActionsManager;
import com.alvoto.vcrypt.tracker.dynamicactions.data.DynamicActionBean;
import com.alvoto.vcrypt.tracker.dynamicactions.data.DynamicActionParamInfo;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionInstance;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionParamValue;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.dynamicactions.data.OARMActionParameter;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicAction;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicActionHeader;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicActionInstance;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicActionInstanceHeader;

public class DynamicActionHelper
{
	static Logger logger = Logger.getLogger(KbaHelper.class);
	/**
	 * Static, yet it is assigned by the instance constructor, so it holds a value only after the
	 * singleton below has been built at class load.
	 */
	static VCryptDataAccessMgr dataAccessMgr = null;
	
	/**
	 * Built eagerly when the class loads, so the private constructor runs exactly once.
	 */
	private static final DynamicActionHelper instance = new DynamicActionHelper();
	
	private DynamicActionHelper()
	{
		// A failure to create the data access manager is only logged, so class loading still
		// succeeds and dataAccessMgr stays null.
		try
		{
			dataAccessMgr = new VCryptDataAccessMgr();
		}
		catch(Exception ex)
		{
			logger.error("DynamicActionHelper initialization ",ex);
		}//end catch
	}//end DynamicActionHelper()
	
	/**
	 * Returns the one instance built at class load and never creates another.
	 */
	public static DynamicActionHelper getInstance()
	{
		return instance;
	}//end getInstance()
	
	/**
	 * Field-by-field copy into a new admin header, including the global id; a null input gives
	 * null.
	 */
	public OARMDynamicActionHeader getOARMDynamicActionHeader(VDynamicAction vDynamicAction)
	{
		OARMDynamicActionHeader oDynamicAction = null;
		if(vDynamicAction != null)
		{			
			oDynamicAction = new OARMDynamicActionHeader();
			oDynamicAction.setActionId(vDynamicAction.getActionId());
			oDynamicAction.setActionType(vDynamicAction.getActionType());
			oDynamicAction.setCreateTime(vDynamicAction.getCreateTime());
			oDynamicAction.setDescription(vDynamicAction.getDescription());
			oDynamicAction.setDescriptionRBKey(vDynamicAction.getDescriptionRBKey());
			oDynamicAction.setDynamicActionName(vDynamicAction.getDynamicActionName());
			oDynamicAction.setDynamicActionNameRBKey(vDynamicAction.getDynamicActionNameRBKey());
			oDynamicAction.setJavaClass(vDynamicAction.getJavaClass());
			oDynamicAction.setNotes(vDynamicAction.getNotes());
			oDynamicAction.setStatus(vDynamicAction.getStatus());
			oDynamicAction.setUpdateTime(vDynamicAction.getUpdateTime());
			oDynamicAction.setVersionNumber(vDynamicAction.getVersionNumber());
			oDynamicAction.setGlobalId(vDynamicAction.getGlobalId());
		}//end if
		return oDynamicAction;
	}//end getOARMDynamicActionHeader
	

	/**
	 * Copies the admin header onto the given VDynamicAction, or onto a new one when it is null.
	 * Fields not set here, such as the global id, keep whatever the reused target already held. A
	 * null oDynamicAction returns the second argument unchanged, which may be null.
	 */
	public VDynamicAction getOARMDynamicActionHeader(OARMDynamicActionHeader oDynamicAction, VDynamicAction vDynamicAction)
	{
		if(oDynamicAction != null)
		{
			if(vDynamicAction == null)
			{
				vDynamicAction = new VDynamicAction();
			}
			vDynamicAction.setActionId(oDynamicAction.getActionId());
			vDynamicAction.setActionType(oDynamicAction.getActionType());
			vDynamicAction.setCreateTime(oDynamicAction.getCreateTime());
			vDynamicAction.setDescription(oDynamicAction.getDescription());
			vDynamicAction.setDescriptionRBKey(oDynamicAction.getDescriptionRBKey());
			vDynamicAction.setDynamicActionName(oDynamicAction.getDynamicActionName());
			vDynamicAction.setDynamicActionNameRBKey(oDynamicAction.getDynamicActionNameRBKey());
			vDynamicAction.setJavaClass(oDynamicAction.getJavaClass());			
			vDynamicAction.setNotes(oDynamicAction.getNotes());
			vDynamicAction.setStatus(oDynamicAction.getStatus());
			vDynamicAction.setUpdateTime(oDynamicAction.getUpdateTime());
			vDynamicAction.setVersionNumber(oDynamicAction.getVersionNumber());
		}//end if
		return vDynamicAction;
	}//end getOARMDynamicActionHeader
	
	public OARMDynamicActionInstanceHeader getOARMDynamicActionInstanceHeader(VDynamicActionInstance vDynamicActionInstance)
	{
		// A null input leaves this null, and the else branch returns it before any field is read.
		OARMDynamicActionInstanceHeader oDynamicActionInstance = null;
		if(vDynamicActionInstance != null)
		{
			oDynamicActionInstance = new OARMDynamicActionInstanceHeader();
		}//end if
		else
		{
			return oDynamicActionInstance;
		}//end else
		oDynamicActionInstance.setActionId(vDynamicActionInstance.getActionId());
		oDynamicActionInstance.setCreateTime(vDynamicActionInstance.getCreateTime());
		oDynamicActionInstance.setDescription(vDynamicActionInstance.getDescription());
		oDynamicActionInstance.setDescriptionRBKey(vDynamicActionInstance.getDescriptionRBKey());
		oDynamicActionInstance.setExecPriority(vDynamicActionInstance.getExecPriority());
		oDynamicActionInstance.setExecType(vDynamicActionInstance.getExecType());
		// A positive final action takes precedence over the plain one. For example, a
		// finalActionToTrigger of 3 gives triggerOnlyIfFinalAction true and actionToTrigger 3,
		// while a null or 0 gives false and the plain actionToTrigger value.
		if(vDynamicActionInstance.getFinalActionToTrigger() != null && vDynamicActionInstance.getFinalActionToTrigger().intValue()>0)
		{
			oDynamicActionInstance.setTriggerOnlyIfFinalAction(true);
			oDynamicActionInstance.setActionToTrigger(vDynamicActionInstance.getFinalActionToTrigger());
		}//end if
		else
		{
			oDynamicActionInstance.setTriggerOnlyIfFinalAction(false);
			oDynamicActionInstance.setActionToTrigger(vDynamicActionInstance.getActionToTrigger());
		}//end else
			
		oDynamicActionInstance.setInstanceId(vDynamicActionInstance.getInstanceId());
		oDynamicActionInstance.setLogLevel(vDynamicActionInstance.getLogLevel());
		oDynamicActionInstance.setMapName(vDynamicActionInstance.getMapName());
		oDynamicActionInstance.setMapNameRBKey(vDynamicActionInstance.getMapNameRBKey());
		oDynamicActionInstance.setMaxScoreToTrigger(vDynamicActionInstance.getMaxScoreToTrigger());
		oDynamicActionInstance.setMinScoreToTrigger(vDynamicActionInstance.getMinScoreToTrigger());
		oDynamicActionInstance.setReferenceCriteriaId(vDynamicActionInstance.getReferenceCriteriaId());
		oDynamicActionInstance.setReferenceCriteriaType(vDynamicActionInstance.getReferenceCriteriaType());
		oDynamicActionInstance.setRuntimeType(vDynamicActionInstance.getRuntimeType());
		oDynamicActionInstance.setStatus(vDynamicActionInstance.getStatus());
		oDynamicActionInstance.setTimeToLiveInMilliSeconds(vDynamicActionInstance.getTimeToLiveInMilliSeconds());
		oDynamicActionInstance.setUpdateTime(vDynamicActionInstance.getUpdateTime());
		oDynamicActionInstance.setGlobalId(vDynamicActionInstance.getGlobalId());
		return oDynamicActionInstance;
	}//end getOARMDynamicActionInstanceHeader
	
	/**
	 * Same copy as the header overload above, but it reads every field through
	 * oAction.getHeader(), so the header must be non-null. It also sets the global id.
	 */
	public VDynamicAction getVDynamicAction(OARMDynamicAction oAction, VDynamicAction vDynamicAction)
	{
		if(oAction != null)
		{
			if(vDynamicAction == null)
			{
				vDynamicAction = new VDynamicAction();
			}//end
			vDynamicAction.setActionId(oAction.getHeader().getActionId());
			vDynamicAction.setActionType(oAction.getHeader().getActionType());
			vDynamicAction.setCreateTime(oAction.getHeader().getCreateTime());
			vDynamicAction.setDescription(oAction.getHeader().getDescription());
			vDynamicAction.setDescriptionRBKey(oAction.getHeader().getDescriptionRBKey());
			vDynamicAction.setDynamicActionName(oAction.getHeader().getDynamicActionName());
			vDynamicAction.setDynamicActionNameRBKey(oAction.getHeader().getDynamicActionNameRBKey());
			vDynamicAction.setJavaClass(oAction.getHeader().getJavaClass());			
			vDynamicAction.setNotes(oAction.getHeader().getNotes());
			vDynamicAction.setStatus(oAction.getHeader().getStatus());
			vDynamicAction.setUpdateTime(oAction.getHeader().getUpdateTime());
			vDynamicAction.setVersionNumber(oAction.getHeader().getVersionNumber());
			vDynamicAction.setGlobalId(oAction.getHeader().getGlobalId());
		}//end
		return vDynamicAction;
	}//end getVDynamicAction
	
	/**
	 * Reads every field through oActionInstance.getHeader(), which must be non-null. It reuses the
	 * passed target or creates one, and a null oActionInstance returns the target unchanged.
	 */
	public VDynamicActionInstance getVDynamicActionInstance(OARMDynamicActionInstance oActionInstance, VDynamicActionInstance vDynamicActionInstance)
	{
		
		if(oActionInstance != null)
		{
			if(vDynamicActionInstance == null)
			{
				vDynamicActionInstance = new VDynamicActionInstance();
			}
			vDynamicActionInstance.setActionId(oActionInstance.getHeader().getActionId());
			vDynamicActionInstance.setCreateTime(oActionInstance.getHeader().getCreateTime());
			vDynamicActionInstance.setDescription(oActionInstance.getHeader().getDescription());
			vDynamicActionInstance.setDescriptionRBKey(oActionInstance.getHeader().getDescriptionRBKey());
			vDynamicActionInstance.setExecPriority(oActionInstance.getHeader().getExecPriority());
			vDynamicActionInstance.setExecType(oActionInstance.getHeader().getExecType());
			
			// Mirrors the read side of getOARMDynamicActionInstanceHeader. When the flag is set,
			// the same action value goes into both fields, so a positive value such as 3 reads
			// back as flag true with action 3. When the flag is clear, the final action is nulled,
			// so reading back chooses the plain field.
			if(oActionInstance.getHeader().isTriggerOnlyIfFinalAction())
			{
				vDynamicActionInstance.setActionToTrigger(oActionInstance.getHeader().getActionToTrigger());
				vDynamicActionInstance.setFinalActionToTrigger(oActionInstance.getHeader().getActionToTrigger());
			}//end if
			else
			{
				vDynamicActionInstance.setActionToTrigger(oActionInstance.getHeader().getActionToTrigger());
				// Clearing this matters when a reused target carried an earlier final action;
				// otherwise that stale value would make the read side report
				// triggerOnlyIfFinalAction again.
				vDynamicActionInstance.setFinalActionToTrigger(null);
			}//end else
			
			vDynamicActionInstance.setInstanceId(oActionInstance.getHeader().getInstanceId());
			vDynamicActionInstance.setLogLevel(oActionInstance.getHeader().getLogLevel());
			vDynamicActionInstance.setMapName(oActionInstance.getHeader().getMapName());
			vDynamicActionInstance.setMapNameRBKey(oActionInstance.getHeader().getMapNameRBKey());
			vDynamicActionInstance.setMaxScoreToTrigger(oActionInstance.getHeader().getMaxScoreToTrigger());
			vDynamicActionInstance.setMinScoreToTrigger(oActionInstance.getHeader().getMinScoreToTrigger());
			vDynamicActionInstance.setReferenceCriteriaId(oActionInstance.getHeader().getReferenceCriteriaId());
			vDynamicActionInstance.setReferenceCriteriaType(oActionInstance.getHeader().getReferenceCriteriaType());
			vDynamicActionInstance.setRuntimeType(oActionInstance.getHeader().getRuntimeType());
			vDynamicActionInstance.setStatus(oActionInstance.getHeader().getStatus());
			vDynamicActionInstance.setTimeToLiveInMilliSeconds(oActionInstance.getHeader().getTimeToLiveInMilliSeconds());
			vDynamicActionInstance.setUpdateTime(oActionInstance.getHeader().getUpdateTime());
			vDynamicActionInstance.setGlobalId(oActionInstance.getHeader().getGlobalId());
		}//end if
		return vDynamicActionInstance;
	}//end getVDynamicActionInstance
	
	
	/**
	 * Builds a new admin parameter from the parameter definition only; the parameter value and
	 * strParamValue are left unset here. A null input gives null.
	 */
	public OARMActionParameter getOARMActionParameter(DynamicActionParamInfo actionParamInfo)
	{
		OARMActionParameter oOARMActionParameter = null;
		if(actionParamInfo != null)
		{
			oOARMActionParameter = new OARMActionParameter();
			oOARMActionParameter.setActionId(actionParamInfo.getActionId());
			oOARMActionParameter.setParamId(actionParamInfo.getParamId());			
			oOARMActionParameter.setDefaultValue(actionParamInfo.getDefaultValue());
			oOARMActionParameter.setDescription(actionParamInfo.getDescription());
			oOARMActionParameter.setDescriptionRBKey(actionParamInfo.getDescriptionRBKey());			
			oOARMActionParameter.setNotes(actionParamInfo.getNotes());
			oOARMActionParameter.setParamName(actionParamInfo.getParamName());
			oOARMActionParameter.setParamNameRBKey(actionParamInfo.getParamNameRBKey());
			oOARMActionParameter.setPromptLabel(actionParamInfo.getPromptLabel());
			oOARMActionParameter.setPromptLabelRBKey(actionParamInfo.getPromptLabelRBKey());
			oOARMActionParameter.setStatus(actionParamInfo.getStatus());
			oOARMActionParameter.setValidations(actionParamInfo.getValidations());			
			oOARMActionParameter.setValueSubType(actionParamInfo.getValueSubType());
			oOARMActionParameter.setValueType(actionParamInfo.getValueType());			
		}//end
		return oOARMActionParameter;
	}//end getOARMActionParameter
	
	/**
	 * Fills the given DynamicActionParamInfo, or a new one when it is null. A null oActionParam
	 * returns the second argument unchanged.
	 */
	public DynamicActionParamInfo getDynamicActionParamInfo(OARMActionParameter oActionParam, DynamicActionParamInfo paramInfo)
	{
		if(oActionParam != null)
		{
			if(paramInfo == null)
			{
				paramInfo = new DynamicActionParamInfo();
			}
			// A fresh VDynamicActionParam is always attached, replacing any param data the passed
			// paramInfo already had. Fields with no counterpart on the admin object start at the
			// bean's defaults.
			VDynamicActionParam vActionParam = new VDynamicActionParam();
			paramInfo.setParamData(vActionParam);
			vActionParam.setActionId(oActionParam.getActionId());
			vActionParam.setParamId(oActionParam.getParamId());			
			vActionParam.setDefaultValue(oActionParam.getDefaultValue());
			vActionParam.setDescription(oActionParam.getDescription());
			vActionParam.setDescriptionRBKey(oActionParam.getDescriptionRBKey());			
			vActionParam.setNotes(oActionParam.getNotes());
			vActionParam.setParamName(oActionParam.getParamName());
			vActionParam.setParamNameRBKey(oActionParam.getParamNameRBKey());
			vActionParam.setPromptLabel(oActionParam.getPromptLabel());
			vActionParam.setPromptLabelRBKey(oActionParam.getPromptLabelRBKey());
			vActionParam.setStatus(oActionParam.getStatus());
			vActionParam.setValidations(oActionParam.getValidations());			
			vActionParam.setValueSubType(oActionParam.getValueSubType());
			vActionParam.setValueType(oActionParam.getValueType());	
		}//end if
		return paramInfo;
	}//end getDynamicActionParamInfo()	
	
	
	/**
	 * Combines the header conversion with one OARMActionParameter per definition parameter, kept
	 * in the bean's order. The bean's parameter list must be non-null, because size() is called on
	 * it directly.
	 */
	public OARMDynamicAction getOARMDynamicAction(DynamicActionBean dynamicActionBean)
	{
		OARMDynamicAction oarmAction = null;
		if(dynamicActionBean != null)
		{
			oarmAction = new OARMDynamicAction();
			oarmAction.setHeader(getOARMDynamicActionHeader(dynamicActionBean.getActionData()));
			List actionParams = dynamicActionBean.getActionParams();						
			List<OARMActionParameter> oarmActionParams = new ArrayList<OARMActionParameter>();
			for(int count=0; count<actionParams.size(); count++)
			{
				// The raw list is cast element by element, so it must contain only
				// DynamicActionParamInfo objects.
				DynamicActionParamInfo actionParamInfo =(DynamicActionParamInfo) actionParams.get(count);
				oarmActionParams.add(getOARMActionParameter(actionParamInfo));
			}//end for
			oarmAction.setParameters(oarmActionParams);
		}//end if
		return oarmAction;
	}//end getOARMDynamicAction
	
	public DynamicActionBean getDynamicActionBean(OARMDynamicAction action)
	{
		DynamicActionBean actionBean = null;	
		if(action != null)
		{
			// Passing null makes getVDynamicAction create a new VDynamicAction from the admin
			// header.
			VDynamicAction vAction = getVDynamicAction(action, null);			
			actionBean = new DynamicActionBean();
			actionBean.setActionData(vAction);
                        
			List<OARMActionParameter> oActionParams = action.getParameters();
			// Parameters are copied only when the admin list is non-null and non-empty. Otherwise
			// setActionParams is never called and the bean keeps whatever list it starts with.
			if(oActionParams != null && !oActionParams.isEmpty()){
			List<DynamicActionParamInfo> actionParamInfoList = new ArrayList<DynamicActionParamInfo>(oActionParams.size());
		
			for(OARMActionParameter actionParam : oActionParams){
				// Goes through getInstance(), which returns this same object. Passing null makes
				// each parameter info newly created.
				actionParamInfoList.add(DynamicActionHelper.getInstance().getDynamicActionParamInfo(actionParam, null));	
			}//end for

			actionBean.setActionParams(actionParamInfoList);
                        }//end if
		}//end if
		return actionBean;
	}//end getDynamicActionBean()
	
	/**
	 * Only the instance header travels to the runtime instance. The admin object's action
	 * definition and parameter list are not copied into it.
	 */
	public RuntimeActionInstance getRuntimeActionInstance(OARMDynamicActionInstance instance)
	{
		RuntimeActionInstance actionInstance = null;
		
		if(instance!=null)
		{
			// Passing null makes getVDynamicActionInstance create a new VDynamicActionInstance
			// from the admin header.
			VDynamicActionInstance vActionInstance = getVDynamicActionInstance(instance, null);
			
			actionInstance = new RuntimeActionInstance();
			actionInstance.setActionInstance(vActionInstance);		
		}//end if
		return actionInstance;
	}//end getRuntimeActionInstance()
	
	/**
	 * Assembles the admin instance from three sources: the instance header from the persisted
	 * instance data, the full action definition through getOARMDynamicAction, and one parameter
	 * per runtime value. The runtime instance's value list must be non-null, because size() is
	 * called on it directly.
	 */
	public OARMDynamicActionInstance getOARMDynamicActionInstance(RuntimeActionInstance runtimeActionInstance)
	{
		OARMDynamicActionInstance oarmActionInstance = null;
		if(runtimeActionInstance != null)
		{
			oarmActionInstance = new OARMDynamicActionInstance();
			VDynamicActionInstance vActionInstance = runtimeActionInstance.getActionInstance();			
			OARMDynamicActionInstanceHeader header = getOARMDynamicActionInstanceHeader(vActionInstance);
			oarmActionInstance.setHeader(header);
			OARMDynamicAction action = getOARMDynamicAction(runtimeActionInstance.getActionDefinition());
			oarmActionInstance.setAction(action);
			
			List<OARMActionParameter> actionParamList = new ArrayList<OARMActionParameter>();
			ArrayList actionParamValues = runtimeActionInstance.getActionParamValues();
			// Parameters keep the runtime list's order. Each element is cast to
			// RuntimeActionParamValue, so the list must contain only that type.
			for(int count=0; count<actionParamValues.size();count++)
			{
				RuntimeActionParamValue paramValue = (RuntimeActionParamValue) actionParamValues.get(count);
				OARMActionParameter actionParam = getOARMActionParamValue(paramValue);
				actionParamList.add(actionParam);				
			}//end for
			oarmActionInstance.setParameters(actionParamList);			
		}//end if
		return oarmActionInstance;
	}//end getOARMDynamicActionInstance()
	
	/**
	 * Starts from the parameter's definition and then overrides the param id with the value's own
	 * id. It then adds the value as a string through getStrParamValue. A null paramValue gives
	 * null.
	 */
	public OARMActionParameter getOARMActionParamValue(RuntimeActionParamValue paramValue)
	{
		OARMActionParameter oarmActionParam = null;
			
		if(paramValue != null)
		{
			// getOARMActionParameter returns null for a null definition, so the runtime value must
			// carry its parameter info before the setters below run.
			oarmActionParam = getOARMActionParameter(paramValue.getParamInfo());
			oarmActionParam.setParamId(paramValue.getParamId());
			oarmActionParam.setStrParamValue(getStrParamValue(paramValue.getParamValueData()));
		}//end if
		return oarmActionParam;
	}//end getOARMActionParamValue()	
	
	// Renders the typed parameter value as a string; unknown types give null
	private String getStrParamValue(VDynamicActionParamValue actionParamValue)
	{
		
		String strParamValue = null;
		if(actionParamValue != null)
		{
			// The value type selects which typed getter is read. A type matching none of the five
			// constants leaves the result null, as does a null value object.
			int valueType = actionParamValue.getValueType();
			if(valueType == DynamicActionsConstants.VALUE_TYPE_BOOLEAN)
			{
				// A boolean is written as the literal "true" or "false", not through its locale or
				// formatting.
				if(actionParamValue.getBooleanValue())
				{
					strParamValue = "true";
				}//end if
				else
				{
					strParamValue = "false";
				}//end else
			}//end if
			else if(valueType == DynamicActionsConstants.VALUE_TYPE_INT)
			{
				// Concatenating with an empty string gives the plain decimal form, for example an
				// int value of 42 becomes "42". Longs below are handled the same way.
				strParamValue = actionParamValue.getIntValue() + "";
				
			}
			else if(valueType == DynamicActionsConstants.VALUE_TYPE_LONG)
			{
				strParamValue = actionParamValue.getLongValue() + "";			
			}
			else if(valueType == DynamicActionsConstants.VALUE_TYPE_DATE)
			{
				// Dates are formatted with DateUtil.getFormattedDate, so the string follows that
				// utility's format rather than Date.toString().
				strParamValue = DateUtil.getFormattedDate(actionParamValue.getDateValue());				
			}
			else if(valueType == DynamicActionsConstants.VALUE_TYPE_STRING)
			{
				// String values are passed through as they are, so a null stored string stays
				// null.
				strParamValue = actionParamValue.getStringValue();				
			}
		}//end if
		return strParamValue;
	}//end getStrParamValue()
	
	
	/**
	 * Asks DynamicActionsManager to build the full runtime instance (definition plus parameter
	 * values) from the persisted row. It then reuses the RuntimeActionInstance overload, so both
	 * entry points produce the same shape. A null input gives null without contacting the manager.
	 */
	public OARMDynamicActionInstance getOARMDynamicActionInstance(VDynamicActionInstance vActionInst)
	{
		OARMDynamicActionInstance oarmActionInstance = null;
		if(vActionInst!=null)
		{
			RuntimeActionInstance runtimeActionInstance =DynamicActionsManager.getInstance().getRunTimeActionInstance(vActionInst); 
			oarmActionInstance = getOARMDynamicActionInstance(runtimeActionInstance);
		}//end if
		return oarmActionInstance;
	}
}//end DynamicActionHelper::..
