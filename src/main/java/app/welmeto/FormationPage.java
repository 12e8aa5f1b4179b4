/*
 * Edits and submits a three-slot army formation for a group. The constructor copies the group into
 * a working GroupInfo with fresh slot lists. createContentView shows either filled slot views
 * (flagByte 1) or empty set containers and wires the set, modify and clear buttons.
 * createBottomView wires the submit button. Each of these actions rechecks the StatsPacket cached
 * for request 26042 against the server clock and refuses once the troop setup period has ended.
 * Set and modify clicks store selectedSlot and send requests; the 11027 reply opens a TroopPanel
 * for that slot, and submit sends the three slots' units as request 29002, whose reply
 * onTaskComplete also handles.
 */
package app.welmeto;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.util.TextHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.command.ArmyCommandState;
import app.protocol.group.GroupInfo;
import app.protocol.group.SlotEntry;
import app.protocol.group.SlotInfo;
import app.protocol.group.SlotTag;
import app.protocol.group.TripleSlotMessage;
import app.net.packet.StatsPacket;
import app.game.GameHelper;
import ui.ServerTimeView;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;

import java.util.ArrayList;

public class FormationPage extends AbstractWindow implements RequestCallback {
    /**
     * Empty-state containers, one per slot, each holding a set button; a container is visible
     * while its slot has no army and hidden while the matching FormationSlot root is shown.
     */
    public LinearLayout slot1Container;
    public LinearLayout slot2Container;
    public LinearLayout slot3Container;
    /**
     * 1-based slot (1 to 3) last picked by a set or modify button; read when the 11027 reply opens
     * TroopPanel and by FormationSlot.updateArmy to choose formation.items[selectedSlot - 1].
     */
    public int selectedSlot;
    public Button submitButton;
    /**
     * Working copy of the group passed to the constructor; clear and updateArmy change this copy's
     * slot lists, not the caller's.
     */
    public GroupInfo formation;
    /**
     * Slot views for positions 1 to 3, created in createContentView; submit sends only when all
     * three have a non-null unit.
     */
    public FormationSlot slot1;
    public FormationSlot slot2;
    public FormationSlot slot3;

    public FormationPage(GameActivity activity, AbstractWindow parent, GroupInfo group) {
        super(activity, parent);
        this.setTitleRes(R.string.bc_armies);
        // Scalar fields are copied one by one into a fresh GroupInfo so the page edits its own
        // object rather than the one it was given.
        this.formation = new GroupInfo();
        this.formation.gid = group.gid;
        this.formation.title = group.title;
        this.formation.count = group.count;
        this.formation.size = group.size;
        this.formation.stamp = group.stamp;
        this.formation.flagByte = group.flagByte;
        // A non-empty item list must hold at least three SlotInfo entries, because indices 0 to 2
        // are read. Each slot gets new records and values lists holding the same elements, so
        // clearing them here leaves the source group's lists intact.
        if (group.items != null && group.items.size() > 0) {
            this.formation.items = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                SlotInfo slot = new SlotInfo();
                SlotInfo original = group.items.get(i);
                slot.sid = original.sid;
                slot.records = new ArrayList<>();
                slot.values = new ArrayList<>();
                for (int j = 0; j < original.records.size(); j++) {
                    slot.records.add(original.records.get(j));
                }
                for (int k = 0; k < original.values.size(); k++) {
                    slot.values.add(original.values.get(k));
                }
                // Inserting at i while i runs 0, 1, 2 appends in order, so items[k] is slot k + 1.
                this.formation.items.add(i, slot);
            }
        }
    }

    @Override
    public View createContentView() {
        View view = View.inflate(this.activity, R.layout.blade_clash_formation_layout, null);
        this.slot1Container = (LinearLayout) view.findViewById(R.id.blade_clash_a1_set);
        this.slot2Container = (LinearLayout) view.findViewById(R.id.blade_clash_a2_set);
        this.slot3Container = (LinearLayout) view.findViewById(R.id.blade_clash_a3_set);
        // Slot numbers 1 to 3 make FormationSlot pick the matching a1, a2 or a3 view ids.
        this.slot1 = new FormationSlot((RelativeLayout) view.findViewById(R.id.blade_clash_a1), 1);
        this.slot2 = new FormationSlot((RelativeLayout) view.findViewById(R.id.blade_clash_a2), 2);
        this.slot3 = new FormationSlot((RelativeLayout) view.findViewById(R.id.blade_clash_a3), 3);
        // StatsPacket fields drive the deadline test used throughout this page: the period has
        // ended when valueA + now - startTime >= valueD. For example, valueA 100, now 1000 and
        // startTime 950 give 150, so buttons work with valueD 200 but not with valueD 150.
        StatsPacket stats = (StatsPacket) GameSession.INSTANCE.getRequest(26042);
        // flagByte 1 means the group already has armies: the empty containers are hidden and the
        // three filled slot views are shown and bound.
        if (this.formation.flagByte == 1) {
            this.slot1Container.setVisibility(View.GONE);
            this.slot2Container.setVisibility(View.GONE);
            this.slot3Container.setVisibility(View.GONE);
            // Set buttons get listeners even though their containers are hidden here, because a
            // slot's clear button shows its container again and that set button must then work.
            if (this.formation.gid == ServerConfig.retryDeadline) {
                long serverDeadline = stats.valueA;
                long now = ServerTimeView.currentServerTime();
                // Buttons only work while the troop setup period is still running
                if (serverDeadline + now - stats.startTime < stats.valueD) {
                    View btn = this.slot1Container.findViewById(R.id.blade_clash_a1_set_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        // Rechecks the deadline at click time, since the page can stay open past
                        // the end of the period that was open when it was built.
                        public void onClick(View v) {
                            StatsPacket stats = (StatsPacket) GameSession.INSTANCE.getRequest(26042);
                            if (stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueD) {
                                BattleHud.getInstance().toast.show(R.string.bc_troop_end);
                                return;
                            }
                            // Shows loading, sets queryType 0 on the cached 19001 request, then
                            // sends 19001, 19009 and 11027 with this page as callback;
                            // onTaskComplete acts only on the 11027 reply, hiding loading and
                            // opening TroopPanel.
                            activity.showLoading();
                            GameSession s = GameSession.INSTANCE;
                            ArmyCommandState cmd = (ArmyCommandState) s.getRequest(19001);
                            cmd.queryType = 0;
                            s.sendRequest(FormationPage.this, 19001, 19009, 11027);
                            // Marks slot 1 so that TroopPanel and updateArmy target
                            // formation.items[0].
                            selectedSlot = 1;
                        }
                    });
                    btn = this.slot2Container.findViewById(R.id.blade_clash_a2_set_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            StatsPacket stats = (StatsPacket) GameSession.INSTANCE.getRequest(26042);
                            if (stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueD) {
                                BattleHud.getInstance().toast.show(R.string.bc_troop_end);
                                return;
                            }
                            activity.showLoading();
                            GameSession s = GameSession.INSTANCE;
                            ArmyCommandState cmd = (ArmyCommandState) s.getRequest(19001);
                            cmd.queryType = 0;
                            s.sendRequest(FormationPage.this, 19001, 19009, 11027);
                            // Slot 2 maps to formation.items[1].
                            selectedSlot = 2;
                        }
                    });
                    btn = this.slot3Container.findViewById(R.id.blade_clash_a3_set_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            StatsPacket stats = (StatsPacket) GameSession.INSTANCE.getRequest(26042);
                            if (stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueD) {
                                BattleHud.getInstance().toast.show(R.string.bc_troop_end);
                                return;
                            }
                            activity.showLoading();
                            GameSession s = GameSession.INSTANCE;
                            ArmyCommandState cmd = (ArmyCommandState) s.getRequest(19001);
                            cmd.queryType = 0;
                            s.sendRequest(FormationPage.this, 19001, 19009, 11027);
                            // Slot 3 maps to formation.items[2].
                            selectedSlot = 3;
                        }
                    });
                }
            }
            this.slot1.root.setVisibility(View.VISIBLE);
            this.slot2.root.setVisibility(View.VISIBLE);
            this.slot3.root.setVisibility(View.VISIBLE);
            // bindArmy reads items 0 to 2, so this branch relies on the constructor having copied
            // three slots.
            this.slot1.bindArmy(this.formation.items.get(0));
            this.slot2.bindArmy(this.formation.items.get(1));
            this.slot3.bindArmy(this.formation.items.get(2));
        } else {
            this.slot1Container.setVisibility(View.VISIBLE);
            this.slot2Container.setVisibility(View.VISIBLE);
            this.slot3Container.setVisibility(View.VISIBLE);
            this.slot1.root.setVisibility(View.GONE);
            this.slot2.root.setVisibility(View.GONE);
            this.slot3.root.setVisibility(View.GONE);
            long serverDeadline = stats.valueA;
            long now = ServerTimeView.currentServerTime();
            // After the deadline, or for a gid other than ServerConfig.retryDeadline, the set
            // buttons become INVISIBLE, which keeps their space in the layout but leaves nothing
            // to press.
            if (serverDeadline + now - stats.startTime >= stats.valueD) {
                this.slot1Container.findViewById(R.id.blade_clash_a1_set_btn).setVisibility(View.INVISIBLE);
                this.slot2Container.findViewById(R.id.blade_clash_a2_set_btn).setVisibility(View.INVISIBLE);
                this.slot3Container.findViewById(R.id.blade_clash_a3_set_btn).setVisibility(View.INVISIBLE);
            } else if (this.formation.gid != ServerConfig.retryDeadline) {
                this.slot1Container.findViewById(R.id.blade_clash_a1_set_btn).setVisibility(View.INVISIBLE);
                this.slot2Container.findViewById(R.id.blade_clash_a2_set_btn).setVisibility(View.INVISIBLE);
                this.slot3Container.findViewById(R.id.blade_clash_a3_set_btn).setVisibility(View.INVISIBLE);
            } else {
                // Same handlers as in the flagByte 1 branch, written with if/else instead of an
                // early return; each stores its own slot number in selectedSlot.
                View btn = this.slot1Container.findViewById(R.id.blade_clash_a1_set_btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        GameSession s = GameSession.INSTANCE;
                        StatsPacket stats = (StatsPacket) s.getRequest(26042);
                        if (stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueD) {
                            BattleHud.getInstance().toast.show(R.string.bc_troop_end);
                        } else {
                            activity.showLoading();
                            ArmyCommandState cmd = (ArmyCommandState) s.getRequest(19001);
                            cmd.queryType = 0;
                            s.sendRequest(FormationPage.this, 19001, 19009, 11027);
                            selectedSlot = 1;
                        }
                    }
                });
                btn = this.slot2Container.findViewById(R.id.blade_clash_a2_set_btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        GameSession s = GameSession.INSTANCE;
                        StatsPacket stats = (StatsPacket) s.getRequest(26042);
                        if (stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueD) {
                            BattleHud.getInstance().toast.show(R.string.bc_troop_end);
                        } else {
                            activity.showLoading();
                            ArmyCommandState cmd = (ArmyCommandState) s.getRequest(19001);
                            cmd.queryType = 0;
                            s.sendRequest(FormationPage.this, 19001, 19009, 11027);
                            selectedSlot = 2;
                        }
                    }
                });
                btn = this.slot3Container.findViewById(R.id.blade_clash_a3_set_btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        GameSession s = GameSession.INSTANCE;
                        StatsPacket stats = (StatsPacket) s.getRequest(26042);
                        if (stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueD) {
                            BattleHud.getInstance().toast.show(R.string.bc_troop_end);
                        } else {
                            activity.showLoading();
                            ArmyCommandState cmd = (ArmyCommandState) s.getRequest(19001);
                            cmd.queryType = 0;
                            s.sendRequest(FormationPage.this, 19001, 19009, 11027);
                            selectedSlot = 3;
                        }
                    }
                });
            }
        }
        return view;
    }

    @Override
    public View createBottomView() {
        View bar = View.inflate(this.activity, R.layout.blade_clash_team_bottom, null);
        // The unregister button is always hidden on this page.
        bar.findViewById(R.id.blade_clash_unregister).setVisibility(View.GONE);
        this.submitButton = (Button) bar.findViewById(R.id.blade_clash_team_submit);
        StatsPacket stats = (StatsPacket) GameSession.INSTANCE.getRequest(26042);
        // Submit shows only for the ServerConfig.retryDeadline group while the period is open;
        // after the deadline or for any other gid it is removed from layout.
        if (stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueD) {
            this.submitButton.setVisibility(View.GONE);
        } else if (this.formation.gid == ServerConfig.retryDeadline) {
            this.submitButton.setText(R.string.S10176);
            this.submitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GameSession s = GameSession.INSTANCE;
                    StatsPacket stats = (StatsPacket) s.getRequest(26042);
                    // mode 2 blocks submission with bc_unavailable before the deadline is even
                    // checked.
                    if (stats.mode == 2) {
                        BattleHud.getInstance().toast.show(R.string.bc_unavailable);
                    } else if (stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueD) {
                        BattleHud.getInstance().toast.show(R.string.bc_troop_end);
                    } else if (slot1.unit != null && slot2.unit != null && slot3.unit != null) {
                        // Fills the cached 29002 request with the three units in slot order 1, 2,
                        // 3 and sends it; the reply arrives in onTaskComplete.
                        TripleSlotMessage troops = (TripleSlotMessage) s.getRequest(29002);
                        ArrayList<SlotEntry> groups = new ArrayList<>();
                        groups.add(slot1.unit);
                        groups.add(slot2.unit);
                        groups.add(slot3.unit);
                        troops.slots = groups;
                        s.sendRequest(FormationPage.this, 29002);
                        activity.showLoading();
                        // After sending, back and exit are replaced with listeners that play a
                        // sound and call host.goBack or host.close directly, so leaving no longer
                        // goes through whichever listeners were installed before.
                        backListener = new View.OnClickListener() {
                            public void onClick(View v) {
                                GameUiUtils.playSoundById(R.raw.button_sound_back);
                                host.goBack();
                            }
                        };
                        exitListener = new View.OnClickListener() {
                            public void onClick(View v) {
                                GameUiUtils.playSoundById(R.raw.button_sound_close);
                                host.close();
                            }
                        };
                    } else {
                        BattleHud.getInstance().toast.show(R.string.bc_troop_empty);
                    }
                }
            });
        } else {
            this.submitButton.setVisibility(View.GONE);
        }
        return bar;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        int requestCode = task.protocolId;
        // 29002 is the submit reply. Loading is hidden before the errorCode check, so a failed
        // submit still clears it, and an errorCode other than 1 returns with no message and no
        // change.
        if (requestCode == 29002) {
            activity.hideLoading();
            if (task.errorCode != 1) {
                return;
            }
            BattleHud.getInstance().toast.show(R.string.bc_submit_ok);
            // Assumes the parent is a WelmeToTeamPage whose own parent is a WelmeToPage. Any
            // other parent fails the casts.
            WelmeToTeamPage teamPage = (WelmeToTeamPage) parent;
            // On success the team page is flagged with refreshPending, the HUD's red marker is
            // hidden and the grandparent page's button is set to bc_stage2_2.
            teamPage.refreshPending = true;
            BattleHud.getInstance().welmeToLayout.findViewById(R.id.blade_clash_red).setVisibility(View.GONE);
            ((WelmeToPage) teamPage.parent).setButtonState(R.string.bc_stage2_2, false, true);
        } else if (requestCode == 11027) {
            activity.hideLoading();
            host.open(new TroopPanel(activity, this, selectedSlot, formation));
        }
    }

    /**
     * None of the lifecycle hooks does any work; slot state is kept only in the views, the slot
     * fields and formation.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Views and state for one of the three slots; unit is the SlotEntry sent on submit and is null
     * while the slot is empty.
     */
    public class FormationSlot {
        public int index;
        public RelativeLayout root;
        public SlotEntry unit;
        public ImageView officer1Icon;
        public ImageView officer2Icon;
        public ImageView officer3Icon;
        public GridView armyGrid;
        public ImageView modifyButton;
        public ImageView clearButton;
        public ArmyGridAdapter armyAdapter;

        /**
         * index must be 1, 2 or 3: any other value leaves modifyButton and clearButton null, and
         * the setOnClickListener call below then throws NullPointerException.
         */
        public FormationSlot(RelativeLayout root, int index) {
            this.root = root;
            this.index = index;
            if (index == 1) {
                this.officer1Icon = (ImageView) root.findViewById(R.id.blade_clash_a1_officer1);
                this.officer2Icon = (ImageView) this.root.findViewById(R.id.blade_clash_a1_officer2);
                this.officer3Icon = (ImageView) this.root.findViewById(R.id.blade_clash_a1_officer3);
                this.armyGrid = (GridView) this.root.findViewById(R.id.blade_clash_army_grid_a1);
                TextHelper.setSelectorColor(0, this.armyGrid);
                this.modifyButton = (ImageView) this.root.findViewById(R.id.blade_clash_army_modify_a1);
                this.clearButton = (ImageView) this.root.findViewById(R.id.blade_clash_army_clear_a1);
            } else if (index == 2) {
                this.officer1Icon = (ImageView) root.findViewById(R.id.blade_clash_a2_officer1);
                this.officer2Icon = (ImageView) this.root.findViewById(R.id.blade_clash_a2_officer2);
                this.officer3Icon = (ImageView) this.root.findViewById(R.id.blade_clash_a2_officer3);
                this.armyGrid = (GridView) this.root.findViewById(R.id.blade_clash_army_grid_a2);
                TextHelper.setSelectorColor(0, this.armyGrid);
                this.modifyButton = (ImageView) this.root.findViewById(R.id.blade_clash_army_modify_a2);
                this.clearButton = (ImageView) this.root.findViewById(R.id.blade_clash_army_clear_a2);
            } else if (index == 3) {
                this.officer1Icon = (ImageView) root.findViewById(R.id.blade_clash_a3_officer1);
                this.officer2Icon = (ImageView) this.root.findViewById(R.id.blade_clash_a3_officer2);
                this.officer3Icon = (ImageView) this.root.findViewById(R.id.blade_clash_a3_officer3);
                this.armyGrid = (GridView) this.root.findViewById(R.id.blade_clash_army_grid_a3);
                TextHelper.setSelectorColor(0, this.armyGrid);
                this.modifyButton = (ImageView) this.root.findViewById(R.id.blade_clash_army_modify_a3);
                this.clearButton = (ImageView) this.root.findViewById(R.id.blade_clash_army_clear_a3);
            }
            // Same flow as the set buttons, but it stores this slot's own index in selectedSlot,
            // so reopening a filled slot edits the same formation entry.
            this.modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameSession session = GameSession.INSTANCE;
                    StatsPacket stats = (StatsPacket) session.getRequest(26042);
                    if (stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueD) {
                        BattleHud.getInstance().toast.show(R.string.bc_troop_end);
                        return;
                    }
                    activity.showLoading();
                    ArmyCommandState cmd = (ArmyCommandState) session.getRequest(19001);
                    cmd.queryType = 0;
                    session.sendRequest(FormationPage.this, 19001, 19009, 11027);
                    selectedSlot = index;
                }
            });
            this.clearButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    StatsPacket stats = (StatsPacket) GameSession.INSTANCE.getRequest(26042);
                    if (stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueD) {
                        BattleHud.getInstance().toast.show(R.string.bc_troop_end);
                    } else {
                        // Swaps the filled slot view for its empty container, whose set button
                        // lets the user fill the slot again.
                        root.setVisibility(View.GONE);
                        switch (index) {
                            case 2:
                                slot2Container.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                slot1Container.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                slot3Container.setVisibility(View.VISIBLE);
                                break;
                        }
                        // Resets the matching entry (slot 2 maps to items[1]) to sid -1 with empty
                        // lists, and drops unit so submit treats the slot as empty.
                        formation.items.get(index - 1).sid = -1;
                        formation.items.get(index - 1).values.clear();
                        formation.items.get(index - 1).records.clear();
                        unit = null;
                    }
                }
            });
        }

        /**
         * values holds officer image ids and needs at least one entry, since values.get(0) is read
         * first. A count of 1 or 2 hides the unused icons; a count above 3 matches no case and
         * leaves icons 2 and 3 unchanged.
         */
        public void bindArmy(SlotInfo troop) {
            ImageLoader.displayImageById(troop.values.get(0), 20, this.officer1Icon);
            switch (troop.values.size()) {
                case 1:
                    this.officer2Icon.setVisibility(View.INVISIBLE);
                    this.officer3Icon.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    ImageLoader.displayImageById(troop.values.get(1), 20, officer2Icon);
                    this.officer3Icon.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    ImageLoader.displayImageById(troop.values.get(1), 20, officer2Icon);
                    ImageLoader.displayImageById(troop.values.get(2), 20, officer3Icon);
                    break;
            }
            // The adapter keeps troop.records itself, not a copy of the list.
            this.armyAdapter = new ArmyGridAdapter(troop.records);
            this.armyGrid.setAdapter(this.armyAdapter);
            this.unit = new SlotEntry(troop.sid, troop.records);
            StatsPacket stats = (StatsPacket) GameSession.INSTANCE.getRequest(26042);
            // Modify and clear are hidden on the same conditions as the set buttons: the deadline
            // has passed or the gid is not ServerConfig.retryDeadline.
            if (stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueD) {
                this.modifyButton.setVisibility(View.INVISIBLE);
                this.clearButton.setVisibility(View.INVISIBLE);
            } else if (formation.gid != ServerConfig.retryDeadline) {
                this.modifyButton.setVisibility(View.INVISIBLE);
                this.clearButton.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Applies an army chosen for a slot: it updates or creates unit, writes the officers and
         * troops into formation.items[selectedSlot - 1], then redraws the icons and the grid. The
         * entry is chosen by selectedSlot, not by this slot's index, so the two match only when
         * this is called on the slot the user picked.
         */
        public void updateArmy(long unitId, final int[] officersId, final ArrayList<SlotTag> troops, boolean alreadyInBattle) {
            if (this.unit == null) {
                this.unit = new SlotEntry(unitId, troops);
            } else {
                this.unit.id = unitId;
                this.unit.entries = troops;
            }
            // With no item list yet, three blank entries are created so that any selectedSlot from
            // 1 to 3 can be indexed.
            if (formation.items == null) {
                formation.items = new ArrayList<>();
                formation.items.add(new SlotInfo());
                formation.items.add(new SlotInfo());
                formation.items.add(new SlotInfo());
            }
            formation.items.get(selectedSlot - 1).sid = unitId;
            formation.items.get(selectedSlot - 1).values.clear();
            for (int i = 0; i < officersId.length; i++) {
                formation.items.get(selectedSlot - 1).values.add(officersId[i]);
            }
            // The entry's records are refilled element by element, while the adapter below keeps
            // the troops list itself.
            formation.items.get(selectedSlot - 1).records.clear();
            for (int i = 0; i < troops.size(); i++) {
                formation.items.get(selectedSlot - 1).records.add(troops.get(i));
            }
            // Officer icons follow the same count rules as bindArmy; officersId must have at least
            // one element.
            ImageLoader.displayImageById(officersId[0], 20, this.officer1Icon);
            switch (officersId.length) {
                case 1:
                    this.officer2Icon.setVisibility(View.INVISIBLE);
                    this.officer3Icon.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    ImageLoader.displayImageById(officersId[1], 20, officer2Icon);
                    this.officer3Icon.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    ImageLoader.displayImageById(officersId[1], 20, officer2Icon);
                    ImageLoader.displayImageById(officersId[2], 20, officer3Icon);
                    break;
            }
            // The first call on a slot that was never bound creates and attaches the adapter.
            if (this.armyAdapter == null) {
                this.armyAdapter = new ArmyGridAdapter(troops);
                this.armyGrid.setAdapter(this.armyAdapter);
            } else {
                // An existing adapter receives the new list and is invalidated 50 ms later through
                // ArmyGridRefresher, posted on a Handler bound to the calling thread's Looper.
                this.armyAdapter.items = troops;
                Handler h = new Handler();
                h.postDelayed(new ArmyGridRefresher(this.armyAdapter), 50);
            }
        }
    }

    /**
     * Grid adapter over a slot's SlotTag list; getItem and getItemId both return the position, so
     * callers get no SlotTag from them.
     */
    public class ArmyGridAdapter extends BaseAdapter {
        public ArrayList<SlotTag> items;

        public ArmyGridAdapter(ArrayList<SlotTag> tags) {
            this.items = tags;
        }

        /*
         * @see android.widget.Adapter#getCount()
         */
        public int getCount() {
            return this.items.size();
        }

        /*
         * @see android.widget.Adapter#getItem(int)
         */
        public Object getItem(int position) {
            return position;
        }

        /*
         * @see android.widget.Adapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }

        /*
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ArmyItemHolder holder;
            // Recycled views reuse the ArmyItemHolder stored in their tag, so findViewById runs
            // only when a cell is first inflated.
            if (convertView == null) {
                convertView = View
                        .inflate(activity, R.layout.blade_clash_army_item, null);
                holder = new ArmyItemHolder();
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.blade_clash_army_item_icon);
                holder.amount = (TextView) convertView
                        .findViewById(R.id.blade_clash_army_amount);
                convertView.setTag(holder);
            } else {
                holder = (ArmyItemHolder) convertView.getTag();
            }
            // Get army entry
            final SlotTag tag = this.items.get(position);
            // Draw army icon
            ImageLoader.displayImage(GameHelper.formatPair(tag.kind, ServerConfig.playerSide), 4, holder.icon);
            // Draw army troop amount, abbreviated with K / M / G
            int amount = tag.value;
            double value = amount;
            // Math.floor returns a double, so suffixed values end in ".0". For example, 2,500,000
            // exceeds 1000^2 and gives floor(2.5) = 2.0, shown as "2.0M". 1,500 uses integer
            // division 1500/1000 = 1 and shows "1.0K". Exactly 1000 fails the strict > test and
            // shows "1000".
            holder.amount.setText(value > Math.pow(1000.0, 4.0) ? "????"
                    : value > Math.pow(1000.0, 3.0) ? Math.floor(value / Math.pow(1000.0, 3.0)) + "G"
                    : value > Math.pow(1000.0, 2.0) ? Math.floor(value / Math.pow(1000.0, 2.0)) + "M"
                    : amount > 1000 ? Math.floor(amount / 1000) + "K" : String.valueOf(amount));
            return convertView;
        }

        /*
         * View Holder for an item of the grid.
         */
        public class ArmyItemHolder {
            public ImageView icon;
            public TextView amount;
        }
    }
}
