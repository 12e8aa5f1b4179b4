/*
 * Shows the side panel for an occupied map tile, described by a CityInfo taken from the base
 * panel's data. createRightPane inflates the layout, caches its views and binds the city.
 * onRefresh rereads the data and binds again, while setupView sets the city tile animation and
 * updateButtons sets the collect button. Button clicks open the battle view or move the engine to
 * the city, request player info through protocol 1012, start a collect task, copy the name, or
 * start building and speed-up actions. Only the 1012 reply is handled here, either with a confirm
 * dialog or by highlighting the tile.
 */
package app.map.zone;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.MapPlayerCityAnimationView;
import com.belleria.war2victorylib.R;

import app.game.MapView;
import game.ui.timer.CollectTask;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.city.action.SpeedUpAction;
import app.city.action.UpgradeBuildingAction;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.base.AllianceInfo;
import war.victory.client.io.net.city.CityInfo;
import app.client.game.net.request.expedition.ExpeditionMode;
import app.game.client.image.request.game.PlayerInfo;
import app.net.game.StateMessage;
import app.ui.util2.UiUtils;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;

/**
 * 地图占领区域弹窗
 *
 */
@SuppressLint("ViewConstructor")
public class OccupiedZoneDialog extends FieldPanelBase implements RequestCallback {

    public TextView levelText;
    public TextView typeText;

    public ImageView lookFirstButton;
    public ImageView lookSecondButton;
    public TextView valueText;
    public TextView scoreText;
    public TextView influenceText;
    public TextView nameText;
    public ImageView scoreLine;
    public TableRow scoreRow;
    public TextView ownerText;

    public ImageView copyNameButton;
    /**
     * A value of 1 marks the tile as a player city, and setupView reads it to decide whether the
     * city tile shows.
     */
    public byte zoneType;
    /**
     * Holds the current tile data. It is replaced on each onRefresh and read by every click
     * handler, so clicks act on the most recently bound city.
     */
    public CityInfo cityInfo;
    /**
     * Sets the city tile look in setupView. The constructor stores its delay argument here.
     */
    public int animationLevel;

    /**
     * 建立窗口并与信息绑定
     *
     * @param host
     *            所属窗口
     * @param zoneType
     *            为 1 时显示玩家城市图块
     * @param delay
     *            城市动画等级
     */
    public OccupiedZoneDialog(AbstractWindow host, byte zoneType, int delay) {
        super(host);
        // The base panel's data must be a CityInfo at this point. The owner name is bound before
        // the zone type and animation level are stored.
        cityInfo = (CityInfo) data;
        bindOwnerName(cityInfo.ownerName);
        this.zoneType = zoneType;
        animationLevel = delay;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // data is read again because the base refresh may have replaced it, and then every view is
        // rebound.
        cityInfo = (CityInfo) (data);
        TextHelper.builder("updateContent  == ").append(cityInfo.expeditionMode).toString();
        bindCityInfo(cityInfo);
    }

    @Override
    public View createRightPane() {
        final View contentView = View.inflate(activity, R.layout.dialog_map_occupiedzone, null);
        nameText = (TextView) contentView.findViewById(R.id.dialog_map_occupiedzon_textview1);
        valueText = (TextView) contentView.findViewById(R.id.dialog_map_occupiedzon_textview2);
        levelText = (TextView) contentView.findViewById(R.id.dialog_map_occupiedzon_textview3);
        ownerText = (TextView) contentView.findViewById(R.id.dialog_map_occupiedzon_textview4);
        typeText = (TextView) contentView.findViewById(R.id.dialog_map_occupiedzon_textview5);
        scoreLine = (ImageView) contentView.findViewById(R.id.area_row_line);
        scoreRow = (TableRow) contentView.findViewById(R.id.score_row);
        scoreText = (TextView) contentView.findViewById(R.id.dialog_map_occupiedzon_textview6);
        influenceText = (TextView) contentView.findViewById(R.id.dialog_map_influence_value);

        copyNameButton = (ImageView) contentView.findViewById(R.id.copy_name);
        lookFirstButton = (ImageView) contentView.findViewById(R.id.dialog_map_occupiedzon_look1);
        lookSecondButton = (ImageView) contentView.findViewById(R.id.dialog_map_occupiedzon_look2);
        // Binding happens right after all views are found, since bindCityInfo writes to each of
        // them.
        bindCityInfo(cityInfo);

        return contentView;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                final long targetId = cityInfo.cityId;
                // When the city id equals ServerConfig.cityId, the battle view opens. Any
                // other id makes the engine move to that city.
                if (targetId == ServerConfig.cityId) {
                    GameActivity.instance.showBattleView();
                    GameActivity.instance.windowManager.refresh();
                } else {
                    GameActivity.instance.gameEngine.moveTo(targetId);
                }
            }
        });

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);

                final CityInfo cityInfo = OccupiedZoneDialog.this.cityInfo;
                // Only player cities have a profile to request. For other expedition modes the
                // click just plays the sound.
                if (cityInfo.expeditionMode == ExpeditionMode.PLAYER) {
                    final GameSession session = GameSession.INSTANCE;
                    final StateMessage playerInfoRequest = (StateMessage) session.getTask(1012);
                    // The key and kind 0 are written into the shared 1012 request. Its reply
                    // arrives in onTaskComplete, which hides the loading shown here.
                    playerInfoRequest.key = cityInfo.key;
                    playerInfoRequest.kind = 0;
                    GameActivity.instance.showLoading();
                    session.sendIds(OccupiedZoneDialog.this, 1012);
                }
            }
        });

        collectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // The collect task gets type 1 with the owner name and tile coordinates, and
                // reports back to this panel.
                new CollectTask(activity, OccupiedZoneDialog.this, 1, cityInfo.ownerName, cityInfo.x,
                        cityInfo.y).sendRequest();
            }
        });

    }

    @Override
    public void setupView(View contentView) {
        final MapPlayerCityAnimationView mapPlayerCity = (MapPlayerCityAnimationView) contentView
                .findViewById(R.id.map_player_city_tile);
        final LinearLayout mapResTypeButton = (LinearLayout) contentView
                .findViewById(R.id.map_restype_button);
        // The resource type button is hidden every time this view is set up.
        mapResTypeButton.setVisibility(View.GONE);
        // For a player city, a level of 40 or more shows a still tile, a level of 12 shows it
        // animated, and 0 or less hides it. Other zone types always hide it.
        if (zoneType == 1) {
            if (animationLevel >= 40) {
                mapPlayerCity.setAnimation(false);
                mapPlayerCity.setVisibility(View.VISIBLE);
            } else if (animationLevel >= 1) {
                mapPlayerCity.setAnimation(true);
                mapPlayerCity.setVisibility(View.VISIBLE);
            } else {
                mapPlayerCity.setVisibility(View.GONE);
            }
        } else {
            mapPlayerCity.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateButtons(int status) {
        super.updateButtons(status);
        // An empty tile always loses the collect button. A non-empty one shows it only for
        // relation 2; otherwise it keeps whatever visibility the base class set.
        if (cityInfo.empty) {
            if (collectButton != null) {
                collectButton.setVisibility(View.GONE);
            }
        } else {
            if (cityInfo.relation == 2) {
                if (collectButton != null) {
                    collectButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Rebinds every view for one CityInfo. The optional buttons and score row are hidden first so
     * that a view reused from an earlier bind does not keep them. Click listeners are set again so
     * they capture this data.
     */
    public final void bindCityInfo(final CityInfo data) {
        copyNameButton.setVisibility(View.GONE);// 不满足条件的状态都要主动调用この方法一下隱藏掉
        lookFirstButton.setVisibility(View.GONE);
        lookSecondButton.setVisibility(View.GONE);
        scoreLine.setVisibility(View.GONE);
        scoreRow.setVisibility(View.GONE);

        ImageLoader.displayImage(data.iconKey, 14, iconView);

        coordinateText.setText("[" + data.x + "," + data.y + "]");

        if (data.empty) {
            nameText.setText("--");
            valueText.setText("--");
            levelText.setText("--");
            // An empty tile shows dashes, puts the same text resource in the owner, owner name and
            // countdown views, and gets none of the optional buttons.
            final int key = R.string.nv01s046;
            ownerText.setText(key);
            ownerNameView.setText(key);
            countdownText.setText(key);

        } else {
            nameText.setText(data.name);
            valueText.setText(UiUtils.formatNumber(data.score));
            ownerNameView.setText(data.ownerName);

            final GameSession session = GameSession.INSTANCE;

            final PlayerInfo self = (PlayerInfo) session.getTask(1017);

            copyNameButton.setVisibility(View.VISIBLE);
            copyNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);

                    final ClipboardManager cmb = (ClipboardManager) activity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // The copied text is whatever nameText shows at click time, which is data.name
                    // from this bind.
                    final ClipData cd = ClipData.newPlainText("copy name", nameText.getText());
                    cmb.setPrimaryClip(cd);
                    BattleHud.getInstance().toast.showResource(R.string.nv01s755);
                }

            });

            lookFirstButton.setVisibility(View.VISIBLE);
            lookFirstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);

                    // The first look button starts an upgrade-building action for this city's key,
                    // with this panel as callback.
                    new UpgradeBuildingAction(data.key, OccupiedZoneDialog.this).sendRequest();
                }
            });

            // The level text and the second look button appear only when canLookSecond is set. The
            // second button uses secondKey, not key.
            if (data.canLookSecond) {
                levelText.setText(data.levelLabel);// 设置等级
                lookSecondButton.setVisibility(View.VISIBLE);
                lookSecondButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GameUiUtils.playButtonSound((byte) 1);

                        new SpeedUpAction(data.secondKey, OccupiedZoneDialog.this)
                                .sendRequest();
                    }
                });
            } else {
                levelText.setText("--");
            }

            // 势力
            if (data.hasBonus) {
                // With a bonus, the owner line becomes the owner name followed by a resource text
                // in parentheses.
                ownerText.setText(data.ownerName + "("
                        + activity.getResources().getText(R.string.S09844).toString() + ")");
            } else {
                ownerText.setText(data.ownerName);
            }

            // The score line and row were hidden at the start of this bind and are shown here only
            // when the area flag and alliance state allow it.
            if (data.areaFlag == 1) {
                // Alliance data comes from the shared 2001 task. The score row needs its state to
                // be 1 as well as an area flag of 1.
                final AllianceInfo allianceInfo = ((AllianceInfo) session.getTask(2001));
                if (allianceInfo.state == 1) {
                    scoreLine.setVisibility(View.VISIBLE);
                    scoreRow.setVisibility(View.VISIBLE);
                    scoreText.setText(String.valueOf(data.scoreValue));
                }
            }
        }

        // Terrain types 1 to 11 each pick their own text. Any other value leaves typeText as it
        // was after the previous bind.
        switch (data.terrainType) {
        case 1:
            typeText.setText(R.string.S11592);
            break;
        case 2:
            typeText.setText(R.string.S11593);
            break;
        case 3:
            typeText.setText(R.string.S11594);
            break;
        case 4:
            typeText.setText(R.string.S11595);
            break;
        case 5:
            typeText.setText(R.string.S11596);
            break;
        case 6:
            typeText.setText(R.string.S11597);
            break;
        case 7:
            typeText.setText(R.string.S11598);
            break;
        case 8:
            typeText.setText(R.string.S11599);
            break;
        case 9:
            typeText.setText(R.string.S11600);
            break;
        case 10:
            typeText.setText(R.string.S11601);
            break;
        case 11:
            typeText.setText(R.string.S11602);
            break;
        }
        // Influence is set for empty and non-empty tiles alike.
        influenceText.setText(String.valueOf(data.influence));
    }

    @Override
    public void onTaskComplete(final RequestTask task) {
        switch (task.protocolId) {
        case 1012:
            GameActivity.instance.hideLoading();
            // Loading is hidden for any 1012 reply, but only error code 1 leads anywhere; other
            // codes show nothing.
            if (task.errorCode == 1) {
                final StateMessage request = (StateMessage) task;
                // Kind 1 asks for confirmation using the server's value text. Confirming resends
                // the same shared 1012 request as it now stands.
                if (request.kind == 1) {
                    GameUiUtils.showTwoButtonDialog(request.value, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameActivity.instance.showLoading();
                            GameSession.INSTANCE.sendIds(OccupiedZoneDialog.this, 1012);
                        }
                    }, null);

                } else {
                    // Any other kind takes the success path: a toast shows and the map highlights
                    // this city's tile.
                    BattleHud.getInstance().toast.showResource(R.string.S11022);
                    final MapView map = GameActivity.instance.getSceneData().getMap();
                    map.highlightTile(cityInfo.x, cityInfo.y);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public View createContentView() {
        return super.createContentView();
    }

    @Override
    public void onSuspend() {}

    @Override
    public void onResume() {}

    @Override
    public void onShow() {}

    @Override
    public void onHide() {}
}
