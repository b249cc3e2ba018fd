package com.alvoto.common.toplink;

import com.alvoto.common.db.AlvotoDBQuery;

/**
 * Builds the SQL for a report query from a DRQueryHolder.
 */
public interface ReportQueryAdapter  {

    /**
     * Returns a separate adapter for the subquery, which builds its own SQL.
     */
    public ReportQueryAdapter createAdapterForSubquery(AlvotoDBQuery subquery);

    public String resolveFieldExpression (String attributeName);

    public String resolveFieldExpression(
            String attributeName, String attributeField, String clazz);

    public AlvotoDBQuery getAlvotoDBQuery();

    /**
     * Lets a subclass convert an argument value to fit the given parameter before it is bound.
     */
    public Object normalizeArgumentForParameter(
            String parameterName, Object argument);

    /**
     * Produces the final SQL from everything added through the select and from methods.
     */
    public String buildQuerySqlString(DRQueryHolder drQuery);

    /**
     * @param isDistinct Whether to add a "DISTINCT" clause to the projection.
     */
    public void setDistinct(boolean isDistinct);

    /**
     * Adds a constant value to the projection.
     */
    public void selectConstant(String constant);
    
    /**
     * Turn the given className into an alias and add it to the projection.
     * @param className
     */
    public void selectObject(String className);
    
    /**
     * Set the result type of the query.
     */
    public void setResultType(String resultType) throws Exception;
    
    /**
     * Add the given class under the given alias to the query.
     * @param className
     */
    public void addFromClass(String className, String alias);
    
    /**
     * Tell the last function that was added - via call to selectFunction() -
     * what its field alias is.  Subclasses
     * decide what meaning this has (or if they even need to use it).
     */
    public void setFieldAliasForLastFunction(String fieldAlias);
    
    /**
     * Add a function to the query.
     */
    public void selectFunction(String functionName,
                                            String attribute,
                                            String fieldAlias);
    
    /**
     * Add a function to the query.
     */
    public void selectFunction(String functionName,
                                            String attribute,
                                            String fieldAlias,
                                            boolean optimized);
    /**
     * Adds a single attribute, named by attributeName, to the projection.
     */
    public void selectAttribute(String attributeName);
 
}
