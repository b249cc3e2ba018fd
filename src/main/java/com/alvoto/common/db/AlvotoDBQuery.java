package com.alvoto.common.db;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlvotoDBQuery extends AlvotoConditionExpr {

	static Logger logger = Logger.getLogger(AlvotoDBQuery.class);

	String queryString = null;

	List orderByList = new ArrayList();

	List groupByList = new ArrayList();

	List havingList = new ArrayList();

	List additionalBindFields = new ArrayList();

	/**
	 * Both fields default to 0.
	 */
	int fromIndex = 0, maxRows = 0;

	String hintString; //If not null, this can be appended to the query when possible
	
	String hintOQLAlias;
	String hintIndexName;

	/**
	 * The value 100 is passed to AlvotoConditionExpr unchanged.
	 */
	public AlvotoDBQuery() {
		super(100);
	}

	public void setQueryString(String argQueryString) {
		queryString = argQueryString;
	}

	public String getQueryString() {
		return queryString;
	}

	public List getOrderByList() {
		return orderByList;
	}

	public void addOrderByAsc(String attrName) {
		addOrderBy(attrName, true);
	}

	public void addOrderByDesc(String attrName) {
		addOrderBy(attrName, false);
	}

	/**
	 * Add a new order by for the attribute.
	 * @param attrName
	 */
	public void addOrderBy(String attrName, boolean isAscending) {
		if (StringUtil.isEmpty(attrName)) {
			logger.error("Ignoring empty order by attribute=" + attrName + ", isAscending" + isAscending);
			return;
		}

		// Attribute names are unique in the list. Repeating the same direction is ignored, and
		// switching direction drops the old entry and appends a new one at the end, which changes
		// its position in the order.
		if (!orderByList.isEmpty()) {
			Iterator itr = orderByList.iterator();
			while (itr.hasNext()) {
				QueryOrderBy queryOrderBy = (QueryOrderBy) itr.next();
				if (queryOrderBy.getAttrName().equals(attrName)) {
					if (queryOrderBy.isIsAscending() == isAscending) {
						logger.info("Ignoring duplicate order by attrName=" + attrName);
						return;
					}
					logger.info("Ascending order changed. Using new=" + attrName + ",ascending=" + isAscending);
					orderByList.remove(queryOrderBy);
					break;
				}
			}
		}
		orderByList.add(new QueryOrderBy(attrName, isAscending));
	}

	/**
	 * Used when the user wants to add multiple order by's developed as
	 * seperated string and need to append the strings with ordetBy's	 
	 * @param string
	 * @param isAscending
	 */
	public void addOrderByString(String string, boolean isAscending) {
		// Parts are not trimmed, so "a, b" adds "a" and " b". Empty parts are skipped by
		// addOrderBy.
		String fields[] = string.split(",");
		for (int i = 0; i < fields.length; i++) {
			addOrderBy(fields[i], isAscending);
		}
	}

	/**
	 * Added for getting Group by object
	 * @return List
	 */
	public List getGroupByList() {
		return groupByList;
	}

	/** 
	 * Add group by
	 * @param argAttrName
	 */
	public void addGroupBy(String argAttrName) {
		if (StringUtil.isEmpty(argAttrName)) {
			logger.error("Ignoring Empty group by attribute=" + argAttrName);
			return;
		}

		// Comma-separated names are added one by one. Empty parts are skipped and duplicates are
		// ignored.
		String valueList[] = argAttrName.split(",");
		if (valueList != null && valueList.length > 0) {
			for (int i = 0; i < valueList.length; i++) {
				String attrName = valueList[i];
				if (StringUtil.isEmpty(attrName)) {
					continue;
				}
				addGroup(attrName);
			}
		}
	}

	/**
	 * Add QueryGroupby object in group by list
	 * @param attrName
	 */
	private void addGroup(String attrName) {
		if (!groupByList.isEmpty()) {
			Iterator itr = groupByList.iterator();
			while (itr.hasNext()) {
				QueryGroupBy queryGroupBy = (QueryGroupBy) itr.next();
				if (queryGroupBy.getAttrName().equals(attrName)) {
					logger.error("Not adding duplicate group by attribute=" + attrName);
					return;
				}
			}
		}
		groupByList.add(new QueryGroupBy(attrName));
	}
	
	/** 
	 * @return List return Having list
	 */
	public List getHavingList() {
		return havingList;
	}
	
	/**
	 * @param attr
	 * @param op
	 * @param value
	 */
	public void addHaving(String attr, int op, Object value) {
		havingList.add(new QueryCompare(attr, op, value));
	}
	
	/** 
	 * Get the 1st index value
	 * @return int fromIdex
	 */
	public int getFromIndex() {
		return fromIndex;
	}

	/**
	 * Set the 1st index value  
	 * @param argFromIndex
	 */
	public void setFromIndex(int argFromIndex) {
		fromIndex = argFromIndex;
	}

	/** Set the 1st index value from the admin queries' paging (OARMQuery) */
	public void setFromIndex(Long argFromIndex) {
		setFromIndex(argFromIndex.intValue());
	}

	/**
	 * Get max value for query
	 * @return int maxRows
	 */
	public int getMaxRows() {
		return maxRows;
	}

	/** 
	 * Set max value for query 
	 * @param argMaxRows
	 */
	public void setMaxRows(int argMaxRows) {
		maxRows = argMaxRows;
	}

	/** Set max value from the admin queries' paging (OARMQuery) */
	public void setMaxRows(Long argMaxRows) {
		setMaxRows(argMaxRows.intValue());
	}

	/**
	 * Add a query value which was not part of the alvoto condition expr
	 * @param aField
	 * @param aValue
	 */
	public void addAdditionalBinding(String aField, Object aValue) {
		additionalBindFields.add(new BindField(aField, aValue));
	}

	/**
	 * Get additional bind values for the query
	 * @return
	 */
	public List getAdditionalBindings() {
		return additionalBindFields;
	}

	/**
	 * If not null, it is a suggestion which can be used by database manager.
	 * @return
	 */
	public String getHintString() {
		return hintString;
	}

	/**
	 * If not null, it is a suggestion which can be used by database manager.
	 * @param hintString
	 */
	public void setHintString(String hintString) {
		this.hintString = hintString;
	}

	public String getHintOQLAlias() {
		return hintOQLAlias;
	}

	/**
	 * Sets the index name for specified oql alias.
	 * If not null, it is a suggestion which can be used by database manager.
	 * @param hintOQLAlias
	 * @param hintIndexName
	 */
	public void setIndexHint(String hintOQLAlias,String hintIndexName) {
		this.hintOQLAlias = hintOQLAlias;
		this.hintIndexName = hintIndexName;		
	}

	public String getHintIndexName() {
		return hintIndexName;
	}
}
