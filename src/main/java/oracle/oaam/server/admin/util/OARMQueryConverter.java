/*
 * Translates admin-layer query expressions and order-by clauses into conditions on the Alvoto
 * database query objects. operatorConverter maps each queryOperator to the numeric code the
 * condition API expects. The seven-argument addCompare does the real work, and the two shorter
 * overloads and addRBKeySearchClause delegate to it. addRBKeySearchClause can widen a match to
 * resource-bundle text for the configured locale, and addOrderByClause appends sort columns or a
 * default sort. Every member is static, and no state is kept apart from the logger.
 */
package oracle.oaam.server.admin.util;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryExpression.queryOperator;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;

public class OARMQueryConverter implements Serializable {
static Logger       logger =Logger.getLogger(OARMQueryConverter.class);

	private static final long serialVersionUID = 7277498311345700957L;

	/**
	 * Maps a query operator to the numeric operator code used by the database query.
	 */
	public static int operatorConverter(queryOperator operator)
	{
		// Each branch picks the enum constant by identity, so a null operator matches none of them
		// and yields 1.
		if (operator==queryOperator.EQUAL_TO)
		{
			return 1;
		}
		else if (operator==queryOperator.NOT_EQUAL_TO)
		{
			return 2;
		}
		else if (operator==queryOperator.IS_NULL)
		{
			return 5;
		}
		else if (operator==queryOperator.IS_NOT_NULL)
		{
			return 6;
		}
		else if (operator==queryOperator.GREATER_THAN)
		{
			return 9;
		}
		else if (operator==queryOperator.GREATER_THAN_EQUAL_TO)
		{
			return 10;
		}
		else if (operator==queryOperator.LESS_THAN)
		{
			return 7;
		}
		else if (operator==queryOperator.LESS_THAN_EQUAL_TO)
		{
			return 8;
		}
		else if (operator==queryOperator.LIKE)
		{
			return 3;
		}
		else if (operator==queryOperator.NOT_LIKE)
		{
			return 4;
		}
		else if (operator==queryOperator.IN)
		{
			return 11;
		}
		else if (operator==queryOperator.NOT_IN)
		{
			return 12;
		}
		// Operators without a branch here, such as STARTS_WITH, ENDS_WITH and BETWEEN, fall
		// through to 1, the EQUAL_TO code; the seven-argument addCompare handles those before it
		// ever calls this method.
		return 1;
	}

	
	/**
	 * Matches a column through its resource-bundle key when the locale from AlvotoConfig exists in
	 * the database, and otherwise falls back to a plain compare. That fallback uses the
	 * expression's own attribute column and ignores both name and nameRBKey.
	 */
	public static void addRBKeySearchClause(AlvotoConditionExpr dbQuery, OARMQueryExpression queryExpr,
			String	alias, String name, String nameRBKey, VCryptDataAccessMgr dataAccessMgr) throws AlvotoDBException
	{		
		Locale rbLocale = AlvotoConfig.getRBLocale();
		VAlvotoLocale dbLocale = dataAccessMgr.getVCryptSystemDataAccess().getVAlvotoLocaleByLocaleKey(rbLocale.toString());
		if ( dbLocale != null ) {
			// A key column without a dot gets the alias prefix, so alias "p" and key "nameKey"
			// give "p.nameKey"; a key that already contains a dot is used as given.
			if ( nameRBKey.indexOf(".") == -1 )
				nameRBKey = alias + "." + nameRBKey;
			AlvotoConditionList orList = new AlvotoConditionList(101);
			AlvotoConditionExpr orCondition = new AlvotoConditionExpr(101);
			orList.add(orCondition);
			AlvotoDBQuery subQuery = new AlvotoDBQuery();
			subQuery.setQueryString("select vbConfigRB.name from VAlvotoConfigRB vbConfigRB ");
			// The subquery keeps rows for the found locale id (code 1, the EQUAL_TO code) and then
			// applies the caller's operator, value and case flag to the value column. No end value
			// is passed, so a BETWEEN upper bound is null here.
			subQuery.addCompare("vbConfigRB.localeId", 1, dbLocale.getLocaleId());
			addCompare(subQuery,"vbConfigRB","value",queryExpr.getOper(),queryExpr.getAttrValue(), queryExpr.isIgnoreCase());
			// Code 11 is the IN code, so the key column must be one of the names the subquery
			// returns.
			orCondition.addInSubquery(nameRBKey,11,subQuery);
			AlvotoConditionList andList = new AlvotoConditionList(100);
			AlvotoConditionExpr andCondition = new AlvotoConditionExpr(100);
			andList.add(andCondition);
			// The second group compares the plain column directly and requires the key column to
			// be null (code 5, the IS_NULL code), which covers rows that carry no key.
			addCompare(andCondition,alias,name,queryExpr.getOper(),queryExpr.getAttrValue(),queryExpr.isIgnoreCase());
			andCondition.addCompare(nameRBKey, 5, null);
			orList.add(andList);
			// Both groups are attached to the caller's expression as one nested condition.
			dbQuery.addCondition(orList,100);
		}
		else {
			addCompare(dbQuery,alias,queryExpr);
		}
	}
	
	
	/**
	 * Adds a compare condition to the where clause of the database query.
	 * 
	 * @param dbQuery
	 *            The database condition expression
	 * @param alias
	 *            The alias of the queried table
	 * @param exp
	 *            The OARM query expression object
	 * @return always true
	 */
	public static boolean addCompare(AlvotoConditionExpr dbQuery, String alias,
			OARMQueryExpression exp) {
				// Unlike the six-argument overload, this passes the expression's end value, so
				// BETWEEN receives both bounds.
				return addCompare(dbQuery,alias,exp.getAttribute().getDBColumnName(),exp.getOper(),exp.getAttrValue(),exp.getEndValue(),exp.isIgnoreCase());
	}
	
    /**
     * Shortcut for operators without an end value; passing BETWEEN through here leaves the upper
     * bound null.
     */
    public static boolean addCompare( 
            AlvotoConditionExpr dbQuery,
            String alias,
            String dbColumnName,
            queryOperator operator, 
            Object attributeValue, boolean isIgnoreCase )
    {
    	return addCompare(dbQuery,alias,dbColumnName,operator,attributeValue,null,isIgnoreCase);
    }
    
	/**
	 * The column is written as alias.column. Only the pattern operators use the trimmed string
	 * form of the value; BETWEEN, IN, NOT_IN and every other operator receive the original object.
	 * Any operator not handled below goes through operatorConverter. Every branch returns true.
	 */
	public static boolean addCompare(AlvotoConditionExpr dbQuery, String alias, String dbColumnName, queryOperator operator, Object attributeValue, Object endValue, boolean isIgnoreCase) {

		String attributeValueStr = attributeValue != null ? attributeValue.toString() : null;
		if (attributeValueStr != null) {
			attributeValueStr = attributeValueStr.trim();
		}

		String dbAttributeName = alias + "." + dbColumnName ;

		// The escape character is derived from the trimmed value and passed both to the escaping
		// helper and to the condition, so the two agree on one character.
		String escapeChar = AlvotoDBQuery.getEscapeChar(attributeValueStr);

		if ( operator == queryOperator.STARTS_WITH ) 
		{
			// With ignore case, " Ab " trims to "Ab" and lowers to "ab". It is then escaped, gets
			// "%" appended, and is compared against lower(alias.column) under code 3, the LIKE
			// code.
			if ( isIgnoreCase )
				dbQuery.addCompare("lower("+ dbAttributeName + ")", 3, 
						AlvotoDBQuery.escapeStringForLikeComparision(attributeValueStr.toLowerCase(), escapeChar) + "%",escapeChar);

			else
				dbQuery.addCompare(dbAttributeName, 3, 
						AlvotoDBQuery.escapeStringForLikeComparision(attributeValueStr, escapeChar) + "%",escapeChar);
		
		}
		else if ( operator == queryOperator.ENDS_WITH ) 
		{
			// ENDS_WITH puts "%" only in front of the escaped value.
			if ( isIgnoreCase )
				dbQuery.addCompare("lower("+ dbAttributeName + ")", 3, 
						"%" + AlvotoDBQuery.escapeStringForLikeComparision(attributeValueStr.toLowerCase(), escapeChar),escapeChar);
			else
				dbQuery.addCompare(dbAttributeName, 3, "%" + 
						AlvotoDBQuery.escapeStringForLikeComparision(attributeValueStr, escapeChar),escapeChar);
			
		}
		else if ( operator == queryOperator.LIKE ) 
		{
			// LIKE here means contains: the escaped value is wrapped in "%" on both sides, so a
			// plain value matches anywhere in the column.
			if ( isIgnoreCase )
				dbQuery.addCompare("lower("+ dbAttributeName + ")", 3, 
						"%" + AlvotoDBQuery.escapeStringForLikeComparision(attributeValueStr.toLowerCase(), escapeChar) + "%",escapeChar);
			else
				dbQuery.addCompare(dbAttributeName, 3, "%" + 
						AlvotoDBQuery.escapeStringForLikeComparision(attributeValueStr, escapeChar) + "%",escapeChar);
			
		}
		else if ( operator == queryOperator.NOT_LIKE ) 
		{
			// NOT_LIKE builds the same contains pattern but uses code 4, the NOT_LIKE code.
			if ( isIgnoreCase ) 
				dbQuery.addCompare("lower("+ dbAttributeName + ")", 4, "%" + 
						AlvotoDBQuery.escapeStringForLikeComparision(attributeValueStr.toLowerCase(), escapeChar) + "%",escapeChar);
			else 
				dbQuery.addCompare(dbAttributeName, 4, "%" + 
						AlvotoDBQuery.escapeStringForLikeComparision(attributeValueStr, escapeChar) + "%",escapeChar);
			
		}
		else if (operator == queryOperator.BETWEEN) 
		{
			// BETWEEN is inclusive at both ends. It uses code 10 (the GREATER_THAN_EQUAL_TO code)
			// against the start value and code 8 (the LESS_THAN_EQUAL_TO code) against the end
			// value, both untrimmed.
			dbQuery.addCompare(dbAttributeName, 
					10, 
					attributeValue);
			dbQuery.addCompare(dbAttributeName, 
					8, 
					endValue);
		}
		else if ( operator == queryOperator.IN ) 
		{
			// For IN and NOT_IN the value must be a List; any other type fails the cast with
			// ClassCastException.
			dbQuery.addInList(dbAttributeName, 11, (List) attributeValue);
		}
		else if ( operator == queryOperator.NOT_IN ) 
		{
			dbQuery.addInList(dbAttributeName, 12, (List) attributeValue);
		}
		else
			dbQuery.addCompare(dbAttributeName, operatorConverter(operator), attributeValue);
		return true;
	}

	/**
	 * Adds a order by clause to the given db query.
	 * 
	 * @param dbQuery
	 *            The database query.
	 * @return the given db query.
	 */    
    public static AlvotoDBQuery addOrderByClause( OARMQuery query, AlvotoDBQuery dbQuery,	String alias, String defaultOrderBy, boolean defaultOrderByMode)
    {
        final String funcName = "addOrderByClause(OARMQuery, AlvotoDBQuery)"; 

        if (logger.isDebugEnabled())        	
        	logger.debug(funcName + ": Entering, query=" + query + ", dbQuery=" + dbQuery + ", defaultOrderBy=" + defaultOrderBy + ", defaultOrderByMode=" + defaultOrderByMode );

        // A null or empty clause list falls back to defaultOrderBy with defaultOrderByMode. If
        // that default is also empty, no ordering is added.
        int noOfOrderByClauses = (query.getOrderByClauses() == null) ? 0 : query.getOrderByClauses().size();      
        if (noOfOrderByClauses <= 0)
        {
        	if (false == StringUtil.isEmpty(defaultOrderBy))
        		dbQuery.addOrderBy( defaultOrderBy, defaultOrderByMode );
        		
            if (logger.isDebugEnabled())
                logger.debug(funcName + ": Exiting, all done, order by clause was not present in the query, returning=" + dbQuery);
            
            return dbQuery;
        }
                
        List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
        for (int i = 0; i < noOfOrderByClauses; i++)
        {
            OARMQueryOrderByClause orderByClause = orderByClauses.get(i);
            
            // Derived attributes are skipped. When every clause is derived, no order is added and
            // the default is not applied either, because the fallback is reached only for an empty
            // list.
            if ( orderByClause.getOARMQueryAttribute().isDerived() )
            {
                logger.warn( "addOrderByClause(OARMQuery, AlvotoDBQuery), OrderBy not supported for derived columns, skipping the orderByClause ["  + orderByClause + "]" );
                continue;
            }

            // Each clause becomes alias.column and is appended in list order, so the first clause
            // is the primary sort key.
            String dbColumnName  = alias + "."+ orderByClause.getOARMQueryAttribute().getDBColumnName();

            if (logger.isDebugEnabled()) 
            {
                logger.debug(funcName + ", adding orderby clause, colName=" + dbColumnName + ", isAscending=" + orderByClause.isAscending());
            }

            if (orderByClause.isAscending())
            {
                dbQuery.addOrderByAsc(dbColumnName);
            }
            else
            {
                dbQuery.addOrderByDesc(dbColumnName);
            }                
        }
       
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Exiting, all done, order by clause was present in the query, returning=" + dbQuery);		

        // The same dbQuery passed in is returned, changed in place.
        return dbQuery ;
    }
    
 

}
