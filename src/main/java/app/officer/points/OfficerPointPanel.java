/*
 * Shows a two-pane window: the left pane holds name, icons and level text, and the right pane lets
 * the player split a pool of points among logistics, military and knowledge (array slots 0, 1, 2).
 * refreshPoints loads the pool and base values from the city detail packet (data 11002), clears
 * the pending array and attaches click listeners, which then edit remainingPoints and
 * pendingValues directly. The confirm button sends the pending split with request 11009, and the
 * wash button sends request 8005. The talent button sends request 11059, whose reply arrives in
 * onTaskComplete and reloads the points.
 */
package app.officer.points;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.util.TextHelper;
import app.item.handler.PanelHideHandler;
import app.resources.ResourceIds;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.net.session.packet.CityDetailPacket;
import app.net.session.packet.CityInfo;
import app.net.session.packet.NameEntry;
import app.net.session.packet.PointAssignMessage;
import app.net.session.packet.PointUseMessage;
import app.game.client.image.request.buff.HornManager;
import app.image.request.item.TreasureItem;

import java.util.ArrayList;

/**
 * Also serves as the RequestCallback for talent-use requests; onTaskComplete ignores replies with
 * other protocol ids.
 */
public class OfficerPointPanel extends TwoPaneWindow implements RequestCallback {

    /**
     * Index into ResourceIds.actionIds for the left pane's state label; it is set by the
     * constructor.
     */
    public int officerIndex;
    /**
     * 剩余属性点
     */
    public int remainingPoints;
    /**
     * 基本属性值
     */
    public final int baseValues[] = new int[3];
    /**
     * 增加的属性的点数
     */
    public final int pendingValues[] = new int[3];
    public final float flag[] = new float[3];

    /**
     * Bottom-bar buttons assigned in createBottomView; confirmButton is null until then, which
     * updateConfirmState checks for.
     */
    public Button washButton;
    public Button confirmButton;
    public Button talentAddButton;

    /**
     * Per-attribute controls from the right pane: Min buttons take back a point, Add buttons spend
     * one, and the Auto buttons are quick buttons that the click listeners show or hide after each
     * step.
     */
    public ImageView militaryMinButton;
    public ImageView militaryAddButton;
    public ImageView militaryAddAutoButton;
    public ImageView militaryReduceAutoButton;
    public ImageView logisticsMinButton;
    public ImageView logisticsAddButton;
    public ImageView logisticsAddAutoButton;
    public ImageView logisticsReduceAutoButton;
    public ImageView knowledgeMinButton;
    public ImageView knowledgeAddButton;
    public ImageView knowledgeAddAutoButton;
    public ImageView knowledgeReduceAutoButton;

    /**
     * Assigned in createRightPane, except nameText, which createLeftPane assigns and
     * onTaskComplete rewrites.
     */
    public TextView pointText;
    public TextView militaryText;
    public TextView logisticsText;
    public TextView knowledgeText;
    public TextView nameText;


    /**
     * Stores the index and title only; the views are built in the createLeftPane, createRightPane
     * and createBottomView overrides, not here.
     */
    public OfficerPointPanel(AbstractWindow parentWindow, int officerIndex) {
        super(GameActivity.instance, parentWindow);
        this.officerIndex = officerIndex;
        this.setTitleRes(R.string.nv01s589);
    }

    /**
     * Returns a point to the pool and gives the new count, e.g. 3 becomes 4; the listeners ignore
     * the result and read remainingPoints afterward.
     */
    public static int refundPoint(OfficerPointPanel panel) {
        return ++panel.remainingPoints;
    }

    /**
     * Takes one point from the pool and returns the new count, e.g. 1 becomes 0; callers then
     * check remainingPoints to decide whether more adds stay enabled.
     */
    public static int spendPoint(OfficerPointPanel panel) {
        return --panel.remainingPoints;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    /**
     * 界面恢复
     */
    @Override
    public void onResume() {

    }

    /**
     * 界面挂起
     */
    @Override
    public void onSuspend() {

    }

    /**
     * A refresh discards any unconfirmed pending points, since refreshPoints resets them from the
     * packet.
     */
    @Override
    public void onRefresh() {
        this.refreshPoints();
    }

    /**
     * Reads the current city detail (data 11002) and fills the name, star, icon, level and state
     * label.
     */
    @Override
    public View createLeftPane() {
        View leftView = View.inflate(activity, R.layout.officer_info_left_layout, null);

        nameText = (TextView) leftView.findViewById(R.id.tv_officer_name);
        ImageView starImageView = (ImageView) leftView.findViewById(R.id.iv_officer_star);
        ImageView secondImageView = (ImageView) leftView.findViewById(R.id.iv_officer_icon);

        TextView levelText = (TextView) leftView.findViewById(R.id.tv_officer_level);
        TextView stateText = (TextView) leftView.findViewById(R.id.tv_officer_state);

        CityDetailPacket cityDetail = (CityDetailPacket) GameSession.INSTANCE.getData(11002);

        CityInfo cityInfo = cityDetail.city;

        // The title is written into the shared CityInfo object from the packet, not into a local
        // copy: a localized string when state is 1, otherwise empty.
        if (cityInfo.state == 1) {
            cityInfo.title = activity.getString(R.string.nv01s988);
        } else {
            cityInfo.title = "";
        }

        //显示名称
        if (cityInfo.serial > 0) {
            // With serial 3 the name reads as the name, then +3, then the title; with serial 0 or
            // below the plus part is left out.
            TextHelper.appendToView(new StringBuilder().append(cityInfo.name).append("+").append(cityInfo.serial), cityInfo.title,
                    nameText);
        } else {
            TextHelper.appendToView(new StringBuilder().append(cityInfo.name), cityInfo.title, nameText);
        }
        //加载图标
        ImageLoader.displayImageById(cityInfo.status, 20, secondImageView);
        // mapRegion is treated as 1-based: region 1 selects starIcons[0], so it must be at least
        // 1.
        starImageView.setImageResource(ResourceIds.starIcons[cityInfo.mapRegion - 1]);
        //显示等级
        StringBuilder levelBuilder = new StringBuilder().append(activity.getString(R.string.lv));
        // The level text is the lv string followed by cityInfo.ownerId.
        TextHelper.appendIntStringToView(levelBuilder, cityInfo.ownerId, "", levelText);

        // The label is chosen by officerIndex, which must be a valid index into
        // ResourceIds.actionIds.
        stateText.setText(ResourceIds.actionIds[this.officerIndex]);

        return leftView;
    }

    @Override
    public View createRightPane() {
        // 右边加点页面
        View rightView = LayoutInflater.from(activity).inflate(R.layout.officer_change_point_right, null);

        pointText = (TextView) rightView.findViewById(R.id.officer_point);
        militaryMinButton = (ImageView) rightView.findViewById(R.id.officer_button_military_min);
        militaryText = (TextView) rightView.findViewById(R.id.officer_military);
        militaryAddButton = (ImageView) rightView.findViewById(R.id.officer_button_military_add);
        militaryAddAutoButton = (ImageView) rightView.findViewById(R.id.officer_button_military_add_auto);
        militaryReduceAutoButton = (ImageView) rightView.findViewById(R.id.officer_button_military_reduce_auto);
        logisticsMinButton = (ImageView) rightView.findViewById(R.id.officer_button_logistics_min);
        logisticsText = (TextView) rightView.findViewById(R.id.officer_logistics);
        logisticsAddButton = (ImageView) rightView.findViewById(R.id.officer_button_logistics_add);
        logisticsAddAutoButton = (ImageView) rightView.findViewById(R.id.officer_button_logistics_add_auto);
        logisticsReduceAutoButton = (ImageView) rightView.findViewById(R.id.officer_button_logistics_reduce_auto);
        knowledgeMinButton = (ImageView) rightView.findViewById(R.id.officer_button_knowledge_min);
        knowledgeText = (TextView) rightView.findViewById(R.id.officer_knowledge);
        knowledgeAddButton = (ImageView) rightView.findViewById(R.id.officer_button_knowledge_add);
        knowledgeAddAutoButton = (ImageView) rightView.findViewById(R.id.officer_button_knowledge_add_auto);
        knowledgeReduceAutoButton = (ImageView) rightView.findViewById(R.id.officer_button_knowledge_reduce_auto);

        // Must stay after the lookups, because refreshPoints writes to pointText and the attribute
        // labels and sets listeners on these buttons.
        refreshPoints();

        return rightView;
    }

    /**
     * 刷新界面
     */
    public void refreshPoints() {
        // Reloads everything from the city detail packet and drops any pending points, so it
        // serves both as the first fill and as the reset after a server reply.
        CityDetailPacket cityDetail = (CityDetailPacket) GameSession.INSTANCE.getData(11002);
        CityInfo cityInfo = cityDetail.city;

        // 剩余属性点数
        remainingPoints = cityInfo.defence;

        // 原来的点数: 0 后勤, 1 军事, 2 知识
        baseValues[1] = cityInfo.attack - cityInfo.leadership;
        // Each base value is one CityInfo field minus another; e.g. posX 25 and charm 5 give a
        // logistics base of 20, and attack 30 minus leadership 10 gives a military base of 20.
        baseValues[0] = cityInfo.posX - cityInfo.charm;
        baseValues[2] = cityInfo.cityType - cityInfo.speed;

        flag[2] = 0.0F;
        flag[1] = 0.0F;
        flag[0] = 0.0F;

        // 清空加点
        for (int i = 0; i < pendingValues.length; i++) {
            // Because pending points are cleared, the labels below show the base values only.
            pendingValues[i] = 0;
        }

        // 剩余属性点数
        pointText.setText(Integer.toString(remainingPoints));
        // 军事
        militaryText.setText(Integer.toString(baseValues[1]));
        // 后勤
        logisticsText.setText(Integer.toString(baseValues[0]));
        // 知识
        knowledgeText.setText(Integer.toString(baseValues[2]));

        // With no points left, the add and minus buttons are hidden and no listeners are attached
        // in this call; otherwise fresh listeners are created, each holding this panel.
        if (remainingPoints <= 0) {
            this.setControlsVisibility(View.INVISIBLE);
        } else {
            this.setControlsVisibility(View.VISIBLE);
            militaryAddButton.setOnClickListener(new MilitaryAddListener(this));
            logisticsAddButton.setOnClickListener(new LogisticsAddListener(this));
            knowledgeAddButton.setOnClickListener(new KnowledgeAddListener(this));
            militaryMinButton.setOnClickListener(new MilitaryReduceListener(this));
            logisticsMinButton.setOnClickListener(new LogisticsReduceListener(this));
            knowledgeMinButton.setOnClickListener(new KnowledgeReduceListener(this));
            militaryAddAutoButton.setOnClickListener(new MilitaryAddAllListener(this));
            knowledgeAddAutoButton.setOnClickListener(new KnowledgeAddAllListener(this));
            logisticsAddAutoButton.setOnClickListener(new ResetClickListener(this));
            militaryReduceAutoButton.setOnClickListener(new CollectItem1Listener(this));
            logisticsReduceAutoButton.setOnClickListener(new CollectItem0Listener(this));
            knowledgeReduceAutoButton.setOnClickListener(new CollectItem2Listener(this));
            //初始化button可点击状态
            militaryMinButton.setEnabled(pendingValues[1] > 0);
            // Like the military minus button, this is always disabled at this point, because
            // pending values were just cleared to zero.
            logisticsMinButton.setEnabled(pendingValues[0] > 0);
            knowledgeMinButton.setEnabled(pendingValues[2] > 0);
        }
        // 根据属性加点来刷新"确定"按钮的状态
        this.updateConfirmState();
    }

    /**
     * Changes only the six minus and add buttons; quick buttons and labels keep their state.
     */
    public final void setControlsVisibility(int visibility) {
        knowledgeMinButton.setVisibility(visibility);
        logisticsMinButton.setVisibility(visibility);
        militaryMinButton.setVisibility(visibility);
        knowledgeAddButton.setVisibility(visibility);
        logisticsAddButton.setVisibility(visibility);
        militaryAddButton.setVisibility(visibility);
    }

    /**
     * 根据属性加点来刷新"确定"按钮的状态
     */
    public final void updateConfirmState() {
        // 有加点时才可以确定属性加点
        if (confirmButton != null) {
            // Enabled when any slot is nonzero; e.g. pending {0, 2, 0} enables it and {0, 0, 0}
            // disables it.
            confirmButton.setEnabled(pendingValues[1] != 0 || pendingValues[0] != 0 || pendingValues[2] != 0);
        }
    }

    /**
     * 显示添加天赋的确认框
     *
     * @param num  天赋在列表中的索引
     * @param city 当前信息
     */
    public void showTalentConfirm(int num, final CityInfo city) {
        // The prompt uses the name and type at position num in talentList, so num must be valid
        // for the list as it stands when this runs.
        String message = String.format(GameActivity.instance.getString(R.string.nv01s972), talentList.get(num).name, talentList.get(num).type);
        GameUiUtils.showTwoButtonDialog(message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameSession session = GameSession.INSTANCE;
                        TorvaNorConfig torvaNor = (TorvaNorConfig) session.getData(6);
                        // If the city's serial equals the one held in data 6, nothing is sent; the
                        // alert is hidden and a toast is shown instead.
                        if (city.serial == torvaNor.serial) {
                            GameAlertManager.hide();
                            BattleHud.getInstance().toast.show(R.string.nv01s973);
                        } else {
                            // Reuses the session's shared PointUseMessage (data 11059), filling
                            // the city id and talent id before the send.
                            PointUseMessage pointUseMessage = (PointUseMessage) session.getData(11059);
                            pointUseMessage.cityId = city.id;
                            pointUseMessage.talentId = talentList.get(num).id;
                            activity.showLoading();
                            // This panel is the callback, so the reply goes to onTaskComplete,
                            // which hides the loading indicator again.
                            session.sendRequest(OfficerPointPanel.this, 11059);
                        }
                    }
                }, null);
    }

    /* 			快捷添加天赋  				*/
    public PopupWindow talentPopup;
    /**
     * Built the first time the popup opens and reused afterward; its dynamically added buttons are
     * removed and re-added on each opening.
     */
    public View talentPopupView;

    /**
     * Entries from the city's name list whose id matches an item in HornManager; positions here
     * are the indexes passed to showTalentConfirm.
     */
    public ArrayList<NameEntry> talentList;

    /**
     * Rebuilds talentList from the city detail and configures the talent button: it is hidden when
     * no entry matches an item, opens the confirm dialog directly for exactly one match, and opens
     * a popup chooser for two or more.
     */
    public void refreshTalentButtons() {
        CityDetailPacket detailPacket = (CityDetailPacket) GameSession.INSTANCE.getData(11002);
        CityInfo city = detailPacket.city;
        if (city.nameEntryCount > 0) {
            if (talentList == null) {
                talentList = new ArrayList<>();
            }
            // Cleared rather than replaced, so listeners that read talentList at click time see
            // the new contents.
            talentList.clear();
            HornManager manager = (HornManager) GameSession.INSTANCE.getData(8005);
            byte num = 0;
            // 列表
            for (int i = 0; i < city.nameEntryCount; i++) {
                NameEntry entry = city.nameEntries.get(i);
                // Only entries that HornManager finds are kept; e.g. 3 entries with 2 found items
                // give num 2 and take the popup path.
                TreasureItem item = manager.findItem(entry.id);
                if (item != null) {
                    talentList.add(entry);
                    num++;
                }
            }
            // 是否有对应的数据
            if (num == 1) {
                // With a single match, a click goes straight to the confirm dialog for index 0.
                talentAddButton.setVisibility(View.VISIBLE);
                talentAddButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTalentConfirm(0, city);
                    }
                });
            } else if (num > 1) {
                talentAddButton.setVisibility(View.VISIBLE);
                talentAddButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v) {
                        // Checks the list at click time, since talentList may have been rebuilt
                        // after this listener was attached.
                        if (talentList.size() >= 2) {
                            // The popup is created once; outside touches reach PopupTouchListener,
                            // which dismisses it.
                            if (talentPopupView == null) {
                                talentPopupView = View.inflate(activity, R.layout.talent_add_popup_view, null);
                                talentPopup = new PopupWindow(talentPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                talentPopup.setOutsideTouchable(true);
                                talentPopup.setTouchable(true);
                                talentPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
                                talentPopup.setTouchInterceptor(new PopupTouchListener(OfficerPointPanel.this));
                            }

                            // The first two talents always use the two buttons defined in the
                            // layout, labeled with a plus sign followed by the talent's type.
                            Button talentAddButtonView = (Button) talentPopupView.findViewById(R.id.talent_add_1);
                            talentAddButtonView.setText(TextHelper.newBuilder("+").append(talentList.get(0).type).toString());
                            talentAddButtonView.setOnClickListener(new TalentFirstClickListener(OfficerPointPanel.this));

                            Button secondButtonView = (Button) talentPopupView.findViewById(R.id.talent_add_2);
                            secondButtonView.setText(TextHelper.newBuilder("+").append(talentList.get(1).type).toString());
                            secondButtonView.setOnClickListener(new TalentSecondClickListener(OfficerPointPanel.this));

                            // 移除上次动态添加的按钮
                            for (int i = 2; ; i++) {
                                // Dynamic buttons use id 100000 plus their list index, starting at
                                // 100002; this loop removes them in order until an id is missing,
                                // e.g. 100002 and 100003 left by a four-talent list.
                                if (talentPopupView.findViewById(i + 100000) != null) {
                                    ((ViewGroup) talentPopupView.findViewById(i + 100000).getParent())
                                            .removeView(talentPopupView.findViewById(i + 100000));
                                } else {
                                    break;
                                }
                            }

                            // Each extra button copies layout params, text color and background
                            // from the first layout button, and passes its own list index to
                            // TalentItemClickListener.
                            for (int i = 2; i < talentList.size(); i++) {
                                Button itemButtonView = new Button(activity);
                                itemButtonView.setId(i + 100000);
                                itemButtonView.setLayoutParams(talentAddButtonView.getLayoutParams());
                                itemButtonView.setTextColor(talentAddButtonView.getTextColors());
                                itemButtonView.setText("+" + talentList.get(i).type);
                                itemButtonView.setBackground(talentAddButtonView.getBackground());
                                ((LinearLayout) talentPopupView).addView(itemButtonView);
                                itemButtonView.setOnClickListener(new TalentItemClickListener(OfficerPointPanel.this
                                        , i));
                            }

                            // Anchored to the talent button's window, with the Gravity.BOTTOM y
                            // offset set to the button's height plus 10.
                            talentPopup.showAtLocation(talentAddButton, Gravity.BOTTOM | Gravity.LEFT,
                                    talentAddButton.getLeft(), talentAddButton.getHeight() + 10);
                        }
                    }
                });
            } else {
                // num counts only matched items, so when entries exist but none is owned, the
                // button is removed from the layout.
                talentAddButton.setVisibility(View.GONE);
            }
        } else {
            talentAddButton.setVisibility(View.GONE);
        }
    }

    /**
     * 请求返回的回调
     */
    @Override
    public void onTaskComplete(RequestTask requestTask) {
        // Handles only the talent-use reply (11059): it updates the cached city, reloads the
        // points, consumes one item and rebuilds the talent buttons.
        if (requestTask.protocolId == 11059) {
            this.activity.hideLoading();
            GameSession session = GameSession.INSTANCE;
            CityDetailPacket detailPacket = (CityDetailPacket) session.getData(11002);
            PointUseMessage pointUseMessage = (PointUseMessage) requestTask;
            // The reply's serial and hp overwrite the cached city values; hp becomes the new pool,
            // which refreshPoints reads back from defence.
            detailPacket.city.serial = pointUseMessage.serial;
            detailPacket.city.defence = pointUseMessage.hp;
            if (detailPacket.city.state == 1) {
                detailPacket.city.title = activity.getString(R.string.nv01s988);
            } else {
                detailPacket.city.title = "";
            }
            this.nameText.setText(detailPacket.city.name + "+" + pointUseMessage.serial + detailPacket.city.title);
            //更新显示数据
            this.refreshPoints();
            // refreshPoints leaves the add buttons' enabled state as it was, so they are
            // re-enabled here when the reply grants points.
            if (pointUseMessage.hp > 0) {
                knowledgeAddButton.setEnabled(true);
                logisticsAddButton.setEnabled(true);
                militaryAddButton.setEnabled(true);
            }

            HornManager manager = (HornManager) session.getData(8005);
            TreasureItem item = manager.findItem(pointUseMessage.talentId);
            // One item is used up; at count 0 it is removed from HornManager, so the
            // refreshTalentButtons call below no longer lists that talent.
            if (--item.count == 0) {
                manager.removeItem(item);
            }
            refreshTalentButtons();
        }
    }

    /**
     * 创建底部按钮栏
     */
    @Override
    public View createBottomView() {
        // Builds the bottom bar; the city is read once here, so the confirm and wash listeners
        // keep using this CityInfo object's id.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.officer_change_point_bottom_layout, null);
        washButton = (Button) view.findViewById(R.id.officer_wask);
        confirmButton = (Button) view.findViewById(R.id.officer_change_point_use);
        talentAddButton = (Button) view.findViewById(R.id.officer_talent_add);

        CityDetailPacket detailPacket = (CityDetailPacket) GameSession.INSTANCE.getData(11002);
        CityInfo city = detailPacket.city;
        // Needs talentAddButton, so it must run after the lookups above.
        this.refreshTalentButtons();

        confirmButton.setOnClickListener(new View.OnClickListener() {

            /**
             * 点击确定属性加点按钮执行
             */
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);//播放按钮音乐
                // Sends only if some slot is positive; e.g. pending {0, 0, 3} sends a request with
                // 3 knowledge points.
                if (pendingValues[0] > 0 || pendingValues[1] > 0 || pendingValues[2] > 0) {
                    // The handler receives the city id and the pending values in logistics,
                    // military, knowledge order, and it also receives the 11009 reply.
                    PanelHideHandler handler = new PanelHideHandler(city.id, pendingValues[0], pendingValues[1], pendingValues[2],
                            OfficerPointPanel.this);
                    handler.activity.showLoading();
                    GameSession session = GameSession.INSTANCE;
                    PointAssignMessage assignMessage = (PointAssignMessage) session.getData(11009);
                    // The session's shared PointAssignMessage (data 11009) is filled from the
                    // handler's fields before the send.
                    assignMessage.cityId = handler.targetId;
                    assignMessage.logisticsPoints = handler.state;
                    assignMessage.militaryPoints = handler.flag;
                    assignMessage.knowledgePoints = handler.slot;
                    session.sendRequestWithFlag(false, handler, 11009);
                }
            }
        });

        // Runs now that confirmButton exists, since any call made before this point found it null.
        this.updateConfirmState();

        washButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);//播放按钮音乐
                // Requests data 8005 for this city through BuffItemHandler, after the loading
                // indicator is shown.
                BuffItemHandler handler = new BuffItemHandler();
                handler.targetId = city.id;

                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendRequestWithFlag(false, handler, 8005);

                // The add buttons are re-enabled at once, without waiting for the 8005 reply.
                OfficerPointPanel.setAddButtonsEnabled(OfficerPointPanel.this, true);
            }
        });
        return view;
    }

    /**
     * 设置 知识 后勤 军事 加点按钮是否可用
     *
     * @param value 是否可用
     */
    public static void setAddButtonsEnabled(OfficerPointPanel panel, boolean value) {
        // Changes only the enabled state; visibility is handled by setControlsVisibility.
        panel.knowledgeAddButton.setEnabled(value);
        panel.logisticsAddButton.setEnabled(value);
        panel.militaryAddButton.setEnabled(value);
    }

}
