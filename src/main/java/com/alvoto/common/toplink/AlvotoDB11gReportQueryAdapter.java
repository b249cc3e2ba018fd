/*
 * Builds a single SQL query from an AlvotoDBQuery plus the select and from entries recorded on
 * this adapter, runs it as an EclipseLink DataReadQuery, and turns each returned row into result
 * objects. buildQuerySqlString drives the build: it runs the parser against this adapter, then
 * fills the select, from, group by, having, order by, where and hint buffers in that order,
 * because later steps read the text of earlier ones. Raw class aliases are swapped for generated
 * safe aliases such as T0 and T1. Each select field writes its SQL and also records one
 * DatabaseField per column in fieldVector, so the call knows the row shape. executeQuery adds
 * pagination and converts rows with an output strategy. The buffers are only appended to, so
 * building twice on one instance repeats clauses.
 */
package com.alvoto.common.toplink;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.db.QueryGroupBy;
import com.alvoto.common.db.QueryOrderBy;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.toplink.parser.HQLParserFSM;
import com.alvoto.common.toplink.parser.ParseException;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.Transformer;
import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.exceptions.ValidationException;
import org.eclipse.persistence.internal.descriptors.FieldTransformation;
import org.eclipse.persistence.internal.descriptors.TransformerBasedFieldTransformation;
import org.eclipse.persistence.internal.helper.ConversionManager;
import org.eclipse.persistence.internal.helper.DatabaseField;
import org.eclipse.persistence.internal.sessions.AbstractRecord;
import org.eclipse.persistence.internal.sessions.AbstractSession;
import org.eclipse.persistence.mappings.DatabaseMapping;
import org.eclipse.persistence.mappings.DirectToFieldMapping;
import org.eclipse.persistence.mappings.OneToManyMapping;
import org.eclipse.persistence.mappings.foundation.AbstractDirectMapping;
import org.eclipse.persistence.mappings.foundation.AbstractTransformationMapping;
import org.eclipse.persistence.mappings.transformers.FieldTransformer;
import org.eclipse.persistence.queries.DataReadQuery;
import org.eclipse.persistence.queries.ReadQuery;
import org.eclipse.persistence.queries.SQLCall;
import org.eclipse.persistence.sessions.DatabaseRecord;

/**
 * Each instance carries the build state for one query, and a subquery gets its own instance from
 * createAdapterForSubquery.
 */
public class AlvotoDB11gReportQueryAdapter implements ReportQueryAdapter {
    private static Logger LOGGER = Logger.getLogger(AlvotoDB11gReportQueryAdapter.class);

    /**
     * Matches a plain aggregate over one qualified attribute, such as "sum(o.total)". All three
     * groups are word characters only, so spaces inside the parentheses make it fail.
     */
    public static final Pattern AGGREGATE_FUNCTION_PATTERN = Pattern.compile("(\\w+)\\((\\w+)\\.(\\w+)\\)");
    /**
     * Case-insensitive. It allows spaces after "(" and needs at least one after "distinct", so
     * "COUNT( DISTINCT o.id)" matches with group 1 "COUNT", group 2 "o" and group 3 "id".
     */
    public static final Pattern DISTINCT_AGGREGATE_FUNCTION_PATTERN = Pattern.compile("(\\w+)\\(\\s*distinct\\s+(\\w+)\\.(\\w+)\\)", Pattern.CASE_INSENSITIVE);
    /**
     * Used with matches(), so the whole constant must be digits: "42" qualifies and "42.0" does
     * not.
     */
    public static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");

    /**
     * Source of group by, having, order by, criteria, hint and paging settings. It is read at
     * build time and again in setupPagination.
     */
    AlvotoDBQuery alvotoDBQuery;
    /**
     * Supplies descriptors, the platform check, converters and query execution for every step,
     * including the inner select field classes.
     */
    AbstractSession session;

    /**
     * Implemented only by SelectFunction and SelectConstant, so setFieldAliasForLastFunction can
     * rename the output column of those two kinds of select field.
     */
    private static interface Aliasable {
        public void setFieldAlias(String alias);

        public String getFieldAlias();
    }

    /**
     * Selects every non-collection column of one class and rebuilds a full object from the row.
     * Each column gets the alias "<column>_<safeAlias>" so columns from different classes cannot
     * collide in the row.
     */
    protected class SelectWholeObject implements SelectField {
        String safeAlias;

        SelectWholeObject(String aSafeAlias) {
            safeAlias = aSafeAlias;
        }

        /**
         * Writes "T0.NAME NAME_T0"-style entries, one per column, comma-separated. A
         * transformation mapping adds one entry per transformed field. Collection mappings add
         * nothing because they have no column in this table.
         */
        public void addToBuffer(StringBuffer buffer) {
            ClassDescriptor descriptor = getDescriptorForAlias(safeAlias);
            Iterator iter = descriptor.getMappings().iterator();
            // Set only after something is written, so a skipped collection mapping never leaves a
            // stray or leading comma.
            boolean needsCommaFirst = false;
            while (iter.hasNext()) {
                DatabaseMapping eachMapping = (DatabaseMapping) iter.next();
                if (eachMapping.isCollectionMapping()) {
                    continue;
                }
                if (needsCommaFirst) {
                    buffer.append(", ");
                }
                if (eachMapping.isTransformationMapping()) {
                    AbstractTransformationMapping transformationMapping = (AbstractTransformationMapping) eachMapping;
                    Iterator transformerIter = transformationMapping.getFieldTransformations().iterator();
                    while (transformerIter.hasNext()) {
                        TransformerBasedFieldTransformation eachTransformation = (TransformerBasedFieldTransformation) transformerIter.next();
                        buffer.append(safeAlias).append(".").append(eachTransformation.getField().getName()).append(" ").append(fieldAlias(eachTransformation.getField().getName()));
                        if (transformerIter.hasNext()) {
                            buffer.append(", ");
                        }
                    }
                }
                else {
                    buffer.append(safeAlias).append(".").append(eachMapping.getField().getName()).append(" ").append(fieldAlias(eachMapping.getField().getName()));
                }
                needsCommaFirst = true;
            }
        }

        /**
         * For column "NAME" under safe alias "T0" this yields "NAME_T0". The select text, the
         * fieldVector entry and the row lookup must all use this same form.
         */
        protected String fieldAlias(String fieldName) {
            return fieldName + "_" + safeAlias;
        }

        public String getName() {
            return safeAlias;
        }

        /**
         * Passes fieldAlias as the key transformer, so buildObjectFromRow reads "NAME_T0" rather
         * than "NAME" from the row.
         */
        public Object getValueFromRecord(Map record) {
            Transformer fieldAliasBuilder = new Transformer() {
                public Object transform(Object o) {
                    return fieldAlias((String) o);
                }
            };
            return buildObjectFromRow(session, record, getDescriptorForAlias(safeAlias), fieldAliasBuilder);
        }

        /**
         * Must add fields in the same order and with the same skips as addToBuffer, so fieldVector
         * lines up with the select columns.
         */
        public void addDatabaseFieldToVector(Vector fieldVector) {
            ClassDescriptor descriptor = getDescriptorForAlias(safeAlias);
            for (Iterator mappingIter = descriptor.getMappings().iterator(); mappingIter.hasNext();) {
                DatabaseMapping mapping = (DatabaseMapping) mappingIter.next();
                if (mapping.isCollectionMapping()) {
                    continue;
                }
                if (mapping.isTransformationMapping()) {
                    AbstractTransformationMapping tMap = (AbstractTransformationMapping) mapping;
                    Iterator iter = tMap.getFieldTransformations().iterator();
                    while (iter.hasNext()) {
                        addFieldToVector(((TransformerBasedFieldTransformation) iter.next()).getField(), fieldVector);
                    }
                }
                else {
                    addFieldToVector(mapping.getField(), fieldVector);
                }
            }
        }

        /**
         * Works on a clone so the descriptor's own field is not renamed. The clone's name becomes
         * the column alias, for example "NAME_T0", which is the key the row will carry.
         */
        private void addFieldToVector(DatabaseField field, Vector fieldVector) {
            DatabaseField databaseField = field.clone();
            databaseField.setTableName(safeAlias);
            databaseField.setName(fieldAlias(databaseField.getName()));
            fieldVector.add(databaseField);
        }
    }

    /**
     * Selects one attribute of one aliased class and returns just that value per row.
     */
    protected class SelectIndividualField implements SelectField {
        String safeAlias;
        String attribute;

        public SelectIndividualField(String aSafeAlias, String attribute) {
            this.safeAlias = aSafeAlias;
            this.attribute = attribute;
        }

        /**
         * For a transformation mapping this writes every field of the mapping, comma-separated, so
         * one attribute can become several columns.
         */
        public void addToBuffer(StringBuffer buffer) {
            buffer.append(getFieldNameForAliasAndAttribute(safeAlias, attribute));
        }

        /**
         * Reports the name in raw-alias form, such as "o.total", not the generated "T0".
         */
        public String getName() {
            return getRawAlias(safeAlias) + "." + attribute;
        }

        /**
         * The row is looked up under the same qualified column text that addToBuffer wrote. For an
         * attribute without a converter or transformation the raw column value is returned.
         */
        public Object getValueFromRecord(Map record) {
            Object result = record.get(getFieldNameForAliasAndAttribute(safeAlias, attribute));
            ClassDescriptor d = getDescriptorForAlias(safeAlias);
            DatabaseMapping mapping = d.getMappingForAttributeName(attribute);
            if (mapping.isDirectToFieldMapping() && ((DirectToFieldMapping) mapping).hasConverter()) {
                result = ((DirectToFieldMapping) mapping).getConverter().convertDataValueToObjectValue(result, session);
            }
            else if (mapping.isTransformationMapping()) {
                AbstractTransformationMapping tMapping = (AbstractTransformationMapping) mapping;
                // The transformer receives the whole row, so every field of the mapping has to be
                // present in it.
                Object transformedResult = tMapping.invokeAttributeTransformer((AbstractRecord) record, result, session);
                return transformedResult;
            }
            return result;
        }

        public void addDatabaseFieldToVector(Vector fieldVector) {
            AlvotoDB11gReportQueryAdapter.this.addDatabaseFieldToVector(safeAlias, attribute, fieldVector);
        }
    }

    /**
     * An aggregate over one attribute, written as "<function>(<column>) <alias>". The row value is
     * read back by that alias.
     */
    protected class SelectFunction implements SelectField, Aliasable {
        String function;
        String safeAlias;
        String attribute;
        private String fieldAlias;
        boolean isDistinct;

        public SelectFunction(String function, String aSafeAlias, String attribute, String fieldAlias, boolean isDistinct) {
            this.function = function;
            this.safeAlias = aSafeAlias;
            this.attribute = attribute;
            this.fieldAlias = fieldAlias;
            this.isDistinct = isDistinct;
        }

        /**
         * With function "max", no distinct and alias "F0", this builds preText "max(" and postText
         * ") F0", giving "max(T0.TOTAL) F0". A transformation mapping repeats the wrapper once per
         * field.
         */
        public void addToBuffer(StringBuffer buffer) {
            ClassDescriptor descriptor = getDescriptorForAlias(safeAlias);
            DatabaseMapping mapping = descriptor.getMappingForAttributeName(attribute);
            // Fails early with the attribute named, before any SQL text is appended.
            if (mapping == null) {
                throw ValidationException.missingMappingForAttribute(descriptor, attribute, toString());
            }

            String preText = function + "(";
            if(isDistinct) {
                preText += "distinct ";
            }
            String postText = ") " + fieldAlias;
            String qName = getFieldNameForMapping(safeAlias, mapping, preText, postText);
            buffer.append(qName);
        }

        public String getName() {
            return fieldAlias;
        }

        public void setFieldAlias(String fieldAlias) {
            this.fieldAlias = fieldAlias;
        }

        public String getFieldAlias() {
            return this.fieldAlias;
        }

        public Object getValueFromRecord(Map record) {
            return record.get(fieldAlias);
        }

        /**
         * A function whose name starts with "count" is typed INTEGER/Integer whatever the
         * attribute is. Any other function takes the SQL type of the attribute's first column.
         */
        public void addDatabaseFieldToVector(Vector fieldVector) {
            DatabaseField databaseField = new DatabaseField(fieldAlias);
            if (function.toLowerCase().startsWith("count")) {
                setFieldTypeForCountFunction(databaseField);
            }
            else {
                databaseField.setSqlType(getDatabaseField(safeAlias, attribute).getSqlType());
            }
            fieldVector.add(databaseField);
        }
    }

    /**
     * A literal select expression written verbatim with its alias, for example "1 F2" or "count(*)
     * F0".
     */
    protected class SelectConstant implements SelectField, Aliasable {
        String constantValue;
        String fieldAlias;

        public SelectConstant(String constantValue, String fieldAlias) {
            this.constantValue = constantValue;
            this.fieldAlias = fieldAlias;
        }

        public void addToBuffer(StringBuffer buffer) {
            buffer.append(constantValue).append(" ").append(fieldAlias);
        }

        public String getName() {
            return fieldAlias;
        }

        public void setFieldAlias(String fieldAlias) {
            this.fieldAlias = fieldAlias;
        }

        public String getFieldAlias() {
            return this.fieldAlias;
        }

        public Object getValueFromRecord(Map record) {
            return record.get(fieldAlias);
        }

        /**
         * The column is typed Integer only for count expressions or all-digit literals. Any other
         * constant gets no type, leaving conversion of its value to the query.
         */
        public void addDatabaseFieldToVector(Vector fieldVector) {
            DatabaseField databaseField = new DatabaseField(fieldAlias);
            if (constantValue.toLowerCase().startsWith("count") || DIGITS_PATTERN.matcher(constantValue).matches()) {
                setFieldTypeForCountFunction(databaseField);
            }
            fieldVector.add(databaseField);
        }
    }

    /**
     * The identity transformer means row keys are expected to be the plain column names, not the
     * "_T0"-suffixed aliases.
     */
    public static Object buildObjectFromRow(AbstractSession aSession, DatabaseRecord record, ClassDescriptor descriptor) {
        Transformer fieldAliasTransformer = new Transformer() {
            public Object transform(Object value) {
                return value;
            }
        };
        return buildObjectFromRow(aSession, record, descriptor, fieldAliasTransformer);
    }

    /**
     * Creates a fresh instance and fills it mapping by mapping, reading each column from the row
     * under fieldAliasTransformer(columnName). Mappings that are not transformation, direct or
     * one-to-many are left unset.
     */
    public static Object buildObjectFromRow(AbstractSession aSession, Map record, ClassDescriptor descriptor, Transformer fieldAliasTransformer) {
        Object eachObject = descriptor.getObjectBuilder().buildNewInstance();
        for (Iterator mapIter = descriptor.getMappings().iterator(); mapIter.hasNext();) {
            DatabaseMapping eachMapping = (DatabaseMapping) mapIter.next();
            if (eachMapping.isTransformationMapping()) {
                AbstractTransformationMapping abstractTransformationMapping = (AbstractTransformationMapping) eachMapping;
                // Builds a small record holding just this mapping's columns, keyed by their
                // DatabaseFields, because invokeAttributeTransformer reads fields from a record
                // rather than from the aliased map.
                DatabaseRecord temp = new DatabaseRecord(abstractTransformationMapping.getFields().size());
                for (Iterator tempFieldIter = abstractTransformationMapping.getFields().iterator(); tempFieldIter.hasNext();) {
                    DatabaseField eachField = (DatabaseField) tempFieldIter.next();
                    temp.put(eachField, record.get(fieldAliasTransformer.transform(eachField.getName())));
                }
                Object eachValue = abstractTransformationMapping.invokeAttributeTransformer(temp, eachObject, aSession);
                eachMapping.setRealAttributeValueInObject(eachObject, eachValue);
            }
            else if (eachMapping.isDirectToFieldMapping()) {
                Object eachValue = record.get(fieldAliasTransformer.transform(eachMapping.getField().getName()));
                AbstractDirectMapping directMapping = (AbstractDirectMapping) eachMapping;
                // Applies the mapping's conversion from the database value to the attribute value
                // before setting it.
                eachValue = directMapping.getObjectValue(eachValue, aSession);
                eachMapping.setAttributeValueInObject(eachObject, eachValue);
            }
            else if (eachMapping.isOneToManyMapping()) {
                OneToManyMapping foreignMapping = (OneToManyMapping) eachMapping;
                // The selection query is cloned so that adding arguments below does not change the
                // mapping's shared query.
                ReadQuery query = (ReadQuery) foreignMapping.getSelectionQuery().clone();
                List sourceKeys = foreignMapping.getSourceKeyFields();
                // The source key values are read under their aliased names. They are found only if
                // those key columns were also selected as direct columns, and each row with such a
                // mapping issues one extra query.
                Vector args = new Vector(sourceKeys.size());
                for (Iterator iter = sourceKeys.iterator(); iter.hasNext();) {
                    DatabaseField eachSourceField = (DatabaseField) iter.next();
                    query.addArgument(eachSourceField.getQualifiedName());
                    args.add(record.get(fieldAliasTransformer.transform(eachSourceField.getName())));
                }
                Object value = aSession.executeQuery(query, args);
                eachMapping.setAttributeValueInObject(eachObject, value);
            }
        }
        return eachObject;
    }

    /**
     * Every alias visible to this query, including those inherited from a parent query. Used for
     * column resolution.
     */
    Map allDescriptors = new HashMap();
    /**
     * Only the classes this query itself lists. These alone go into its FROM clause, and
     * getFirstAlias picks from them.
     */
    Map myDescriptors = new HashMap();
    /**
     * Order here fixes the order of select columns, of fieldVector entries and of values handed to
     * the output strategy.
     */
    List selectFields = new ArrayList();
    StringBuffer selectClause = new StringBuffer();
    StringBuffer fromClause = new StringBuffer();
    StringBuffer whereClause = new StringBuffer();
    StringBuffer groupByClause = new StringBuffer();
    StringBuffer orderByClause = new StringBuffer();
    StringBuffer havingClause = new StringBuffer();
    StringBuffer hintClause = new StringBuffer();
    /**
     * Counter behind safe table aliases: prefix "T" gives T0, T1, and so on.
     */
    int generatedAliasIndex = 0;
    String safeTableAliasPrefix = "T";
    /**
     * Counter behind generated field aliases: prefix "F" gives F0, F1, and so on. It is separate
     * from generatedAliasIndex.
     */
    int generatedKeyIndex = 0;
    String fieldAliasPrefix = "F";
    int nestingLevel = 0;
    QueryResultOutputStrategy outputStrategy;
    /**
     * Holds one DatabaseField per select column, in select order. It is attached to every SQLCall
     * built here, including the outer paging call.
     */
    Vector fieldVector = new Vector();
    /**
     * Positional bind values filled by the condition builders and passed with the query at
     * execution. A subquery adapter appends to this same list.
     */
    List arguments = new ArrayList();
    boolean distinct = false;
    /**
     * Kept together with safeToRawAliasMap as a two-way pair, so getRawAlias can name the user's
     * alias in error messages.
     */
    Map rawToSafeAliasMap = new HashMap();
    Map safeToRawAliasMap = new HashMap();

    public AlvotoDB11gReportQueryAdapter(AlvotoDBQuery aQuery, AbstractSession aSession) {
        alvotoDBQuery = aQuery;
        session = aSession;
    }

    /**
     * Descriptors and alias maps are copied, so the subquery can refer to outer aliases.
     * myDescriptors is not copied, so its FROM clause lists only its own classes. From a top-level
     * adapter the subquery's new aliases are T0_0, T0_1, and so on.
     */
    public AlvotoDB11gReportQueryAdapter createAdapterForSubquery(AlvotoDBQuery aSubQuery) {
        AlvotoDB11gReportQueryAdapter subQueryAdapter = new AlvotoDB11gReportQueryAdapter(aSubQuery, session);
        subQueryAdapter.allDescriptors.putAll(allDescriptors);
        subQueryAdapter.rawToSafeAliasMap.putAll(rawToSafeAliasMap);
        subQueryAdapter.safeToRawAliasMap.putAll(safeToRawAliasMap);
        subQueryAdapter.safeTableAliasPrefix = "T" + nestingLevel + "_";
        subQueryAdapter.nestingLevel = nestingLevel + 1;  // Don't want this guy to generate aliases in conflict with his parent's
        subQueryAdapter.arguments = arguments; // Total query arguments includes subquery arguments.
        return subQueryAdapter;
    }

    /**
     * Shared by count functions and count-like constants so they come back as Integer with SQL
     * type INTEGER.
     */
    public static void setFieldTypeForCountFunction(DatabaseField databaseField) {
        databaseField.setSqlType(Types.INTEGER);
        databaseField.setType(Integer.class);
    }

    /**
     * The SQL string is taken after executeQuery has applied paging, so on Oracle the wrapped
     * outer SQL is the text reported with the failure.
     */
    public List executeQuery() throws Exception {
        DataReadQuery drQuery = buildTopLinkQuery();
        try {
            return executeQuery(drQuery);
        }
        catch (Exception ex) {
            throw AlvotoDBException.createDBObjectQueryException(drQuery.getSQLString(), ex);
        }
    }

    /**
     * The query must already carry the SQL from buildTopLinkQuery. setupPagination relies on the
     * order-by and group-by buffers that building filled.
     */
    public List executeQuery(DataReadQuery drQuery) throws Exception {
        setupPagination(drQuery);
        LOGGER.debug(drQuery.getSQLString());
        List tempResults = (List) session.executeQuery(drQuery, arguments);
        return convertReportResults(tempResults);
    }

    /**
     * Three paths. On Oracle with no paging offset and no order-by or group-by, rownum goes into
     * the where clause during build. On Oracle with the config flag on (default true) and paging
     * requested, the SQL is wrapped. Otherwise the offset and limit are set on the query object.
     */
    void setupPagination(DataReadQuery drQuery) {
        if (isSpecialCaseForRownumUsage()) {
            return;
        }

        if (AlvotoConfig.getBoolean("alvoto.toplink.use.local.rownum", true) && (alvotoDBQuery.getFromIndex() > 0 || alvotoDBQuery.getMaxRows() > 0) && session.getLogin().getPlatform().isOracle()) {
            String innerSql = drQuery.getSQLString();
            StringBuffer outerSql = new StringBuffer(innerSql.length() + 50);
            String rowNumField;
            // With an offset, ROWNUM is captured as row_num_0 in an inner query so it can be
            // filtered with ">" in the outer query.
            if (alvotoDBQuery.getFromIndex() > 0) {
                outerSql.append("SELECT * FROM ( SELECT temp.*, ROWNUM row_num_0  FROM (").append(innerSql).append(") temp ) where ");
                rowNumField = "row_num_0";
            }
            else {
                // With no offset, the outer query filters on ROWNUM directly, which works for an
                // upper bound.
                outerSql.append("SELECT * FROM (").append(innerSql).append(") where ");
                rowNumField = "ROWNUM";
            }
            boolean needsAnd = false;
            if (alvotoDBQuery.getFromIndex() > 0) {
                needsAnd = true;
                outerSql.append(rowNumField).append(" > ").append(alvotoDBQuery.getFromIndex());
            }
            if (alvotoDBQuery.getMaxRows() > 0) {
                if (needsAnd) {
                    outerSql.append(" and ");
                }
                // The bound is the last row number, not the page size. For fromIndex 20 and
                // maxRows 10 the filter is "row_num_0 > 20 and row_num_0 <= 30".
                outerSql.append(rowNumField).append(" <= ").append(alvotoDBQuery.getFromIndex() + alvotoDBQuery.getMaxRows());
            }
            if (alvotoDBQuery.getMaxRows() > 0) {
                drQuery.setMaxRows(alvotoDBQuery.getFromIndex() + alvotoDBQuery.getMaxRows());
            }
            // Replaces the call built earlier. The same fieldVector is reattached, which works
            // because the outer "SELECT *" returns the same column aliases.
            SQLCall call = new SQLCall(outerSql.toString());
            call.setFields(fieldVector);
            drQuery.setCall(call);
        }
        else {
            // With fromIndex 20 and maxRows 10 this sets first result 20 and max rows 30, since
            // max rows counts from the start of the result.
            if (alvotoDBQuery.getFromIndex() > 0) {
                drQuery.setFirstResult(alvotoDBQuery.getFromIndex());
            }
            if (alvotoDBQuery.getMaxRows() > 0) {
                drQuery.setMaxRows(alvotoDBQuery.getFromIndex() + alvotoDBQuery.getMaxRows());
            }
        }
    }

    /**
     * The fields are attached to the call so result rows are built with the column names and types
     * the select fields declared.
     */
    public DataReadQuery buildTopLinkQuery() {
        DataReadQuery drQuery = new DataReadQuery();
        String sqlString = buildQuerySqlString(drQuery);
        SQLCall call = new SQLCall(sqlString);
        call.setFields(fieldVector);
        drQuery.setCall(call);
        return drQuery;
    }

    /**
     * The holder is cast to the 11g holder, so only a DRQueryHolder11g may be passed here.
     */
    public String buildQuerySqlString(DRQueryHolder drQuery) {
        return buildQuerySqlString(((DRQueryHolder11g) drQuery).getDrQuery());
    }

    public String buildQuerySqlString(DataReadQuery drQuery) {
        // Runs first, so anything the parser records on this adapter is in place before any clause
        // is built.
        HQLParserFSM.getInstance().parse(this);
        // The select clause is built before order by, which checks its text when distinct is set.
        buildSelect();
        buildFromClause();
        // Group by and order by are built before criteria, because
        // extractCriteriaFromAlvotoDBQuery decides on the rownum condition from whether those
        // buffers are empty.
        extractGroupByFromAlvotoDBQuery(drQuery);
        extractHavingFromAlvotoDBQuery(drQuery);
        extractOrderByFromAlvotoDBQuery(drQuery);
        extractCriteriaFromAlvotoDBQuery(drQuery);
        // The hint lookup comes last because its keys are made from the finished from and where
        // text.
        buildHintClause();
        StringBuffer sql = new StringBuffer("select ");
        if (hintClause.length() > 0) {
            sql.append(hintClause).append(" ");
        }
        if (isDistinct()) {
            sql.append("distinct ");
        }
        sql.append(selectClause).append(" from ").append(fromClause);
        if (whereClause.length() > 0) {
            sql.append(" where ").append(whereClause);
        }
        if (groupByClause.length() > 0) {
            sql.append(" group by ").append(groupByClause);
        }
        if (havingClause.length() > 0) {
            sql.append(" having ").append(havingClause);
        }
        if (orderByClause.length() > 0) {
            sql.append(" order by ").append(orderByClause);
        }

        String sqlString = sql.toString();
        return sqlString;
    }

    public String resolveFieldExpression(String fieldExpression) {
        return resolveFieldExpression("", fieldExpression, "");
    }

    /**
     * Cases are tried in order: plain aggregate, distinct aggregate, other "count(" text,
     * alias.attribute, then a bare alias, which expands to every non-collection column of that
     * class. pre and post text wrap the result. In the bare-alias case they wrap each column.
     */
    public String resolveFieldExpression(String preText, String fieldExpression, String postText) {
        // "sum(o.total)" becomes "sum(T0.TOTAL)" with the column name taken from the mapping. The
        // function name is passed through as written.
        Matcher matcher = AGGREGATE_FUNCTION_PATTERN.matcher(fieldExpression);
        if (matcher.matches()) {
            return preText + matcher.group(1) + "(" + getFieldNameForAliasAndAttribute(getSafeAlias(matcher.group(2)), matcher.group(3)) + ")" + postText;
        }
        // The output always uses lowercase "distinct", whatever case was given.
        matcher = DISTINCT_AGGREGATE_FUNCTION_PATTERN.matcher(fieldExpression);
        if (matcher.matches()) {
            return preText + matcher.group(1) + "(distinct " + getFieldNameForAliasAndAttribute(getSafeAlias(matcher.group(2)), matcher.group(3)) + ")" + postText;
        }

        if (fieldExpression.startsWith("count(")) { // Can only get here if we know alvotoDBQuery asks for count or count(*)
            return preText + fieldExpression + postText;
        }
        // A single dot is required past this point. parseQualifiedName rejects "a.b.c".
        if (fieldExpression.indexOf('.') > -1) {
            return preText + getFieldNameForQualifiedAttributeName(fieldExpression) + postText;
        }
        // For a bare alias "o", with empty pre and post text, this gives "T0.ID, T0.NAME, ..." for
        // every non-collection mapping.
        StringBuffer buffer = new StringBuffer();
        appendAllFieldsForClass(getSafeAlias(fieldExpression), preText, postText, buffer);
        return buffer.toString();
    }

    public void appendFieldExpression(String preText, String fieldExpression, String postText, StringBuffer buffer) {
        buffer.append(resolveFieldExpression(preText, fieldExpression, postText));
    }

    public void appendFieldExpression(String fieldExpression, StringBuffer buffer) {
        appendFieldExpression("", fieldExpression, "", buffer);
    }

    /**
     * "o.total" resolves to "T0.TOTAL", creating the safe alias if "o" has not been seen yet.
     */
    public String getFieldNameForQualifiedAttributeName(String attributeName) {
        String[] aliasAndAttribute = parseQualifiedName(attributeName);
        return getFieldNameForAliasAndAttribute(getSafeAlias(aliasAndAttribute[0]), aliasAndAttribute[1]);
    }

    /**
     * The split is on a literal dot, and any count other than two parts is a parse error.
     */
    public String[] parseQualifiedName(String qualifiedName) {
        String[] aliasAndAttribute = StringUtil.split(qualifiedName, "\\.");
        if (aliasAndAttribute.length != 2) {
            throw new ParseException(qualifiedName + " is not a qualified name.");
        }
        return aliasAndAttribute;
    }

    /**
     * A transformation mapping contributes several comma-separated columns, each wrapped
     * separately in pre and post text.
     */
    public void appendAllFieldsForClass(String safeAlias, String preText, String postText, StringBuffer buffer) {
        ClassDescriptor descriptor = getDescriptorForAlias(safeAlias);
        Iterator iter = descriptor.getMappings().iterator();
        boolean needsCommaFirst = false;
        while (iter.hasNext()) {
            DatabaseMapping eachMapping = (DatabaseMapping) iter.next();
            if (eachMapping.isCollectionMapping()) {
                continue;
            }
            if (needsCommaFirst) {
                buffer.append(", ");
            }
            String qName = getFieldNameForMapping(safeAlias, eachMapping);
            buffer.append(preText);
            buffer.append(qName);
            buffer.append(postText);
            needsCommaFirst = true;
        }
    }

    /**
     * The message uses the raw alias, which is null if the safe alias was never generated by
     * getSafeAlias.
     */
    ClassDescriptor getDescriptorForAlias(String safeAlias) {
        ClassDescriptor descriptor = (ClassDescriptor) allDescriptors.get(safeAlias);
        if (descriptor == null) {
            throw new ParseException(getRawAlias(safeAlias) + " is not a defined class alias.");
        }
        return descriptor;
    }

    /**
     * Adds table-qualified column fields for all non-collection mappings. Unlike
     * SelectWholeObject, the column names keep their plain form.
     */
    public void addDatabaseFieldsToVector(String safeAlias, Vector aFieldVector) {
        ClassDescriptor descriptor = getDescriptorForAlias(safeAlias);
        Iterator iter = descriptor.getMappings().iterator();
        while (iter.hasNext()) {
            DatabaseMapping mapping = (DatabaseMapping) iter.next();
            if (mapping.isCollectionMapping()) {
                continue;
            }
            addDatabaseFieldToVector(safeAlias, mapping, aFieldVector);
        }
    }

    public void addDatabaseFieldToVector(String safeAlias, String anAttribute, Vector aFieldVector) {
        ClassDescriptor descriptor = getDescriptorForAlias(safeAlias);
        DatabaseMapping mapping = getMappingForAttributeName(descriptor, anAttribute);
        addDatabaseFieldToVector(safeAlias, mapping, aFieldVector);
    }

    /**
     * A transformation mapping contributes one field per field transformation, and any other
     * mapping contributes its single field.
     */
    public void addDatabaseFieldToVector(String safeAlias, DatabaseMapping aMapping, Vector aFieldVector) {
        if (aMapping.isTransformationMapping()) {
            AbstractTransformationMapping tMap = (AbstractTransformationMapping) aMapping;
            Iterator iter = tMap.getFieldTransformations().iterator();
            while (iter.hasNext()) {
                addFieldToVector(safeAlias, ((TransformerBasedFieldTransformation) iter.next()).getField(), aFieldVector);
            }
        }
        else {
            addFieldToVector(safeAlias, aMapping.getField(), aFieldVector);
        }
    }

    /**
     * The clone keeps the descriptor's field untouched. The table name is replaced by the safe
     * alias to match the "T0.COL" select text.
     */
    private void addFieldToVector(String safeAlias, DatabaseField field, Vector aFieldVector) {
        DatabaseField databaseField = field.clone();
        databaseField.setTableName(safeAlias);
        aFieldVector.add(databaseField);
    }

    /**
     * For multi-column mappings only the first column is returned. SelectFunction uses it for the
     * result SQL type.
     */
    DatabaseField getDatabaseField(String safeAlias, String anAttribute) {
        ClassDescriptor descriptor = getDescriptorForAlias(safeAlias);
        DatabaseMapping mapping = getMappingForAttributeName(descriptor, anAttribute);
        return (DatabaseField) mapping.getFields().get(0);
    }

    /**
     * The name must be a loadable fully qualified class name, otherwise Class.forName throws.
     */
    public void setResultType(String aResultType) throws Exception {
        useResultTypeOutputStrategy(Class.forName(aResultType));
    }

    public QueryResultOutputStrategy getOutputStrategy() {
        return outputStrategy;
    }

    public void setOutputStrategy(QueryResultOutputStrategy outputStrategy) {
        this.outputStrategy = outputStrategy;
    }

    /**
     * An explicit strategy set here wins over the automatic choice in pickOutputStrategy.
     */
    public void useResultTypeOutputStrategy(Class aResultType) {
        outputStrategy = new ResultObjectOutputStrategy(aResultType);
    }

    public void useSingleResultPerRecordOutputStrategy() {
        outputStrategy = new SingleResultPerRecordStrategy();
    }

    public void useObjectArrayOutputStrategy() {
        outputStrategy = new ObjectArrayOutputStrategy();
    }

    public void useBuildRecordOutputStrategy() {
        outputStrategy = new BuildRecordOutputStrategy();
    }

    /**
     * The choice is made at the first conversion and then kept. With one select field each row
     * yields one value, and with more each row yields an array.
     */
    public QueryResultOutputStrategy pickOutputStrategy() {
        if (outputStrategy != null) {
            return outputStrategy;
        }
        if (selectFields.size() == 1) {
            useSingleResultPerRecordOutputStrategy();
        }
        else {
            useObjectArrayOutputStrategy();
        }
        return outputStrategy;
    }

    /**
     * A name containing a dot is treated as a class name and loaded. Any other name is looked up
     * as a descriptor alias in the session.
     */
    public void addFromClass(String className, String rawAlias) {
        try {
            ClassDescriptor descriptor = null;
            if (className.indexOf('.') >= 0) {
                descriptor = session.getClassDescriptor(Class.forName(className));
            }
            else {
                descriptor = session.getClassDescriptorForAlias(className);
            }

            if (descriptor == null) {
                throw ValidationException.missingDescriptor(className);
            }

            // Registered in both maps: allDescriptors for column resolution, myDescriptors for
            // this query's FROM list.
            String safeAlias = getSafeAlias(rawAlias);
            allDescriptors.put(safeAlias, descriptor);
            myDescriptors.put(safeAlias, descriptor);
        }
        catch (NullPointerException e) {
            // Treats a null pointer inside the lookup the same as a missing descriptor.
            throw ValidationException.missingDescriptor(className);
        }
        catch (ClassNotFoundException e) {
            throw ValidationException.unableToLoadClass(className, e);
        }
    }

    /**
     * The same raw alias always maps to the same safe alias, so selecting before or after the FROM
     * entry is added gives identical aliases.
     */
    public void selectObject(String rawAlias) {
        selectFields.add(new SelectWholeObject(getSafeAlias(rawAlias)));
    }

    public void selectAttribute(String rawAlias, String attribute) {
        selectFields.add(new SelectIndividualField(getSafeAlias(rawAlias), attribute));
    }

    public void selectAttribute(String qualifiedName) {
        String[] aliasAndAttribute = parseQualifiedName(qualifiedName);
        selectFields.add(new SelectIndividualField(getSafeAlias(aliasAndAttribute[0]), aliasAndAttribute[1]));
    }

    public void selectFunction(String functionName, String rawAlias, String attribute) {
        selectFunction(functionName, rawAlias, attribute, false);
    }

    /**
     * The field alias is generated (F0, F1, and so on) when none is given.
     * setFieldAliasForLastFunction can replace it afterwards.
     */
    public void selectFunction(String functionName, String rawAlias, String attribute, boolean distinct) {
        selectFunction(functionName, rawAlias, attribute, distinct, buildFieldAlias());
    }

    public void selectFunction(String functionName, String rawAlias, String attribute, String fieldAlias) {
        selectFunction(functionName, rawAlias, attribute, false, fieldAlias);
    }
    
    public void selectFunction(String functionName, String rawAlias, String attribute, boolean distinct, String fieldAlias) {
        selectFields.add(new SelectFunction(functionName, getSafeAlias(rawAlias), attribute, fieldAlias, distinct));
    }

    /**
     * Only SelectFunction and SelectConstant can be renamed. For any other kind of last field, the
     * cast fails and becomes a ParseException.
     */
    public void setFieldAliasForLastFunction(String fieldAlias) {
        try {
            ((Aliasable) selectFields.get(selectFields.size() - 1)).setFieldAlias(fieldAlias);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw new ParseException("Unexpected token: " + fieldAlias);
        }
        catch (ClassCastException ex) {
            throw new ParseException(selectFields.get(selectFields.size() - 1) + " cannot have a field alias.");
        }
    }

    public void selectConstant(String constantValue) {
        selectConstant(constantValue, buildFieldAlias());
    }

    public void selectConstant(String constantValue, String fieldAlias) {
        selectFields.add(new SelectConstant(constantValue, fieldAlias));
    }

    /**
     * Post-increment, so the first alias is "F0" and the counter then holds 1.
     */
    protected String buildFieldAlias() {
        return this.fieldAliasPrefix + generatedKeyIndex++;
    }

    public boolean isDistinct() {
        return this.distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /**
     * Must run only once per instance: it both writes the select text and appends to fieldVector.
     */
    void buildSelect() {
        // With nothing selected, the default is the whole object of getFirstAlias. That alias
        // comes from HashMap iteration order, not the order the classes were added.
        if (selectFields.isEmpty()) {
            selectFields.add(new SelectWholeObject(getFirstAlias()));
        }

        Iterator iter = selectFields.iterator();
        while (iter.hasNext()) {
            SelectField eachField = (SelectField) iter.next();
            // addToBuffer and addDatabaseFieldToVector are called as a pair so the text and
            // fieldVector stay aligned column for column.
            eachField.addToBuffer(selectClause);
            eachField.addDatabaseFieldToVector(fieldVector);
            if (iter.hasNext()) {
                selectClause.append(", ");
            }
            else {
                selectClause.append(" ");
            }
        }
    }

    /**
     * Only for Oracle. Lookup order is a configured hint keyed by the full "from ... where ..."
     * text, then one keyed by the from text alone, then the query's own hint string, then an index
     * hint built from its alias and index name.
     */
    void buildHintClause() {
        if (!session.getLogin().getPlatform().isOracle()) {
            return;
        }

        // Keys must match text exactly. fromClause ends with a space, so the full key reads "from
        // CUSTOMER T0  where ..." with two spaces. The where text includes any rownum condition
        // already added.
        String from = "from " + fromClause.toString();
        String key = from + " where " + whereClause.toString();

        if (setHintFromEnum(key)) {
            return;
        }

        if (setHintFromEnum(from)) {
            return;
        }

        if (!StringUtil.isEmpty(alvotoDBQuery.getHintString())) {
            hintClause.append("/*+ ").append(alvotoDBQuery.getHintString()).append(" */");
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Using hint string from alvotoDBQuery " + hintClause);
            }
        }
        else if (!StringUtil.isEmpty(alvotoDBQuery.getHintOQLAlias()) && !StringUtil.isEmpty(alvotoDBQuery.getHintIndexName())) {
            hintClause.append("/*+ index(").append(getSafeAlias(alvotoDBQuery.getHintOQLAlias())).append(" ").append(alvotoDBQuery.getHintIndexName()).append(") */");
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Using index hint from alvotoDBQuery " + hintClause);
            }
        }
    }

    /**
     * Returns true whenever a configured element exists, even if its hint property is empty. An
     * empty configured hint therefore stops the fallbacks and leaves no hint.
     */
    boolean setHintFromEnum(String key) {
        UserDefEnumElement hintElement = getHintElement(key);
        if (hintElement == null) {
            LOGGER.debug("No hint found");
            return false;
        }

        String rawHint = hintElement.getProperty("hint");
        if (!StringUtil.isEmpty(rawHint)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Found hint [" + rawHint + "]");
            }

            hintClause.append("/*+ ").append(rawHint).append(" */");
        }
        else {
            LOGGER.debug("Found empty hint");
        }

        return true;
    }

    UserDefEnumElement getHintElement(String key) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Looking for hint.  KEY=[" + key + "]");
        }

        // Finds elements whose "clause" property equals the key. When several match, the first id
        // is used.
        int[] ids = UserDefEnum.getElementValuesForProperty("alvoto.sql.hint.enum", "clause", key);
        if (ids == null || ids.length == 0) {
            return null;
        }

        return UserDefEnum.getElement("alvoto.sql.hint.enum", ids[0]);
    }

    /**
     * With several classes, which alias counts as first depends on HashMap iteration order.
     */
    String getFirstAlias() {
        if (myDescriptors.isEmpty()) {
            throw new ParseException("Nothing to select.");
        }
        // The key is the safe alias, such as "T0".
        return ((Map.Entry) myDescriptors.entrySet().iterator().next()).getKey().toString();
    }

    /**
     * Emits "TABLE alias" pairs, such as "CUSTOMER T0, ORDERS T1 ", in myDescriptors iteration
     * order. A trailing space follows the last pair.
     */
    void buildFromClause() {
        Iterator iter = myDescriptors.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry eachEntry = (Map.Entry) iter.next();
            RelationalDescriptor descriptor = (RelationalDescriptor) eachEntry.getValue();
            fromClause.append(descriptor.getTableName()).append(" ").append(eachEntry.getKey());
            if (iter.hasNext()) {
                fromClause.append(", ");
            }
            else {
                fromClause.append(" ");
            }
        }
    }

    /**
     * The builder appends condition text to whereClause and bind values to the shared arguments
     * list.
     */
    void extractCriteriaFromAlvotoDBQuery(DataReadQuery drQuery) {
        AlvotoDBConditionClauseBuilder builder = new AlvotoDBConditionClauseBuilder(this, new DRQueryHolder11g(drQuery), whereClause, arguments);
        builder.buildClause();

        // For Oracle with only a row limit, no ordering and no grouping, the limit goes straight
        // into the where clause, since ROWNUM is then applied to unordered rows. setupPagination
        // then skips wrapping.
        if (isSpecialCaseForRownumUsage()) {
            if( whereClause.length() > 0 ) {
                whereClause.append(" and ");
            }
            whereClause.append("rownum <= ").append(alvotoDBQuery.getMaxRows());
        }
    }

    boolean isSpecialCaseForRownumUsage() {
        // It reads the order-by and group-by buffers, so its answer is meaningful only after those
        // are built. Before the build it sees them as empty.
        return session.getLogin().getPlatform().isOracle() && alvotoDBQuery.getFromIndex() == 0 && alvotoDBQuery.getMaxRows() > 0 && orderByClause.length() == 0 && groupByClause.length() == 0;
    }

    /**
     * Each group-by entry is resolved like a select expression, so a bare alias expands to all of
     * that class's columns.
     */
    void extractGroupByFromAlvotoDBQuery(DataReadQuery drQuery) {
        Iterator iter = alvotoDBQuery.getGroupByList().iterator();
        while (iter.hasNext()) {
            QueryGroupBy each = (QueryGroupBy) iter.next();
            appendFieldExpression(each.getAttrName(), groupByClause);
            if (iter.hasNext()) {
                groupByClause.append(", ");
            }
        }
    }

    void extractHavingFromAlvotoDBQuery(DataReadQuery drQuery) {
        // Turns the having list into one condition expression so the same clause builder used for
        // where can write it, into havingClause this time.
        AlvotoConditionExpr expr = new AlvotoConditionExpr(100);
        expr.addMultipleCompares(alvotoDBQuery.getHavingList());
        AlvotoDBConditionClauseBuilder builder = new AlvotoDBConditionClauseBuilder(this, new DRQueryHolder11g(drQuery), havingClause, arguments);
        builder.buildClause(expr);
    }

    /**
     * Entries are resolved as field expressions. DESC is added after the expression when the entry
     * is not ascending.
     */
    void extractOrderByFromAlvotoDBQuery(DataReadQuery drQuery) {
        boolean needsComma = false;
        Iterator iter = alvotoDBQuery.getOrderByList().iterator();
        while (iter.hasNext()) {
            QueryOrderBy each = (QueryOrderBy) iter.next();
            String resolvedFieldExpression = resolveFieldExpression(each.getAttrName());
            if (distinct) { // if select distinct a one field order by b another, will get ORA-01791 not a SELECTED expression
                // This is a plain substring test against the select text. For example "T0.NAME" is
                // kept when the select contains "T0.NAME, T0.ID ".
                if (selectClause.indexOf(resolvedFieldExpression) < 0) {
                    continue;
                }
            }
            if (needsComma) {
                orderByClause.append(", ");
            }
            orderByClause.append(resolvedFieldExpression);
            needsComma = true;
            if (!each.isIsAscending()) {
                orderByClause.append(" DESC");
            }
        }
    }

    /**
     * The attribute is looked up on the class bound to the safe alias, so "T0" plus "total" gives
     * "T0.TOTAL".
     */
    String getFieldNameForAliasAndAttribute(String aSafeAlias, String anAttribute) {
        ClassDescriptor descriptor = getDescriptorForAlias(aSafeAlias);
        DatabaseMapping mapping = getMappingForAttributeName(descriptor, anAttribute);
        return getFieldNameForMapping(aSafeAlias, mapping);
    }

    DatabaseMapping getMappingForAttributeName(ClassDescriptor descriptor, String anAttribute) {
        // The attribute name is trimmed, so " total" and "total" find the same mapping. A missing
        // mapping fails with a validation error rather than returning null.
        DatabaseMapping mapping = descriptor.getMappingForAttributeName(anAttribute.trim());
        if (mapping == null) {
            throw ValidationException.missingMappingForAttribute(descriptor, anAttribute, this.toString());
        }
        return mapping;
    }

    String getFieldNameForMapping(String safeAlias, DatabaseMapping each) {
        return getFieldNameForMapping(safeAlias, each, "", "");
    }

    /**
     * A transformation mapping gives a comma-separated list of its columns, each wrapped. Any
     * other mapping gives one wrapped "alias.COLUMN".
     */
    String getFieldNameForMapping(String safeAlias, DatabaseMapping each, String preText, String postText) {
        String qName;
        if (each.isTransformationMapping()) {
            AbstractTransformationMapping transformationMapping = (AbstractTransformationMapping) each;
            qName = getFieldNameListForMapping(safeAlias, transformationMapping, preText, postText);
        }
        else {
            qName = preText + safeAlias + "." + each.getField().getName() + postText;
        }
        return qName;
    }

    /**
     * For fields A and B under T0 with pre "max(" and post ")" this gives "max(T0.A), max(T0.B)".
     */
    String getFieldNameListForMapping(String alias, AbstractTransformationMapping transformationMapping, String preText, String postText) {
        StringBuffer buffer = new StringBuffer();
        Iterator transformerIter = transformationMapping.getFieldTransformations().iterator();
        while (transformerIter.hasNext()) {
            TransformerBasedFieldTransformation eachTransformation = (TransformerBasedFieldTransformation) transformerIter.next();
            buffer.append(preText + alias + "." + eachTransformation.getField().getName() + postText);
            if (transformerIter.hasNext()) {
                buffer.append(", ");
            }
        }
        return buffer.toString();
    }

    /**
     * Each row arrives as a Map and is handed to the strategy with the full selectFields list,
     * which reads the values in select order.
     */
    List convertReportResults(List resultList) throws Exception {
        QueryResultOutputStrategy strategy = pickOutputStrategy();
        List convertedResults = new ArrayList(resultList.size());
        Iterator iter = resultList.iterator();
        while (iter.hasNext()) {
            Map eachResult = (Map) iter.next();
            convertedResults.add(strategy.buildResult(selectFields, eachResult));
        }
        return convertedResults;
    }

    public AlvotoDBQuery getAlvotoDBQuery() {
        return alvotoDBQuery;
    }

    public void setAlvotoDBQuery(AlvotoDBQuery alvotoDBQuery) {
        this.alvotoDBQuery = alvotoDBQuery;
    }

    /**
     * The first new raw alias gets prefix plus counter, such as "T0", and is stored both ways.
     * Later calls with the same trimmed raw alias return it unchanged.
     */
    String getSafeAlias(String rawAlias) {
        String trimmedAlias = rawAlias.trim();
        String safeAlias = (String) rawToSafeAliasMap.get(trimmedAlias);
        if (safeAlias == null) {
            safeAlias = safeTableAliasPrefix + generatedAliasIndex++;
            rawToSafeAliasMap.put(trimmedAlias, safeAlias);
            safeToRawAliasMap.put(safeAlias, trimmedAlias);
        }
        return safeAlias;
    }

    /**
     * Returns null for a safe alias that getSafeAlias never produced.
     */
    String getRawAlias(String safeAlias) {
        return (String) safeToRawAliasMap.get(safeAlias);
    }

    public Object normalizeArgumentForParameter(String fieldExpression, Object argument) {
        if (fieldExpression.indexOf('(') > -1) { // non-trivial field expressions, can't easily type them 
            return argument;
        }

        // Past this point the expression must be "alias.attribute". Anything else is a parse
        // error.
        String[] aliasAndAttribute = parseQualifiedName(fieldExpression);
        String safeAlias = getSafeAlias(aliasAndAttribute[0]);
        String attribute = aliasAndAttribute[1];

        ClassDescriptor d = getDescriptorForAlias(safeAlias);
        DatabaseMapping mapping = getMappingForAttributeName(d, attribute);
        // A transformation mapping converts the argument with its first field transformation only,
        // even when it spans several columns.
        if (mapping.isTransformationMapping()) {
            try {
                FieldTransformer fieldTransformer = ((FieldTransformation) (((AbstractTransformationMapping) mapping).getFieldTransformations().get(0))).buildTransformer();
                return fieldTransformer.buildFieldValue(argument, attribute, session);
            }
            catch (Exception e) {
                throw new ParseException("Could not build field transformer for " + fieldExpression, e);
            }
        }
        else if (mapping.isDirectToFieldMapping()) {
            // A converter, when present, decides the stored form. Otherwise the argument is
            // coerced to the mapping's field classification.
            AbstractDirectMapping directMapping = (AbstractDirectMapping) mapping;
            if (directMapping.hasConverter()) {
                return directMapping.getConverter().convertObjectValueToDataValue(argument, session);
            }
            Class attrType = directMapping.getFieldClassification();
            return ConversionManager.getDefaultManager().convertObject(argument, attrType);
        }
        return argument;
    }

    /**
     * Returns the live list, shared with subquery adapters, not a copy.
     */
    public List getArguments() {
        return arguments;
    }
}
