/*
 * Shows a nine-slot team roster that the owner can fill, clear, submit or unregister.
 * createContentView and createBottomView bind the views, then refreshSlots draws each slot from
 * cached session data and keeps memberIds as the local list of slot ids, with -1 for empty. Add
 * and remove handlers set selectedIndex, and fillSlot edits the slot at that index. Submit and
 * unregister both send request 29001 built from memberIds, and submitState decides how
 * onTaskComplete treats the reply. Edits are gated on the stats packet's mode and on whether the
 * registration window computed from its time fields is still open.
 */
package app.welmeto;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.game.PlayerInfo;
import app.net.legacy.TorvaNorInfo;
import app.net.legacy.MailEntry;
import app.net.packet.StatsPacket;
import app.protocol.group.FixedLongList;
import app.protocol.group.GroupInfo;
import app.protocol.group.GroupMessage;
import app.ui.window.AbstractWindow;
import ui.ServerTimeView;

import java.util.ArrayList;

public class WelmeToTeamPage extends AbstractWindow implements RequestCallback {
    /**
     * Layout ids of the nine add buttons. This array and the other id arrays below share one
     * order, so index i in each refers to the same slot, which createContentView relies on when it
     * builds slots.
     */
    public int[] addButtonIds = new int[] {
            R.id.blade_clash_team_add_t11,
            R.id.blade_clash_team_add_t12,
            R.id.blade_clash_team_add_t13,
            R.id.blade_clash_team_add_t21,
            R.id.blade_clash_team_add_t22,
            R.id.blade_clash_team_add_t23,
            R.id.blade_clash_team_add_t31,
            R.id.blade_clash_team_add_t32,
            R.id.blade_clash_team_add_t33
    };
    public int[] avatarIds = new int[] {
            R.id.blade_clash_t11_avatar,
            R.id.blade_clash_t12_avatar,
            R.id.blade_clash_t13_avatar,
            R.id.blade_clash_t21_avatar,
            R.id.blade_clash_t22_avatar,
            R.id.blade_clash_t23_avatar,
            R.id.blade_clash_t31_avatar,
            R.id.blade_clash_t32_avatar,
            R.id.blade_clash_t33_avatar
    };
    public int[] configuredIds = new int[] {
            R.id.blade_clash_t11_configured,
            R.id.blade_clash_t12_configured,
            R.id.blade_clash_t13_configured,
            R.id.blade_clash_t21_configured,
            R.id.blade_clash_t22_configured,
            R.id.blade_clash_t23_configured,
            R.id.blade_clash_t31_configured,
            R.id.blade_clash_t32_configured,
            R.id.blade_clash_t33_configured
    };
    public int[] detailIds = new int[] {
            R.id.blade_clash_detail_t11,
            R.id.blade_clash_detail_t12,
            R.id.blade_clash_detail_t13,
            R.id.blade_clash_detail_t21,
            R.id.blade_clash_detail_t22,
            R.id.blade_clash_detail_t23,
            R.id.blade_clash_detail_t31,
            R.id.blade_clash_detail_t32,
            R.id.blade_clash_detail_t33
    };
    public int[] highlightIds = new int[] {
            R.id.blade_clash_t11_highlight,
            R.id.blade_clash_t12_highlight,
            R.id.blade_clash_t13_highlight,
            R.id.blade_clash_t21_highlight,
            R.id.blade_clash_t22_highlight,
            R.id.blade_clash_t23_highlight,
            R.id.blade_clash_t31_highlight,
            R.id.blade_clash_t32_highlight,
            R.id.blade_clash_t33_highlight
    };
    public int[] influenceIds = new int[] {
            R.id.blade_clash_t11_influence,
            R.id.blade_clash_t12_influence,
            R.id.blade_clash_t13_influence,
            R.id.blade_clash_t21_influence,
            R.id.blade_clash_t22_influence,
            R.id.blade_clash_t23_influence,
            R.id.blade_clash_t31_influence,
            R.id.blade_clash_t32_influence,
            R.id.blade_clash_t33_influence
    };
    /**
     * Local slot ids, nine entries with -1 meaning empty. refreshSlots and fillSlot keep it in
     * step with the slot views, submit sends it unchanged, and the submit check reads it in rows
     * of three: indices 0-2, 3-5 and 6-8.
     */
    public long[] memberIds = new long[] {
            -1, -1, -1,
            -1, -1, -1,
            -1, -1, -1
    };
    public int[] nameIds = new int[] {
            R.id.blade_clash_t11_name,
            R.id.blade_clash_t12_name,
            R.id.blade_clash_t13_name,
            R.id.blade_clash_t21_name,
            R.id.blade_clash_t22_name,
            R.id.blade_clash_t23_name,
            R.id.blade_clash_t31_name,
            R.id.blade_clash_t32_name,
            R.id.blade_clash_t33_name
    };
    public int[] removeIds = new int[] {
            R.id.blade_clash_remove_t11,
            R.id.blade_clash_remove_t12,
            R.id.blade_clash_remove_t13,
            R.id.blade_clash_remove_t21,
            R.id.blade_clash_remove_t22,
            R.id.blade_clash_remove_t23,
            R.id.blade_clash_remove_t31,
            R.id.blade_clash_remove_t32,
            R.id.blade_clash_remove_t33
    };
    /**
     * When true, the next onShow re-requests 29003 and redraws the slots on success; onShow clears
     * it first, so one setting triggers one request.
     */
    public boolean refreshPending = false;
    /**
     * Slot that fillSlot acts on; the add and remove handlers set it before they open
     * TeamSelectTab or call fillSlot.
     */
    public int selectedIndex;
    public TeamSlot[] slots;
    public Button[] slotButtons;
    public RelativeLayout[] slotLayouts;
    /**
     * Set to 1 after a submit and to 0 after an unregister confirmation. onTaskComplete reads it
     * to choose the branch for the 29001 reply and to decide whether the 29003 reply shows the
     * success toast.
     */
    public byte submitState;
    public Button submitButton;
    public Button unregisterButton;

    /**
     * View handles for one slot, plus its own index, so listeners can reselect the slot without
     * depending on what selectedIndex holds at click time.
     */
    public class TeamSlot {
        public ImageView avatarView;
        public TextView configuredView;
        public Button detailButton;
        public TextView influenceView;
        public int index;
        public TextView nameView;
        public ImageView removeButton;
        public ImageView highlightView;
    }

    public WelmeToTeamPage(GameActivity game, WelmeToPage parent) {
        super(game, parent);
        this.setTitleRes(R.string.bc_teams);
    }

    @Override
    public void onShow() {
        if(this.refreshPending) {
            this.refreshPending = false;
            this.activity.showLoading();
            // The reply goes to this anonymous callback, not to onTaskComplete, so no submit toast
            // appears here. Loading is hidden either way, and the slots are redrawn only when
            // errorCode is 1.
            GameSession.INSTANCE.sendRequestWithFlag(false, new RequestCallback() {
                @Override
                public void onTaskComplete(RequestTask result) {
                    WelmeToTeamPage.this.activity.hideLoading();
                    if(result.errorCode == 1) {
                        WelmeToTeamPage.this.refreshSlots();
                    }
                }
            }, 29003);
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Rebuilds all nine slots from cached session data. It reads group.groups at indices 0 to 8,
     * so the cached 29003 data must hold at least nine groups. Owner status comes from comparing
     * the first TorvaNor item's leaderName with the player's name. Registration counts as open
     * while valueA + server time - startTime stays below valueC + valueG. For example, 100 + 1500
     * - 1000 = 600 against 500 + 200 = 700 is open, while at server time 1600 the total reaches
     * 700 and registration is closed.
     */
    public void refreshSlots() {
        GameSession session = GameSession.INSTANCE;
        StatsPacket stats = (StatsPacket)session.getData(26042);
        GroupMessage group = (GroupMessage)session.getData(29003);
        PlayerInfo player = (PlayerInfo)session.getData(1017);
        TorvaNorInfo torvaNor = (TorvaNorInfo)session.getData(5001);
        if(group.errorCode == 1) {
            boolean isOwner = torvaNor.items.get(0).leaderName.equals(player.playerName);
            boolean hasMember = false;
            for(int i=0; i<9; ++i) {
                final GroupInfo g = group.groups.get(i);
                // A gid of -1 marks an empty slot. The member layout is hidden, the add button is
                // shown, and that button is enabled only for the owner while registration is open.
                if(g.gid == -1L) {
                    this.memberIds[i] = -1L;
                    this.slotLayouts[i].setVisibility(View.INVISIBLE);
                    this.slotButtons[i].setVisibility(View.VISIBLE);
                    this.slotButtons[i].setEnabled(isOwner && stats.valueA + ServerTimeView.currentServerTime() - stats.startTime < stats.valueC + stats.valueG);
                    // The loop variable changes, so it is copied into a final local that each
                    // listener captures for its own slot.
                    final int currentSlot = i;
                    this.slotButtons[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WelmeToTeamPage.this.selectedIndex = currentSlot;
                            // Passes the memberIds array itself, so TeamSelectTab works with the
                            // page's current slot ids rather than a copy.
                            WelmeToTeamPage.this.host.open(new TeamSelectTab(WelmeToTeamPage.this, WelmeToTeamPage.this.memberIds));
                        }
                    });
                } else {
                    // Occupied slots write their gid to memberIds here. Empty slots are reset to
                    // -1 above.
                    this.memberIds[i] = g.gid;
                    hasMember = true;
                    this.slotLayouts[i].setVisibility(View.VISIBLE);
                    this.slotButtons[i].setVisibility(View.INVISIBLE);
                    ImageLoader.displayImageById(g.count, 15, this.slots[i].avatarView);
                    this.slots[i].nameView.setText(g.title);
                    this.slots[i].influenceView.setText(String.valueOf(g.stamp));
                    // While registration is open the set/unset marker is hidden. After it closes,
                    // the marker shows bc_set in white when flagByte is 1 (-1 is opaque white as
                    // an ARGB int) and bc_unset in red otherwise.
                    if(stats.valueA + ServerTimeView.currentServerTime() - stats.startTime < stats.valueC + stats.valueG) {
                        this.slots[i].configuredView.setVisibility(View.INVISIBLE);
                    } else {
                        this.slots[i].configuredView.setVisibility(View.VISIBLE);
                        this.slots[i].configuredView.setTextColor(g.flagByte == 1 ? -1 : Color.parseColor("#f22e29"));
                        this.slots[i].configuredView.setText(g.flagByte == 1 ? R.string.bc_set : R.string.bc_unset);
                    }
                    // Highlights the slot whose gid equals ServerConfig.retryDeadline; the same
                    // test picks the detail button style below.
                    this.slots[i].highlightView.setVisibility(g.gid == ServerConfig.retryDeadline ? View.VISIBLE : View.INVISIBLE);
                    // After registration closes, the remove button is hidden and the detail button
                    // opens FormationPage for this group.
                    if(stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueC + stats.valueG) {
                        // Registration period is over
                        this.slots[i].removeButton.setVisibility(View.INVISIBLE);
                        this.slots[i].detailButton.setVisibility(View.VISIBLE);

                        // Formation button
                        if(stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueD) {
                            this.slots[i].detailButton.setBackgroundResource(R.drawable.button_task_tip_selector_blue);
                            this.slots[i].detailButton.setText(R.string.bc_look_set);
                        } else {
                            this.slots[i].detailButton.setBackgroundResource(g.gid == ServerConfig.retryDeadline ? R.drawable.button_city_building_selector_yellow : R.drawable.button_task_tip_selector_blue);
                            this.slots[i].detailButton.setText(g.gid == ServerConfig.retryDeadline ? R.string.bc_stage2_2 : R.string.bc_look_set);
                        }
                        this.slots[i].detailButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // g is declared final inside each iteration, so every listener
                                // opens FormationPage with its own group.
                                WelmeToTeamPage.this.host.open(new FormationPage(WelmeToTeamPage.this.activity, WelmeToTeamPage.this, g));
                            }
                        });
                    } else {
                        // While registration is open, only the owner sees the remove button, and
                        // the detail button is hidden.
                        this.slots[i].removeButton.setVisibility(isOwner ? View.VISIBLE : View.INVISIBLE);
                        this.slots[i].detailButton.setVisibility(View.INVISIBLE);
                        final int slotIdx = i;
                        this.slots[i].removeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Mode and the time window are checked again at click time,
                                // because the page can stay open past the point where the last
                                // refresh computed them.
                                StatsPacket stats = (StatsPacket)GameSession.INSTANCE.getData(26042);
                                if(stats.mode == 2) {
                                    BattleHud.getInstance().toast.show(R.string.bc_unavailable);
                                    return;
                                }

                                if(stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueC + stats.valueG) {
                                    BattleHud.getInstance().toast.show(R.string.bc_register_expired);
                                    return;
                                }
                                WelmeToTeamPage.this.selectedIndex = slotIdx;
                                // Passing null clears the slot through fillSlot and sends nothing;
                                // the change reaches the server only when the team is submitted.
                                WelmeToTeamPage.this.fillSlot(null);
                            }
                        });
                    }
                }
            }
            // Submit and unregister are hidden once registration closes. While it is open,
            // unregister needs the owner and at least one occupied slot, and submit needs only the
            // owner.
            if(stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueC + stats.valueG) {
                this.submitButton.setVisibility(View.INVISIBLE);
                this.unregisterButton.setVisibility(View.INVISIBLE);
            } else {
                this.unregisterButton.setVisibility(View.VISIBLE);
                this.submitButton.setVisibility(View.VISIBLE);
                this.unregisterButton.setEnabled(isOwner && hasMember);
                this.submitButton.setEnabled(isOwner);
            }
        } else {
            // The cached group data carried an error, so every member layout is hidden and every
            // add, submit and unregister button is disabled.
            for(int i=0; i<9; ++i) {
                this.slotLayouts[i].setVisibility(View.INVISIBLE);
                this.slotButtons[i].setEnabled(false);
            }
            this.submitButton.setEnabled(false);
            this.unregisterButton.setEnabled(false);
        }
    }

    /**
     * Updates the slot at selectedIndex and its memberIds entry. A non-null entry shows its title,
     * shows expireTime as the influence text, loads code as the avatar image id and stores
     * entry.id. Null hides the member layout, restores the add button and stores -1. Only local
     * state and views change; no request is sent.
     */
    public void fillSlot(MailEntry entry) {
        TeamSlot currSlot = this.slots[this.selectedIndex];
        if(entry != null) {
            this.slotLayouts[this.selectedIndex].setVisibility(View.VISIBLE);
            this.slotButtons[this.selectedIndex].setVisibility(View.INVISIBLE);
            currSlot.nameView.setText(entry.title);
            currSlot.influenceView.setText(String.valueOf(entry.expireTime));
            // A freshly filled slot shows no set/unset marker and no detail button, whatever
            // refreshSlots showed there before.
            currSlot.configuredView.setVisibility(View.INVISIBLE);
            currSlot.highlightView.setVisibility(entry.id == ServerConfig.retryDeadline ? View.VISIBLE : View.INVISIBLE);
            this.memberIds[this.selectedIndex] = entry.id;
            ImageLoader.displayImageById(entry.code, 15, currSlot.avatarView);
            currSlot.detailButton.setVisibility(View.INVISIBLE);
            // The remove listener is rebuilt so it carries currSlot. It uses currSlot.index rather
            // than selectedIndex, because selectedIndex may point at another slot by the time the
            // button is clicked.
            currSlot.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatsPacket stats = (StatsPacket)GameSession.INSTANCE.getData(26042);
                    if(stats.mode == 2) {
                        BattleHud.getInstance().toast.show(R.string.bc_unavailable);
                        return;
                    }

                    if(stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueC + stats.valueG) {
                        BattleHud.getInstance().toast.show(R.string.bc_register_expired);
                        return;
                    }
                    WelmeToTeamPage.this.selectedIndex = currSlot.index;
                    WelmeToTeamPage.this.fillSlot(null);
                }
            });
        } else {
            this.slotLayouts[this.selectedIndex].setVisibility(View.INVISIBLE);
            this.slotButtons[this.selectedIndex].setVisibility(View.VISIBLE);
            this.memberIds[this.selectedIndex] = -1L;
            // The add button gets a new listener that reselects this slot before it opens the
            // picker.
            this.slotButtons[this.selectedIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WelmeToTeamPage.this.selectedIndex = currSlot.index;
                    WelmeToTeamPage.this.host.open(new TeamSelectTab(WelmeToTeamPage.this, WelmeToTeamPage.this.memberIds));
                }
            });
        }
    }

    /**
     * Handles replies routed to this page. For 29001, an errorCode other than 1 only hides
     * loading. After a submit (submitState 1), loading stays up and a 29003 request follows. After
     * an unregister (submitState 0), the page clears itself locally.
     */
    @Override
    public void onTaskComplete(RequestTask result) {
        switch(result.protocolId) {
            case 29001:{
                if(result.errorCode != 1) {
                    this.activity.hideLoading();
                    return;
                }
                if(this.submitState == 1) {
                    this.unregisterButton.setEnabled(true);
                    ((WelmeToPage)this.parent).setButtonState(R.string.bc_modify_members, false, true);
                    BattleHud.getInstance().welmeToLayout.findViewById(R.id.blade_clash_red).setVisibility(View.GONE);
                    // Refetches the group data with this page as callback; the reply lands in the
                    // 29003 case, which hides loading.
                    GameSession.INSTANCE.sendRequestWithFlag(false, this, 29003);
                } else {
                    this.activity.hideLoading();
                    this.unregisterButton.setEnabled(false);
                    GameSession session = GameSession.INSTANCE;
                    StatsPacket stats = (StatsPacket)session.getData(26042);
                    GroupMessage group = (GroupMessage)session.getData(29003);
                    boolean isOpen = stats.valueA + ServerTimeView.currentServerTime() - stats.startTime < stats.valueC + stats.valueG;
                    for(int i=0; i<9; ++i) {
                        // The cached group gids are reset as well, so a later refreshSlots from
                        // cache shows every slot empty and agrees with memberIds.
                        group.groups.get(i).gid = -1L;
                        this.memberIds[i] = -1L;
                        this.slotLayouts[i].setVisibility(View.INVISIBLE);
                        this.slotButtons[i].setVisibility(View.VISIBLE);
                        // Add buttons are enabled here whenever registration is open, without the
                        // owner check that refreshSlots applies.
                        this.slotButtons[i].setEnabled(isOpen);
                        final int currentSlot = i;
                        this.slotButtons[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WelmeToTeamPage.this.selectedIndex = currentSlot;
                                WelmeToTeamPage.this.host.open(new TeamSelectTab(WelmeToTeamPage.this, WelmeToTeamPage.this.memberIds));
                            }
                        });
                    }
                    ((WelmeToPage)this.parent).setButtonState(R.string.bc_signup, true, true);
                    View root = BattleHud.getInstance().welmeToLayout;
                    // The parent goes back to the signup button state and the red indicator is
                    // shown again, reversing what the submit branch does.
                    root.findViewById(R.id.blade_clash_red).setVisibility(View.VISIBLE);
                }
                return;
            }

            // In the submit chain started from the 29001 branch, this reply ends the loading
            // state; with submitState 1 it also shows bc_submit_ok.
            case 29003:{
                this.activity.hideLoading();
                if(this.submitState == 1) {
                    BattleHud.getInstance().toast.show(R.string.bc_submit_ok);
                }
                return;
            }
        }
    }

    /**
     * Inflates the roster layout and builds the nine slot records by walking the id arrays
     * together. slotLayouts is filled in the same t11 to t33 order. This must run before
     * createBottomView, whose final refreshSlots call uses these arrays.
     */
    @Override
    public View createContentView() {
        View view = View.inflate(this.activity, R.layout.blade_clash_team_layout, null);
        this.slotButtons = new Button[9];
        this.slots = new TeamSlot[9];
        for(int i=0; i<this.slotButtons.length; ++i) {
            Button btn = (Button)view.findViewById(this.addButtonIds[i]);
            this.slotButtons[i] = btn;
            this.slots[i] = new TeamSlot();
            this.slots[i].avatarView = (ImageView)view.findViewById(this.avatarIds[i]);
            this.slots[i].nameView = (TextView)view.findViewById(this.nameIds[i]);
            this.slots[i].removeButton = (ImageView)view.findViewById(this.removeIds[i]);
            this.slots[i].influenceView = (TextView)view.findViewById(this.influenceIds[i]);
            this.slots[i].configuredView = (TextView)view.findViewById(this.configuredIds[i]);
            this.slots[i].detailButton = (Button)view.findViewById(this.detailIds[i]);
            this.slots[i].highlightView = (ImageView)view.findViewById(this.highlightIds[i]);
            this.slots[i].index = i;
        }
        this.slotLayouts = new RelativeLayout[9];
        this.slotLayouts[0] = (RelativeLayout)view.findViewById(R.id.blade_clash_member_t11);
        this.slotLayouts[1] = (RelativeLayout)view.findViewById(R.id.blade_clash_member_t12);
        this.slotLayouts[2] = (RelativeLayout)view.findViewById(R.id.blade_clash_member_t13);
        this.slotLayouts[3] = (RelativeLayout)view.findViewById(R.id.blade_clash_member_t21);
        this.slotLayouts[4] = (RelativeLayout)view.findViewById(R.id.blade_clash_member_t22);
        this.slotLayouts[5] = (RelativeLayout)view.findViewById(R.id.blade_clash_member_t23);
        this.slotLayouts[6] = (RelativeLayout)view.findViewById(R.id.blade_clash_member_t31);
        this.slotLayouts[7] = (RelativeLayout)view.findViewById(R.id.blade_clash_member_t32);
        this.slotLayouts[8] = (RelativeLayout)view.findViewById(R.id.blade_clash_member_t33);
        return view;
    }

    /**
     * Inflates the bottom bar and wires its buttons. Unregister goes through
     * UnregisterClickListener and its confirmation dialog, while submit validates memberIds and
     * sends 29001.
     */
    @Override
    public View createBottomView() {
        View view = View.inflate(this.activity, R.layout.blade_clash_team_bottom, null);
        this.unregisterButton = (Button)view.findViewById(R.id.blade_clash_unregister);
        this.submitButton = (Button)view.findViewById(R.id.blade_clash_team_submit);
        this.unregisterButton.setOnClickListener(new UnregisterClickListener(this));
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int emptySet1 = 0;
                StatsPacket stats = (StatsPacket)GameSession.INSTANCE.getData(26042);
                if(stats.mode == 2) {
                    BattleHud.getInstance().toast.show(R.string.bc_unavailable);
                    return;
                }

                if(stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueC + stats.valueG) {
                    BattleHud.getInstance().toast.show(R.string.bc_register_expired);
                    return;
                }

                int emptySet2 = 0;
                int emptySet3 = 0;

                // Counts empty (-1) entries in each row of three. The check below rejects an
                // all-empty roster and any partly filled row. With rows at 0, 2 and 3 empties, row
                // two gives 2 % 3 = 2, so bc_must_three is shown; rows at 0, 3 and 3 pass.
                for(int i=0; i<3; ++i) {
                    if(WelmeToTeamPage.this.memberIds[i] == -1) {
                        emptySet1++;
                    }
                    if(WelmeToTeamPage.this.memberIds[i+3] == -1) {
                        emptySet2++;
                    }
                    if(WelmeToTeamPage.this.memberIds[i+6] == -1) {
                        emptySet3++;
                    }
                }

                if((emptySet1 + emptySet2 + emptySet3) == 9 || ((emptySet1 % 3) != 0) || ((emptySet2 % 3) != 0) || ((emptySet3 % 3) != 0)) {
                    BattleHud.getInstance().toast.show(R.string.bc_must_three);
                    return;
                }

                // All nine ids, -1 entries included, go into the cached 29001 list in slot order
                // before the request is sent.
                ArrayList<Long> list = new ArrayList<>();
                for(int i=0; i<WelmeToTeamPage.this.memberIds.length; ++i) {
                    list.add(WelmeToTeamPage.this.memberIds[i]);
                }
                ((FixedLongList)GameSession.INSTANCE.getData(29001)).setIds(list);
                WelmeToTeamPage.this.activity.showLoading();
                GameSession.INSTANCE.sendRequest(WelmeToTeamPage.this, 29001);
                // submitState 1 steers the 29001 reply into the submit branch of onTaskComplete.
                WelmeToTeamPage.this.submitState = 1;
            }
        });
        // Draws the slots now that the slot views from createContentView and both bottom buttons
        // exist.
        this.refreshSlots();
        return view;
    }
}
