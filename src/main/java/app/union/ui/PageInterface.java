package app.union.ui;

/**
 * Shared by the alliance pages: the position table of UnionPositionPage. Columns are the
 * positions 0 (master) to 4 (member); each permission row lists, per position, 1 when the
 * pages offer that action to it (UnionWarPanel, UnionMemberPage).
 */
public interface PageInterface {

	String[] POSITION_NAMES = { "Master", "Chief of staff", "Strategist", "Elite", "Member" };

	/** -1: no fixed limit. */
	int[] POSITION_LIMITS = { 1, -1, -1, -1, -1 };

	String[] POSITION_ROW_TITLES = { "Manage the alliance", "Change the badge", "Remove a member",
			"Hand out items", "Change the master", "Disband the alliance", "Leave the alliance" };

	/** [position][row] */
	int[][] POSITION_PERMISSIONS = {
			{ 1, 1, 1, 1, 1, 1, 0 },
			{ 1, 1, 1, 0, 0, 0, 1 },
			{ 1, 0, 1, 0, 0, 0, 1 },
			{ 1, 0, 0, 0, 0, 0, 1 },
			{ 0, 0, 0, 0, 0, 0, 1 } };
}
