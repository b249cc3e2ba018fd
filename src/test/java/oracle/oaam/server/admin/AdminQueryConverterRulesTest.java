/*
 * Calls the static helpers of OARMQueryConverter directly on a fresh AlvotoDBQuery each time and
 * checks the resulting compare and order-by entries. only asserts that exactly one compare was
 * added and returns it.
 */
package oracle.oaam.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.db.QueryCompare;
import com.alvoto.common.db.QueryOrderBy;

import oracle.oaam.server.admin.cases.request.SearchCasesQuery;
import oracle.oaam.server.admin.groups.request.OARMGroupSearchQuery;
import oracle.oaam.server.admin.request.OARMQueryExpression.queryOperator;
import oracle.oaam.server.admin.util.OARMQueryConverter;

import org.junit.jupiter.api.Test;

/** How the console's query expressions become database query conditions. */
class AdminQueryConverterRulesTest {

  /**
   * Fails the test when addCompare adds no compare or more than one.
   */
  static QueryCompare only(AlvotoDBQuery query) {
    assertEquals(1, query.getCompareList().size());
    return (QueryCompare) query.getCompareList().get(0);
  }

  @Test
  void operatorsMapToDatabaseCodes() {
    assertEquals(AlvotoConditionExpr.OPER_EQUAL_TO, OARMQueryConverter.operatorConverter(queryOperator.EQUAL_TO));
    assertEquals(AlvotoConditionExpr.OPER_LIKE, OARMQueryConverter.operatorConverter(queryOperator.LIKE));
    assertEquals(AlvotoConditionExpr.OPER_LESS_THAN_EQUAL_TO, OARMQueryConverter.operatorConverter(queryOperator.LESS_THAN_EQUAL_TO));
    assertEquals(AlvotoConditionExpr.OPER_NOT_IN, OARMQueryConverter.operatorConverter(queryOperator.NOT_IN));
    // operatorConverter alone maps STARTS_WITH to the equality code; addCompare instead turns it
    // into LIKE with a pattern, as the next test shows.
    assertEquals(AlvotoConditionExpr.OPER_EQUAL_TO, OARMQueryConverter.operatorConverter(queryOperator.STARTS_WITH));
  }

  @Test
  void textOperatorsBuildPatternsAndIgnoreCaseLowersBothSides() {
    AlvotoDBQuery query = new AlvotoDBQuery();
    // With ignoreCase true, the value " Abc " is trimmed and lowered to abc% and the attribute is
    // wrapped as lower(g.listName).
    OARMQueryConverter.addCompare(query, "g", "listName", queryOperator.STARTS_WITH, " Abc ", true);
    QueryCompare compare = only(query);
    assertEquals("lower(g.listName)", compare.getAttrName());
    assertEquals(AlvotoConditionExpr.OPER_LIKE, compare.getOperator());
    assertEquals("abc%", compare.getValue());

    query = new AlvotoDBQuery();
    // Without ignoreCase, case is kept and ENDS_WITH puts the wildcard in front: %Abc.
    OARMQueryConverter.addCompare(query, "g", "listName", queryOperator.ENDS_WITH, "Abc", false);
    assertEquals("%Abc", only(query).getValue());
  }

  @Test
  void betweenGivesAnInclusiveRange() {
    AlvotoDBQuery query = new AlvotoDBQuery();
    // The two values 1 and 5 become two compares, at least 1 and at most 5, so both ends are
    // included.
    OARMQueryConverter.addCompare(query, "c", "createTime", queryOperator.BETWEEN, 1L, 5L, false);
    assertEquals(2, query.getCompareList().size());
    assertEquals(AlvotoConditionExpr.OPER_MORE_THAN_EQUAL_TO, ((QueryCompare) query.getCompareList().get(0)).getOperator());
    assertEquals(AlvotoConditionExpr.OPER_LESS_THAN_EQUAL_TO, ((QueryCompare) query.getCompareList().get(1)).getOperator());
  }

  @Test
  void defaultOrderOnlyWithoutClauses() {
    OARMGroupSearchQuery query = new OARMGroupSearchQuery();
    // When the query has no order-by clauses, the given default column is used.
    AlvotoDBQuery dbQuery = OARMQueryConverter.addOrderByClause(query, new AlvotoDBQuery(), "g", "g.listName", true);
    assertEquals("g.listName", ((QueryOrderBy) dbQuery.getOrderByList().get(0)).getAttrName());

    // Once a clause is present the default is dropped: the single entry is the alias g. plus the
    // clause's database column name, descending.
    query.addOrderBy(OARMGroupSearchQuery.GROUP_ID, false);
    dbQuery = OARMQueryConverter.addOrderByClause(query, new AlvotoDBQuery(), "g", "g.listName", true);
    assertEquals(1, dbQuery.getOrderByList().size());
    QueryOrderBy orderBy = (QueryOrderBy) dbQuery.getOrderByList().get(0);
    assertEquals("g." + OARMGroupSearchQuery.GROUP_ID.getDBColumnName(), orderBy.getAttrName());
    assertEquals(false, orderBy.isIsAscending());
  }

  @Test
  void unsupportedAttributeIsRejected() {
    OARMGroupSearchQuery query = new OARMGroupSearchQuery();
    // CASE_STATUS belongs to the case search, not the group search, so adding it throws.
    assertThrows(RuntimeException.class, () -> query.addExpression(SearchCasesQuery.CASE_STATUS.getAttributeName(), queryOperator.EQUAL_TO, 1));
  }
}
