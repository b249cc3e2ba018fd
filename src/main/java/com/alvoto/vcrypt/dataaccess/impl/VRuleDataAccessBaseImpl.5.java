package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VRuleOverRide;
import com.alvoto.vcrypt.bean.VRuleOverRideHist;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.bean.VRuleParamCustomHist;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.bean.VRuleParamValueHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Data access for rule param customs, param values and overrides. Each of these is paired with a
 * Hist table holding one open row, with a null toTime, plus closed rows that give its past values
 * by time.
 */
public class VRuleDataAccessBaseImpl extends DataAccessBaseImpl
{
	/**
	 * One logger is shared by all instances. The shadow paths log missing or duplicate open rows
	 * as warnings.
	 */
	static Logger logger = Logger.getLogger(VRuleDataAccessBaseImpl.class);

	/*
	<method name="rebuildShadowVRuleParamCustom">
        <comment>
			<para>Rebuild shadow tables for the bean VRuleParamCustom.</para>
		</comment>
	</method>
	*/
	public void rebuildShadowVRuleParamCustom() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRuleParamCustom");
		String queryString="select obj from VRuleParamCustom obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		String subQueryString="select subobj.customId from VRuleParamCustom subobj, VRuleParamCustomHist hist";
		AlvotoDBQuery subQuery=new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		subQuery.addCompareAttributes("subobj.customId", 1, "hist.customId");
		subQuery.addCompare("hist.toTime", 5, null);
		
		// Selects the VRuleParamCustom rows that this subquery test picks out. Each one gets a new
		// shadow row via action 4.
		dbQuery.addInSubquery("obj.customId", 12, subQuery);

		List retList=databaseMgr.executeDBQuery(dbQuery);
		Iterator iter=retList.iterator();
		while (iter.hasNext())
		{
			VRuleParamCustom obj=(VRuleParamCustom)iter.next();
			// Action 4 skips the lookup of open rows, so no existing history row is closed here. A
			// new row is always inserted with fromTime set to createTime.
			shadowVRuleParamCustom(obj, null, 4);
		}
	}

	// action: 1 insert, 2 update, 3 delete, 4 rebuild shadow
	VRuleParamCustomHist shadowVRuleParamCustom(VRuleParamCustom obj, Long customId, int action) throws AlvotoDBException
	{
		// customId must be given when obj is null. Here it is read from obj, so obj must already
		// hold its id, as it does after insert.
		if (customId==null) customId=obj.getCustomId();

		// The clock time closes old rows and opens the new row in an update. It is not the
		// transaction begin time that the create and set methods stamp on the bean.
		Date currTime=new Date();
		VRuleParamCustomHist objHist=null;

		// For insert and rebuild there is no open row to close. The new row starts at the bean's
		// own createTime, so the history covers the object from its creation.
		if (action==1 || action==4)
		{
			currTime=obj.getCreateTime();
			if (currTime==null)
			{
				obj.setCreateTime(new Date());
				currTime=obj.getCreateTime();
			}
		}
		else
		{
			String queryString="select obj from VRuleParamCustomHist obj";
			AlvotoDBQuery dbQuery=new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			dbQuery.addCompare("obj.customId", 1, customId);
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList=databaseMgr.executeDBQuery(dbQuery);

			// If an update finds no open row, it is turned into a rebuild, so a fresh open row is
			// still written and logged. currTime stays the clock time, not createTime. A delete
			// with no open row writes nothing and returns null.
			if (retList==null || retList.size()==0)
			{
				logger.warn("shadowVRuleParamCustom: No shadow row found for customId="+customId);
				if (action!=3)
					action=4;
			}
			else
			{
				// Duplicate open rows are tolerated: every one is closed at the same instant, and
				// objHist ends up as the last one closed.
				if (retList.size()>1)
					logger.warn("shadowVRuleParamCustom: Got more then one active shadow rows for customId="+customId+". Got "+retList.size()+" objects.");
				Iterator iter=retList.iterator();
				while (iter.hasNext())
				{
					objHist=(VRuleParamCustomHist)iter.next();
					// The closing toTime equals the fromTime given to the new row below. The
					// intervals abut with no gap. For example, a row open until 10:00 is followed
					// by a row starting at 10:00.
					objHist.setToTime(currTime);
					setVRuleParamCustomHist(objHist);
				}
			}
		}

		// A delete only closes rows. Its return value is the last row closed, or null when none
		// was open.
		if (action!=3)
		{
			objHist=new VRuleParamCustomHist(obj);
			objHist.setFromTime(currTime);

			if (action==4)
				logger.info("Rebuilding shadow row for VRuleParamCustom:"+obj.toString());
			
			// A null toTime marks this row as the open one. The update and delete paths look up
			// the open row by toTime.
			objHist.setToTime(null);
			createVRuleParamCustomHist(objHist);
		}

		// Returns the new open row for actions 1, 2 and 4.
		return objHist;
	}

	/**
	* Returns the appropriate VRuleParamCustomHist object that was active during the period of time specified by atTime
	*/
	public VRuleParamCustomHist getVRuleParamCustomHistByObjectId(Long customId, Date atTime) throws AlvotoDBException
	{
		// A null id returns null with a warning and sends no query.
		if (customId==null)
		{
			logger.warn("getVRuleParamCustomHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString="select obj from VRuleParamCustomHist obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		dbQuery.addCompare("obj.customId", 1, customId);
		// The match is bounded by fromTime, and toTime is tested in a separate group below, so
		// both the atTime bound and a null toTime are checked.
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

		AlvotoConditionExpr toTimeCond=new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		// The toTime group is joined to the query as one condition, so its two tests stay
		// together.
		dbQuery.addCondition(toTimeCond, 100);

		List retList=databaseMgr.executeDBQuery(dbQuery);

		if (retList==null || retList.size()==0)
		{
			logger.warn("getVRuleParamCustomHistByObjectId: No shadow row found for customId="+customId+", atTime="+atTime);
			return null;
		}

		// If several history rows match, only the first in the returned order is used.
		return (VRuleParamCustomHist)retList.get(0);
	}

	/*
	<method name="createVRuleParamValue" status="supported">
        <comment>
			<para>This method inserts a new VRuleParamValue object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleParamValue">
                <comment>
                    <para>Object to insert into database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleParamValue">
                <comment>
                    <para>Inserted object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleParamValue createVRuleParamValue(VRuleParamValue bean) throws AlvotoDBException
	{
		// assign a global unique id if the globalid is empty
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		
		// The create and update times both take the transaction begin time, so every bean written
		// in one transaction shares it. The shadow row copied from the bean then starts at this
		// createTime.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		// The shadow is written after the insert, using the returned object, so the id it keys
		// history on is present.
		VRuleParamValue obj=(VRuleParamValue)databaseMgr.insert(bean);
		// Action 1 opens the first history row without looking for an earlier one.
		shadowVRuleParamValue(obj, null, 1);

		// mark rule instance cache dirty
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

		return obj;
	}

	/*
	<method name="deleteVRuleParamValue" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleParamValue">
                <comment>
                    <para>Object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public void deleteVRuleParamValue(VRuleParamValue bean) throws AlvotoDBException
	{
		// The row is removed first, and then its open history row is closed. The history rows stay
		// in place as the record of its life.
		databaseMgr.delete(bean);
		// Action 3 only closes rows, so the deleted bean's fields are not copied again.
		shadowVRuleParamValue(bean, null, 3);

		// mark rule instance cache dirty
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	/*
	<method name="deleteVRuleParamValue" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="paramValueId" type="Long">
                <comment>
                    <para>Primary key of object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>

	</method>
	*/
	public void deleteVRuleParamValue(Long paramValueId) throws AlvotoDBException
	{
		// Only the id is known here, so the shadow step is given a null bean plus the id. A delete
		// never reads the bean.
		databaseMgr.delete(VRuleParamValue.class, paramValueId);
		shadowVRuleParamValue(null, paramValueId, 3);

		// mark rule instance cache dirty
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	/*
	<method name="setVRuleParamValue" status="supported">
        <comment>
			<para>This method updates an existing VRuleParamValue object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleParamValue">
                <comment>
                    <para>Object to update in database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleParamValue">
                <comment>
                    <para>Updated object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleParamValue setVRuleParamValue(VRuleParamValue bean) throws AlvotoDBException
	{
		// assign a global unique id if the globalid is empty
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));

		// Only updateTime is refreshed. createTime keeps its stored value.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		// The shadow step runs on the object returned by update, so the new history row copies the
		// values as stored.
		VRuleParamValue obj=(VRuleParamValue)databaseMgr.update(bean);
		// Action 2 closes the current open row and opens a new one. If no open row exists, it
		// falls back to a rebuild.
		shadowVRuleParamValue(obj, null, 2);

		// mark rule instance cache dirty
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

		return obj;
	}

	/*
	<method name="getVRuleParamValue" status="supported">
        <comment>
			<para>This method retrieves a VRuleParamValue object from database.</para>
		</comment>

        <parameters>
            <parameter name="paramValueId" type="Long">
                <comment>
                    <para>Primary key of object to retrieve</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleParamValue">
                <comment>
                    <para>Retrieved object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleParamValue getVRuleParamValue(Long paramValueId) throws AlvotoDBException
	{
		return (VRuleParamValue)databaseMgr.get(VRuleParamValue.class, paramValueId);
	}

	/*
	<method name="getAllVRuleParamValuesCount" status="supported">
		<return-value>
			<return-type type="int"/>
            <return-doc>
                <para>count of VRuleParamValues object</para>
            </return-doc>
		</return-value>

		<exceptions>
            <exception type="AlvotoDBException">
				<throw-doc>
					<para>This exception is thrown when unable to access the database</para>
				</throw-doc>
			</exception>
        </exceptions>

        <comment>
            <para>This method returns the total count of objects to display</para>
        </comment>
    </method>
	*/
	public int getAllVRuleParamValuesCount() throws AlvotoDBException
	{
		String queryString="select count(*) from VRuleParamValue obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList=databaseMgr.executeDBQuery(dbQuery);

		// An empty or null result is reported as zero, with a warning.
		if (retList==null || retList.size()==0)
		{
			logger.warn("getAllVRuleParamValuesCount( ) now rows returned. queryString="+queryString);
			return 0;
		}

		// The count comes back as a Number whose concrete type is left to the query layer, so it
		// is read through Number. A count over Integer.MAX_VALUE would be cut down by intValue.
		return ((Number)retList.get(0)).intValue();
	}

	/*
	<method name="getAllVRuleParamValues" status="supported">
        <comment>
			<para>This method retrieves all VRuleParamValue object from database.</para>
		</comment>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleParamValues() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleParamValues");
		return databaseMgr.getAll(VRuleParamValue.class);
	}

	/*
	<method name="getAllVRuleParamValuesByRange" status="supported">
        <comment>
			<para>This method retrieves a range of VRuleParamValue objects from database.</para>
		</comment>

        <parameters>
            <parameter name="fromIndex" type="int">
                <comment>
                    <para>index of first item to return</para>
                </comment>
            </parameter>
            <parameter name="numberOfObjects" type="int">
                <comment>
                    <para>maximum number of items to return</para>
                </comment>
            </parameter>
			<parameter name="isDescending" type="boolean">
				<comment>
					<para>not used</para>
				</comment>
			</parameter>
        </parameters>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleParamValuesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleParamValuesByRange");
		// isDescending is not passed on, so the order is whatever getAllInRange returns.
		return databaseMgr.getAllInRange(VRuleParamValue.class, fromIndex, numberOfObjects);
	}

	/*
	<method name="createVRuleParamValueHist" status="supported">
        <comment>
			<para>This method inserts a new VRuleParamValueHist object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleParamValueHist">
                <comment>
                    <para>Object to insert into database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleParamValueHist">
                <comment>
                    <para>Inserted object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleParamValueHist createVRuleParamValueHist(VRuleParamValueHist bean) throws AlvotoDBException
	{
		// assign a global unique id if the globalid is empty
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));

		// History rows get their own global id when none is set. Copied beans that already carry
		// one keep it.
		VRuleParamValueHist obj=(VRuleParamValueHist)databaseMgr.insert(bean);
		return obj;
	}

	/*
	<method name="deleteVRuleParamValueHist" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleParamValueHist">
                <comment>
                    <para>Object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public void deleteVRuleParamValueHist(VRuleParamValueHist bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
	}

	/*
	<method name="deleteVRuleParamValueHist" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="logId" type="Long">
                <comment>
                    <para>Primary key of object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>

	</method>
	*/
	public void deleteVRuleParamValueHist(Long logId) throws AlvotoDBException
	{
		databaseMgr.delete(VRuleParamValueHist.class, logId);
	}

	/*
	<method name="setVRuleParamValueHist" status="supported">
        <comment>
			<para>This method updates an existing VRuleParamValueHist object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleParamValueHist">
                <comment>
                    <para>Object to update in database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleParamValueHist">
                <comment>
                    <para>Updated object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleParamValueHist setVRuleParamValueHist(VRuleParamValueHist bean) throws AlvotoDBException
	{
		// assign a global unique id if the globalid is empty
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));

		// An update also assigns a global id to a row that lacks one, so older rows pick one up
		// the first time they are closed.
		VRuleParamValueHist obj=(VRuleParamValueHist)databaseMgr.update(bean);
		return obj;
	}

	/*
	<method name="getVRuleParamValueHist" status="supported">
        <comment>
			<para>This method retrieves a VRuleParamValueHist object from database.</para>
		</comment>

        <parameters>
            <parameter name="logId" type="Long">
                <comment>
                    <para>Primary key of object to retrieve</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleParamValueHist">
                <comment>
                    <para>Retrieved object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleParamValueHist getVRuleParamValueHist(Long logId) throws AlvotoDBException
	{
		return (VRuleParamValueHist)databaseMgr.get(VRuleParamValueHist.class, logId);
	}

	/*
	<method name="getAllVRuleParamValueHistsCount" status="supported">
		<return-value>
			<return-type type="int"/>
            <return-doc>
                <para>count of VRuleParamValueHists object</para>
            </return-doc>
		</return-value>

		<exceptions>
            <exception type="AlvotoDBException">
				<throw-doc>
					<para>This exception is thrown when unable to access the database</para>
				</throw-doc>
			</exception>
        </exceptions>

        <comment>
            <para>This method returns the total count of objects to display</para>
        </comment>
    </method>
	*/
	public int getAllVRuleParamValueHistsCount() throws AlvotoDBException
	{
		String queryString="select count(*) from VRuleParamValueHist obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList=databaseMgr.executeDBQuery(dbQuery);

		if (retList==null || retList.size()==0)
		{
			logger.warn("getAllVRuleParamValueHistsCount( ) now rows returned. queryString="+queryString);
			return 0;
		}

		// A null or empty result becomes 0, and otherwise the first value is narrowed to int.
		return ((Number)retList.get(0)).intValue();
	}

	/*
	<method name="getAllVRuleParamValueHists" status="supported">
        <comment>
			<para>This method retrieves all VRuleParamValueHist object from database.</para>
		</comment>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleParamValueHists() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleParamValueHists");
		return databaseMgr.getAll(VRuleParamValueHist.class);
	}

	/*
	<method name="getAllVRuleParamValueHistsByRange" status="supported">
        <comment>
			<para>This method retrieves a range of VRuleParamValueHist objects from database.</para>
		</comment>

        <parameters>
            <parameter name="fromIndex" type="int">
                <comment>
                    <para>index of first item to return</para>
                </comment>
            </parameter>
            <parameter name="numberOfObjects" type="int">
                <comment>
                    <para>maximum number of items to return</para>
                </comment>
            </parameter>
			<parameter name="isDescending" type="boolean">
				<comment>
					<para>not used</para>
				</comment>
			</parameter>
        </parameters>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleParamValueHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleParamValueHistsByRange");
		// isDescending has no effect here.
		return databaseMgr.getAllInRange(VRuleParamValueHist.class, fromIndex, numberOfObjects);
	}

	/*
	<method name="rebuildShadowVRuleParamValue">
        <comment>
			<para>Rebuild shadow tables for the bean VRuleParamValue.</para>
		</comment>
	</method>
	*/
	public void rebuildShadowVRuleParamValue() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRuleParamValue");
		String queryString="select obj from VRuleParamValue obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		String subQueryString="select subobj.paramValueId from VRuleParamValue subobj, VRuleParamValueHist hist";
		AlvotoDBQuery subQuery=new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		subQuery.addCompareAttributes("subobj.paramValueId", 1, "hist.paramValueId");
		subQuery.addCompare("hist.toTime", 5, null);
		
		// Picks the VRuleParamValue rows chosen by this subquery test. Each one is given a rebuilt
		// shadow row.
		dbQuery.addInSubquery("obj.paramValueId", 12, subQuery);

		List retList=databaseMgr.executeDBQuery(dbQuery);
		Iterator iter=retList.iterator();
		while (iter.hasNext())
		{
			VRuleParamValue obj=(VRuleParamValue)iter.next();
			// Rebuild inserts without closing anything, using each object's createTime as
			// fromTime.
			shadowVRuleParamValue(obj, null, 4);
		}
	}

	// action: 1 insert, 2 update, 3 delete, 4 rebuild shadow
	VRuleParamValueHist shadowVRuleParamValue(VRuleParamValue obj, Long paramValueId, int action) throws AlvotoDBException
	{
		// When paramValueId is null, obj supplies it, so callers passing only obj must pass a
		// persisted bean with its id set.
		if (paramValueId==null) paramValueId=obj.getParamValueId();

		Date currTime=new Date();
		VRuleParamValueHist objHist=null;

		// Insert and rebuild take fromTime from createTime, not the clock. Rebuilt rows therefore
		// date from the object's creation.
		if (action==1 || action==4)
		{
			currTime=obj.getCreateTime();
			// Fills a missing createTime on the passed bean itself.
			if (currTime==null)
			{
				obj.setCreateTime(new Date());
				currTime=obj.getCreateTime();
			}
		}
		else
		{
			String queryString="select obj from VRuleParamValueHist obj";
			AlvotoDBQuery dbQuery=new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			dbQuery.addCompare("obj.paramValueId", 1, paramValueId);
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList=databaseMgr.executeDBQuery(dbQuery);

			// No open row on update becomes a rebuild, with fromTime set to now. No open row on
			// delete leaves history untouched and returns null.
			if (retList==null || retList.size()==0)
			{
				logger.warn("shadowVRuleParamValue: No shadow row found for paramValueId="+paramValueId);
				if (action!=3)
					action=4;
			}
			else
			{
				// More than one open row is logged, and all of them are closed at currTime.
				if (retList.size()>1)
					logger.warn("shadowVRuleParamValue: Got more then one active shadow rows for paramValueId="+paramValueId+". Got "+retList.size()+" objects.");
				Iterator iter=retList.iterator();
				while (iter.hasNext())
				{
					objHist=(VRuleParamValueHist)iter.next();
					// Closing toTime equals the new row's fromTime, so consecutive rows share
					// their boundary instant.
					objHist.setToTime(currTime);
					setVRuleParamValueHist(objHist);
				}
			}
		}

		// Delete writes no new row, so the object's history ends at the closing time.
		if (action!=3)
		{
			objHist=new VRuleParamValueHist(obj);
			objHist.setFromTime(currTime);

			if (action==4)
				logger.info("Rebuilding shadow row for VRuleParamValue:"+obj.toString());
			
			// A null toTime makes this the row that later updates and deletes will close.
			objHist.setToTime(null);
			createVRuleParamValueHist(objHist);
		}

		return objHist;
	}

	/**
	* Returns the appropriate VRuleParamValueHist object that was active during the period of time specified by atTime
	*/
	public VRuleParamValueHist getVRuleParamValueHistByObjectId(Long paramValueId, Date atTime) throws AlvotoDBException
	{
		// A null id gives null without a query, just as an empty result does.
		if (paramValueId==null)
		{
			logger.warn("getVRuleParamValueHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString="select obj from VRuleParamValueHist obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		dbQuery.addCompare("obj.paramValueId", 1, paramValueId);
		// The fromTime test bounds the row's start against atTime. The grouped test below handles
		// the row's end, including an open row.
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

		AlvotoConditionExpr toTimeCond=new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);

		List retList=databaseMgr.executeDBQuery(dbQuery);

		if (retList==null || retList.size()==0)
		{
			logger.warn("getVRuleParamValueHistByObjectId: No shadow row found for paramValueId="+paramValueId+", atTime="+atTime);
			return null;
		}

		// Overlapping matches are not detected here: the first row returned wins.
		return (VRuleParamValueHist)retList.get(0);
	}

	/*
	<method name="createVRuleOverRide" status="supported">
        <comment>
			<para>This method inserts a new VRuleOverRide object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleOverRide">
                <comment>
                    <para>Object to insert into database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleOverRide">
                <comment>
                    <para>Inserted object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleOverRide createVRuleOverRide(VRuleOverRide bean) throws AlvotoDBException
	{
		// Overrides get no generated global id, unlike the param value beans. Only the timestamps
		// are set before the insert.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VRuleOverRide obj=(VRuleOverRide)databaseMgr.insert(bean);
		// The history row starts at the transaction begin time stamped just above.
		shadowVRuleOverRide(obj, null, 1);
		return obj;
	}

	/*
	<method name="deleteVRuleOverRide" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleOverRide">
                <comment>
                    <para>Object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public void deleteVRuleOverRide(VRuleOverRide bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
		// The override row is deleted first, and then its open history row is closed. No rule
		// cache is marked, unlike the VRuleParamValue methods.
		shadowVRuleOverRide(bean, null, 3);
	}

	/*
	<method name="deleteVRuleOverRide" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="overRideId" type="Long">
                <comment>
                    <para>Primary key of object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>

	</method>
	*/
	public void deleteVRuleOverRide(Long overRideId) throws AlvotoDBException
	{
		databaseMgr.delete(VRuleOverRide.class, overRideId);
		// The shadow is closed by id alone, with no bean loaded.
		shadowVRuleOverRide(null, overRideId, 3);
	}

	/*
	<method name="setVRuleOverRide" status="supported">
        <comment>
			<para>This method updates an existing VRuleOverRide object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleOverRide">
                <comment>
                    <para>Object to update in database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleOverRide">
                <comment>
                    <para>Updated object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleOverRide setVRuleOverRide(VRuleOverRide bean) throws AlvotoDBException
	{
		// createTime is left as stored, and only updateTime moves to the transaction begin time.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VRuleOverRide obj=(VRuleOverRide)databaseMgr.update(bean);
		// The shadow takes the object returned by update, which closes the previous open row and
		// opens a new one.
		shadowVRuleOverRide(obj, null, 2);
		return obj;
	}

	/*
	<method name="getVRuleOverRide" status="supported">
        <comment>
			<para>This method retrieves a VRuleOverRide object from database.</para>
		</comment>

        <parameters>
            <parameter name="overRideId" type="Long">
                <comment>
                    <para>Primary key of object to retrieve</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleOverRide">
                <comment>
                    <para>Retrieved object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleOverRide getVRuleOverRide(Long overRideId) throws AlvotoDBException
	{
		return (VRuleOverRide)databaseMgr.get(VRuleOverRide.class, overRideId);
	}

	/*
	<method name="getAllVRuleOverRidesCount" status="supported">
		<return-value>
			<return-type type="int"/>
            <return-doc>
                <para>count of VRuleOverRides object</para>
            </return-doc>
		</return-value>

		<exceptions>
            <exception type="AlvotoDBException">
				<throw-doc>
					<para>This exception is thrown when unable to access the database</para>
				</throw-doc>
			</exception>
        </exceptions>

        <comment>
            <para>This method returns the total count of objects to display</para>
        </comment>
    </method>
	*/
	public int getAllVRuleOverRidesCount() throws AlvotoDBException
	{
		String queryString="select count(*) from VRuleOverRide obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList=databaseMgr.executeDBQuery(dbQuery);

		if (retList==null || retList.size()==0)
		{
			logger.warn("getAllVRuleOverRidesCount( ) now rows returned. queryString="+queryString);
			return 0;
		}

		// Empty results count as 0, and large counts are narrowed by intValue.
		return ((Number)retList.get(0)).intValue();
	}

	/*
	<method name="getAllVRuleOverRides" status="supported">
        <comment>
			<para>This method retrieves all VRuleOverRide object from database.</para>
		</comment>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleOverRides() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleOverRides");
		return databaseMgr.getAll(VRuleOverRide.class);
	}

	/*
	<method name="getAllVRuleOverRidesByRange" status="supported">
        <comment>
			<para>This method retrieves a range of VRuleOverRide objects from database.</para>
		</comment>

        <parameters>
            <parameter name="fromIndex" type="int">
                <comment>
                    <para>index of first item to return</para>
                </comment>
            </parameter>
            <parameter name="numberOfObjects" type="int">
                <comment>
                    <para>maximum number of items to return</para>
                </comment>
            </parameter>
			<parameter name="isDescending" type="boolean">
				<comment>
					<para>not used</para>
				</comment>
			</parameter>
        </parameters>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleOverRidesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleOverRidesByRange");
		// The descending flag is ignored.
		return databaseMgr.getAllInRange(VRuleOverRide.class, fromIndex, numberOfObjects);
	}

	/*
	<method name="createVRuleOverRideHist" status="supported">
        <comment>
			<para>This method inserts a new VRuleOverRideHist object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleOverRideHist">
                <comment>
                    <para>Object to insert into database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleOverRideHist">
                <comment>
                    <para>Inserted object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleOverRideHist createVRuleOverRideHist(VRuleOverRideHist bean) throws AlvotoDBException
	{
		// Override history rows are stored as given, with no global id or timestamps added. The
		// shadow step sets fromTime and toTime before calling this.
		VRuleOverRideHist obj=(VRuleOverRideHist)databaseMgr.insert(bean);
		return obj;
	}

	/*
	<method name="deleteVRuleOverRideHist" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleOverRideHist">
                <comment>
                    <para>Object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public void deleteVRuleOverRideHist(VRuleOverRideHist bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
	}

	/*
	<method name="deleteVRuleOverRideHist" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="logId" type="Long">
                <comment>
                    <para>Primary key of object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>

	</method>
	*/
	public void deleteVRuleOverRideHist(Long logId) throws AlvotoDBException
	{
		databaseMgr.delete(VRuleOverRideHist.class, logId);
	}

	/*
	<method name="setVRuleOverRideHist" status="supported">
        <comment>
			<para>This method updates an existing VRuleOverRideHist object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleOverRideHist">
                <comment>
                    <para>Object to update in database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleOverRideHist">
                <comment>
                    <para>Updated object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleOverRideHist setVRuleOverRideHist(VRuleOverRideHist bean) throws AlvotoDBException
	{
		// Used by the shadow step to write the toTime that closes a row.
		VRuleOverRideHist obj=(VRuleOverRideHist)databaseMgr.update(bean);
		return obj;
	}

	/*
	<method name="getVRuleOverRideHist" status="supported">
        <comment>
			<para>This method retrieves a VRuleOverRideHist object from database.</para>
		</comment>

        <parameters>
            <parameter name="logId" type="Long">
                <comment>
                    <para>Primary key of object to retrieve</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleOverRideHist">
                <comment>
                    <para>Retrieved object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleOverRideHist getVRuleOverRideHist(Long logId) throws AlvotoDBException
	{
		return (VRuleOverRideHist)databaseMgr.get(VRuleOverRideHist.class, logId);
	}

	/*
	<method name="getAllVRuleOverRideHistsCount" status="supported">
		<return-value>
			<return-type type="int"/>
            <return-doc>
                <para>count of VRuleOverRideHists object</para>
            </return-doc>
		</return-value>

		<exceptions>
            <exception type="AlvotoDBException">
				<throw-doc>
					<para>This exception is thrown when unable to access the database</para>
				</throw-doc>
			</exception>
        </exceptions>

        <comment>
            <para>This method returns the total count of objects to display</para>
        </comment>
    </method>
	*/
	public int getAllVRuleOverRideHistsCount() throws AlvotoDBException
	{
		String queryString="select count(*) from VRuleOverRideHist obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList=databaseMgr.executeDBQuery(dbQuery);

		if (retList==null || retList.size()==0)
		{
			logger.warn("getAllVRuleOverRideHistsCount( ) now rows returned. queryString="+queryString);
			return 0;
		}

		// A null or empty result gives 0.
		return ((Number)retList.get(0)).intValue();
	}

	/*
	<method name="getAllVRuleOverRideHists" status="supported">
        <comment>
			<para>This method retrieves all VRuleOverRideHist object from database.</para>
		</comment>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleOverRideHists() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleOverRideHists");
		return databaseMgr.getAll(VRuleOverRideHist.class);
	}

	/*
	<method name="getAllVRuleOverRideHistsByRange" status="supported">
        <comment>
			<para>This method retrieves a range of VRuleOverRideHist objects from database.</para>
		</comment>

        <parameters>
            <parameter name="fromIndex" type="int">
                <comment>
                    <para>index of first item to return</para>
                </comment>
            </parameter>
            <parameter name="numberOfObjects" type="int">
                <comment>
                    <para>maximum number of items to return</para>
                </comment>
            </parameter>
			<parameter name="isDescending" type="boolean">
				<comment>
					<para>not used</para>
				</comment>
			</parameter>
        </parameters>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleOverRideHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleOverRideHistsByRange");
		// isDescending is not forwarded.
		return databaseMgr.getAllInRange(VRuleOverRideHist.class, fromIndex, numberOfObjects);
	}

	/*
	<method name="rebuildShadowVRuleOverRide">
        <comment>
			<para>Rebuild shadow tables for the bean VRuleOverRide.</para>
		</comment>
	</method>
	*/
	public void rebuildShadowVRuleOverRide() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRuleOverRide");
		String queryString="select obj from VRuleOverRide obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		String subQueryString="select subobj.overRideId from VRuleOverRide subobj, VRuleOverRideHist hist";
		AlvotoDBQuery subQuery=new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		subQuery.addCompareAttributes("subobj.overRideId", 1, "hist.overRideId");
		subQuery.addCompare("hist.toTime", 5, null);
		
		// Picks the VRuleOverRide rows chosen by this subquery test for shadow rebuilding.
		dbQuery.addInSubquery("obj.overRideId", 12, subQuery);

		List retList=databaseMgr.executeDBQuery(dbQuery);
		Iterator iter=retList.iterator();
		while (iter.hasNext())
		{
			VRuleOverRide obj=(VRuleOverRide)iter.next();
			// Each selected override gets a new history row through action 4.
			shadowVRuleOverRide(obj, null, 4);
		}
	}

}
