package com.alvoto.common.db;

import java.util.List;

class SqlExpr {
  String qualifier;
  List list;
  
  public SqlExpr(String qualifier, List list) {
    this.qualifier = qualifier;
    this.list = list;
  }
  
  public String getQualifier() {
    return qualifier;
  }

  public List getList() {
    return list;
  }

  public String toString() {
    return "SqlExpr {qualifier=" + qualifier + ", list=" + list + "}";
  }

  /**
   * Builds the comma separated attribute list, preceded by the qualifier if any.
   * @return the sql fragment
   */
  public String toSqlString() {
    StringBuffer buf = new StringBuffer();
    if(qualifier != null) {
      buf.append(qualifier).append(" ");
    }
    int listIdx;
    for(listIdx = 0; listIdx < list.size() - 1; ++listIdx) {
      AttrExpr expr = (AttrExpr) list.get(listIdx);      
      // Attributes are joined by a bare comma with no space, unlike tables in AlvotoHqlSelect.
      buf.append(expr.toSqlString()).append(",");
    }
    buf.append(((AttrExpr) list.get(listIdx)).toSqlString());
    return buf.toString();
  }
  
}
