/*
 * Groups a row index, a column index and a slot index as plain mutable ints.
 */
package ui;

public class IntTriple {
	public int rowIndex;
	public int colIndex;
	public int slotIndex;
}
