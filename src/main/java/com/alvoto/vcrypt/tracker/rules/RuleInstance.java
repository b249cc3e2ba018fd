/*
 * Holds one rule as it is attached to a profile: the rule text, type and global id come from a
 * VRule, while the per-profile id, name, score, weight, score bounds, notes and status come from a
 * VProfileRuleMap. Calling setParamInstances groups the parameters by condition map id into
 * conditionParamsMap, then loads the matching VRuleCondition objects and their order through
 * RulesDataMgr into javaConditionMap and javaConditionOrderMap. ismultiConditionRule and
 * getRuleFileDateForOneCondition read those maps, so they give meaningful answers only after
 * setParamInstances has run or the maps have been set directly. Errors placed in errorRuleList are
 * reported by isErrorInBuildDRL.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RuleInstance implements WeightAndScore, Serializable {

	static Logger logger = Logger.getLogger(RuleInstance.class);

	long ruleInstanceId = 0;

	String ruleName = null;
	String ruleNameRBKey = null;
	String ruleFileData = null;
	int ruleType = -1;

	List paramInstances = null;
	List actionList = null;
	List alertList = null;

	private int score;
	private int weight;

	private int minDeviceScore;
	/**
	 * Each max bound starts at 1000 and each min bound at 0, so an instance built without a rule
	 * map keeps the range 0..1000; the two-argument constructor overwrites the device, city,
	 * country and state bounds but leaves the location bounds at these defaults.
	 */
	private int maxDeviceScore = 1000;
	// geo scores
    private int minCityScore;
    private int maxCityScore = 1000;
    private int minCountryScore;
    private int maxCountryScore = 1000;
    private int minStateScore;
    private int maxStateScore = 1000;
	private int minLocationScore;
	private int maxLocationScore = 1000;

	private Long alertId;
    private Long actionListId;

    protected String globalId;
    private String ruleGlobalId;
    private String notes;
    private Long exceptionUserGroupId;
    private int status = 1;
	/**
	 * These three maps start as empty Hashtables and are replaced together by
	 * sortParamInstancesByConditionMapId; javaConditionMap may then become Collections.EMPTY_MAP,
	 * which rejects put calls.
	 */
	private Map conditionParamsMap = new Hashtable(); /* condition map id -> list of RuleParameter */
    private Map javaConditionMap = new Hashtable(); /* condition map id -> condition loaded from db */
    private Map javaConditionOrderMap = new Hashtable(); /* condition map id -> condition order loaded from db */

	/**
	 * Starts as an empty, non-null list; isErrorInBuildDRL turns true as soon as anyone adds one
	 * entry, and nothing in this class adds to it.
	 */
	List errorRuleList = new ArrayList(); /* List of error rules found */
	VRule vRule =  null;
	/**
	 * setParamInstances resets this to true before each regrouping, so a false value from an
	 * earlier parameter list does not carry over.
	 */
	private boolean multiRuleEnabled = true; /* cleared when a parameter has no condition map id */

    /**
     * Delegates with two nulls, so every field keeps its declared default, e.g. ruleType -1 and
     * status 1.
     */
    public RuleInstance() {
        this(null, null);
    }

    /* to get rules information */
    public RuleInstance(VRule rule, VProfileRuleMap ruleMap) {
        // Either argument may be null; the fields it would have filled then keep their defaults,
        // so a rule without a map gives ruleInstanceId 0 and a null name.
        if (rule != null) {
            setRuleFileData(rule.getRuleFileData());
            setRuleType(rule.getRuleType());
            setRuleGlobalId(rule.getGlobalId());
            setVRule(rule);
        }
        if (ruleMap != null) {
            setRuleInstanceId(ruleMap.getProfileRuleMapId());
            setRuleName(ruleMap.getMapName());
            setRuleNameRBKey(ruleMap.getMapNameRBKey());
            setScore(ruleMap.getScore());

            setWeight(ruleMap.getWeight());
            setMinDeviceScore(ruleMap.getMinDeviceScore());
            setMaxDeviceScore(ruleMap.getMaxDeviceScore());
            setMinCityScore(ruleMap.getMinCityScore());
            setMaxCityScore(ruleMap.getMaxCityScore());
            setMinCountryScore(ruleMap.getMinCountryScore());
            setMaxCountryScore(ruleMap.getMaxCountryScore());
            setMinStateScore(ruleMap.getMinStateScore());
            setMaxStateScore(ruleMap.getMaxStateScore());
            setExceptionUserGroupId(ruleMap.getExceptionUserGroupId());
            setGlobalId(ruleMap.getGlobalId());
            setNotes(ruleMap.getNotes());
            setStatus(ruleMap.getStatus());
        }
    }

    /**
     *
     * sort param instances into a map keyed by condition map id, and load javaConditionMap and
     * javaConditionOrderMap for those condition map ids.
     *
     */
    private void sortParamInstancesByConditionMapId() {
    	String funcName="sortParamInstancesByConditionMapId()";
    	if ( logger.isDebugEnabled() )
        {
            logger.debug( "sortParamInstancesByConditionMapId(): Entering" );
        }
    	// Grouping is built in a local map and stored in the field only at the end; when
    	// paramInstances is null or empty, the else branch leaves all three existing maps
    	// unchanged.
    	Map tempConditionParamsMap = new Hashtable();
        if (paramInstances != null && !paramInstances.isEmpty()) {
            // The flag is part of the loop condition, so the first null parameter or parameter
            // without a map id stops the scan: for params with map ids 5, null, 7 the result is
            // {5:[first]}, the third is never visited, and multiRuleEnabled ends up false.
            for( Iterator it = paramInstances.iterator(); it.hasNext() && multiRuleEnabled ; ) {
                RuleParameter prm = (RuleParameter)it.next();
                if ( prm != null && prm.getRuleConditionMapId() != null ) {
                    // Parameters sharing a map id are appended to one LinkedList in input order,
                    // e.g. ids 5, 7, 5 give {5:[p1,p3], 7:[p2]}.
                    List lst = (List)tempConditionParamsMap.get( prm.getRuleConditionMapId() );
                    if (lst == null) {
                    	lst = new LinkedList();
                        tempConditionParamsMap.put( prm.getRuleConditionMapId(), lst);
                        if ( logger.isDebugEnabled() )
                        {
                            logger.debug( "sortParamInstancesByConditionMapId(), condition map id not found in paramsMap adding="
            					+prm.getRuleConditionMapId()+", (first) param added ="+prm);
                        }
                    }
                    lst.add(prm);
                } else {
                	if ( logger.isDebugEnabled() )
                    {
                        logger.debug( "sortParamInstancesByConditionMapId(), prm or its RuleConditionMapId is null, not adding to map., it could be a migrated database. prm="+prm );
                    }
                	multiRuleEnabled = false; /* by default it is true */
                }
            }
            if ( logger.isDebugEnabled() )
                {
                    logger.debug( "sortParamInstancesByConditionMapId(): Loading conditions" );
                }
            /* Load condition map */
            Map tempJavaConditionMap = null;
            Map tempJavaConditionOrderMap = new Hashtable();
            // The condition lookup through RulesDataMgr runs only when at least one group exists;
            // otherwise tempJavaConditionMap stays null and becomes EMPTY_MAP below.
            if ( !tempConditionParamsMap.isEmpty() ) {
            	// The id list follows the Hashtable's key iteration order, not the order of the
            	// parameters.
            	List lst = new ArrayList();
            	for ( Iterator it2 = tempConditionParamsMap.keySet().iterator() ; it2.hasNext() ;) {
            		lst.add(it2.next());
            	}
            	// The order map is passed in empty and is the only route by which condition order
            	// data reaches javaConditionOrderMap.
            	tempJavaConditionMap = new RulesDataMgr().getVRuleConditionList(lst, tempJavaConditionOrderMap);
            	if ( logger.isDebugEnabled() )
                    {
                        logger.debug( "sortParamInstancesByConditionMapId(): Exiting, All done., tempJavaConditionMap Size="+tempJavaConditionMap.size() );
                    }
            }
            // A null lookup result is replaced by an empty map so later javaConditionMap.get calls
            // return null instead of throwing.
            javaConditionMap = (tempJavaConditionMap == null)?Collections.EMPTY_MAP : tempJavaConditionMap;
            javaConditionOrderMap = (tempJavaConditionOrderMap == null)?Collections.EMPTY_MAP : tempJavaConditionOrderMap;
            conditionParamsMap = tempConditionParamsMap;
            if ( logger.isDebugEnabled() )
            {
                logger.debug( "sortParamInstancesByConditionMapId(), conditionParamsMap Size = "+tempConditionParamsMap.size()
                						+", javaConditionOrderMap.size()="+javaConditionOrderMap.size()+": Exiting, All done" );
            }
        } else {
            if ( logger.isDebugEnabled() )
            {
                logger.debug( "sortParamInstancesByConditionMapId(): Exiting, paramInstances is null or empty" );
            }
        }
    }

    /**
    *
    * build rulefiledata for one condition map, and return that ruledata back using mapId, which is mandatory and has to be one of java maps in rule instance
    */
    public String getRuleFileDateForOneCondition(Long mapId) {
    	String funcName="getRuleFileDateForOneCondition(Long)";
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getRuleFileDateForOneCondition(Long): Entering, mapId="+mapId );
        }
        // The empty string is what callers get for a null or non-positive mapId and also when
        // RuleXMLHelper throws.
        String retString = "";
        if ( mapId != null && mapId>0) {
        	List lst = new LinkedList();
	        // An id missing from javaConditionMap yields null, so the helper is still called with
	        // vRule but an empty condition list.
	        VRuleCondition cond = (VRuleCondition)javaConditionMap.get(mapId);
	        if ( logger.isDebugEnabled() ) {
	        	logger.debug( "getRuleFileDateForOneCondition(Long), adding to list, ruleCondition="+cond );
	        }
	        if (cond != null) {
	        	lst.add(cond);
	        }
	        RuleXMLHelper helper;
				// Any Throwable, including errors, is logged and swallowed, so the method returns
				// "" rather than propagating the failure.
				try {
					helper = new RuleXMLHelper();
					retString = helper.getRuleFileData(vRule,lst);
				} catch (Throwable e) {
					logger.error("getRuleFileDateForOneCondition(Long), Error creating File Data"+e.getMessage(),e);
				}
				if ( logger.isDebugEnabled() )
		        {
		            logger.debug( "getRuleFileDateForOneCondition(Long): Exiting, All done, returning=["+retString+"]" );
		        }

        } else {
        	if ( logger.isDebugEnabled() )
	        {
	            logger.debug( "getRuleFileDateForOneCondition(Long): Exiting, Incorrect input, returning=["+retString+"]" );
	        }
        }
        return retString;
    }
    /**
     *
     * check if multi condition rule: multiRuleEnabled is true and more than 1 condition is present
     */
    public boolean ismultiConditionRule() {
        // The result is true only with at least two condition groups: params in maps 5 and 7 give
        // size 2 and true, while params all in map 5 give size 1 and false, as does any list that
        // hit a parameter without a map id.
        return multiRuleEnabled && (getConditionParamsMap() != null)
        						&& !getConditionParamsMap().isEmpty()
        						&& ( getConditionParamsMap().size() > 1 );
    }
    /*check if error data present,*/
    public boolean isErrorInBuildDRL() {
        // A null list counts as no error; one or more entries count as an error.
        return (getErrorRuleList() != null && getErrorRuleList().size()>=1);
    }



    public long getRuleInstanceId()
	{
		return ( ruleInstanceId );
	}

	public void setRuleInstanceId( long argRuleInstanceId )
	{
		ruleInstanceId = argRuleInstanceId;
	}

	public String getRuleName()
	{
		return ( ruleName );
	}

	public void setRuleName( String argRuleName )
	{
		ruleName = argRuleName;
	}


	public String getRuleFileData()
	{
		return ( ruleFileData );
	}

	public void setRuleFileData( String argRuleFile )
	{
		ruleFileData = argRuleFile;
	}

	public int getRuleType()
	{
		return ( ruleType );
	}

	public void setRuleType( int argRuleType )
	{
		ruleType = argRuleType;
	}

	public List getParamInstances()
	{
		return ( paramInstances );
	}

	/**
	 * Setting the list resets multiRuleEnabled and regroups at once, which queries RulesDataMgr
	 * whenever a parameter has a map id, so this setter may reach the database.
	 */
	public void setParamInstances( List argParamInstances )
	{
		paramInstances = argParamInstances;
		multiRuleEnabled = true; /* multi condition rule is true */
		sortParamInstancesByConditionMapId();
	}

	public List getActionList() {
		// An unset list is reported as Collections.EMPTY_LIST, which is immutable, so callers must
		// not add to the returned list unless one was set.
		return ( actionList == null ? Collections.EMPTY_LIST : actionList );
	}

	public void setActionList( List argActionList )
	{
		actionList = argActionList;
	}

	public List getAlertList() {
		// As with actions, an unset alert list comes back as the immutable empty list.
		return ( alertList == null ? Collections.EMPTY_LIST : alertList );
	}

	public void setAlertList( List argAlertList )
	{
		alertList = argAlertList;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setMinDeviceScore(int minDeviceScore) {
		this.minDeviceScore = minDeviceScore;
	}

	public int getMinDeviceScore() {
		return minDeviceScore;
	}

    public int getMinCityScore() {
        return minCityScore;
    }

    public void setMinCityScore(int minCityScore) {
        this.minCityScore = minCityScore;
    }

    public int getMaxCityScore() {
        return maxCityScore;
    }

    public void setMaxCityScore(int maxCityScore) {
        this.maxCityScore = maxCityScore;
    }

    public int getMinCountryScore() {
        return minCountryScore;
    }

    public void setMinCountryScore(int minCountryScore) {
        this.minCountryScore = minCountryScore;
    }

    public int getMaxCountryScore() {
        return maxCountryScore;
    }

    public void setMaxCountryScore(int maxCountryScore) {
        this.maxCountryScore = maxCountryScore;
    }

    public int getMinStateScore() {
        return minStateScore;
    }

    public void setMinStateScore(int minStateScore) {
        this.minStateScore = minStateScore;
    }

    public int getMaxStateScore() {
        return maxStateScore;
    }

    public void setMaxStateScore(int maxStateScore) {
        this.maxStateScore = maxStateScore;
    }

    public int getMinLocationScore() {
        return minLocationScore;
    }

    public void setMinLocationScore(int minLocationScore) {
        this.minLocationScore = minLocationScore;
    }

    public int getMaxLocationScore() {
        return maxLocationScore;
    }

    public void setMaxLocationScore(int maxLocationScore) {
        this.maxLocationScore = maxLocationScore;
    }

	public String getGlobalId() {
		return globalId;
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	/**
	 * @param maxDeviceScore The maxDeviceScore to set.
	 */
	public void setMaxDeviceScore(int maxDeviceScore) {
		this.maxDeviceScore = maxDeviceScore;
	}

	/**
	 * @return Returns the maxDeviceScore.
	 */
	public int getMaxDeviceScore() {
		return maxDeviceScore;
	}

	/**
	 * The output covers ids, names, rule text, parameters, action and alert lists, device bounds,
	 * vRule and globalId; score, weight and geo bounds are left out.
	 */
	public String toString()
	{
		String str = "";

		str += ( "ruleInstanceId={" + ruleInstanceId + "} " );
		str += ( "ruleName={" + ruleName + "} " );
		str += ( "ruleNameRBKey={" + ruleNameRBKey + "} " );
		str += ( "ruleFileData={" + ruleFileData + "} " );
		str += ( "ruleType={" + ruleType + "} " );
		str += ( "paramInstances={" + paramInstances + "} " );
		str += ( "actionList={" + actionList + "} " );
		str += ( "alertList={" + alertList + "} " );
		str += ( "minDeviceScore={" + minDeviceScore + "} " );
		str += ( "maxDeviceScore ={" + maxDeviceScore + "} " );
		str += ( "vRule ={" + vRule + "} " );
		str += ( "globalId ={" + globalId + "} " );

		return ( str );
	}

    /**
     * @param weight The weight to set.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * @return Returns the weight.
     */
    public int getWeight() {
        return weight;
    }

	public Long getAlertId() {
		return alertId;
	}

	public void setAlertId(Long alertId) {
		this.alertId = alertId;
	}

	public Long getActionListId() {
		return actionListId;
	}

	public void setActionListId(Long actionListId) {
		this.actionListId = actionListId;
	}
	public void setRuleGlobalId(String globalId) {
		ruleGlobalId=globalId;
	}

	public String getRuleGlobalId() {
		return ruleGlobalId;
	}

	public void setNotes(String notes) {
		this.notes=notes;
	}

	public String getNotes() {
		return notes;
	}

	public Long getExceptionUserGroupId() {
		return exceptionUserGroupId;
	}

	public void setExceptionUserGroupId(Long exceptionUserGroupId) {
		this.exceptionUserGroupId = exceptionUserGroupId;
	}

	public void setStatus(int status) {
		this.status=status;
	}

	public int getStatus() {
		return status;
	}

	public VRule getVRule() {
		return vRule;
	}

	public void setVRule(VRule rule) {
		vRule = rule;
	}

	public Map getConditionParamsMap() {
		return conditionParamsMap;
	}

	/**
	 * Replaces only the grouping; javaConditionMap and javaConditionOrderMap are not reloaded, so
	 * the caller must keep them matching.
	 */
	public void setConditionParamsMap(HashMap conditionParamsMap) {
		this.conditionParamsMap = conditionParamsMap;
	}

	public List getErrorRuleList() {
		return errorRuleList;
	}

	public void setErrorRuleList(List errorRuleList) {
		this.errorRuleList = errorRuleList;
	}

	public Map getJavaConditionOrderMap() {
		return javaConditionOrderMap;
	}

	public void setJavaConditionOrderMap(Map javaConditionOrderMap) {
		this.javaConditionOrderMap = javaConditionOrderMap;
	}

	public Map getJavaConditionMap() {
		return javaConditionMap;
	}

	public void setJavaConditionMap(Map javaConditionMap) {
		this.javaConditionMap = javaConditionMap;
	}

	public void setRuleNameRBKey(String ruleNameRBKey) {
		this.ruleNameRBKey = ruleNameRBKey;
	}

	public String getRuleNameRBKey() {
		return ruleNameRBKey;
	}
}
