package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.AlertQueryBuilder;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.queries.UserNodeLogQueryBuilder;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VProfileRuleMapHist;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionUIUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each query method builds a count query and a select query over the same FROM list and one shared
 * set of conditions. It then hands both to handleReportQuery along with paging and a default sort.
 */
public class ChartQueries { static Logger logger = Logger.getLogger(ChartQueries.class);

	/**
	 *  Get the results for getUserAuthSummary query.
	 *  
	 * @param parameters
	 * @param from
	 * @param total
	 * @param sortList
	 * @return QueryResult
	 * @throws AlvotoDBException
	 */
	public QueryResult getUserAuthSummary(QueryParameters parameters, Integer from, Integer total, List sortList) 
     	throws AlvotoDBException
     {
		if ( logger.isDebugEnabled() )
			logger.debug("getUserAuthSummary("+ parameters +"), from="+ from +", total="+total);
		
		// Use the query builder to build a query and add the required attributes to
		// dbQuery. The trackerUserNodelog will be "userNodeLog" and additional tables
		// joined to the query will be from VIPLocationMap through the countryId, stateId 
		// and cityId.
		UserNodeLogQueryBuilder queryBuilder = new UserNodeLogQueryBuilder("userNodeLog", "");
		// This map serves both the filters below and the sort key lookup in handleReportQuery.
		Map paramAttrMap = queryBuilder.getParamAttributeMap();
		
		// Attach the selected where clauses to the base queries
		AlvotoDBQuery dbQuery = new AlvotoDBQuery(); 
		// The builder adds its conditions to dbQuery and returns extra FROM text. It must run
		// before the query strings below are assembled, because they embed its return value.
		String additionalTables = queryBuilder.buildUserNodeLogQuery(parameters, dbQuery);
		
		// The count uses distinct userNodeLogId over the same FROM list as the select. Each node
		// log is then counted once even if the location join matches it more than once.
		String countQueryStr = 
			"select count(distinct userNodeLog.userNodeLogId) from TrackerUserNodeLog userNodeLog, " +
			"VCountry country, VState state, VCity city, VIPLocationMap location " +
			additionalTables;

		// The select new expression yields ReportUserAuthSummaryResult objects. The loop at 100
		// casts each row to that type, so the two must change together.
		String queryStr = 
			"select new com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.ReportUserAuthSummaryResult( " +
			"userNodeLog, location, country, state, city) from TrackerUserNodeLog userNodeLog, " +
			"VCountry country, VState state, VCity city, VIPLocationMap location " +
			additionalTables;	
					
		// There are some parameters that will be same for both the base queries. Add them
		dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
		// These joins resolve the location row matched by IP to its country, state and city. All
		// four location tables must stay joined, or the cityId, stateId and countryId filters lose
		// their tables.
		dbQuery.addCompareAttributes("country.countryId", 1, "location.countryId");
		dbQuery.addCompareAttributes("state.stateId", 1, "location.stateId");
		dbQuery.addCompareAttributes("city.cityId", 1, "location.cityId");
		dbQuery.addCompare("userNodeLog.loginId", 6, null);
		
		// The filters use the builder's attribute map, so they name the aliases of the tables
		// listed in the FROM clause.
		parameters.addLongEqualTo("countryId", (String)paramAttrMap.get("countryId"), dbQuery);
		parameters.addLongEqualTo("stateId", (String)paramAttrMap.get("stateId"), dbQuery);
		parameters.addLongEqualTo("cityId", (String)paramAttrMap.get("cityId"), dbQuery);		
		
		// Now build query from the params and execute.
		QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, 
			new SortObject("fromDate", false));
		
		// The object type returned here is of com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.ReportUserAuthSummaryResult.
		// So each instance has to be expanded to a HashMap.
		if ( result == null || result.getResultList() == null || result.getResultList().size() == 0 ) 
			return result;
		
		// The result list does not contain the device browser and device OS details yet.
		fillInBrowserAndLocationDetails(result.getResultList());
		
		// The raw result list is left unchanged. The expanded maps are stored separately at 113 as
		// the HashMap result list.
		ArrayList hmResultList = new ArrayList();
		Iterator iter = result.getResultList().iterator();
		while ( iter.hasNext() )
		{
			ReportUserAuthSummaryResult summaryResult = (ReportUserAuthSummaryResult)iter.next();
			HashMap hmResult = new HashMap();
			// Each expander returns the map it filled, and the caller carries it forward. The
			// country, state, city and alert entries are added to the same map as the node log
			// fields.
			hmResult = expandUserNodeLog(hmResult, summaryResult.getUserNodeLog());
			hmResult = expandCountry(hmResult, summaryResult.getCountry());
			hmResult = expandState(hmResult, summaryResult.getState());
			hmResult = expandCity(hmResult, summaryResult.getCity());
			hmResult = expandAlerts(hmResult, summaryResult.getAlerts());
		
			// Now set the remaining attributes into the hashmap result.
			hmResult.put("browser", summaryResult.getDeviceBrowser());
			// The browser and OS values come from fillInBrowserAndLocationDetails. They are empty
			// unless that call ran before this loop.
			hmResult.put("os", summaryResult.getDeviceOS());
			hmResultList.add(hmResult);
		}
		result.setHashMapResultList(hmResultList);
		
		return result;
     }
 
        /**
		 * Get the result set for the user to download the transaction data list.
		 * 
		 * @param parameters
		 * @param paramAttributeMap
		 * @param from
		 * @param total
		 * @param sortList
		 * @return QueryResult
		 * @throws AlvotoDBException
		 */
		public QueryResult getTransactionLogDataList(QueryParameters parameters, Hashtable paramAttributeMap, 
		Integer from, Integer total, List sortList) throws AlvotoDBException
		{
			if ( logger.isDebugEnabled() )
				logger.debug("getTransactionLogDataList("+parameters+"), from="+from+", total="+total);
			
			String countQueryString = "select count(*) from VTransactionLog trxLog, VCryptTrackerUserNodeLog trackerUserNodeLog";
			String queryString = "select trxLog from VTransactionLog trxLog, VCryptTrackerUserNodeLog trackerUserNodeLog";
			
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		    
		    parameters.addLongEqualTo("transactionId",  		(String)paramAttributeMap.get("transactionId"), dbQuery);
		    parameters.addStringEqualTo("extTransactionId",  		(String)paramAttributeMap.get("extTransactionId"), dbQuery, true);
		    parameters.addCompareIntegerArray("transactionStatus",  (String)paramAttributeMap.get("transactionStatus"), dbQuery);
		    parameters.addCompareObjectArray("transactionType",  (String)paramAttributeMap.get("transactionType"), dbQuery);
		    parameters.addInBetweenDate("fromDate", "toDate",   (String)paramAttributeMap.get("fromDate"), dbQuery);
		    
		    // This ties each transaction log to its user node log by requestId. Without it the two
		    // FROM tables would be cross-joined, and the userId, loginId and userNodeLogId filters
		    // below would not constrain the transactions.
		    dbQuery.addCompareAttributes( "trxLog.requestId", 1, "trackerUserNodeLog.requestId" );
		   
		    // The userId compare flag comes from config "vcryptuser.customerid.lowercase" and
		    // defaults to false. Changing the setting changes how stored customer ids are matched.
		    parameters.addStringEqualTo("userId",     (String)paramAttributeMap.get("userId"), dbQuery, AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false));
		    parameters.addCompareStringIgnoreCase("loginId",  (String)paramAttributeMap.get("loginId"), dbQuery);
		    parameters.addStringEqualTo("requestId",     (String)paramAttributeMap.get("requestId"), dbQuery, true);
		    parameters.addLongEqualTo("userNodeLogId",    (String)paramAttributeMap.get("userNodeLogId"), dbQuery);   
		    
		   /*
		    * Start processing transaction data value condition
		    * 
		    */
		    
		    String trxDataType = parameters.getParameter("TRX_DATA_TYPE");
		    
		     if ( logger.isDebugEnabled() )
				logger.debug( "getTransactionLogDataList::got trxDataType[dataElemDef Id]= "+ trxDataType);
		   
		    String trxDataValue = parameters.getParameter("TRX_DATA_VALUE");
		    
		    if ( logger.isDebugEnabled() )
				logger.debug( "getTransactionLogDataList::got trxDataValue[UserEntered Trx Data Value]= "+ trxDataValue);
		    
		    // The transaction data filter applies only when TRX_DATA_TYPE is given and resolves to
		    // a definition. An unknown key adds no join and no filter, and TRX_DATA_VALUE without
		    // a type is ignored.
		    if(!StringUtil.isEmpty(trxDataType)){
		 
		    	//this method should return DataElemDef because we need to get both Prop VTDataDefElement as well as DataType(T/E)
		    	DataElemDef  tDataDefElem =  TransactionDefUtil.getInstance().getTxnDataElemDefByFQKey(trxDataType);
		    		
		    	//need to use VTDataDefElem (prop of DataElemDef) to get dataType, dataCol, dataRow, and dataDefId
		     	if(tDataDefElem!=null){
		    		
		     		VTDataDefElement trxDataDefElem = tDataDefElem.getVTDataDefElement();
		     		
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got trxDataDefElem= "+ trxDataDefElem );
		    	
		    		String trxDataDefElemKey = trxDataDefElem.getDefKey();
		    		
		    		Long trxDataDefElemId = trxDataDefElem.getDataDefElementId();
		    		Long trxDataDefId = trxDataDefElem.getDataDefId();
		    	
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got trxDataDefElemKey= "+ trxDataDefElemKey );
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got trxDataDefId= "+ trxDataDefId );
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got trxDataDefElemId= "+ trxDataDefElemId );
		    		
		    		// The leading comma lets this text be appended straight onto the FROM list of
		    		// both queries.
		    		String additionalTables = ", VTTrxData trxData";
		    		
		    		dbQuery.addCompareAttributes("trxLog.logId",1, "trxData.trxId");
		    		dbQuery.addCompare("trxData.dataDefId",1, trxDataDefId);
		    		dbQuery.addCompare("trxData.rowOrder",1, new Integer(trxDataDefElem.getDataRow()));
		    		
		
		    		// Even with no value entered, the joins at 195-197 still apply. The result is
		    		// narrowed to transactions that carry data for this definition and row.
		    		if(!StringUtil.isEmpty(trxDataValue)){ 
		    	
		    			if ( logger.isDebugEnabled() )
		    				logger.debug( "getTransactionLogDataList::got trxDataDefElem dataType= "+ trxDataDefElem.getDataType() );
		    			int column=trxDataDefElem.getDataColumn();
		    			if ( logger.isDebugEnabled() )
		    				logger.debug( "getTransactionLogDataList::got trxDataDefElem column= "+ column);
		    				
		    			trxDataValue=trxDataValue.trim();
		    				
		    			if ( trxDataDefElem.getDataType() == TransactionUIUtil.NUMERIC_DATA_TYPE){
		    		
		    	
		    			// A value that does not parse as a number is only logged. The value
		    			// compare is dropped, but the data-row joins added above stay, so the
		    			// query still returns every transaction that has this data row.
		    			try{
		    				BigInteger trxDValue= TrackerEntityFactory.numericDataFromStringToBigInteger(trxDataValue);			
		    				// The numeric column suffix is (column % MAX_NON_NUMERIC_COLUMNS) - 1,
		    				// because % binds tighter than -. For example, if the modulo gives 3,
		    				// the compare targets trxData.numData2. Text columns at 224 use the
		    				// column number unchanged.
		    				dbQuery.addCompare("trxData.numData" + (column % (TransactionUIUtil.MAX_NON_NUMERIC_COLUMNS) - 1) , 1, trxDValue);	
		    			}catch(NumberFormatException ne){
		    				if ( logger.isInfoEnabled() )
		    					logger.info("Got invalid numeric value.");					
		    			}
		    	 
		    		
		    			}else
		    			{
		    				dbQuery.addCompare("lower(trxData.data"+column+")",3,"%"+ trxDataValue + "%");
	    				
		    			}  
		    		}
		    	
		    		// The table is appended only when its join conditions were added. Both queries
		    		// get the same FROM list, so the count matches the listed rows.
		    		queryString=queryString+additionalTables;
		    		countQueryString=countQueryString+additionalTables;
		     	}
		    }
		    
		   /*
		    * End processing transaction data value condition
		    * 
		    */
		    
		    
		   /*
		    * Start processing entity data value condition
		    * 
		    */
		    
		    String entityDataType = parameters.getParameter("ENTITY_DATA_TYPE");
		   
		    if ( logger.isDebugEnabled() )
				logger.debug( "getTransactionLogDataList::got entityDataType[dataElemDef Id]= "+ entityDataType);
		   
		    String entityDataValue = parameters.getParameter("ENTITY_DATA_VALUE");
		    if ( logger.isDebugEnabled() )
				logger.debug( "getTransactionLogDataList::got entityDataValue[UserEntered Entity Data Value]= "+ entityDataValue);
		    
		    // This is the entity counterpart of the transaction data filter. It applies only when
		    // ENTITY_DATA_TYPE resolves both to an entity map definition and to a data element
		    // within it, and otherwise adds nothing.
		    if(!StringUtil.isEmpty(entityDataType)){
		 
		    	//find the transaction entity map definition for the given key
		    	TransactionEntityMapDef trxEntityInstance = TransactionDefUtil.getInstance().
		    		getTransactionEntityMapDefByFQKey(entityDataType);
		        
		        //need to use trxEntityInstance and defKey to find out DataElemDef
		        DataElemDef eDataDefElem= null;
		        
		        if(trxEntityInstance!=null){    
		        		        	
		        	eDataDefElem =  TransactionDefUtil.getInstance().getEntityDataElemDefByFQKey(trxEntityInstance, entityDataType);
				    
		        
		        //need to use VTDataDefElem (prop of DataElemDef) to get dataType, dataCol, dataRow, and dataDefId
		     	if(eDataDefElem!=null){
		    		
		     		VTDataDefElement entityDataDefElem = eDataDefElem.getVTDataDefElement();
		     		
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got entityDataDefElem= "+ entityDataDefElem );
		    	
		    		String entityDataDefElemKey = entityDataDefElem.getDefKey();
		    		
		    		Long entityDataDefElemId = entityDataDefElem.getDataDefElementId();
		    		Long entityDataDefId = entityDataDefElem.getDataDefId();
		    	
		    		
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got entityDataDefElemKey= "+ entityDataDefElemKey );
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got entityDataDefId= "+ entityDataDefId );
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got entityDataDefElemId= "+ entityDataDefElemId );
		    		
		    		String additionalTables = ", VTEntityOneProfile entityOneProfile, VTEntityTrxMap trxEntityMap";
		    		
		    		// These joins chain transaction log, entity map and entity profile. The data
		    		// definition, row and expiration conditions then pick the profile row that
		    		// holds this element.
		    		dbQuery.addCompareAttributes("trxEntityMap.trxId",1, "trxLog.logId");
		    		dbQuery.addCompareAttributes("trxEntityMap.objectId",1, "entityOneProfile.entityId");
		    		dbQuery.addCompare("entityOneProfile.dataDefId",1, entityDataDefId);
		    		dbQuery.addCompare("entityOneProfile.rowOrder",1, new Integer(entityDataDefElem.getDataRow()));
		    		dbQuery.addCompare("entityOneProfile.expirationTime",5, null);
		    		// This restricts entity maps to the mapping definition that was resolved.
		    		// Without it, entities linked to the transaction through other mappings would
		    		// also match.
		    		dbQuery.addCompare("trxEntityMap.defMapId",1, trxEntityInstance.getTrxEntDefMapId());
		  
		
		    		if(!StringUtil.isEmpty(entityDataValue)){ 
		    	
		    			if ( logger.isDebugEnabled() )
		    				logger.debug( "getTransactionLogDataList::got entityDataDefElem dataType= "+ entityDataDefElem.getDataType() );
		    			
		    			int column=entityDataDefElem.getDataColumn();
		    			
		    			if ( logger.isDebugEnabled() )
		    				logger.debug( "getTransactionLogDataList::got entityDataDefElem column= "+ column);
		    			
		    					    				
		    			if ( entityDataDefElem.getDataType() == TransactionUIUtil.NUMERIC_DATA_TYPE){
		    		
		    	
		    			try{
		    				BigInteger entityDValue= TrackerEntityFactory.numericDataFromStringToBigInteger(entityDataValue);			
		    				dbQuery.addCompare("trxData.numData" + (column % (TransactionUIUtil.MAX_NON_NUMERIC_COLUMNS) - 1) , 1, entityDValue);	
		    			}catch(NumberFormatException ne){
		    				if ( logger.isInfoEnabled() )
		    					logger.info("Got invalid numeric value.");					
		    			}
		    	 
		    		
		    			}else
		    			{
		    				// The entity value is trimmed here, just before being wrapped in
		    				// wildcards, so leading or trailing spaces do not break the substring
		    				// match.
		    				dbQuery.addCompare("lower(entityOneProfile.data" + column +")",3,"%"+ entityDataValue.trim() + "%");
		    				
		    			}  
		    		}
		    	
		    		// The entity tables go after any transaction data tables. Both queries must
		    		// receive the same text to keep their FROM lists identical.
		    		queryString=queryString+additionalTables;
		    		countQueryString=countQueryString+additionalTables;
		     	}
		        } //if trxEntityInstance!=null
		    }//if entityDataType is not empty
		    
		   /*
		    * End processing  entity data value condition
		    * 
		    */
			
			// Now get the transaction log list based on the query built
			QueryResult result = handleReportQuery(dbQuery, countQueryString, queryString, from, total, paramAttributeMap, sortList,
				new SortObject("fromDate", false));
			
			if ( result == null || result.getResultList() == null || result.getResultList().size() == 0 )
				return result;
			
			
			// Done with setting up the result. Now return the result.
			return result;
		}

        
        /**
         * Get the list of saved queries based on name and creation date. 
		 * 
		 * @param parameters
		 * @param from
		 * @param total
		 * @param sortList
         * @return
         * @throws AlvotoDBException
         */
        public QueryResult getSavedQueriesList(QueryParameters parameters, Integer from, Integer total, List sortList) 
		  throws AlvotoDBException
		{
			if ( logger.isDebugEnabled() )
				logger.debug("getSavedQueriesList(from="+ from +", total="+total);
			
			// Sort keys map to query attributes. The default SortObject key "create_time" must be
			// one of these keys.
			Hashtable paramAttrMap = new Hashtable();
			// Sort keys mapped to query attributes
			paramAttrMap.put( "create_time", "reportQuery.createTime" );
			paramAttrMap.put( "instanceName", "reportQuery.queryName" );
			
			//-- Default conditions to get saved queries list
			String countQueryStr = "Select count(*) from VReportQuery reportQuery";
			String queryStr = "select reportQuery from VReportQuery reportQuery";
		
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			// In this method the second argument is the attribute name, not a value taken from the
			// map as in getTransactionLogDataList.
			parameters.addCompareStringIgnoreCase( "instanceName", "reportQuery.queryName", dbQuery);
			parameters.addInBetweenDate( "fromDate", "toDate", "reportQuery.createTime", dbQuery);
			
			QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, 
				new SortObject( "create_time", false ));
			
			if ( result == null || result.getResultList() == null || result.getResultList().size() == 0 )
				return result;
			
			// Done with setting up the result. Now return the result.
			return result;
        }
        
		/**
         * Get the list of scheduled report based on its name and update date. 
		 * 
		 * @param parameters
		 * @param from
		 * @param total
		 * @param sortList
         * @return
         * @throws AlvotoDBException
         */
        public QueryResult getSavedScheduledReportList(QueryParameters parameters, Integer from, Integer total, List sortList) 
		  throws AlvotoDBException
		{
			if ( logger.isDebugEnabled() )
				logger.debug("getSavedScheduledReportList(from="+ from +", total="+total);
			
			// The default sort key "update_time" is registered here, so it maps to the schedule's
			// update time.
			Hashtable paramAttrMap = new Hashtable();
			// Sort keys mapped to query attributes
			paramAttrMap.put( "update_time", "reportSchedule.updateTime" );
			paramAttrMap.put( "instanceName", "reportSchedule.reportName" );
			
			//-- Default conditions to get scheduled reports list
			String countQueryStr = "Select count(*) from VReportSchedule reportSchedule";
			String queryStr = "select reportSchedule from VReportSchedule reportSchedule";
		
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			parameters.addCompareStringIgnoreCase( "instanceName", "reportSchedule.reportName", dbQuery);
			parameters.addInBetweenDate("fromDate", "toDate", "reportSchedule.updateTime", dbQuery);
			
			QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, 
				new SortObject( "update_time", false ));
			
			if ( result == null || result.getResultList() == null || result.getResultList().size() == 0 )
				return result;
			
			// Done with setting up the result. Now return the result.
			return result;
        }
		/**
         * Get the list of scheduled report based query id. 
		 * 
		 * @param queryId
		 * @param from
		 * @param total
		 * @param sortList
         * @return
         * @throws AlvotoDBException
         */
        public QueryResult getSavedScheduledReportListForQueryId(String queryId, Integer from, Integer total, List sortList) 
		  throws AlvotoDBException
		{
			if ( logger.isDebugEnabled() )
				logger.debug("getSavedScheduledReportListForQueryId(queryId="+queryId+", from="+ from +", total="+total);
			
			Hashtable paramAttrMap = new Hashtable();
			// Sort keys mapped to query attributes
			paramAttrMap.put( "update_time", "reportSchedule.updateTime" );
			paramAttrMap.put( "instanceName", "reportSchedule.reportName" );
			
			//-- Default conditions to get scheduled reports list
			String countQueryStr = "Select count(*) from VReportSchedule reportSchedule";
			String queryStr = "select reportSchedule from VReportSchedule reportSchedule";
		
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			// This is the only condition, so the result holds every schedule tied to queryId.
			dbQuery.addCompare("reportSchedule.queryId", 1, queryId);

			
			QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList,
				new SortObject( "update_time", false ));
			
			if ( result == null || result.getResultList() == null || result.getResultList().size() == 0 )
				return result;
			
			// Done with setting up the result. Now return the result.
			return result;
        }

		/**
		 * Get saved reports lists. All the reports are filtered based on the parameters entered.
		 * 
		 * @param reportName
		 * @param status
		 * @param fromDate
		 * @param toDate
		 * @param from
		 * @param total
		 * @param sortList
		 * @return
		 * @throws AlvotoDBException
		 */
		public QueryResult getSavedReportsList(String reportName, int[] status, Date fromDate, Date toDate,
		  Integer from, Integer total, List sortList) throws AlvotoDBException
		{
			if ( logger.isDebugEnabled() )
				logger.debug("getSavedReportsList(fromDate="+ fromDate +", toDate="+toDate+", from="+from+", total="+total);
			
			Hashtable paramAttrMap = new Hashtable();
			// Sort keys mapped to query attributes
			paramAttrMap.put( "create_time", "reportSaved.createTime" );
			
			//-- Default conditions to get saved reports list
			String countQueryStr = "Select count(*) from VReportSaved reportSaved";
			String queryStr = "select reportSaved from VReportSaved reportSaved";
		
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			addCompareIntArray( status, "reportSaved.status", dbQuery);
			addCompareString( reportName, "reportSaved.reportName", dbQuery);
			
			// The date range applies only when both bounds are given. A single bound is ignored,
			// not treated as open-ended.
			if (fromDate != null && toDate != null) {
				addInBetweenDate(fromDate, toDate, "reportSaved.createTime", dbQuery);
			}
			
			QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, 
				new SortObject( "create_time", false ));
			
			if ( result == null || result.getResultList() == null || result.getResultList().size() == 0 )
				return result;
			
			// Done with setting up the result. Now return the result.
			return result;
		}
    
		/**
		 * Get alerts from VAlert along with links to RuleMapHist
		 * 
		 * @param reportParams
		 * @param from
		 * @param total
		 * @param sortList
		 * @return QueryResult
		 * @throws AlvotoDBException
		 */
		public QueryResult getAlerts(Map reportParams, Integer from, Integer total, List sortList) 
		throws AlvotoDBException
		{
			// Use the helper class to build the query, based on the parameters required.
			AlertQueryBuilder queryBuilder = new AlertQueryBuilder("reportAlert");
			// The builder's own map is extended in place so that the default sort key
			// "create_time" resolves to the alert creation time.
			Map paramAttrMap = queryBuilder.getParamAttibuteMap();
			// Sort key mapped to query attribute
			paramAttrMap.put( "create_time", "reportAlert.createTime" );
			
			// The dbQuery object will contain all the selected conditions to be added to the queries.
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			String additionalTables = queryBuilder.buildAlertQuery(new HashMapQueryParameters(reportParams), dbQuery, true);
			String countQueryStr = "Select count(*) from VAlert reportAlert" + additionalTables;
			// distinct removes repeated alert and rule map pairs caused by the joins from
			// additionalTables.
			String queryStr = "select distinct reportAlert, profileRuleMapHist from VAlert reportAlert" + additionalTables; 
			
			QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, 
				new SortObject( "create_time", false ));
			
			// Now we need to over-ride the obtained result set with a hashMap list. 
			ArrayList hmList = new ArrayList();
			if ( result != null ) {
				List resultList = result.getResultList();
				if ( resultList != null ) {
					Iterator it = resultList.iterator();
					while ( it.hasNext() ) {
						// Each row is an Object[] holding the alert and its rule map history.
						// findObject picks them out by class, so the order of the select columns
						// does not matter.
						Object[] arr = (Object[])it.next();
						VAlert alert = (VAlert)ArrayUtil.findObject(arr, VAlert.class);
						VProfileRuleMapHist ruleMap = (VProfileRuleMapHist)ArrayUtil.findObject(arr, VProfileRuleMapHist.class);
						HashMap hmResult = new HashMap();					
						hmResult = expandVAlert(hmResult, alert);
						hmResult = expandRuleMap(hmResult, ruleMap);
						hmList.add(hmResult);
					}
				}
				// When result is non-null the HashMap list is always set, even if it is empty, so
				// callers never see a stale or missing list.
				result.setHashMapResultList(hmList);
			}
			
			if ( result == null || result.getResultList() == null || result.getResultList().size() == 0 )
				return result;
				
			// Done with setting up the result. Now return the result.
			return result;
		}
	
		/**
		 * Returns the list of opt-in/opt-out results, without a sort list.
		 * @param queryBean - SliderOptInOutQueryBean that holds the query details
		 * @return the query result
		 * @throws AlvotoDBException
		 */
		public QueryResult getSliderOptInOutList(SliderOptInOutQueryBean queryBean) throws AlvotoDBException
		{
			// A null sort list leaves ordering to the overload's default.
			return getSliderOptInOutList(queryBean, null);
		}
}
