package oracle.oaam.server.admin.request;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * Object of this class can be used to query OAAM objects. Search and display
 * operations are done using this class.
 */
public abstract class OARMQuery extends OARMBaseDTO implements
		Serializable, TraceData {

	/**
	 * Fixed value so serialized queries stay compatible across builds; changing it makes
	 * previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 2032464124474885927L;
	private static Logger logger = Logger.getLogger(OARMQuery.class);

	/**
	 * Controls whether a list, a count or both are produced; only COUNT_ONLY and LIST_AND_COUNT
	 * make isCountRequired return true.
	 */
	public enum ResultMode {
		LIST_ONLY,
		COUNT_ONLY,
		LIST_AND_COUNT,
	}

	/**
	 * Used by getFromIndex whenever no positive start index was ever set.
	 */
	private static Long DEFAULT_FROM_INDEX = 0L;
	/**
	 * Used by getPageSize whenever no positive page size was ever set.
	 */
	private static Long DEFAULT_PAGE_SIZE = 25L;

	/** List of attribute/operator/value expression */
	private List<OARMQueryExpression> attrList;
	/**
	 * Stays null until addOrderBy is called; once non-null it fully replaces defaultOrderByList in
	 * getOrderByClauses.
	 */
	private List<OARMQueryOrderByClause> orderByList;

	/**
	 * Fallback ordering, used only while no explicit order by has been added.
	 */
	private List<OARMQueryOrderByClause> defaultOrderByList;

	/**
	 * The index of first row to fetch. Used for paging, default value is 0.
	 */
	private Long fromIndex;
	/**
	 * Number of rows to display at a time. Used for paging, default value is
	 * 25.
	 */
	private Long pageSize;
	/**
	 * Only consulted by setPageSize for a debug or error log; it never limits paging.
	 */
	private Long totalRows;
	/**
	 * AND if true, OR if false between multiple query expressions.
	 */
	private boolean allOrAny = true;
	/**
	 * Plain flag that is stored and returned; this class gives it no other meaning.
	 */
	private boolean unique = false;
	private ResultMode mode = ResultMode.LIST_AND_COUNT;

	/**
	 * List of all allowed attributes.
	 */
	private final List<OARMQueryAttribute> mAllowedAttributeList;


	/**
	 * Constructor that must be called from derived class with a non-empty
	 * list of allowed attributes.
	 */
	public OARMQuery(List<OARMQueryAttribute> pAllowedAttributeList) {
		// A null or empty list is rejected because addExpression accepts only attributes found in
		// this list, so an empty list would reject every expression.
		if (pAllowedAttributeList == null || pAllowedAttributeList.isEmpty()) {
			throw new RuntimeException("Required");
		}
		// The caller's list is kept, not copied, so addToAllowedAttributes changes the caller's
		// list too and fails if that list cannot be modified.
		mAllowedAttributeList = pAllowedAttributeList;

		// instantiate this now
		attrList = new ArrayList<OARMQueryExpression>();
	}
	/**
	 * Adds any additional DTO specific attributes that're allowed in the query.
	 * This is expected to be called from derived class constructor, if needed.
	 */
	protected void addToAllowedAttributes(List<OARMQueryAttribute> moreAttrs) {
		if (moreAttrs == null || moreAttrs.isEmpty()) {
			return;
		}
		for (OARMQueryAttribute attr: moreAttrs) {
			if (attr == null) {
				continue;
			}
			// Equality is by attribute name only, so a second attribute with an existing name is
			// skipped even if its column or operators differ.
			if (!mAllowedAttributeList.contains(attr)) {
				mAllowedAttributeList.add(attr);
			}
		}
	}

	/**
	 * Add a {@link OARMQueryExpression} to the list of query expressions.
	 */
	public void addExpression(OARMQueryExpression pExpression) {
		if (pExpression == null) {
			return;
		}
		if (mAllowedAttributeList == null) {
			return;
		}

		// Only the attribute is checked here; whether it supports the operator (canSupport) is not
		// checked.
		if (!this.mAllowedAttributeList.contains(pExpression.getAttribute())) {
			throw new RuntimeException(
				AlvotoConfig.getLocalized("oaam.error.attributenotsupported",
					"Attribute not supported"));
		}
		this.attrList.add(pExpression);
	}

	/**
	 * Adds a new query expression using the input parameters instead of passing an
	 * instance of expression.
	 */
	public void addExpression(String attrName,
			OARMQueryExpression.queryOperator oper, Object obj) {
		if (StringUtil.isEmpty(attrName)) {
			return;
		}
		if (mAllowedAttributeList == null) {
			return;
		}

		OARMQueryAttribute attr = null;
		// get the query attribute object from mAllowedAttributeList with
		// attrName
		for (OARMQueryAttribute attrLocal: this.mAllowedAttributeList) {
			// The first allowed attribute with an exactly matching, case-sensitive name wins.
			if (attrName.equals(attrLocal.getAttributeName())) {
				attr = attrLocal;
				break;
			}
		}
		// An unknown name throws, while an empty name just returns; the two cases are handled
		// differently.
		if (attr == null) {
			throw new RuntimeException(
				AlvotoConfig.getLocalized("oaam.error.attributenotsupported",
					"Attribute not supported"));
		}
		OARMQueryExpression expr = new OARMQueryExpression(attr, oper, obj);
		addExpression(expr);
	}

	/**
	 * Get all query expressions for the given query attribute.
	 *
	 * @param queryAttribute
	 * @return all expressions for the given attribute
	 */
	public List<OARMQueryExpression> getQueryExpressions(OARMQueryAttribute queryAttribute) {
		final List<OARMQueryExpression> expressionsByQueryAttribute = new ArrayList<OARMQueryExpression>();

		for(OARMQueryExpression expression: attrList) {
			// Throws NullPointerException if an expression added directly to getAttrList has a
			// null attribute.
			if (expression.getAttribute().equals(queryAttribute)) {
				expressionsByQueryAttribute.add(expression);
			}
		}

		return expressionsByQueryAttribute;
	}

	/**
	 * Checks if the query has an expression for the given query attribute.
	 *
	 * @param queryAttribute
	 * @return true if query has the expression for the given attribute, false otherwise
	 */
	public boolean hasExpressionForAttribute(OARMQueryAttribute queryAttribute) {
		for(OARMQueryExpression expression: attrList) {
			if (expression.getAttribute().equals(queryAttribute)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Order database records by this column in the given order. If more than one
	 * column is specified, database records are sorted in the order this
	 * columns were added.
	 */
	public void addDefaultOrderBy(OARMQueryAttribute attrName,
		boolean ascending) {
		if (defaultOrderByList == null) {
			defaultOrderByList = new ArrayList<OARMQueryOrderByClause>();
		}
		defaultOrderByList.add(new OARMQueryOrderByClause(attrName, ascending));
	}

	/**
	 * Order database records by this column in the given order. If more than one
	 * column is specified, database records are sorted in the order this
	 * columns were added.
	 */
	public void addOrderBy(OARMQueryAttribute attrName,
		boolean ascending) {
		if (orderByList == null) {
			orderByList = new ArrayList<OARMQueryOrderByClause>();
		}
		orderByList.add(new OARMQueryOrderByClause(attrName, ascending));
	}

	/**
	 * Returns the list of {@link OARMQueryOrderByClause} objects.
	 * @return the list of order by clauses
	 */
	public List<OARMQueryOrderByClause> getOrderByClauses() {
		// Explicit ordering wins over default ordering; with neither set, the result is a raw
		// shared empty list that must not be modified.
		return orderByList == null ? (defaultOrderByList == null ?
				Collections.EMPTY_LIST : defaultOrderByList) : orderByList;
	}

	/**
	 * The parameter name suggests "any", but true still means AND, as the field comment says.
	 */
	public void setAllOrAny(boolean any) {
		allOrAny = any;
	}

	public boolean getAllOrAny() {
		return allOrAny;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public boolean getCountOnly() {
		return mode == ResultMode.COUNT_ONLY;
	}

	/**
	 * Sets the mode only; switching back needs setResultMode.
	 */
	public void setCountOnly() {
		mode = ResultMode.COUNT_ONLY;
	}

	public void setResultMode(ResultMode resultMode) {
		mode = resultMode;
	}

	/**
	 * True for COUNT_ONLY and LIST_AND_COUNT, false for LIST_ONLY.
	 */
	public boolean isCountRequired() {
		return mode == ResultMode.LIST_AND_COUNT ||
			getCountOnly();
	}

	public final Long getFromIndex() {
		return fromIndex == null ? DEFAULT_FROM_INDEX : fromIndex;
	}

	public final void setFromIndex(Long fromIndex) {
		// Zero, negative and null values are ignored, and once set the index can never be reset to
		// the default 0.
		if ((fromIndex != null) && (fromIndex > 0)) {
			this.fromIndex = fromIndex;
		}
	}

	public final Long getPageSize() {
		return pageSize == null ? DEFAULT_PAGE_SIZE : pageSize;
	}

	public final void setPageSize(Long rowCount) {
		// Non-positive and null sizes are ignored, so the size can never be cleared back to the
		// default.
		if ((rowCount != null) && (rowCount > 0)) {
			if (this.totalRows == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("Total Rows is not set.");
				}
			}
			else if (this.totalRows != null && this.totalRows < getFromIndex() + getPageSize()) {
				Exception e =
					new Exception("Cannot set page size greater than total available rows.");
				e.fillInStackTrace();
				// The error is logged only when this configuration flag is true; otherwise the
				// condition is silent.
				if (AlvotoConfig.getBoolean(
					"query.pagesize.print.stacktrace.flag", false)) {
					logger.error("Query params not correct: ", e);
				}
			}
			this.pageSize = rowCount;
		}
	}
	public void setTotalRows(Long totalRows) {
		this.totalRows = totalRows;
	}
	public Long getTotalRows() {
		return this.totalRows;
	}

	/**
	 * Returns the live list, so changes made by callers skip the allowed-attribute check.
	 */
	public final List<OARMQueryExpression> getAttrList() {
		return attrList;
	}
	/**
	 * Retrieves those query expression objects that are globalizable. Called
	 * in globalization use case.
	 */
	public final List<OARMQueryExpression> getGlobalizableAttrList() {
		// A null attribute on a non-null expression throws NullPointerException here.
		List<OARMQueryExpression> retValue =
			new ArrayList<OARMQueryExpression>();
		if (this.attrList == null || this.attrList.isEmpty()) {
			return retValue;
		}
		OARMQueryExpression ex = null;
		Iterator<OARMQueryExpression> it = this.attrList.iterator();
		while (it.hasNext()) {
			ex = it.next();
			if (ex == null) {
				continue;
			}
			if (ex.getAttribute().isGlobalizationAttribute()) {
				retValue.add(ex);
			}
		}
		return retValue;
	}
	/**
	 * Builds the full filtered list just to test whether it is empty.
	 */
	public final boolean hasGlobalizationAttrs() {
		return !(getGlobalizableAttrList().isEmpty());
	}
	/**
	 * Looks only at explicit order-by clauses; default ordering is never checked.
	 */
	public final boolean hasG11AttrInOrderBy() {
		if (this.orderByList == null || this.orderByList.isEmpty()) {
			return false;
		}
		Iterator<OARMQueryOrderByClause> it = this.orderByList.iterator();
		while (it.hasNext()) {
			OARMQueryOrderByClause clause = it.next();
			if (clause == null) {
				continue;
			}
			else if (clause.getOARMQueryAttribute() == null) {
				continue;
			}
			else if (clause.getOARMQueryAttribute().
				isGlobalizationAttribute()) {
				return true;
			}
		}
		return false;
	}

	public List<OARMQueryAttribute> getMAllowedAttributeList() {
		return mAllowedAttributeList;
	}

	@Override
	public String getTraceDataXml() {
		// The XML holds criteria and paging only; unique, mode, allOrAny and totalRows are left
		// out.
		final StringBuffer buffer = new StringBuffer();
		// query expressions
		for(OARMQueryExpression expression: getAttrList()) {
			buffer.append(expression.getTraceDataXml());
		}

		// order by
		for (OARMQueryOrderByClause orderBy: getOrderByClauses()) {
			buffer.append(orderBy.getTraceDataXml());
		}

		// page related
		buffer.append(VCryptCommonUtil.getXmlElement("FromIndex", getFromIndex()));
		buffer.append(VCryptCommonUtil.getXmlElement("PageSize", getPageSize()));
		
		return VCryptCommonUtil.getXmlElement("OARMQuery", buffer).toString();
	}

	@Override
	public String toString() {
		return super.toString() + ", trace XML = " +
			getTraceDataXml();
	}

	@Override
	public AuditDataMap getAuditDataMap() {
		AuditDataMap map = new AuditDataMap();
		
		for (OARMQueryExpression expression: getAttrList()) {
			map.addAuditableChildObject("expression", expression);
		}

		// order by
		for (OARMQueryOrderByClause orderBy: getOrderByClauses()) {
			map.addAuditableChildObject("orderBy", orderBy);
		}

		// Like the trace XML, records effective paging values, including defaults.
		map.addAuditableField("fromIndex", getFromIndex().longValue());
		map.addAuditableField("pageSize", getPageSize().longValue());
		
		return map;
	}
}
