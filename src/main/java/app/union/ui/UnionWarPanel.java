/*
 * Builds a two-pane union window. createContentView looks up the body views, wires the detail
 * buttons and fills them through refreshUnionInfo, while createBottomView builds the footer
 * actions and sets their visibility from the player's slot index. refreshUnionInfo reads the first
 * item of session data 5001 and the player info under 1017 to fill names, war-state text, score
 * rows, the capital row and the enroll button. onShow and onRefresh re-read the slot index and
 * then repeat both refresh steps. The joined field is shared with ToggleJoinListener and the
 * enroll callbacks, which overwrite it after a server reply.
 */
package app.union.ui;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.MarqueeTextView;
import com.belleria.war2victorylib.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import app.alert.GameAlertManager;
import app.battle.SlotResolver;
import app.battle.handler.BaseHandler;
import app.battle.handler.IndexedViewHandler;
import app.battle.handler.MarchHandler;
import app.battle.handler.ViewHandler;
import app.battle.map.CityRequestHandler;
import app.core.network.ArmyManageRequest;
import app.net.request.NetworkManager;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.game.PlayerInfo;
import app.net.legacy.TorvaNorInfo;
import app.net.legacy.TorvaNorRankItem;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;

public class UnionWarPanel extends TwoPaneWindow implements PageInterface {
    /**
     * primaryId and secondaryId are passed to MarchHandler by the badge button, and
     * createBottomView hides the capital button when both are negative.
     */
    public final int primaryId;
    public final int secondaryId;
    /**
     * Passed to IndexedViewHandler by the change-master button.
     */
    public final int typeId;
    public Button disbandButton;
    public Button withdrawButton;
    public Button changeMasterButton;
    public LinearLayout disbandLayout;
    public LinearLayout withdrawLayout;
    public LinearLayout changeMasterLayout;
    public TextView armyNameView;
    public TextView leadNameView;
    public TextView initiatorNameView;
    public TextView unionWarInfoView;
    public MarqueeTextView unionScoreView;
    public ImageView unionScoreInfoView;
    public Button unionWarButton;
    public TextView rankView;
    public TextView headshipView;
    public TextView memberView;
    public TextView unionFrameView;
    public TextView capitalLevelView;
    public ImageButton changeBadgeButton;
    public ImageButton positionInfoButton;
    public ImageView unionIconView;
    public TableRow unionCapitalRow;
    public View unionCapitalRowLine;
    public ImageButton unionCapitalViewButton;
    public Button demissionButton;
    public Button scoreRankButton;
    public Button manageButton;
    public Button diplomacyButton;
    public Button capitalButton;
    public ImageView scoreLine1;
    public ImageView scoreLine2;
    public TableRow scoreTotalTable;
    public TableRow scoreJoinTable;
    /**
     * Mirrors the first rank item's enrolled flag. refreshUnionInfo sets it from the item, and the
     * enroll callbacks set it from the server response.
     */
    public boolean joined;
    /**
     * Slot index from SlotResolver. Values 0 to 4 have explicit branches in
     * updateButtonVisibility, and 0 and 1 have cases in refreshUnionInfo; every other value falls
     * to the defaults.
     */
    public int myUnionPosition;
    /**
     * Config read from session key 6. Only the constructor assigns it, and a scoreEnabled of zero
     * hides the score-total row and the score-rank button.
     */
    public TorvaNorConfig unionData;

    public UnionWarPanel(int typeId, int primaryId, int secondaryId) {
        super(GameActivity.instance, null);
        this.setTitleRes(R.string.S170);
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.typeId = typeId;
        // The slot index is read once here and again on every show and refresh, because both
        // visibility methods branch on it.
        this.myUnionPosition = SlotResolver.getSlotIndex();
        this.unionData = (TorvaNorConfig) GameSession.INSTANCE.getData(6);
    }

    @Override
    public void onShow() {
        // The slot index is re-read before refreshing so that the layout switch in
        // refreshUnionInfo and the footer buttons use the current value.
        this.myUnionPosition = SlotResolver.getSlotIndex();
        this.refreshUnionInfo();
        this.updateButtonVisibility();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
        this.myUnionPosition = SlotResolver.getSlotIndex();
        this.refreshUnionInfo();
        this.updateButtonVisibility();
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public View createLeftPane() {
        return View.inflate(this.activity, R.layout.my_union_layout_left, null);
    }

    @Override
    public View createRightPane() {
        return View.inflate(this.activity, R.layout.my_union_layout_right, null);
    }

    /**
     * Dereferences the footer buttons, so it only works after createBottomView has assigned them.
     * Diplomacy and capital are shown in every case. Slots 0 to 3 also show demission and manage,
     * while slot 4 or any other value, for example 7 or -1, hides those two.
     */
    public final void updateButtonVisibility() {
        this.capitalButton.setVisibility(View.VISIBLE);
        if (this.myUnionPosition == 0) {
            this.demissionButton.setVisibility(View.VISIBLE);
            this.manageButton.setVisibility(View.VISIBLE);
            this.diplomacyButton.setVisibility(View.VISIBLE);
        } else if (this.myUnionPosition == 4) {
            this.demissionButton.setVisibility(View.GONE);
            this.manageButton.setVisibility(View.GONE);
            this.diplomacyButton.setVisibility(View.VISIBLE);
        } else if (this.myUnionPosition == 3) {
            this.demissionButton.setVisibility(View.VISIBLE);
            this.manageButton.setVisibility(View.VISIBLE);
            this.diplomacyButton.setVisibility(View.VISIBLE);
        } else if (this.myUnionPosition == 2) {
            this.demissionButton.setVisibility(View.VISIBLE);
            this.manageButton.setVisibility(View.VISIBLE);
            this.diplomacyButton.setVisibility(View.VISIBLE);
        } else if (this.myUnionPosition == 1) {
            this.demissionButton.setVisibility(View.VISIBLE);
            this.manageButton.setVisibility(View.VISIBLE);
            this.diplomacyButton.setVisibility(View.VISIBLE);
        } else {
            this.demissionButton.setVisibility(View.GONE);
            this.manageButton.setVisibility(View.GONE);
            this.diplomacyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads both session values before the null guard, and get(0) requires the rank list to hold
     * at least one item. When armyNameView is still null, meaning createContentView has not run,
     * it returns without touching any view. Once that view is set, it assumes every other body
     * view is set too.
     */
    public final void refreshUnionInfo() {
        PlayerInfo playerInfo = (PlayerInfo) GameSession.INSTANCE.getData(1017);
        List<TorvaNorRankItem> unionList = ((TorvaNorInfo) GameSession.INSTANCE.getData(5001)).items;
        TorvaNorRankItem noJoinInfo = unionList.get(0);
        if (this.armyNameView == null) {
            return;
        }
        // Re-syncs joined from the item on each refresh, which replaces whatever a callback last
        // wrote.
        this.joined = noJoinInfo.enrolled;
        // A scoreEnabled of zero hides the total-score line and row; any other value shows them.
        if (this.unionData.scoreEnabled == 0) {
            this.scoreLine2.setVisibility(View.GONE);
            this.scoreTotalTable.setVisibility(View.GONE);
        } else {
            this.scoreLine2.setVisibility(View.VISIBLE);
            this.scoreTotalTable.setVisibility(View.VISIBLE);
        }
        // War states 3 and -1 hide the joined-score line and row; every other state shows them.
        if (noJoinInfo.warState == 3 || noJoinInfo.warState == -1) {
            this.scoreLine1.setVisibility(View.GONE);
            this.scoreJoinTable.setVisibility(View.GONE);
        } else {
            this.scoreLine1.setVisibility(View.VISIBLE);
            this.scoreJoinTable.setVisibility(View.VISIBLE);
        }
        this.armyNameView.setText(noJoinInfo.name);
        this.leadNameView.setText(noJoinInfo.leaderName);
        this.initiatorNameView.setText(noJoinInfo.initiatorName);
        // There is no default case, so a state other than 0, 1 or 2 (for example 3) leaves the
        // info text as it was before.
        switch (noJoinInfo.warState) {
            case 0: {
                this.unionWarInfoView.setText("");
                break;
            }
            case 2: {
                this.unionWarInfoView.setText(R.string.nv01s664);
                break;
            }
            case 1: {
                // Only an enrolled union sees the start time; otherwise state 1 shows the fixed
                // nv01s684 message.
                if (this.joined) {
                    StringBuilder builder = TextHelper.newBuilder(this.activity.getResources().getString(R.string.S124));
                    // The start time is the item's createTime plus the time offset taken from the
                    // session's other PlayerInfo type under key 1. For example, createTime 0 with
                    // offset 0 gives 0 and takes the "00:00:00" branch.
                    long startTime = noJoinInfo.createTime + ((app.game.client.image.request.basic.PlayerInfo) GameSession.INSTANCE.getData(1)).timeOffset;
                    Calendar calendar;
                    String timeText;
                    if (startTime <= 0) {
                        timeText = "00:00:00";
                    } else {
                        // The calendar is pinned to UTC, so the yyyy-MM-dd HH:mm text does not
                        // follow the device's default time zone. The result is appended after the
                        // S124 prefix string.
                        calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                        calendar.setTimeInMillis(startTime);
                        timeText = DateFormat.format("yyyy-MM-dd HH:mm", calendar).toString();
                    }
                    TextHelper.appendAndSetText(builder, timeText, this.unionWarInfoView);
                    break;
                }
                this.unionWarInfoView.setText(R.string.nv01s684);
                break;
            }
        }
        // Uses the same label and background mapping as the enroll callbacks, so the button looks
        // the same whether refreshUnionInfo or a server reply drew it last.
        this.unionWarButton.setText(this.joined ? R.string.team_enroll_cancel : R.string.unionwar_war);
        this.unionWarButton.setBackgroundResource(this.joined ? R.drawable.button_union_unjoin : R.drawable.button_union_join);
        // A new listener is created on each refresh, so it always holds the current first item,
        // and that item is the one the callbacks update.
        this.unionWarButton.setOnClickListener(new ToggleJoinListener(this, noJoinInfo));
        // Visible only for war state 0. State 1, and any other value such as 2 or 3, hides the
        // button.
        this.unionWarButton.setVisibility(noJoinInfo.warState == 1 ? View.GONE : (noJoinInfo.warState == 0 ? View.VISIBLE : View.GONE));
        // The enabled state is changed only while the button is visible. It is enabled only when
        // the player's name equals the item's leaderName, so playerInfo.name must not be null.
        if (this.unionWarButton.getVisibility() == View.VISIBLE) {
            this.unionWarButton.setEnabled(playerInfo.name.equals(noJoinInfo.leaderName));
        }
        // Reputation becomes its text form by appending it to an empty builder.
        this.unionScoreView.setText(TextHelper.newBuilder("").append(noJoinInfo.reputation).toString());
        this.rankView.setText(Integer.toString(noJoinInfo.rank));
        this.headshipView.setText(playerInfo.headship);
        String str = this.activity.getString(R.string.S09641);
        // The S09641 format string receives two integers in order, memberCount and then
        // maxMembers.
        this.memberView.setText(String.format(str, Integer.valueOf(noJoinInfo.memberCount), Integer.valueOf(noJoinInfo.maxMembers)));
        // The change-master layout and the badge button are reset to hidden on each refresh, and
        // the slot switch below shows them again only for slots 0 and 1. The badge uses INVISIBLE,
        // so it keeps its space.
        this.changeMasterLayout.setVisibility(View.GONE);
        this.changeBadgeButton.setVisibility(View.INVISIBLE);
        this.unionFrameView.setText(UiUtils.formatFrame(noJoinInfo.frame));
        ImageLoader.displayImage(noJoinInfo.iconUrl, 5, this.unionIconView);
        // Only the value 1 shows the capital row and its level; any other value hides the row and
        // its divider.
        if (noJoinInfo.hasCapital == 1) {
            this.unionCapitalRow.setVisibility(View.VISIBLE);
            this.unionCapitalRowLine.setVisibility(View.VISIBLE);
            this.capitalLevelView.setText(Integer.toString(noJoinInfo.level));
        } else {
            this.unionCapitalRow.setVisibility(View.GONE);
            this.unionCapitalRowLine.setVisibility(View.GONE);
        }
        // Slot 0 gets disband and change-master, slot 1 gets withdraw, and both can show the badge
        // button when canChangeBadge is 1. Every other slot gets withdraw only.
        switch (this.myUnionPosition) {
            case 1: {
                if (noJoinInfo.canChangeBadge == 1) {
                    this.changeBadgeButton.setVisibility(View.VISIBLE);
                }
                this.withdrawLayout.setVisibility(View.VISIBLE);
                this.disbandLayout.setVisibility(View.GONE);
                break;
            }
            case 0: {
                this.disbandLayout.setVisibility(View.VISIBLE);
                if (noJoinInfo.canChangeBadge == 1) {
                    this.changeBadgeButton.setVisibility(View.VISIBLE);
                }
                this.withdrawLayout.setVisibility(View.GONE);
                this.changeMasterLayout.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                this.withdrawLayout.setVisibility(View.VISIBLE);
                this.disbandLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Looks up all body views on the view built by the superclass, wires the detail buttons and
     * then fills the views once. disbandButton and withdrawButton are assigned here, even though
     * createBottomView sets their listeners.
     */
    @Override
    public View createContentView() {
        View bodyView = super.createContentView();
        this.disbandButton = (Button)bodyView.findViewById(R.id.disband);
        this.withdrawButton = (Button)bodyView.findViewById(R.id.withdraw);
        this.changeMasterButton = (Button)bodyView.findViewById(R.id.change_union_master);
        this.disbandLayout = (LinearLayout)bodyView.findViewById(R.id.linearlayout_disband);
        this.withdrawLayout = (LinearLayout)bodyView.findViewById(R.id.linearlayout_withdraw);
        this.changeMasterLayout = (LinearLayout)bodyView.findViewById(R.id.linearlayout_change_union_master);
        this.armyNameView = (TextView)bodyView.findViewById(R.id.army_name);
        this.leadNameView = (TextView)bodyView.findViewById(R.id.lead_name);
        this.initiatorNameView = (TextView)bodyView.findViewById(R.id.initiator_name);
        this.unionWarInfoView = (TextView)bodyView.findViewById(R.id.uncion_war_info);
        this.unionScoreView = (MarqueeTextView)bodyView.findViewById(R.id.union_score);
        // Sets the score view's colour through MarqueeTextView.setColor with the value 3.
        this.unionScoreView.setColor(3);
        this.unionScoreInfoView = (ImageView)bodyView.findViewById(R.id.union_score_info);
        this.unionWarButton = (Button)bodyView.findViewById(R.id.union_war_button);
        this.rankView = (TextView)bodyView.findViewById(R.id.rank);
        this.headshipView = (TextView)bodyView.findViewById(R.id.headship);
        this.memberView = (TextView)bodyView.findViewById(R.id.member);
        this.changeBadgeButton = (ImageButton)bodyView.findViewById(R.id.change_union_badge_button);
        this.positionInfoButton = (ImageButton)bodyView.findViewById(R.id.union_position_info_button);
        this.unionIconView = (ImageView)bodyView.findViewById(R.id.union_icon);
        this.capitalLevelView = (TextView)bodyView.findViewById(R.id.capital_level);
        this.unionCapitalRow = (TableRow)bodyView.findViewById(R.id.union_capital_row);
        this.unionCapitalRowLine = bodyView.findViewById(R.id.union_capital_row_line);
        this.unionFrameView = (TextView)bodyView.findViewById(R.id.union_frame);
        this.unionCapitalViewButton = (ImageButton)bodyView.findViewById(R.id.union_capital_view);
        // Opens a UnionPositionPage on the host, using the shared tab window.
        this.positionInfoButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte)1);
                UnionPositionPage page = new UnionPositionPage(tabWindow);
                host.showPage(page);
            }
        });
        this.positionInfoButton.setVisibility(View.VISIBLE);
        // Shows the loading indicator, then sends request 5032 through the handler's own
        // dispatcher, with the handler as the callback that receives the reply.
        this.changeMasterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 1);
                BaseHandler handler = new IndexedViewHandler(tabWindow, typeId);
                handler.activity.showLoading();
                handler.dispatcher.sendIdsWithFlag(false, handler, 5032);
            }
        });
        // Follows the same loading-then-send pattern with a MarchHandler built from both ids,
        // sending request 5030.
        this.changeBadgeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte)1);
                BaseHandler handler = new MarchHandler(tabWindow, primaryId, secondaryId);
                handler.activity.showLoading();
                handler.dispatcher.sendIdsWithFlag(false, handler, 5030);
            }
        });
        // Same pattern with a ViewHandler, sending request 14014.
        this.unionCapitalViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 1);
                BaseHandler handler = new ViewHandler(tabWindow);
                handler.activity.showLoading();
                handler.dispatcher.sendIdsWithFlag(false, handler, 14014);
            }
        });
        this.unionScoreInfoView.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte)1);
                GameUiUtils.showMessageDialogRes(R.string.nv01s662, null);
            }
        });
        // The score views are looked up before the refresh call below, because refreshUnionInfo
        // sets their visibility and would throw NullPointerException if they were still null.
        this.scoreLine1 = (ImageView)bodyView.findViewById(R.id.score_line1);
        this.scoreLine2 = (ImageView)bodyView.findViewById(R.id.score_line2);
        this.scoreJoinTable = (TableRow)bodyView.findViewById(R.id.score_join_table);
        this.scoreTotalTable = (TableRow)bodyView.findViewById(R.id.score_total_table);
        // This first fill runs after every body view is assigned, so the armyNameView guard lets
        // refreshUnionInfo go ahead.
        this.refreshUnionInfo();
        return bodyView;
    }

    @Override
    public View createBottomView() {
        // Inflates the footer. The listener calls below also use disbandButton and withdrawButton
        // from the body, so this method must run after createContentView or those calls throw
        // NullPointerException.
        View footerView = View.inflate(this.activity, R.layout.union_myunion_bottom, null);
        this.demissionButton = (Button)footerView.findViewById(R.id.demission);
        this.scoreRankButton = (Button)footerView.findViewById(R.id.union_score_rank_look);
        this.manageButton = (Button)footerView.findViewById(R.id.manage);
        this.diplomacyButton = (Button)footerView.findViewById(R.id.diplomacy);
        this.capitalButton = (Button)footerView.findViewById(R.id.btn_legion_capital);
        // Shows loading and sends request 5049 through GameSession with an OpenArmyListener built
        // from the host's union info.
        this.scoreRankButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte)0);
                BaseHandler handler = new OpenArmyListener(host.getUnionInfo());
                handler.activity.showLoading();
                GameSession.INSTANCE.sendIdsWithFlag(false, handler, 5049);
            }
        });
        this.capitalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                new CityRequestHandler().sendRequest();
            }
        });
        this.disbandButton.setOnClickListener(new DisbandListener());
        this.demissionButton.setOnClickListener(new DemissionListener());
        this.manageButton.setOnClickListener(new ManageListener());
        this.diplomacyButton.setOnClickListener(new DiplomacyListener());
        this.withdrawButton.setOnClickListener(new WithdrawListener());
        // Hidden when the config's scoreEnabled is zero, which matches the hiding of the
        // score-total row in refreshUnionInfo.
        this.scoreRankButton.setVisibility(this.unionData.scoreEnabled == 0 ? View.GONE : View.VISIBLE);
        // Runs after all footer buttons are assigned, because updateButtonVisibility dereferences
        // them.
        this.updateButtonVisibility();
        // Hides the capital button only when both ids are negative. For example, primaryId -1 with
        // secondaryId 0 keeps it visible.
        if (this.primaryId < 0 && this.secondaryId < 0) {
            this.capitalButton.setVisibility(View.GONE);
        }
        return footerView;
    }

    /**
     * Opens a UnionTabGroup on the host, sharing this window's tab window.
     */
    public class DiplomacyListener implements View.OnClickListener {
        public void onClick(View view) {
            GameUiUtils.playButtonSound((byte) 0);
            UnionTabGroup tabGroup = new UnionTabGroup(UnionWarPanel.this.tabWindow);
            host.showPage(tabGroup);
        }
    }

    /**
     * Each click replaces the stored request, sets its kind to the current slot index and sends it
     * on network route 80.
     */
    public class ManageListener implements View.OnClickListener {
        public ArmyManageRequest request;

        public void onClick(View view) {
            GameUiUtils.playButtonSound((byte)0);
            this.request = new ArmyManageRequest();
            this.request.target = tabWindow;
            this.request.kind = myUnionPosition;
            NetworkManager.getInstance().route(80).send(this.request);
        }
    }

    /**
     * Shows a GameAlertManager alert built from SetNoticeButton.
     */
    public class DisbandListener implements View.OnClickListener {
        public void onClick(View view) {
            GameUiUtils.playButtonSound((byte)0);
            GameAlertManager.show(activity, new SetNoticeButton(activity));
        }
    }

    /**
     * Shows a GameAlertManager alert built from QuitUnionButton.
     */
    public class DemissionListener implements View.OnClickListener {
        public void onClick(View view) {
            GameUiUtils.playButtonSound((byte)0);
            GameAlertManager.show(activity, new QuitUnionButton(activity));
        }
    }

    /**
     * Shows a GameAlertManager alert built from UnionRecruitDialog.
     */
    public class WithdrawListener implements View.OnClickListener {
        public void onClick(View view) {
            GameUiUtils.playButtonSound((byte)0);
            GameAlertManager.show(activity, new UnionRecruitDialog(activity));
        }
    }

}
