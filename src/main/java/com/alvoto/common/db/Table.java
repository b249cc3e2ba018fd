/*
 * Holds one from-clause table name with an optional alias, parsed from text and written back as
 * name then alias.
 */
package com.alvoto.common.db;

import com.alvoto.common.util.StringUtil;

class Table {
  
  String table;
  String alias;  
  
  public Table(String table, String alias) {
    this.table = table;
    this.alias = alias;
  }


  public String getTable() {
    return table;
  }


  public String getAlias() {
    return alias;
  }

  /**
   * Trims, then splits on whitespace, so " orders o" gives table "orders" and alias "o"; words
   * after the second are dropped, and empty input returns null.
   */
  public static Table parse(String table) {
    if(StringUtil.isEmpty(table)) {
      return null;    
    }
    String []tableData = table.trim().split("\\s");
    String tableName = tableData[0].trim();
    String alias = null;
    if(tableData.length > 1) {
      alias = tableData[1].trim();
    }
    return new Table(tableName, alias);
  }
  
  public String toString() {
    return "Table {table=" + table + ", alias=" + alias + "}";
  }
  
  public String toSqlString() {
    if(alias == null) {
      return table;
    }
    return table + " " + alias;
  }
}
