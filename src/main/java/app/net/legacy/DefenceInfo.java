package app.net.legacy;

import java.util.ArrayList;

/**
 * Alliance city defence (14034): state, the defence value and text, the commanding officer, the
 * tactics state and the armies on guard.
 */
public class DefenceInfo {
  public int state;
  public String value;
  public String description;
  public String officerName;
  public int tacticsState;
  public ArrayList<ArmyCountItem> armies = new ArrayList<ArmyCountItem>();

  public static class ArmyCountItem {
    public int armyId;
    public String name;
    public int count;
  }
}
