/*
 * Receives the picked item; the pickers pass a CityInfo, or null to clear.
 */
package app.ui.expedition;

public interface OnSelectListener {
	public abstract void onSelect(Object item);
}
