package com.alvoto.common.toplink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.toplink.descriptors.ClassDescriptor;
import oracle.toplink.expressions.Expression;
import oracle.toplink.expressions.ExpressionBuilder;
import oracle.toplink.internal.descriptors.TransformerBasedFieldTransformation;
import oracle.toplink.internal.sessions.AbstractRecord;
import oracle.toplink.internal.sessions.AbstractSession;
import oracle.toplink.mappings.DatabaseMapping;
import oracle.toplink.mappings.foundation.AbstractTransformationMapping;
import oracle.toplink.queryframework.ReportQuery;
import oracle.toplink.queryframework.ReportQueryResult;
import oracle.toplink.sessions.Record;
import oracle.toplink.sessions.Session;

/**
 * This class is used to accomplish selection of individual objects with in
 * a query which otherwise requires the "report query" machinery in TopLink.
 * To use this class, you will invoke the addSelectAndJoinClass,
 * addJoinOnlyClass, and buildReportQuery methods. Anyone familiar with the
 * methods in ReportQuery is already familiar with how to use this
 * class.
 * 
 */
public class ObjectReportQueryAdapter {
	// Small helper class to rep a class that will be selected into
	private static class SelectClass {
		/**
		 * Alias under which the object is stored in each converted result record.
		 */
		String alias;
		Class referenceClass;

		public SelectClass(String alias, Class referenceClass) {
			this.alias = alias;
			this.referenceClass = referenceClass;
		}
	}

	/**
	 * An extra result column added after the mapped attributes of the select classes, stored in
	 * results under its name.
	 */
	private abstract class AdditionalField {
		String name;
		Expression expression;

		public AdditionalField(String name, Expression expression) {
			this.name = name;
			this.expression = expression;
		}

		abstract void applyToReportQuery(ReportQuery reportQuery);
	}

	private class AdditionalAttribute extends AdditionalField {
		public AdditionalAttribute(String name, Expression expression) {
			super(name, expression);
		}

		void applyToReportQuery(ReportQuery reportQuery) {
			reportQuery.addAttribute(name, expression);
			// Plain attributes must be grouped when grouping is on, otherwise the database would
			// reject the non-aggregate column.
			if (groupByQuery)
				reportQuery.addGrouping(expression);
		}
	}

	private class CountAttribute extends AdditionalField {
		public CountAttribute(String name, Expression expression) {
			super(name, expression);
		}

		/**
		 * Aggregates are never added to the grouping.
		 */
		void applyToReportQuery(ReportQuery reportQuery) {
			reportQuery.addCount(name, expression);
		}
	}

	private class SumAttribute extends AdditionalField {
		public SumAttribute(String name, Expression expression) {
			super(name, expression);
		}

		void applyToReportQuery(ReportQuery reportQuery) {
			reportQuery.addSum(name, expression);
		}
	}

	private class MinAttribute extends AdditionalField {
		public MinAttribute(String name, Expression expression) {
			super(name, expression);
		}

		void applyToReportQuery(ReportQuery reportQuery) {
			reportQuery.addMinimum(name, expression);
		}
	}

	private class MaxAttribute extends AdditionalField {
		public MaxAttribute(String name, Expression expression) {
			super(name, expression);
		}

		void applyToReportQuery(ReportQuery reportQuery) {
			reportQuery.addMaximum(name, expression);
		}
	}

	// keys = aliases (String), values = ExpressionBuilder
	Map parallelExpressions = new HashMap();

	/**
	 * Root class of the report query; its builder is the one stored under the constructor's alias.
	 */
	Class referenceClass;
	ExpressionBuilder referenceBuilder;

	Session session;

	Expression joinClause;
	Expression whereClause;
	Expression havingClause;

	List selectClasses = new ArrayList();
	List additionalFields = new ArrayList();
	/**
	 * When true, every selected attribute is added to GROUP BY so duplicate rows collapse.
	 */
	boolean groupByQuery;

	/**
	 * Begin a new instance of ObjectReportQueryAdapter without group by
	 * processing. Use this if you're sure that the original query won't
	 * return duplicate entries. If the original query has a potential for
	 * duplication, you should use the ObjectReportQueryAdapter constructor
	 * that allows you to explicitly request a group by query.
	 * 
	 * @param aSession
	 *            Session to evaluate the query against.
	 * @param aReferenceClass
	 *            Class that will be selected.
	 * @param anAlias
	 *            Alias for the class to be selected.
	 */
	public ObjectReportQueryAdapter(Session aSession, Class aReferenceClass, String anAlias) {
		this(aSession, aReferenceClass, anAlias, false);
	}

	/**
	 * Begin a new instance of ObjectReportQueryAdapter.
	 * 
	 * @param aSession
	 *            Session to evaluate the query against.
	 * @param aReferenceClass
	 *            Class that will be selected.
	 * @param anAlias
	 *            Alias for the class to be selected.
	 * @param isGroupByQuery
	 *            Whether to use group by processing in the resulting report
	 *            query. Use this if the original query may return
	 *            duplicates if executed without a "group by".
	 */
	public ObjectReportQueryAdapter(Session aSession, Class aReferenceClass, String anAlias, boolean isGroupByQuery) {
		super();
		session = aSession;
		referenceClass = aReferenceClass;
		referenceBuilder = new ExpressionBuilder(aReferenceClass);
		// Registers the root alias so later joins can refer to it by name.
		parallelExpressions.put(anAlias, referenceBuilder);
		selectClasses.add(new SelectClass(anAlias, aReferenceClass));
		setGroupByQuery(isGroupByQuery);
	}

	public boolean isGroupByQuery() {
		return groupByQuery;
	}

	public void setGroupByQuery(boolean groupByQuery) {
		this.groupByQuery = groupByQuery;
	}

	/**
	 * Join an object to one in the existing query, and also select the new
	 * object into the result set this query produces.
	 * 
	 * @param anAlias
	 *            Alias for the class within the current context
	 * @param attribute
	 *            Name of the attribute on that class whose value will be used
	 *            for the join
	 * @param joinClass
	 *            New object class whose instances will be used for the join
	 * @param joinAlias
	 *            Alias for the newly selected class
	 * @param joinAttribute
	 *            Name of the attribute on the new object class whose value will
	 *            be used for the join
	 * @param outer
	 *            Whether an "outer join" should be used.
	 * @return ExpressionBuilder representing the newly selected object's
	 *         ExpressionBuilder
	 */
	public ExpressionBuilder addSelectAndJoinClass(String anAlias, String attribute, Class joinClass,
	        String joinAlias, String joinAttribute, boolean outer) {
		ExpressionBuilder join = addJoinOnlyClass(anAlias, attribute, joinClass, joinAlias, joinAttribute, outer);
		// Null means the left alias is unknown or no join could be built; nothing is selected in
		// that case.
		if (join == null)
			return null;
		selectClasses.add(new SelectClass(joinAlias, joinClass));
		return join;
	}

	/**
	 * Join an object to one in the existing query. Do not select the new object
	 * into the query result set.
	 * 
	 * @param anAlias
	 *            Alias for the class within the current context
	 * @param attribute
	 *            Name of the attribute on that class whose value will be used
	 *            for the join
	 * @param joinClass
	 *            New object class whose instances will be used for the join
	 * @param joinAlias
	 *            Alias for the newly joined class
	 * @param joinAttribute
	 *            Name of the attribute on the new object class whose value will
	 *            be used for the join
	 * @param outer
	 *            Whether an "outer join" should be used.
	 * @return ExpressionBuilder representing the newly joined object's
	 *         ExpressionBuilder
	 */
	public ExpressionBuilder addJoinOnlyClass(String anAlias, String attribute, Class joinClass, String joinAlias,
	        String joinAttribute, boolean outer) {
		ExpressionBuilder root;
		ExpressionBuilder exp;
		// The left side must already be registered; an unknown alias returns null with no changes
		// made.
		root = getBuilderForAlias(anAlias);
		if (root == null)
			return null;
		exp = getBuilderForAlias(joinAlias);
		// Reuses the builder when joinAlias already exists, so several joins can point at the same
		// joined class.
		if (exp == null) {
			exp = new ExpressionBuilder(joinClass);
			parallelExpressions.put(joinAlias, exp);
		}

		Expression join = null;
		// Throws NullPointerException if the attribute is not mapped on the root class.
		DatabaseMapping mapping = session.getClassDescriptor(root.getQueryClass()).getMappingForAttributeName(
		        attribute);
		if (mapping.isTransformationMapping()) {
			// Transformation mappings are allowed as join criteria only if
			// the corresponding join column is also based on a
			// transformation mapping, AND the two transformation mappings
			// have the same number of transformation columns.
			DatabaseMapping joinMapping = session.getClassDescriptor(exp.getQueryClass()).getMappingForAttributeName(
			        joinAttribute);
			if (joinMapping.isTransformationMapping()) {
				AbstractTransformationMapping tMapping = (AbstractTransformationMapping) mapping;
				AbstractTransformationMapping jtMapping = (AbstractTransformationMapping) joinMapping;
				// Joins only when the column counts match; otherwise join stays null and the
				// method returns null.
				if (tMapping.getFieldTransformations().size() == jtMapping.getFieldTransformations().size()) {
					join = TransformationMappingHelper.buildTransformationMappingJoin(root, tMapping, exp,
					        jtMapping, outer);
				}
			}
		} else {
			if (outer) {
				join = root.get(attribute).equalOuterJoin(exp.get(joinAttribute));
			} else {
				join = root.get(attribute).equal(exp.get(joinAttribute));
			}
		}

		if (join != null) {
			andJoinClause(join);
			return exp;
		}

		// no usable join could be built
		parallelExpressions.remove(joinAlias);
		return null;
	}

	/**
	 * Add an attribute to the query's result.
	 * 
	 * @param itemName
	 *            The name of the attribute in the result object for this value.
	 * @param expression
	 *            The Expression for the value to be placed in the result object
	 *            using the given attribute name.
	 */

	public void addAttribute(String itemName, Expression expression) {
		// Added as a plain column, so it is grouped when grouping is on.
		additionalFields.add(new AdditionalAttribute(itemName, expression));
	}

	/**
	 * Add a "count" of the values of the given Expression to the query's
	 * result.
	 * 
	 * @param itemName
	 *            The name of the attribute in the result object for this value.
	 * @param expression
	 *            The Expression whose count will be placed in the result object
	 *            using the given attribute name.
	 */
	public void addCount(String itemName, Expression expression) {
		additionalFields.add(new CountAttribute(itemName, expression));
		// Any aggregate turns grouping on for the whole query, even when the adapter was created
		// with false.
		setGroupByQuery(true);
	}

	public void addSum(String itemName, Expression expression) {
		additionalFields.add(new SumAttribute(itemName, expression));
		setGroupByQuery(true);
	}

	public void addMinimum(String itemName, Expression expression) {
		additionalFields.add(new MinAttribute(itemName, expression));
		setGroupByQuery(true);
	}

	public void addMaximum(String itemName, Expression expression) {
		additionalFields.add(new MaxAttribute(itemName, expression));
		setGroupByQuery(true);
	}

	/**
	 * Find the ExpressionBuilder for an alias. This is useful in situations
	 * where you need to add additional criteria to the query or the join
	 * clauses and need to reach some class other than the original reference
	 * class.
	 * 
	 * @param anAlias
	 *            The alias whose ExpressionBuilder is to be returned.
	 * @return null if the alias doesn't exist; else, the named
	 *         ExpressionBuilder.
	 */
	public ExpressionBuilder getBuilderForAlias(String anAlias) {
		return (ExpressionBuilder) parallelExpressions.get(anAlias);
	}

	public Expression getWhereClause() {
		return whereClause;
	}

	/**
	 * Set the whereClause of this query
	 * 
	 * @param whereClause
	 *            The whereClause for this query or null if none.
	 */
	public void setWhereClause(Expression whereClause) {
		this.whereClause = whereClause;
	}

	/**
	 * Add an additional expression to the query's where clause using an "and".
	 * If the query's whereClause already exists, this new criteria will be
	 * "anded" to the original query criteria. If the original criteria is null,
	 * the new criteria simply becomes the query's criteria.
	 * 
	 * @param additionalCriteria
	 *            Criteria to add.
	 */
	public void andWhere(Expression additionalCriteria) {
		whereClause = addAndExpression(whereClause, additionalCriteria);
	}

	public Expression getHavingClause() {
		return havingClause;
	}

	/**
	 * Set the havingClause of this query
	 * 
	 * @param havingClause
	 *            The havingClause for this query or null if none.
	 */
	public void setHavingClause(Expression havingClause) {
		this.havingClause = havingClause;
	}

	/**
	 * Add an additional expression to the query's having clause using an "and".
	 * If the query's havingClause already exists, this new criteria will be
	 * "anded" to the original query criteria. If the original criteria is null,
	 * the new criteria simply becomes the query's criteria.
	 * 
	 * @param additionalCriteria
	 *            Having clause criteria to add.
	 */
	public void andHaving(Expression additionalCriteria) {
		havingClause = addAndExpression(havingClause, additionalCriteria);
	}

	/**
	 * Build the ReportQuery to select the requested object(s). The
	 * initializeQuery method is called using the given arguments.
	 * 
	 * @param startRow
	 *            null for no startRow, else the requested value. See
	 *            ReportQuery.setFirstResult().
	 * @param maxRows
	 *            null for no maxRows, else the requested value. See
	 *            ReportQuery.setMaxRows().
	 * @return The ReportQuery that will select the requested object(s).
	 */
	public ReportQuery buildReportQuery(Integer startRow, Integer maxRows) {
		// The root builder must be the one used in all criteria, or the expressions would refer to
		// another query root.
		ReportQuery query = new ReportQuery(referenceClass, referenceBuilder);
		initializeQuery(query, startRow, maxRows);
		// Must run after initializeQuery; groupByQuery is read here, so aggregates added before
		// this call take effect.
		addMappingsForSelectClasses(query);
		return query;
	}
	
	/**
	 * Executes the ReportQuery. The resulting ReportQueryResults are
	 * converted into records of the selected objects.
	 * 
	 * @param aQuery
	 *            The ReportQuery to execute.
	 * @return List A converted List of results.
	 */
	public List executeReportQuery(ReportQuery aQuery) {
		// The query must come from buildReportQuery of this same adapter, because the conversion
		// reads attributes under the keys that method created.
		List tempResults = (List) session.executeQuery(aQuery);
		return convertReportResults(tempResults);
	}

	// This initializes the query details
	void initializeQuery(ReportQuery query, Integer startRow, Integer maxRows) {
		Expression criteria = joinClause;
		// Join criteria come first and the where clause is ANDed after them; either may be null.
		criteria = addAndExpression(criteria, whereClause);
		if (criteria != null)
			query.setSelectionCriteria(criteria);
		if (havingClause != null)
			query.setHavingExpression(havingClause);
		if (startRow != null)
			query.setFirstResult(startRow.intValue());
		if (maxRows != null)
			query.setMaxRows(maxRows.intValue());
	}

	// Add join criteria to the query
	Expression andJoinClause(Expression aJoinClause) {
		joinClause = addAndExpression(joinClause, aJoinClause);
		return joinClause;
	}

	Expression addAndExpression(Expression expressionOne, Expression expressionTwo) {
		Expression result;
		if (expressionOne == null) {
			result = expressionTwo;
		} else {
			// Only the first operand is checked for null; a null second operand is passed on to
			// Expression.and.
			result = expressionOne.and(expressionTwo);
		}
		return result;
	}

	void addMappingsForSelectClasses(ReportQuery reportQuery) {
		Iterator iter = selectClasses.iterator();
		while (iter.hasNext()) {
			// Each select class adds all of its mapped attributes, keyed "alias.attribute".
			addMappingsForDescriptor(((SelectClass) iter.next()).alias, reportQuery);
		}

		// add in any additional fields (such as counts, etc.)
		Iterator iter1 = additionalFields.iterator();
		while (iter1.hasNext()) {
			AdditionalField eachAdditionalField = (AdditionalField) iter1.next();
			eachAdditionalField.applyToReportQuery(reportQuery);
		}
	}

	void addMappingsForDescriptor(String alias, ReportQuery reportQuery) {
		ExpressionBuilder builder = getBuilderForAlias(alias);
		// The builder's class is used instead of the SelectClass's class; both are the same for
		// aliases added through this class.
		ClassDescriptor d = session.getClassDescriptor(builder.getQueryClass());

		Iterator iter = d.getMappings().iterator();
		while (iter.hasNext()) {
			DatabaseMapping each = (DatabaseMapping) iter.next();
			// Transformation mappings add their raw columns under the field name with no alias
			// prefix, so two select classes sharing a column name collide.
			if (each.isTransformationMapping()) {
				AbstractTransformationMapping transformationMapping = (AbstractTransformationMapping) each;
				Iterator transformerIter = transformationMapping.getFieldTransformations().iterator();
				while (transformerIter.hasNext()) {
					TransformerBasedFieldTransformation eachTransformation = (TransformerBasedFieldTransformation) transformerIter
					        .next();
					reportQuery.addAttribute(eachTransformation.getFieldName(), builder.getField(eachTransformation.getField()));
					if (groupByQuery)
						reportQuery.addGrouping(builder.getField(eachTransformation.getField()));
				}
			} else {
				reportQuery.addAttribute(alias + "." + each.getAttributeName(), builder.get(each.getAttributeName()));
				if (groupByQuery)
					reportQuery.addGrouping(builder.get(each.getAttributeName()));
			}
		}
	}

	List convertReportResults(List resultList) {
		// Keeps the order of the database results, one Record per row.
		List convertedResults = new ArrayList(resultList.size());
		Iterator iter = resultList.iterator();
		while (iter.hasNext()) {
			ReportQueryResult eachResult = (ReportQueryResult) iter.next();
			convertedResults.add(convertEachReportResult(eachResult));
		}
		return convertedResults;
	}

	Record convertEachReportResult(ReportQueryResult originalResult) {
		Record convertedResult = new HashMapRecord();
		Iterator iter = selectClasses.iterator();
		while (iter.hasNext()) {
			SelectClass eachSelectClass = (SelectClass) iter.next();
			ClassDescriptor d = session.getClassDescriptor(eachSelectClass.referenceClass);
			String eachAlias = eachSelectClass.alias;
			// Relationship mappings are not processed here; each attribute
			// is simply set from the value stored in the original
			// ReportQueryResult under "alias.attributeName".
			// Transformation mappings are the exception: their attribute
			// transformers are invoked using the original record.
			Object eachObject = d.getObjectBuilder().buildNewInstance();
			Iterator mapIter = d.getMappings().iterator();
			while (mapIter.hasNext()) {
				DatabaseMapping eachMapping = (DatabaseMapping) mapIter.next();
				if (eachMapping.isTransformationMapping()) {
					// Copies the row into a map-based record so the transformer can read the raw
					// columns by field name.
					Record reportQueryResultRecord = new HashMapRecord(originalResult);
					Object eachValue = ((AbstractTransformationMapping) eachMapping).invokeAttributeTransformer(
					        (AbstractRecord) reportQueryResultRecord, eachObject, (AbstractSession) session);
					eachMapping.setRealAttributeValueInObject(eachObject, eachValue);
				} else {
					// Reads the value under the same "alias.attribute" key
					// addMappingsForDescriptor used.
					Object eachValue = originalResult.get(eachAlias + "." + eachMapping.getAttributeName());
					eachMapping.setRealAttributeValueInObject(eachObject, eachValue);
				}
			}
			convertedResult.put(eachAlias, eachObject);
		}

		Iterator iter1 = additionalFields.iterator();
		while (iter1.hasNext()) {
			AdditionalField eachAdditionalField = (AdditionalField) iter1.next();
			// Extra fields are stored under their own names, so a name equal to an alias
			// overwrites that object.
			convertedResult.put(eachAdditionalField.name, originalResult.get(eachAdditionalField.name));
		}
		return convertedResult;
	}
}
