package app.ui.officer.panel;

import com.belleria.war2victorylib.R;

import app.officer.equipment.OfficerEquipmentInfo;
import app.officer.medal.MedalManagePage;
import app.officer.points.CombinationFragment;
import app.officer.points.OfficerInfoPanel;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

/**
 * Officer detail window: the officer of the cached 11002 packet in tabs (info, equipment, medals,
 * and the combinations when the 11045 list was fetched with it). readOnly is set for another
 * player's officer (opened from chat, mode 10002); the own officer (mode 10001) can be managed.
 */
public class PanelHost extends TabWindow {

    public final boolean readOnly;
    public final int mode;
    public final OfficerInfoPanel officerPanel;
    public final OfficerEquipmentInfo equipmentPage;
    public final MedalManagePage medalPage;
    public CombinationFragment combinationPage;

    public PanelHost(AbstractWindow parent, boolean readOnly, int position, int mode) {
        super(parent);
        setTitleRes(R.string.S10634);
        this.readOnly = readOnly;
        this.mode = mode;
        officerPanel = new OfficerInfoPanel(!readOnly, this, position);
        equipmentPage = new OfficerEquipmentInfo(readOnly, position, mode);
        medalPage = new MedalManagePage(readOnly);
        addChild(officerPanel);
        addChild(equipmentPage);
        addChild(medalPage);
        // ItemUseHandler (mode 10001) fetches 11045 with the officer; the chat link does not.
        if (mode == 10001) {
            combinationPage = new CombinationFragment();
            addChild(combinationPage);
        }
        selectTab(0);
    }
}
