package com.alvoto.vcrypt.tracker.rules.filter;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FilterExpr {

   private static Logger logger = Logger.getLogger(FilterExpr.class);
   protected static UserDefEnum aggregrateFunctionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.aggregrate.functions.enum");
   protected static UserDefEnum simpleFiltersEnum = UserDefEnum.getEnum("tracker.transaction.rules.filter.simplefilter.enum");
   protected static UserDefEnum contextFiltersEnum = UserDefEnum.getEnum("tracker.transaction.rules.filter.contextfilter.enum");
   protected static UserDefEnum groupFunctionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.group.functions.enum");
   private boolean hasTxnDataFilter = false;
   private boolean hasEntityDataFilter = false;
   private boolean hasSimpleDataFilter = false;
   private boolean hasContextDataFilter = false;
   private boolean hasEntityFilter = false;
   private TransactionDefUtil txnDefUtil = TransactionDefUtil.getInstance();

   private HashMap           txnDataFiltersByRowId = new HashMap();
   private HashMap           entityDataFiltersByEntityDefMap = new HashMap();
   private HashMap           entityFiltersByEntityDefMap = new HashMap();
   private ArrayList         simpleFilters = new ArrayList();
   private ArrayList         contextFilters = new ArrayList();
   private static DBIPUtil   dbIPUtil = null;
   private static RuleCache  ruleCache = null;      
   private Filter[]          filters = null;

   static {
      try {
         dbIPUtil = DBIPUtil.getInstance();
      }
      catch (Exception e) {
         logger.error("FilterExpr(): Error while instantiating DBIPtil", e);
      }
      try {
         ruleCache = RuleCache.getInstance();
      }
      catch (Exception e) {
         logger.error("FilterExpr(): Error while instantiating RuleCache", e);
      }
   }

   /**
    * Creates a new instance of FilterExpression
    */
   protected FilterExpr() {
   }

   /**
    * Creates a new instance of FilterExpression
    * @param filters Filters
    */
   public FilterExpr(Filter[] filters) {
      // Filters with an empty key are dropped and are absent from getFilters(). The rest are
      // indexed by kind so that buildQuery can join each table once per row or entity.
      ArrayList filtersToConsider = new ArrayList();
      for(int i=0; i < filters.length; i++) {
         if( !StringUtil.isEmpty(filters[i].getFilterKey()) ) {
            filtersToConsider.add(filters[i]);
            if( filters[i].getFilterKeyType() == Filter.TXN_DATA_FILTER_KEY ) {
               hasTxnDataFilter = true;
               // The resolved element definition is stored on the filter, and addToDBQuery later
               // reads its index to pick numeric handling.
               DataElemDef dataElemDef = txnDefUtil.getTxnDataElemDefByFQKey(filters[i].getFilterKey());
               filters[i].setDataElemDef(dataElemDef);
               Integer rowId = new Integer(dataElemDef.getRowId());
               // Transaction data filters are grouped by row id, so filters on the same row share
               // one joined VTTrxData alias.
               ArrayList dataElemDefs = (ArrayList)txnDataFiltersByRowId.get(rowId);
               if( dataElemDefs == null ) {
                  dataElemDefs = new ArrayList();
                  txnDataFiltersByRowId.put(rowId, dataElemDefs);
               }
               dataElemDefs.add(filters[i]);
            }
            else if( filters[i].getFilterKeyType() == Filter.TXN_ENTITY_DATA_FILTER_KEY ) {
               // An entity data key that is not recognised as an entity element is kept in the
               // filter list but adds no condition.
               if( txnDefUtil.isEntityElementFQKey(filters[i].getFilterKey()) ) {
                  hasEntityDataFilter = true;
                  TransactionEntityMapDef trxEntityInstance = txnDefUtil.getTransactionEntityMapDefByFQKey(filters[i].getFilterKey());
                  DataElemDef dataElemDef = txnDefUtil.getEntityDataElemDefByFQKey(trxEntityInstance, filters[i].getFilterKey());
                  filters[i].setDataElemDef(dataElemDef);
                  Integer rowId = new Integer(dataElemDef.getRowId());
                  // The nesting is entity instance, then row id, then filters, so each entity and
                  // row pair is joined once.
                  HashMap dataElemDefsByRowIds = (HashMap)entityDataFiltersByEntityDefMap.get(trxEntityInstance);
                  if( dataElemDefsByRowIds == null ) {
                     dataElemDefsByRowIds = new HashMap();
                     entityDataFiltersByEntityDefMap.put(trxEntityInstance, dataElemDefsByRowIds);
                     
                     ArrayList dataElemDefs = new ArrayList();
                     dataElemDefsByRowIds.put(rowId, dataElemDefs);
                     dataElemDefs.add(filters[i]);
                  }
                  else {
                     ArrayList dataElemDefs = (ArrayList)dataElemDefsByRowIds.get(rowId);
                     if( dataElemDefs == null ) {
                        dataElemDefs = new ArrayList();
                        dataElemDefsByRowIds.put(rowId, dataElemDefs);
                     }
                     dataElemDefs.add(filters[i]);
                  }
               }
            }
            else if ( filters[i].getFilterKeyType() == Filter.TXN_ENTITY_FILTER_KEY ){
               hasEntityFilter = true;
               TransactionEntityMapDef trxEntityInstance = txnDefUtil.getTransactionEntityMapDefByFQKey(filters[i].getFilterKey());
               // Entity filters are grouped by entity instance, so each instance is joined at most
               // once.
               List entityInstanceFilters = (List)entityFiltersByEntityDefMap.get(trxEntityInstance);
               if( entityInstanceFilters == null ) {
                  entityInstanceFilters = new ArrayList();
                  entityFiltersByEntityDefMap.put(trxEntityInstance, entityInstanceFilters);
               }
               entityInstanceFilters.add(filters[i]);
            }
            else if( filters[i].getFilterKeyType() == Filter.TXN_ATTRIBUTE_FILTER_KEY ) {
               hasSimpleDataFilter = true;
               simpleFilters.add(filters[i]);
            }
            else if( filters[i].getFilterKeyType() == Filter.TXN_CONTEXT_FILTER_KEY ) {
               hasContextDataFilter = true;
               contextFilters.add(filters[i]);
            }
         }
      }
      this.filters = new Filter[filtersToConsider.size()];
      filtersToConsider.toArray(this.filters);
   }

   /**
    * Gets Filter Expression for the given alert Filters
    * @param filters Filters
    * @return FilterExpr
    */
   public static FilterExpr getFilter(Filter filters[]) {
      return(new FilterExpr(filters));
   }

   /**
    * Gets filters
    * @return filters
    */
   public Filter[] getFilters() {
      return filters;
   }

   /**
    * Checks for Transaction Data filter
    * @return TRUE if Transaction Data Filter is part of the Filter Expr Otherwise False
    */
   public boolean hasTxnDataFilter() {
      return hasTxnDataFilter;
   }

   /**
    * Gets Entity Instance filter
    * @return TRUE if Entity instance filter is part of the Filter Expr Otherwise False
    */
   public boolean hasEntityFilter() {
      return hasEntityFilter;
   }

   /**
    * Gets Entity Data filter
    * @return TRUE if Entity Data Filter is part of the Filter Expr Otherwise False
    */
   public boolean hasEntityDataFilter() {
      return hasEntityDataFilter;
   }

   /**
    * Gets Simple (Transaction Attribute) Filter
    * @return TRUE if Simple Filter is part of the Filter Expr Otherwise False
    */
   public boolean hasSimpleDataFilter() {
      return hasSimpleDataFilter;
   }

   /**
    * Checks for Context filter
    * @return TRUE if Context Filter is part of the Filter Expr Otherwise False
    */   
   public boolean hasContextDataFilter() {
      return hasContextDataFilter;
   }

   /**
    * Gets RowId's of the transaction data filters
    * @return Integer[]
    */
   private Integer[] getTxnDataRowIdsToJoin() {
      Set rowIdsSet = txnDataFiltersByRowId.keySet();
      Integer[] rowIds = new Integer[rowIdsSet.size()];
      rowIdsSet.toArray(rowIds);
      return rowIds;
   }

   /**
    * Gets transaction data filters for the given RowId
    * @return ArrayList
    */
   private ArrayList getTxnDataFilters(Integer rowId) {
      return (ArrayList)txnDataFiltersByRowId.get(rowId);
   }

   /**
     * Gets Entity Instance Map Definitions to Join
    * @return TransactionEntityMapDef[]
    */
   private TransactionEntityMapDef[] getEntityNamesToJoin() {
      Set entityInstancesSet = entityDataFiltersByEntityDefMap.keySet();
      TransactionEntityMapDef[] entityInstances = new TransactionEntityMapDef[entityInstancesSet.size()];
      entityInstancesSet.toArray(entityInstances);
      return entityInstances;
   }

   /**
    * Gets RowId's for the specified Entity Instance
    * @param entityInstance Entity Instance Map Definition
    * @return Integer[]
    */
   private Integer[] getEntityDataRowIdsToJoin(TransactionEntityMapDef entityInstance) {
      // The entity instance must be one of the keys from getEntityNamesToJoin(). An unknown
      // instance fails on the null map.
      HashMap elemDefsByRowIds = (HashMap)entityDataFiltersByEntityDefMap.get(entityInstance);
      Set rowIdsSet = elemDefsByRowIds.keySet();
      Integer[] rowIds = new Integer[rowIdsSet.size()];
      rowIdsSet.toArray(rowIds);
      return rowIds;
   }

   /**
    * Get the Entity Data Filters
    * @param entityInstance Entity Instance Map Definition
    * @param rowId Row ID
    * @return ArrayList 
    */
   public ArrayList getEntityDataFilters(TransactionEntityMapDef entityInstance, Integer rowId) {
      HashMap elemDefsByRowIds = (HashMap)entityDataFiltersByEntityDefMap.get(entityInstance);
      ArrayList filtersByRowIds = (ArrayList)elemDefsByRowIds.get(rowId);
      return filtersByRowIds;
   }

   /**
    * Gets simple filters
    * @return ArrayList
    */
   public ArrayList getSimpleFilters() {
      return simpleFilters;
   }

   /**
    * Gets Context Filters
    * @return ArrayList
    */
   public ArrayList getContextFilters() {
      return contextFilters;
   }

   /**
    * Builds query
    * @param trxDefFQKey Transaction Definition Fully Qualified Key
    * @param selectClauseElemDefFQKey Select Clause Element Definition Fully Qualified Key
    * @param aggregrateFunctionEnum Aggregrate function to be performed
    * @param doCountToo Do count too
    * @param session Current VCrypt Tracker session
    * @return Instance of AlvotoDBQuery
    */
   public AlvotoDBQuery buildQuery(String trxDefFQKey, String selectClauseElemDefFQKey, Integer aggregrateFunctionEnum, boolean doCountToo, VCryptTrackerSession session ) {
      return buildQuery(trxDefFQKey, selectClauseElemDefFQKey, aggregrateFunctionEnum, this, doCountToo, session);
   }
   
   /**
    * Builds query
    * @param trxDefFQKey Transaction Definition Fully Qualified Key
    * @param selectClauseElemDefFQKey Select Clause Element Definition Fully Qualified Key
    * @param aggregrateFunctionEnum Aggregrate function to be performed
    * @param groupFunctionEnum Group function to be performed
    * @param doCountToo Do count too
    * @param session Current VCrypt Tracker session
    * @return Instance of AlvotoDBQuery
    */
   public AlvotoDBQuery buildQueryWithGroupFunction(String trxDefFQKey, String selectClauseElemDefFQKey, Integer aggregrateFunctionEnum, Integer groupFunctionEnum, boolean doCountToo, VCryptTrackerSession session ) {
      return buildQueryWithGroupFunction(trxDefFQKey, selectClauseElemDefFQKey, aggregrateFunctionEnum, groupFunctionEnum, this, doCountToo, session);
   }

   /**
    * To String
    * @return String
    */
   public String toString() {
      // The enum is looked up on every call to label each filter's condition.
      UserDefEnum conditionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.conditions.enum");
      StringBuffer toString = new StringBuffer();
      toString.append("{");
      if( filters != null ) {
         for(int i=0; i < filters.length; i++) {
            toString.append(" Filter [" + i + "] = (");
            toString.append(" FilterKeyType : [").append(filters[i].getFilterKeyType());
            toString.append("], FilterKey : [").append(filters[i].getFilterKey());
            toString.append("], Condition : [").append(conditionTypeEnum.getElementStrValue(filters[i].getConditionEnum().intValue()));
            toString.append("], FilterValue : [").append(filters[i].getValue());
            toString.append("])");
         }
      }
      else {
         toString.append("No Filters");
      }
      toString.append("}");
      return toString.toString();
   }

   /** 
     * Get Transaction count query
    * @return Instance of AlvotoDBQuery
    */
   public AlvotoDBQuery getTransactionCountQuery() {
      return getTransactionCountQuery(this);
   }

   /** 
     * Get Transaction query
    * @return Instance of AlvotoDBQuery
    */
   public AlvotoDBQuery getTransactionQuery() {
      return getTransactionQuery(this);
   }

   /**
    * Get Transaction count query for given filters
     * @param filters Filters
    * @return Instance of AlvotoDBQuery
    */
   public static AlvotoDBQuery getTransactionCountQuery(Filter[] filters) {
      return getTransactionCountQuery(new FilterExpr(filters));
   }

   /**
    * Get Transaction query for given filters
     * @param filters Filters
    * @return Instance of AlvotoDBQuery
    */
   public static AlvotoDBQuery getTransactionQuery(Filter[] filters) {
      return getTransactionQuery(new FilterExpr(filters));
   }
   
   /**
    * Get Transaction count query for given filter expression
     * @param filterExpr Filter Expr Instance
    * @return Instance of AlvotoDBQuery
    */
   public static AlvotoDBQuery getTransactionCountQuery(FilterExpr filterExpr) {   
      // Null definition, select key and session give a plain count over VTransactionLog restricted
      // only by the filters.
      return buildQuery(null, null, null, filterExpr, true, null);
   }

   /**
    * Gets Transaction query for given filter expression
     * @param filterExpr Filter Expr Instance
    * @return Instance of AlvotoDBQuery
    */
   public static AlvotoDBQuery getTransactionQuery(FilterExpr filterExpr) {   
      return buildQuery(null, null, null, filterExpr, false, null);
   }

   /**
    * Builds query
    * @param trxDefFQKey Transaction Definition Fully Qualified Key
    * @param selectClauseElemDefFQKey Select Clause Element Definition Fully Qualified Key
    * @param aggregrateFunctionEnum Aggregrate function to be performed
    * @param filterExpr Filter Expr object containing the conditions separated into entity data filters, entity filters, txn data filters 
    *                   and so on.
    * @param doCountToo Do count too
    * @param session Current VCrypt Tracker session
    * @return Instance of AlvotoDBQuery
    */
   public static AlvotoDBQuery buildQuery(String trxDefFQKey, String selectClauseElemDefFQKey, Integer aggregrateFunctionEnum, FilterExpr filterExpr, boolean doCountToo, VCryptTrackerSession session) {
      return buildQuery(trxDefFQKey, selectClauseElemDefFQKey, aggregrateFunctionEnum, filterExpr, doCountToo, session, null, null, null, null);
   }
   
   /**
    * Builds query
    * @param trxDefFQKey Transaction Definition Fully Qualified Key
    * @param selectClauseElemDefFQKey Select Clause Element Definition Fully Qualified Key
    * @param aggregrateFunctionEnum Aggregrate function to be performed
    * @param groupFunctionEnum Group function to be performed
    * @param filterExpr Filter Expr object containing the conditions separated into entity data filters, entity filters, txn data filters 
    *                   and so on.
    * @param doCountToo Do count too
    * @param session Current VCrypt Tracker session
    * @return Instance of AlvotoDBQuery
    */
   public static AlvotoDBQuery buildQueryWithGroupFunction(String trxDefFQKey, String selectClauseElemDefFQKey, Integer aggregrateFunctionEnum, Integer groupFunctionEnum, FilterExpr filterExpr, boolean doCountToo, VCryptTrackerSession session) {
      return buildQuery(trxDefFQKey, selectClauseElemDefFQKey, aggregrateFunctionEnum, filterExpr, doCountToo, session, null, null, null, groupFunctionEnum);
   }

/**
    * Builds query
    * @param trxDefFQKey Transaction Definition Fully Qualified Key
    * @param selectClauseElemDefFQKey Select Clause Element Definition Fully Qualified Key
    * @param aggregrateFunctionEnum Aggregrate function to be performed
    * @param groupFunctionEnum Group function to be performed
    * @param filterExpr Filter Expr object containing the conditions separated into entity data filters, entity filters, txn data filters 
    *                   and so on.
    * @param doCountToo Do count too
    * @param session Current VCrypt Tracker session
    * @param groupByElementDefFQKey Group by Element Definition Fully Qualified Key
    * @param havingConditionEnum  Having Condition to be performed
    * @param havingConditionCompareValue Having Condition to be performed with value
    * @return Instance of AlvotoDBQuery
    */
   public static AlvotoDBQuery buildQuery(String trxDefFQKey, String selectClauseElemDefFQKey, Integer aggregrateFunctionEnum, FilterExpr  filterExpr, boolean doCountToo, VCryptTrackerSession session ,String groupByElementDefFQKey, Integer havingConditionEnum, String havingConditionCompareValue, Integer groupFunctionEnum) {
      if( logger.isDebugEnabled() ) {
         logger.debug("Enter: buildQuery() selectClauseElemDefFQKey = [" + selectClauseElemDefFQKey + "], aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "], doCountToo = [" + doCountToo + "], requestId = [" + (session != null ? session.getRequestId() : null) + "], filterExpr = [" + filterExpr + "], groupFunctionEnum = [" + groupFunctionEnum + "]");
      }      
      // The txnDefUtil instance field is not visible in this static method, so the singleton is
      // fetched again here.
      TransactionDefUtil txnDefUtil = TransactionDefUtil.getInstance();

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      StringBuffer selectClause = new StringBuffer();
      StringBuffer fromClause = new StringBuffer();      
      
      TransactionEntityMapDef selectClauseEntityInstance = null;
      DataElemDef selectClauseTxnDataElemDef = null;
      DataElemDef selectClauseEntityDataElemDef = null;
      
      TransactionEntityMapDef groupClauseEntityInstance = null;
      DataElemDef groupClauseTxnDataElemDef = null;
      DataElemDef groupClauseEntityDataElemDef = null;
      String groupClauseEntityAlias = null;
      String groupClauseProfileAlias = null;
      String groupClauseTxnDataAlias = null;
      
      // These counters generate alias suffixes. The first alias of each kind carries no number,
      // and later ones are numbered from the count at that point.
      int selectedEntitiesCount = 0;
      int selectedEntityProfilesCount = 0;
      int selectedTxnDataProfilesCount = 0;
      
      // helps to know if context is used in select clause.
      boolean isContextPresentInMainQuery = false;
      String aggregrateFunctionName = null;

      // Select Clause Valid or Invalid flag. If it is valid, query is formed properly. If it is invalid, query is not formed properly and null is returned.
      boolean isSelectClauseValid = false;

      TransactionDef txnDef = null;
      if( trxDefFQKey != null ) {
         txnDef = txnDefUtil.getTransactionDefByFQKey(trxDefFQKey);
         if( txnDef != null ) {
            // The transaction definition restriction is added only when the key resolves. An
            // unknown key silently widens the query to all definitions.
            dbQuery.addCompare("trxLog.trxDefId", 1, txnDef.getTransactionDefId());
         }
      }

      Filter.FilterKeyDescriptor selectClauseKey = null;
      // With no select element, the query selects either a count of logs or the log rows
      // themselves. This path always produces a query.
      if( StringUtil.isEmpty(selectClauseElemDefFQKey) ) {
         // Check COUNT()
         if( doCountToo ) {
            selectClause.append(" count(trxLog.logId) ");
            fromClause.append(" VTransactionLog trxLog ");            
         }
         else {
            selectClause.append(" trxLog ");
            fromClause.append(" VTransactionLog trxLog");
         }
         // Always return a DB Query when no select element is given
         isSelectClauseValid = true;
      }
      else {
         if (aggregrateFunctionEnum !=null && aggregrateFunctionEnum.intValue() > 0) {
            aggregrateFunctionName = getAggregrateFunctionName(aggregrateFunctionEnum.intValue());            
         }
         selectClauseKey = Filter.FilterKeyDescriptor.getFilterKeyDescriptor(selectClauseElemDefFQKey);
         // An entity key in the select clause is only meaningful as a count. Without doCountToo
         // the select clause stays invalid and null is returned.
         if( selectClauseKey.getFilterKeyType() == Filter.TXN_ENTITY_FILTER_KEY ) {
            selectClauseEntityInstance = txnDefUtil.getTransactionEntityMapDefByFQKey(selectClauseElemDefFQKey);

            // Check COUNT()
            if( doCountToo ) {
               selectedEntitiesCount++;
               selectClause.append(" count(distinct ").append("trxEntityMap.objectId");
               selectClause.append(") ");

               fromClause.append(" VTransactionLog trxLog, VTEntityTrxMap trxEntityMap ");

               dbQuery.addCompareAttributes("trxLog.logId", 1, "trxEntityMap.trxId");
               dbQuery.addCompare("trxEntityMap.defMapId", 1, selectClauseEntityInstance.getTrxEntDefMapId());

               isSelectClauseValid = true;
            }
            else {
               logger.warn("buildQuery(): Select Clause has entity, but count function is not specified. Returning NULL as DBQuery");
            }
         }
         else if( selectClauseKey.getFilterKeyType() == Filter.TXN_ENTITY_DATA_FILTER_KEY ) {
            selectClauseEntityInstance = txnDefUtil.getTransactionEntityMapDefByFQKey(selectClauseElemDefFQKey);
            selectClauseEntityDataElemDef = txnDefUtil.getEntityDataElemDefByFQKey(selectClauseEntityInstance, selectClauseElemDefFQKey);

            int columnIndex = selectClauseEntityDataElemDef.getIndex();

            selectedEntitiesCount++;
            selectedEntityProfilesCount++;
            
            // Check COUNT()
            if( doCountToo ) {

               // When an aggregate function is requested, the count is over transactions rather
               // than distinct values. The aggregate is appended as a second select column below.
               boolean countTxnsOnly = (aggregrateFunctionName != null);

               if( countTxnsOnly ) {
               	 selectClause.append(" count(trxLog.logId) ");
               }
               else if( columnIndex <= 10 ) {
                  selectClause.append(" count(distinct ").append("vtEntityOneProfile.data" + columnIndex);
                  selectClause.append(") ");
               
               }
               else {
                  // Index values above 10 address the numeric columns, with numData suffix = index
                  // % 10 - 1. For example, index 11 maps to numData0 and index 13 maps to
                  // numData2. Index values up to 10 map directly to dataN.
                  selectClause.append(" count(distinct ").append("vtEntityOneProfile.numData" + (columnIndex % 10 - 1));
                  selectClause.append(") ");
               }
               isSelectClauseValid = true;
            }

            // Aggregate function applies only to numeric columns
            if( aggregrateFunctionName != null ) {
               // The aggregate is emitted only for numeric columns (index > 10). For a text column
               // with doCountToo false, nothing is selected and the clause stays invalid, so null
               // is returned.
               if( selectClauseEntityDataElemDef.getIndex() > 10 ) {
                  if( doCountToo ) {
                     // The comma is needed only when a count column was already written before the
                     // aggregate.
                     selectClause.append(", ");
                  }
                  selectClause.append(aggregrateFunctionName).append("(").append("vtEntityOneProfile.numData" + (columnIndex % 10 - 1));
                  selectClause.append(") ");
                  isSelectClauseValid = true;
               }
            }

            fromClause.append(" VTransactionLog trxLog, VTEntityTrxMap trxEntityMap" + ", VTEntityOneProfile vtEntityOneProfile ");

            dbQuery.addCompareAttributes("trxLog.logId", 1, "trxEntityMap.trxId");
            dbQuery.addCompareAttributes("trxEntityMap.objectId", 1, "vtEntityOneProfile.entityId");
            dbQuery.addCompare("vtEntityOneProfile.rowOrder", 1, new Integer( selectClauseEntityDataElemDef.getRowId()) );
            dbQuery.addCompare("trxEntityMap.defMapId", 1, selectClauseEntityInstance.getTrxEntDefMapId());
            // Condition 5 is applied here with a null value. This same constraint accompanies
            // every join of VTEntityOneProfile in this method.
            dbQuery.addCompare("vtEntityOneProfile.expirationTime", 5, null);
         }
         else if( selectClauseKey.getFilterKeyType() == Filter.TXN_DATA_FILTER_KEY ) {
            selectClauseTxnDataElemDef = txnDefUtil.getTxnDataElemDefByFQKey(selectClauseElemDefFQKey);
            selectedTxnDataProfilesCount++;
            int columnIndex = selectClauseTxnDataElemDef.getIndex();
            
            // Check COUNT()
            if( doCountToo ) {
            	boolean countTxnsOnly = (aggregrateFunctionName != null);
            	if( countTxnsOnly ) {
                 	 selectClause.append(" count(trxLog.logId) ");
                  }
            	else if( columnIndex <= 10 ) {
                  selectClause.append(" count(distinct ").append("trxData.data" + columnIndex);
                  selectClause.append(")");
               }
               else {
                  selectClause.append(" count(distinct ").append("trxData.numData" + (columnIndex % 10 - 1));
                  selectClause.append(")");
               }
               isSelectClauseValid = true;
            }
            // Aggregate function applies only to numeric columns
            if( aggregrateFunctionName != null ) {
               if( selectClauseTxnDataElemDef.getIndex() > 10 ) {
                  if( doCountToo ) {
                     selectClause.append(", ");
                  }
                  selectClause.append(aggregrateFunctionName).append("(").append("trxData.numData" + (columnIndex % 10 - 1));
                  selectClause.append(") ");
                  isSelectClauseValid = true;
               }
            }

            fromClause.append(" VTransactionLog trxLog, VTTrxData trxData ");

            dbQuery.addCompareAttributes("trxLog.logId", 1, "trxData.trxId");
            dbQuery.addCompare("trxData.rowOrder", 1, new Integer(selectClauseTxnDataElemDef.getRowId()));
         }
         else if( selectClauseKey.getFilterKeyType() == Filter.TXN_ATTRIBUTE_FILTER_KEY ) {
            // Check COUNT()
            if( doCountToo ) {
               // The attribute's column name comes from the "dbattribute" property of the enum
               // element.
               UserDefEnumElement filterElement = simpleFiltersEnum.getElementById(selectClauseKey.getKey());
               String attributeName = filterElement.getProperty("dbattribute");
               selectClause.append(" count(distinct ").append("trxLog." + attributeName);
               selectClause.append(") ");
               
               fromClause.append(" VTransactionLog trxLog  ");
               isSelectClauseValid = true;
            }
            else {
               logger.warn("buildQuery(): Select Clause has Transaction Attribute, but count function is not specified. Returning NULL as DBQuery");
            }
         }
         else if( selectClauseKey.getFilterKeyType() == Filter.TXN_CONTEXT_FILTER_KEY ) {
            // Check COUNT()
            if( doCountToo ) {
               UserDefEnumElement filterElement = contextFiltersEnum.getElementById(selectClauseKey.getKey());
               String attributeName = filterElement.getProperty("dbattribute");
               selectClause.append(" count(distinct ").append("trackerUserNodeLog." + attributeName);
               selectClause.append(") ");

               fromClause.append(" VTransactionLog trxLog, VCryptTrackerUserNodeLog trackerUserNodeLog ");
               dbQuery.addCompareAttributes("trxLog.requestId", 1, "trackerUserNodeLog.requestId");

               isSelectClauseValid = true;
               isContextPresentInMainQuery =true;
            }
            else {
               logger.warn("buildQuery(): Select Clause has Context Attribute, but count function is not specified. Returning NULL as DBQuery");
            }            
         }         
         
      }
            
      // This string snapshot is taken before any group-by columns are appended, so it never
      // contains them.
      String selectClauseStr = selectClause.toString();      

      // Check Group By First and add group by clause to the DB Query
      if (groupByElementDefFQKey != null ){
         Filter.FilterKeyDescriptor groupByClauseDescriptor = Filter.FilterKeyDescriptor.getFilterKeyDescriptor(groupByElementDefFQKey);
         if ( groupByClauseDescriptor.getFilterKeyType() == Filter.TXN_ENTITY_FILTER_KEY){
            String aliasName = "trxEntityMap";
            // When the group-by key refers to the same table as the select key, the existing alias
            // is reused so that no second join is created. Otherwise a new numbered alias is
            // joined.
            if (!sameTableAsSelectClause(groupByClauseDescriptor,groupByElementDefFQKey,
                   selectClauseKey,selectClauseElemDefFQKey)) {
               // The post-increment means the first extra entity map gets the suffix of the
               // current count. After a select-clause entity, that is "trxEntityMap1". The
               // filter section reuses this alias for the group-by entity.
               aliasName = " trxEntityMap" + selectedEntitiesCount++;
               groupClauseEntityAlias = aliasName;
               groupClauseEntityInstance = txnDefUtil.getTransactionEntityMapDefByFQKey(groupByElementDefFQKey);
               fromClause.append(" , VTEntityTrxMap " + aliasName + " ");               
               dbQuery.addCompareAttributes("trxLog.logId", 1, aliasName + ".trxId");
               dbQuery.addCompare(aliasName + ".defMapId", 1, groupClauseEntityInstance.getTrxEntDefMapId());
               selectClause.append(", " + aliasName + ".objectId ");
               dbQuery.addGroupBy(aliasName + ".objectId");
            }
            else {
               selectClause.append(", " + aliasName + ".objectId ");
               dbQuery.addGroupBy(aliasName + ".objectId");
            }
            
         } else if ( groupByClauseDescriptor.getFilterKeyType() == Filter.TXN_ENTITY_DATA_FILTER_KEY){
            String aliasName = "vtEntityOneProfile";
            groupClauseEntityInstance = txnDefUtil.getTransactionEntityMapDefByFQKey(groupByElementDefFQKey);
            groupClauseEntityDataElemDef = txnDefUtil.getEntityDataElemDefByFQKey(groupClauseEntityInstance, groupByElementDefFQKey);
            int columnIndex = groupClauseEntityDataElemDef.getIndex();
            if (!sameTableAsSelectClause(groupByClauseDescriptor,groupByElementDefFQKey,
                   selectClauseKey,selectClauseElemDefFQKey)) {
               // This is numbered from the profile count, so after a select-clause entity data
               // element it becomes "vtEntityOneProfile1". The entity-data filters reuse this
               // alias for the group-by row.
               aliasName = "vtEntityOneProfile" + selectedEntityProfilesCount++;
               groupClauseProfileAlias = aliasName;
               // An extra entity map join is added when the select clause joined no entity or
               // the group-by entity is a different one.
               String entityAlias = "trxEntityMap";
               if ( selectedEntitiesCount == 0 || !groupClauseEntityInstance.getTrxEntDefMapId().equals(selectClauseEntityInstance.getTrxEntDefMapId())){
                  entityAlias = "trxEntityMap" + selectedEntitiesCount++;
                  fromClause.append(" , VTEntityTrxMap " + entityAlias + " ");               
                  dbQuery.addCompareAttributes("trxLog.logId", 1, entityAlias + ".trxId");
                  dbQuery.addCompare(entityAlias + ".defMapId", 1, groupClauseEntityInstance.getTrxEntDefMapId());
               }
               groupClauseEntityAlias = entityAlias;
               fromClause.append(" , VTEntityOneProfile " + aliasName + " "); 
               dbQuery.addCompareAttributes(entityAlias + ".objectId", 1, aliasName + ".entityId");
               dbQuery.addCompare(aliasName + ".rowOrder", 1, new Integer(groupClauseEntityDataElemDef.getRowId()));
               dbQuery.addCompare(aliasName + ".expirationTime", 5, null); 
               if (columnIndex <= 10){
                  selectClause.append(", " + aliasName + ".data" + columnIndex + " ");
                  dbQuery.addGroupBy(aliasName + ".data" + columnIndex);
               } else{
                  selectClause.append(", " + aliasName + ".numData" +  (columnIndex % 10 - 1) + " ");
                  dbQuery.addGroupBy(aliasName + ".numData" +  (columnIndex % 10 - 1));
               }
            } else if (columnIndex <= 10) {
               selectClause.append(", "+aliasName+".data" + columnIndex + " ");
               dbQuery.addGroupBy(aliasName+".data" + columnIndex); 
            } else  {
               selectClause.append(", "+aliasName+ ".numData" +  (columnIndex % 10 - 1) + " ");
               dbQuery.addGroupBy(aliasName + ".numData" +  (columnIndex % 10 - 1));
            }
         } else if ( groupByClauseDescriptor.getFilterKeyType() == Filter.TXN_DATA_FILTER_KEY){
            String aliasName = "trxData";
            groupClauseTxnDataElemDef = txnDefUtil.getTxnDataElemDefByFQKey(groupByElementDefFQKey);
            if (!sameTableAsSelectClause(groupByClauseDescriptor,groupByElementDefFQKey,
                   selectClauseKey,selectClauseElemDefFQKey)) {
               // The first extra trxData alias becomes "trxData1" when the select clause used
               // trxData. The transaction-data filter loop reuses this alias for the group-by
               // row.
               aliasName = "trxData" + selectedTxnDataProfilesCount++;               
               groupClauseTxnDataAlias = aliasName;
               fromClause.append(" , VTTrxData " + aliasName + " "); 
               dbQuery.addCompareAttributes("trxLog.logId", 1, aliasName + ".trxId");
               dbQuery.addCompare(aliasName + ".rowOrder", 1, new Integer(groupClauseTxnDataElemDef.getRowId()));
               int columnIndex = groupClauseTxnDataElemDef.getIndex();
               if (columnIndex <= 10){
                  selectClause.append(", " + aliasName + ".data" + columnIndex + " ");
                  dbQuery.addGroupBy(aliasName + ".data" + columnIndex);
               } else{
                  selectClause.append(", " + aliasName + ".numData" + (columnIndex % 10 - 1) + " ");
                  dbQuery.addGroupBy(aliasName + ".numData" + (columnIndex % 10 - 1));
               }
            } else {
               int columnIndex = groupClauseTxnDataElemDef.getIndex();
               if (columnIndex <= 10){
                  selectClause.append(", trxData.data" + columnIndex + " ");
                  dbQuery.addGroupBy("trxData.data" + columnIndex);
               } else {
                  selectClause.append(", trxData.numData" + (columnIndex % 10 - 1) + " ");
                  dbQuery.addGroupBy("trxData.numData" + (columnIndex % 10 - 1));
               }
            }      
         } else if ( groupByClauseDescriptor.getFilterKeyType() == Filter.TXN_ATTRIBUTE_FILTER_KEY){
            UserDefEnumElement filterElement = simpleFiltersEnum.getElementById(groupByClauseDescriptor.getKey());
            String attributeName = filterElement.getProperty("dbattribute");            
            selectClause.append(", trxLog." + attributeName + " ");            
            dbQuery.addGroupBy("trxLog." + attributeName);
         } else if (groupByClauseDescriptor.getFilterKeyType() == Filter.TXN_CONTEXT_FILTER_KEY){
            UserDefEnumElement filterElement = contextFiltersEnum.getElementById(groupByClauseDescriptor.getKey());
            String attributeName = filterElement.getProperty("dbattribute");

            selectClause.append(", trackerUserNodeLog." + attributeName + " ");

            dbQuery.addGroupBy("trackerUserNodeLog." + attributeName);

            // The user-node-log table is joined at most once. The flag is shared with the select
            // clause and the context filters.
            if(!isContextPresentInMainQuery){
               fromClause.append(" , VCryptTrackerUserNodeLog trackerUserNodeLog ");
               dbQuery.addCompareAttributes("trxLog.requestId", 1, "trackerUserNodeLog.requestId");
               isContextPresentInMainQuery = true;
            }
           

         }
                             
      } else if( groupFunctionEnum != null ) {

         UserDefEnumElement grpFuncEnumElem = groupFunctionTypeEnum.getElement(groupFunctionEnum.intValue());
         String groupSqlFunc = grpFuncEnumElem.getProperty("sqlFunction");
         dbQuery.addGroupBy(groupSqlFunc+"(trxLog.createTime)");
      }
      
      
      // Filters are applied only to a valid select clause. Otherwise the whole query is discarded
      // and null is returned.
      if (isSelectClauseValid) {
         // filters are specified
         // so add filters' criteria.
         if (filterExpr != null) {
            HashMap entityAliasesByDefMapId = new HashMap();
            if( filterExpr.hasTxnDataFilter() ) {            
               Integer[] rowIds = filterExpr.getTxnDataRowIdsToJoin();

               for(int i=0; i < rowIds.length; i++) {
                  String aliasName = null;
                  // A filter row that matches the row already joined for the select or group-by
                  // clause reuses that alias. Any other row gets its own VTTrxData join,
                  // restricted by rowOrder.
                  if( selectClauseTxnDataElemDef != null && selectClauseTxnDataElemDef.getRowId() == rowIds[i].intValue() ) {
                     aliasName = " trxData";
                  }
                  else if (groupClauseTxnDataElemDef != null && groupClauseTxnDataElemDef.getRowId() == rowIds[i].intValue() ) {
                     aliasName = groupClauseTxnDataAlias;
                  }else {
                     aliasName = " trxData" + selectedTxnDataProfilesCount++;
                     fromClause.append(", VTTrxData " + aliasName);

                     dbQuery.addCompareAttributes("trxLog.logId", 1, aliasName + ".trxId");
                     dbQuery.addCompare(aliasName + ".rowOrder", 1, rowIds[i]);
                  }
                  ArrayList filters = filterExpr.getTxnDataFilters(rowIds[i]);
                  for(int j=0; j < filters.size(); j++) {
                     Filter dataFilter = (Filter)filters.get(j);
                     addToDBQuery( dbQuery, aliasName, dataFilter, session);
                  }
               }
            }            
            
            if(filterExpr.hasEntityDataFilter()) {            
               TransactionEntityMapDef[] entityInstances = filterExpr.getEntityNamesToJoin();
               
               for(int i=0; i < entityInstances.length; i++) {
                  Integer[] rowIds = filterExpr.getEntityDataRowIdsToJoin(entityInstances[i]);            
                  
                  for(int j=0; j < rowIds.length; j++) {                  
                     String aliasName1 = null;
                     String aliasName2 = null;

                     // For each entity and row, the code reuses the select-clause or group-by
                     // aliases where the entity matches. Otherwise it joins a fresh entity map and
                     // profile pair, tied together by objectId and entityId.
                     if( selectClauseEntityInstance != null && entityInstances[i].getTrxEntDefMapId().equals(selectClauseEntityInstance.getTrxEntDefMapId())) {
                        aliasName1 = " trxEntityMap";
                        if( selectClauseEntityDataElemDef != null && selectClauseEntityDataElemDef.getRowId() == rowIds[j].intValue() ) {
                           aliasName2 = " vtEntityOneProfile";
                        }
                        else {
                           aliasName2 = " vtEntityOneProfile" + selectedEntityProfilesCount++;
                           fromClause.append(", VTEntityOneProfile " + aliasName2);
                           dbQuery.addCompareAttributes( aliasName1 + ".objectId", 1, aliasName2 + ".entityId");
                           dbQuery.addCompare(aliasName2 + ".rowOrder", 1, rowIds[j]);
                           dbQuery.addCompare(aliasName2 + ".expirationTime", 5, null);
                        }
                     }
                     else if (groupClauseEntityInstance != null  && entityInstances[i].getTrxEntDefMapId().equals(groupClauseEntityInstance.getTrxEntDefMapId())) {
                        aliasName1 = groupClauseEntityAlias;
                        if( groupClauseEntityDataElemDef != null && groupClauseEntityDataElemDef.getRowId() == rowIds[j].intValue() ) {
                           aliasName2 = groupClauseProfileAlias;
                        }
                        else {
                           aliasName2 = " vtEntityOneProfile" + selectedEntityProfilesCount++;
                           fromClause.append(", VTEntityOneProfile " + aliasName2);
                           dbQuery.addCompareAttributes(aliasName1 + ".objectId", 1, aliasName2 + ".entityId");
                           dbQuery.addCompare(aliasName2 + ".rowOrder", 1, rowIds[j]);
                           dbQuery.addCompare(aliasName2 + ".expirationTime", 5, null);
                        }
                     }
                     else {
                        // Counters are shared across the select, group-by and filter sections, so
                        // aliases are unique within one query.
                        aliasName1 = " trxEntityMap" + selectedEntitiesCount++;                   
                        aliasName2 = " vtEntityOneProfile" + selectedEntityProfilesCount++;

                        fromClause.append(", VTEntityTrxMap " + aliasName1 + ", VTEntityOneProfile " + aliasName2);
                        entityAliasesByDefMapId.put(entityInstances[i].getTrxEntDefMapId(), aliasName1);

                        dbQuery.addCompareAttributes("trxLog.logId", 1, aliasName1 + ".trxId");
                        dbQuery.addCompareAttributes( aliasName1 + ".objectId", 1, aliasName2 + ".entityId");
                        dbQuery.addCompare(aliasName2 + ".rowOrder", 1, rowIds[j]);                     
                        dbQuery.addCompare(aliasName1 + ".defMapId", 1, entityInstances[i].getTrxEntDefMapId());
                        dbQuery.addCompare(aliasName2 + ".expirationTime", 5, null);
                     }
                     
                     ArrayList filters = filterExpr.getEntityDataFilters(entityInstances[i], rowIds[j]);
                     for(int k=0; k < filters.size(); k++) {
                        Filter dataFilter = (Filter)filters.get(k);
                        addToDBQuery(dbQuery, aliasName2, dataFilter, session);
                     }                  
                  }
               }
            }

            if( filterExpr.hasEntityFilter() ) {
               Set entityInstances = filterExpr.entityFiltersByEntityDefMap.keySet();
               if( entityInstances != null && entityInstances.size() > 0 ) {
                  Iterator entityIterator = entityInstances.iterator();
                  int i = 0;
                  while( entityIterator.hasNext() ) {
                  
                     TransactionEntityMapDef txnEntityInstance = (TransactionEntityMapDef)entityIterator.next();
                     String aliasName = null;
                     
                     // If transaction entity instance is the same as select clause entity instance, use the same alias name.
                     if( selectClauseEntityInstance != null && txnEntityInstance.getTrxEntDefMapId().equals(selectClauseEntityInstance.getTrxEntDefMapId())) {
                        aliasName = "trxEntityMap";
                     }
                     else if( groupClauseEntityInstance !=null && txnEntityInstance.getTrxEntDefMapId().equals(groupClauseEntityInstance.getTrxEntDefMapId())){
                        aliasName = groupClauseEntityAlias;
                     }
                     else {
                        // Check if this entity name is already included in the query. If it is not included, then include it.
                        TransactionEntityMapDef[] entityInstancesAlreadyJoined = filterExpr.getEntityNamesToJoin();
                        boolean alreadyJoined = false;
                        for(int joinedIndex=0; joinedIndex < entityInstancesAlreadyJoined.length; joinedIndex++) {
                           if( entityInstancesAlreadyJoined[joinedIndex].getTrxEntDefMapId().equals(txnEntityInstance.getTrxEntDefMapId() )) {
                              alreadyJoined = true;
                              break;
                           }
                        }
                        // Entity is not already included, so add it to the query.
                        if( alreadyJoined == false ) {
                           aliasName = " trxEntityMap" + selectedEntitiesCount++;
                           i++;
                           dbQuery.addCompareAttributes("trxLog.logId", 1, aliasName + ".trxId");
                           dbQuery.addCompare(aliasName + ".defMapId", 1, txnEntityInstance.getTrxEntDefMapId());

                           fromClause.append(", VTEntityTrxMap " + aliasName);
                        }
                        else {
                           aliasName = (String)entityAliasesByDefMapId.get(txnEntityInstance.getTrxEntDefMapId());
                        }
                     }
                     ArrayList filters = (ArrayList)filterExpr.entityFiltersByEntityDefMap.get(txnEntityInstance);
                     for(int k=0; k < filters.size(); k++) {
                        Filter entityFilter = (Filter)filters.get(k);
                        addToDBQuery(dbQuery, aliasName, entityFilter, session);
                     }                  
                  }
               }
            }
            
            if( filterExpr.hasContextDataFilter() ) {
               // The user-node-log join is added only if the select or group-by clause has not
               // already added it.
               if(!isContextPresentInMainQuery){
                  fromClause.append(", VCryptTrackerUserNodeLog trackerUserNodeLog ");
                  dbQuery.addCompareAttributes("trxLog.requestId", 1, "trackerUserNodeLog.requestId");
               }
               ArrayList contextFilters = filterExpr.getContextFilters();
               for(int i=0; i < contextFilters.size(); i++) {
                  addToDBQuery(dbQuery, "trackerUserNodeLog", (Filter)contextFilters.get(i), session);
               }                              
            }
            if( filterExpr.hasSimpleDataFilter() ) {
               ArrayList simpleFilters = filterExpr.getSimpleFilters();
               for(int i=0; i < simpleFilters.size(); i++) {
                  addToDBQuery(dbQuery, "trxLog", (Filter)simpleFilters.get(i), session);
               }                              
            }            
         }
         
         // The where conditions are held by dbQuery itself. Only the select and from parts are
         // assembled as text here.
         dbQuery.setQueryString("select " + selectClause.toString() + " from " + fromClause.toString());
      }
      else {
         logger.error("buildQuery(): Select Clause is invalid. Returning NULL DBQuery");
         dbQuery = null;
      }
      
      if( logger.isDebugEnabled() ) {
         logger.debug("Exit: buildQuery() Returning Query = [" + (dbQuery != null ? dbQuery.getQueryString() : null) + "]");
      }
      
      return dbQuery;
   }
   
   /**
    * Test if two filters represent the same data elements
    * @param groupByClauseDescriptor
    * @param groupByElementDefFQKey
    * @param selectClauseKey
    * @param selectClauseElemDefFQKey
    * @return boolean value
    */
   private static boolean sameTableAsSelectClause(Filter.FilterKeyDescriptor groupByClauseDescriptor , String groupByElementDefFQKey, 
                                                   Filter.FilterKeyDescriptor selectClauseKey, String selectClauseElemDefFQKey){
      boolean isSameTable = false;
      TransactionDefUtil txnDefUtil = TransactionDefUtil.getInstance();
      if (groupByClauseDescriptor != null && selectClauseKey != null && 
            groupByClauseDescriptor.getFilterKeyType() == selectClauseKey.getFilterKeyType()) {
         if ( groupByClauseDescriptor.getFilterKeyType() == Filter.TXN_ENTITY_FILTER_KEY){
            TransactionEntityMapDef groupClauseEntityInstance = txnDefUtil.getTransactionEntityMapDefByFQKey(groupByElementDefFQKey);
            TransactionEntityMapDef selectClauseEntityInstance = txnDefUtil.getTransactionEntityMapDefByFQKey(selectClauseElemDefFQKey);
            if (selectClauseEntityInstance.getTrxEntDefMapId().equals(groupClauseEntityInstance.getTrxEntDefMapId())){
               isSameTable =  true;
            }
         } else  if ( groupByClauseDescriptor.getFilterKeyType() == Filter.TXN_ENTITY_DATA_FILTER_KEY){
            if (groupByElementDefFQKey.equals(selectClauseElemDefFQKey)) {
               isSameTable =  true;
            } else {
               TransactionEntityMapDef groupClauseEntityInstance = txnDefUtil.getTransactionEntityMapDefByFQKey(groupByElementDefFQKey);
               DataElemDef groupClauseEntityDataElemDef = txnDefUtil.getEntityDataElemDefByFQKey(groupClauseEntityInstance, groupByElementDefFQKey);
               int groupElementColumnIndex = groupClauseEntityDataElemDef.getIndex();
               TransactionEntityMapDef selectClauseEntityInstance = txnDefUtil.getTransactionEntityMapDefByFQKey(selectClauseElemDefFQKey);
               DataElemDef selectClauseEntityDataElemDef = txnDefUtil.getEntityDataElemDefByFQKey(selectClauseEntityInstance, selectClauseElemDefFQKey);
               int selectColumnIndex = selectClauseEntityDataElemDef.getIndex();
               
               if (groupClauseEntityInstance.getTrxEntDefMapId().equals(selectClauseEntityInstance.getTrxEntDefMapId()) && 
                        groupElementColumnIndex == selectColumnIndex &&
                        groupClauseEntityDataElemDef.getRowId() == selectClauseEntityDataElemDef.getRowId()){
                  isSameTable = true;
               }
            } 
         } else if ( groupByClauseDescriptor.getFilterKeyType() == Filter.TXN_DATA_FILTER_KEY){
            DataElemDef selectClauseTxnDataElemDef = txnDefUtil.getTxnDataElemDefByFQKey(selectClauseElemDefFQKey);
            DataElemDef groupClauseTxnDataElemDef = txnDefUtil.getTxnDataElemDefByFQKey(groupByElementDefFQKey);
            if (groupClauseTxnDataElemDef.getRowId() == selectClauseTxnDataElemDef.getRowId()){
               isSameTable = true;
            }
         }else if (groupByClauseDescriptor.getFilterKeyType() == Filter.TXN_ATTRIBUTE_FILTER_KEY){
            isSameTable = true;
         }else if (groupByClauseDescriptor.getFilterKeyType() == Filter.TXN_CONTEXT_FILTER_KEY){
            isSameTable = true;
         }
      }

      return isSameTable;
      
   }
   /**
    * Add to where condition
    * @param dbQuery     - DBQuery object
    * @param aliasName   - Alias Name (ex: trxData, trxData1, trxData2...)
    * @param dataFilter  - Filter to translate from 
    * @param session     - VCrypt Tracker Session
    */
   private static void addToDBQuery(AlvotoDBQuery dbQuery, String aliasName, Filter dataFilter, VCryptTrackerSession session) {
      String attributeName = dataFilter.getDBAttributeName();
      if( StringUtil.isEmpty(attributeName) ) {
         logger.warn("Database Query not supported for filterKey = [" + dataFilter.getFilterKey() + "]");
      }
      else {
         String dbAliasName = aliasName + "." + attributeName;
         // Conditions 5 and 6 take no value, so they are added even when the filter value is null.
         if( (dataFilter.getDBCondition() == 5) || (dataFilter.getDBCondition() == 6) ) {
            dbQuery.addCompare(dbAliasName, dataFilter.getDBCondition(), null);
         }
         else if( dataFilter.getValue() == null ) {
            return;
         }
         else {         
            // Conditions 11 and 12 build an IN-style list. The list comes either from an Integer
            // array, with null and negative entries dropped, or from the named value list.
            if( (dataFilter.getDBCondition() == 11) || (dataFilter.getDBCondition() == 12) ) {
               if( dataFilter.getValue() instanceof Integer[] ) {
                  Integer[] arr = (Integer[])dataFilter.getValue();
                  if( arr == null || arr.length == 0 ) {
                     return;
                  }
                  ArrayList list = new ArrayList();
                  for(int i=0; i < arr.length; i++) {
                     if( arr[i] == null || arr[i].intValue() < 0 ) {
                        continue;
                     }
                     else {
                        list.add(arr[i]);
                     }
                  }
                  // If every array entry was dropped, no condition is added at all.
                  if( list.size() > 0 ) {
                     dbQuery.addInList(dbAliasName, dataFilter.getDBCondition(), list);
                  }
               }
               else {
                  String listName = FilterExpr.getString(dataFilter.getValue());
                  List listValues = null;
                  try {
                     listValues = ValueListUtil.getInstance().getListElementValuesList(listName);
                     // A missing list, or a failed lookup, only logs. The filter then adds no
                     // condition.
                     if( listValues != null ) {
                        dbQuery.addInList(dbAliasName, dataFilter.getDBCondition(), listValues);
                     }
                     else {
                        logger.warn("List/Group [" + listName + "] does not have any values. Skipped adding it to the where value because of that.");
                     }
                  }
                  catch(AlvotoDBException bdbe) {
                     logger.error("Error while retrieving list values for list = [" + listName + "]", bdbe);
                  }
               }
            }
            else {
               Object dbQueryValue = getFilterValue(dataFilter, session);
               // For conditions 3 and 4 the value is wrapped in % wildcards on both sides. An
               // empty value is turned into condition 5 or 6 respectively.
               if( (dataFilter.getDBCondition() == 3) || (dataFilter.getDBCondition() == 4) ) {
                  String strValue = FilterExpr.getString(dbQueryValue);
                  if( StringUtil.isEmpty(strValue) ) {
                     if( dataFilter.getDBCondition() == 3 ) {
                        dbQuery.addCompare(dbAliasName, 5, null);
                     }
                     else if( dataFilter.getDBCondition() == 4 ) {
                        dbQuery.addCompare(dbAliasName, 6, null);
                     }
                  }
                  // If Search is Case Insensitive then use the function lower() on DB and convert String value into lower case.
                  else {
                     // For case-insensitive matching, both the column (through lower()) and the
                     // pattern are lowercased.
                     if( dataFilter.isCompareStringIgnoreCase() ) {
                        dbQuery.addCompare("lower(" + dbAliasName + ")", dataFilter.getDBCondition(), "%" + strValue.toLowerCase() + "%");                        
                     }
                     else {
                        dbQuery.addCompare(dbAliasName, dataFilter.getDBCondition(), "%" + strValue + "%");
                     }                     
                  }
               }
               else {
                  // Numeric columns (index > 10) receive a BigInteger, so time strings are
                  // converted as well. Other columns receive the value unchanged.
                  if( dataFilter.getDataElemDef() != null && dataFilter.getDataElemDef().getIndex() > 10 ) {
                     dbQuery.addCompare(dbAliasName, dataFilter.getDBCondition(), getNumericValueForAddingToDBQuery(dbQueryValue));
                  }
                  else {
                     dbQuery.addCompare(dbAliasName, dataFilter.getDBCondition(), dbQueryValue);
                  }
               }
            }      
         }
      }   
   }
   
   /**
    * Gets Filter Value
    * @param filter  - Filter to translate from 
    * @param session     - VCrypt Tracker Session
    * @return Filter Value as Object (String, Boolean, etc)
    */   
   public static Object getFilterValue(Filter filter, VCryptTrackerSession session) {
      if( logger.isDebugEnabled() ) {
         logger.debug("Enter: getFilterValue() filter = [" + filter + "], session = [" + session + "]");
      }
      String requestId = (session != null) ? session.getRequestId() : null;
      Object filterValue = null;
      // If Filter Value Represents a filter
      if( (filter.getValueType() == Filter.FILTER_VALUE_TYPE_FILTER_KEY) || filter.getValue().equals(Filter.USE_CURRENT_VALUE) ) {
         if( requestId != null ) {
            String valueKey = null;
            int valueKeyType = -1;
            // USE_CURRENT_VALUE compares against this filter's own key in the current transaction.
            if( filter.getValue().equals(Filter.USE_CURRENT_VALUE) ) {
               valueKey = filter.getFilterKey();
               valueKeyType = filter.getFilterKeyType();
            }
            else {
               Filter.FilterKeyDescriptor filterKeyDescriptor = Filter.FilterKeyDescriptor.getFilterKeyDescriptor(FilterExpr.getString(filter.getValue()));
               valueKey = filterKeyDescriptor.getKey();
               valueKeyType = filterKeyDescriptor.getFilterKeyType();            
            }
            TransactionHandler txnHandler = TransactionHandler.getInstance();
            if( (valueKeyType == Filter.TXN_DATA_FILTER_KEY) || (valueKeyType == Filter.TXN_ENTITY_DATA_FILTER_KEY) ) {
               filterValue = txnHandler.getElementValueFromCurrentTransaction(session, valueKey);
            }
            else if( valueKeyType == Filter.TXN_ENTITY_FILTER_KEY ) {
               TransactionEntityMapDef txnEntityMapDef = TransactionDefUtil.getInstance().getTransactionEntityMapDefByFQKey(valueKey);
               TransactionLogData transactionData = null;
               try {
                  // Any failure in finding the cached transaction or the entity is logged, and the
                  // value stays null.
                  transactionData = RuleCache.getInstance().getTransactionLogData(requestId);
                  Entity entity = transactionData.getEntityByDefMapId(txnEntityMapDef.getTrxEntDefMapId());
                  filterValue = entity.getEntity().getEntityId();
                 }
                 catch(Exception e) {
                    logger.warn("getFilterValue(): Exception while fetching transaction from rulecache", e);
                 }
            }
            else if( valueKeyType == Filter.TXN_ATTRIBUTE_FILTER_KEY ) {
               filterValue = txnHandler.getTransactionAttributeValue(session, valueKey);
            }                                    
            else if( (valueKeyType == Filter.TXN_CONTEXT_FILTER_KEY) || (valueKeyType == Filter.DEVICE_FINGERPRINT_FILTER_KEY) ) {
               filterValue = txnHandler.getTransactionContextValue(session, valueKey);
            }            
         }
      }
      else {
         try{
            // Simple values for context keys are translated into the stored form: an IP address
            // object, or city, state and country ids. Any other key is passed through unchanged.
            if( (filter.getValueType() == Filter.FILTER_VALUE_TYPE_SIMPLE_VALUE) && (filter.getFilterKeyType() == Filter.TXN_CONTEXT_FILTER_KEY) ) {
               if( filter.getFilterKey().equals(contextFiltersEnum.getElementById("ipaddress").getElementId()) ) {
                  try {
                     filterValue = new IPAddress(FilterExpr.getString(filter.getValue()));
                     if( logger.isDebugEnabled() ) {
                        logger.debug("getFilterValue(): Translated IPAddress string value [" + filter.getValue() + "] to [" + filterValue + "]");
                     }
                  }
                  catch(Exception e) {
                     logger.warn("Error in getValue(): Exception while converting filter Value to IP Address. Returning NULL value.", e);
                  }
               }
               else if( filter.getFilterKey().equals(contextFiltersEnum.getElementByIdOrEmptyElementIfUndefined("cityid").getElementId()) ){
                  VIPLocationMap locationMap = ruleCache.getVIPLocationMap(requestId);
                  VCity vCity = null;
                  // Without a cached location for the request, or when the name is not found, the
                  // unknown city id is used instead of null. State lookups follow the same rule.
                  if( locationMap != null ) {
                     VCountry vCountry = dbIPUtil.getVCountry(locationMap.getCountryId());
                     VState vState = dbIPUtil.getVState(locationMap.getStateId());
                     vCity = dbIPUtil.getVCityByName(vCountry.getCountryName(), vState.getStateName(), (String)filter.getValue());
                  }
                  if( vCity == null ) {
                     vCity = dbIPUtil.getUnknownCity();
                  }
                  filterValue = vCity.getCityId();
               }
               else if( filter.getFilterKey().equals(contextFiltersEnum.getElementByIdOrEmptyElementIfUndefined("stateid").getElementId()) ){
                  VIPLocationMap locationMap = ruleCache.getVIPLocationMap(requestId);
                  VState vState = null;
                  if( locationMap != null ) {
                     VCountry vCountry = dbIPUtil.getVCountry(locationMap.getCountryId());
                     vState = dbIPUtil.getVStateByName(vCountry.getCountryName(), (String)filter.getValue());
                  }
                  if( vState == null ) {
                     vState = dbIPUtil.getUnknownState();
                  }
                  filterValue = vState.getStateId();
               }
               else if( filter.getFilterKey().equals(contextFiltersEnum.getElementByIdOrEmptyElementIfUndefined("countryid").getElementId()) ){
                  // Fall back to the "Unknown" country when the name is not found
                  VCountry vCountry = dbIPUtil.getVCountryByName((String)filter.getValue());
                  if( vCountry == null ) {
                     vCountry = dbIPUtil.getUnknownCountry();
                  }
                  filterValue = vCountry.getCountryId();
               }
               else {
                  filterValue = filter.getValue();
               }
            }
            else {
               filterValue = filter.getValue();
            }                              
        }
        catch(Exception e){
           logger.error("getFilterValue: Error ",e); 
        }         
      }
      if( logger.isDebugEnabled() ) {
         logger.debug("Exit: getFilterValue() Returning [" + filterValue + "] filter = [" + filter + "], session = [" + session + "]");
      }   
      return filterValue;
   }
   
   /**
    * Gets Aggregrate function name based on type
    * @param aggregrateFunctionType Aggregrate function type (ex: tracker.transaction.data.aggregrate.functions.enum)
    * @return Returns function name if aggregrate function type is valid. Otherwise null.
    */
   private static final String getAggregrateFunctionName(int aggregrateFunctionType) {
      String functionName = null;
      // Input values are matched against the configured enum values. Any value outside sum, avg,
      // min and max yields null, which means no aggregate.
      if( aggregrateFunctionType == aggregrateFunctionTypeEnum.getElementById("sum").getValue() ) {
         functionName = "sum";
      }
      else if( aggregrateFunctionType == aggregrateFunctionTypeEnum.getElementById("avg").getValue() ) {
         functionName = "avg";
      }
      else if( aggregrateFunctionType == aggregrateFunctionTypeEnum.getElementById("min").getValue() ) {
         functionName = "min";
      }
      else if( aggregrateFunctionType == aggregrateFunctionTypeEnum.getElementById("max").getValue() ) {
         functionName = "max";
      }
      return functionName;
   }

   /**
    * Gets Date representation of the given value. Strings are converted using DateUtil.
    * @param value Object
    * @return Date instance. Returns NULL if the given value is null or is neither a Date nor a String.
    */
   public static Date getDate(Object value) {
      if( value == null )
         return null;

      if( value instanceof Date )
         return((Date)value);
      else if( value instanceof String )
         return(DateUtil.getDate((String)value));
      else
         return null;
   }

   /**
    * Gets Boolean representation of the given value. A string is treated as TRUE only if it equals "true" (case insensitive).
    * A Boolean object is returned as it is.
    * @param value Object
    * @return Boolean value. If the object is not a String or Boolean type, it will return false
    */
   public static boolean getBoolean(Object value) {
      boolean booleanValue = false;

      // Only Boolean values and the string "true" (in any case) give true. Null and all other
      // types give false.
      if( value instanceof Boolean )
         booleanValue = ((Boolean)value).booleanValue();
      else if (value instanceof String) {
         String booleanStr = ((String)value).toLowerCase();
         if( (booleanStr != null) && booleanStr.equals("true") )
            booleanValue = true;
      }

      return booleanValue;
   }

   /**
    * Gets int representation of the given value. If it is already a Number object, it returns Number.intValue(). Otherwise it is converted by parsing. Throws
    * NumberFormatException in case of Invalid number type.
    * @param value Object
    */
   public static int getInt(Object value) {
      // Values that are neither a Number nor a String return -1. A string that is not numeric
      // throws NumberFormatException.
      int intValue = -1;

      if( value instanceof Number )
         intValue = ((Number)value).intValue();
      else if( value instanceof String )
         intValue = Integer.parseInt((String)value);

      return intValue;
   }

   /**
    * Gets float representation of the given value. If it is already a Number object, it returns Number.floatValue(). Otherwise it is converted by parsing.
    * Throws NumberFormatException in case of Invalid number type.
    * @param value Object
    */
   public static float getFloat(Object value) {
      // Values that are neither a Number nor a String return -1.
      float floatValue = -1;

      if( value instanceof Number )
         floatValue = ((Number)value).floatValue();
      else if( value instanceof String ) {
         floatValue = Float.parseFloat((String)value);
      }

      return floatValue;
   }

   /**
    * Gets double representation of the given value. If it is already a Number object, it returns Number.doubleValue(). Otherwise it is converted by parsing.
    * Throws NumberFormatException in case of Invalid number type.
    * @param value Object
    */
   public static double getDouble(Object value) {
      // Values that are neither a Number nor a String return -1.
      double doubleValue = -1;

      if( value instanceof Number )
         doubleValue = ((Number)value).doubleValue();
      else if( value instanceof String ) {
         doubleValue = Double.parseDouble((String)value);
      }

      return doubleValue;
   }

   /**
    * Converts the given value to numeric (BigInteger) type for adding to the DBQuery.
    * Values such as 20:40:30 or 25:30 are converted to a number that represents time.
    * @param value
    * @return BigInteger Numeric value.
    */
   public static BigInteger getNumericValueForAddingToDBQuery(Object value) {
      // call generic method.
      BigInteger result = TrackerEntityFactory.numericDataFromObjectToBigInteger(value);
      // if value is time, for instance 15:20:30 or 15:20, get its numeric value multiplied with NUMERIC_DATA_MULTIPLIER
      if(result.equals(BigInteger.ZERO) && (value instanceof String) && ((String)value).contains(":")){
         long numericValue = getNumericValueFromTime((String)value);
         result = BigInteger.valueOf(numericValue).multiply(TrackerEntityFactory.NUMERIC_DATA_MULTIPLIER.toBigInteger());
      }
      return result;      
   }

   /**
    * Parse time string such as 15:20:30:11 or 15:20:30 or 15:20 to numeric (int) value
    * @param timeValue String value
    * @return int value representation
    */
   public static int getNumericValueFromTime(String timeValue) {
      int numericValue = 0;
      // indexOf(":") > 0 rejects both a string with no colon and a string that starts with a
      // colon. In either case the method returns 0 without parsing.
      if (timeValue.indexOf(":") > 0) {
         String[] tokens = timeValue.split(":");
         // Only two to four colon-separated parts are accepted. Any other count is logged and
         // yields 0.
         if (tokens != null && tokens.length >= 2 && tokens.length <=4) {
            try {
               int hours = 0;
               int minutes = 0;
               int seconds = 0;
               int milliSeconds = 0;
               // time string is in HH24:MM format
               if (tokens.length == 2) {
                  hours = Integer.parseInt(tokens[0]);
                  minutes = Integer.parseInt(tokens[1]);
               } else if (tokens.length == 3) { // time string is in HH24:MM:SS format
                  hours = Integer.parseInt(tokens[0]);
                  minutes = Integer.parseInt(tokens[1]);
                  seconds = Integer.parseInt(tokens[2]);
               } else if (tokens.length == 4) { // time string is in HH24:MM:SS:MS format
                  hours = Integer.parseInt(tokens[0]);
                  minutes = Integer.parseInt(tokens[1]);
                  seconds = Integer.parseInt(tokens[2]);
                  milliSeconds = Integer.parseInt(tokens[3]);
               }
               // Each part gets its own decimal slot, so "15:20:30" gives 15*10000000 + 20*100000
               // + 30*1000 = 152030000, and "15:20" gives 152000000. A part that does not parse
               // leaves the result at 0.
               numericValue = (hours * 10000000) + (minutes * 100000) + (seconds * 1000) + milliSeconds;
            }
            catch (NumberFormatException nfe1) {
               logger.warn(
                     "Invalid time value entered. If it is time then it should be entered in (HH24:MM:SS:MS or HH24:MM:SS or HH24:MM) format",
                     nfe1);
            }
         }  else {
            logger.warn("Invalid time value entered. If it is time then it should be entered in (HH24:MM:SS:MS or HH24:MM:SS or HH24:MM) format");
         } 
      } else {
         if(logger.isDebugEnabled()){
            logger.debug("Could not parse ["+timeValue + "] as time since it is not entered in (HH24:MM:SS:MS or HH24:MM:SS or HH24:MM) format");
         }               
      }      
      return numericValue;
   }
  
   /**
    * Gets String representation of the given object. Calls toString() method on the given object if it is not String type.
    * String values are trimmed.
    * @param value Object. Can be null. 
    * @return String value. Empty string if the given value is null.
    */
   public static String getString(Object value) {
      String strValue = null;

      // Null becomes an empty string. Only String values are trimmed, and other objects use
      // toString() as it stands.
      if( value == null )
         strValue = "";
      else if( value instanceof String )
         strValue = value.toString().trim();
      else
         strValue = value.toString();

      return strValue;
   }
}
