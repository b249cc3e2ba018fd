package com.alvoto.common.db;

import com.alvoto.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Special handling for select  hql like
 * select distinct unique
 * or select *
 * otherwise most of other logic matches for plain sql subexpressions
 * so subexpressions like
 * select attr [attr ...] from table [tbl ...]
 * and
 * select attr [attr ...] from table[<alias>]  [table[<alias>] ... ]
 * can be treated nearly identically
 * </p>
 */
public class AlvotoHqlSelect {

  // Special qualifiers supported by HQL
  private static String qualifiers[] = new String[] { "distinct", "unique" };
  
  // Type of expression (i.e. select)
  private String exprType;
  
  // The original hql expression
  private String hqlExpr;
  
  // Attributes from the select criteria
  SqlExpr selectExprList;
  
  // list of from tables
  List fromList;
  
  /**
   * Only "select" is accepted; any other leading keyword fails construction with the full hql in
   * the message.
   */
  private AlvotoHqlSelect(String hql, String exprType, SqlExpr selectExprList, List fromList) {
    if(exprType.equals("select")) {
      this.exprType = exprType;    
    } else {
      throw new RuntimeException("Unsupported expression type " + hql);
    }
    this.hqlExpr = hql;
    this.selectExprList = selectExprList;
    // A null from list becomes the shared immutable empty list, so toSqlString can test isEmpty
    // without a null check.
    this.fromList = (fromList == null ? Collections.EMPTY_LIST : fromList);
  }

  /**
   * Parses "select [distinct|unique] attr, ... [from tbl [alias], ...]". Keywords are matched on a
   * lower-cased copy, but the original text is what gets stored.
   */
  public static AlvotoHqlSelect parse(String originalHql) {
    // make it all lower case to get rid of unexpected case errors
    // in the from, select, etc. strings
    String hql = originalHql.toLowerCase();
    // get the expr type
    int exprStrt = hql.indexOf(" ");
    // Uses the last " from ", so a nested " from " earlier in the string stays inside the
    // attribute list.
    int exprEnd = hql.lastIndexOf(" from ");
    int fromStrt = -1;
    if(exprEnd > 0) {
      // Six is the length of " from ", so fromStrt points at the first table name. For "select a
      // from t", exprEnd is 8 and fromStrt is 14.
      fromStrt = exprEnd + 6;  // " from "       
    } else {
      // With no from clause the attribute list runs to the end of the string.
      exprEnd = hql.length();
    }
    String exprType = hql.substring(0, exprStrt);
    
    String exprList = hql.substring(exprStrt, exprEnd);
    if(!StringUtil.isEmpty(exprList)) {
      exprList = exprList.trim();    
    }

    List fromList = null;
    
    if(fromStrt > 0) {
      fromList = new ArrayList();
                      
      String from = hql.substring(fromStrt);
      if(!StringUtil.isEmpty(from)) {
        from = from.trim();
        // Tables are split on commas only, and each piece is parsed for an optional alias. An
        // empty piece yields a null entry.
        String []tables = from.split(",");
        for(int i = 0; i < tables.length; ++i) {
          fromList.add(Table.parse(tables[i]));  
        }        
      }
    }

    // now parse the expression list
    SqlExpr selectExprList = splitExpr(exprList);
    
    // build the hql construct
    // passing in original hql instead of lower case
    // because strings may be case sensitive
    AlvotoHqlSelect alvotoHql = new AlvotoHqlSelect(originalHql, exprType, selectExprList, fromList);
    return alvotoHql;
  }
  
  /**
   * Removes a leading qualifier, then splits the remaining attributes on commas. A qualifier is
   * recognised only as a whole word, so an attribute merely beginning with "distinct" or "unique"
   * is kept intact.
   */
  private static SqlExpr splitExpr(final String exprList) {
    String temp = exprList;
    String qualifier = null;
    for(int i = 0; i < qualifiers.length; ++i) {
      String possibleQualifier = qualifiers[i];
      if(temp.startsWith(possibleQualifier)
          && (temp.length() == possibleQualifier.length()
              || !Character.isJavaIdentifierPart(temp.charAt(possibleQualifier.length())))) {
        qualifier = possibleQualifier;
        temp = temp.substring(qualifier.length()).trim();
      }
    }
    String[] expList = temp.split(",");    
    List list = new ArrayList();
    for(int i = 0; i < expList.length; ++i) {
      list.add(AttrExpr.parse(expList[i]));    
    }
    return new SqlExpr(qualifier, list);
  }
  
  /**
   * Rebuilds lower-cased sql from the parsed parts, with tables joined by ", ". Any null table
   * entry causes a NullPointerException.
   */
  public String toSqlString() {
    StringBuffer buf = new StringBuffer(exprType);
    buf.append(" ").append(selectExprList.toSqlString());
    if(!fromList.isEmpty()) {
      buf.append(" from ");
      int i;
      for(i = 0; i < fromList.size() - 1; ++i) {
        buf.append(((Table) fromList.get(i)).toSqlString()).append(", ");
      }
      // After the loop i is the last index, so the last table is appended without a trailing
      // separator.
      buf.append(((Table) fromList.get(i)).toSqlString());
    }
    return buf.toString();    
  }
  
  public String toString() {
    return this.hqlExpr + "\n" + toSqlString();
  }
}
