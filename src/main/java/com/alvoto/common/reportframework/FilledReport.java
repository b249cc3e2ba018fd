package com.alvoto.common.reportframework;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the actual data of a report as a list of rows, each row being a list of report cells.
 */
public class FilledReport {

  List rows = new ArrayList();

  public void addRow(List reportCells) {
    rows.add(reportCells);
  }

  public List getRows() {
    return rows;
  }
  
  /**
   * Returns a list containing all the rows in this report except
   * the header and footer.
   */
  public List getRowsWithoutHeaderAndFooter(){
    // With two rows or fewer only a header and footer can exist, so there are no detail rows.
    if(rows.size() <= 2){
      return new ArrayList(0);
    }
    // This is a live view of rows; adding rows afterwards invalidates it.
    return rows.subList(1, rows.size() - 1);
  }
}
