/*
 * Holds a row and column position and an isNumberic flag, all set once by the constructor and read
 * back through getters.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

public class CellData {

	boolean isNumberic;
	int row;
	int column;

	public CellData(int row, int column, boolean isNumberic) {
		this.row = row;
		this.column = column;
		this.isNumberic = isNumberic;
	}

	public boolean isNumberic() {
		return isNumberic;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

}
