/*
 * Shows the detail panel for one occupied map zone, read from the base panel's data as zoneData.
 * When the zone is loaded and its targetId equals ServerConfig.retryDeadline, the panel lists the
 * armies in the session ArmyList through ArmyListAdapter. Otherwise it fills the occupied-zone
 * layout with owner, amount, description, coordinates and state text. createRightPane finds the
 * views that refreshData and updateAreaInfo later fill, and onRefresh re-reads the data and calls
 * both again. Buttons send requests with this panel as callback, and onTaskComplete handles the
 * 15009 and 19008 replies. While timerType is 1 the panel observes SlowTimer and counts atomicTime
 * down until onSuspend unsubscribes.
 */
package app.map.zone;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.command.ArmyActionMessage;
import app.game.client.image.request.command.ArmyInfo;
import app.net.army.ArmyEntry;
import app.game.client.image.request.field.ArmyList;
import app.game.client.image.request.field.CreepAttackRequest;
import app.main.client.image.request.map.OccupiedZoneData;
import app.game.client.image.request.field.ResultMessage;
import app.game.client.image.request.game.PlayerInfo;
import app.model.army.ActionParams;
import app.network.action.ArmyDeployAction;
import game.ui.timer.CollectTask;
import timer.SlowTimer;
import app.intel.army.ArmyInfoView;
import app.ui.guildhall.MoveCityPage;
import app.battle.hud.BattleHud;
import app.city.action.OpenPanelAction;
import app.city.action.RecallTroopAction;
import app.city.action.SpeedUpAction;
import app.city.action.UpgradeBuildingAction;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;
import app.ui.util2.UiUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * Serves as RequestCallback for the actions its buttons and rows start, and as Observer of
 * SlowTimer when the zone has a countdown.
 */
@SuppressLint("ViewConstructor")
public class ZoneDetailView extends FieldPanelBase implements RequestCallback, Observer {
  /**
   * Taken from session slot 1017 in the constructor and in refreshData; getView compares its
   * playerName with each row's commander name, so it must not be null there.
   */
  public PlayerInfo playerProfile;
  /**
   * Session slot 15011; the adapter's count and rows come from it, and its cityId and slot are
   * reused for ArmyInfoView and for deploy parameters.
   */
  public ArmyList armyList;

  public View areaLine;
  public TextView atomicTimeView;
  /**
   * Set when a row's look button is tapped and compared with the ArmyInfo armyId in the 19008
   * reply, so a reply for a different army shows a not-found toast instead of opening a view.
   */
  public long pendingArmyId;
  public TextView coordinateView2;
  public LinearLayout areaLayout;
  public TextView stateView;
  public ImageView areaIconView;
  public ImageView lookTwoView;
  public ImageView lookOneView;
  public TextView ownerView;

  public TextView descriptionView;

  public TextView areaTextView;

  public TextView levelView;
  public TextView terrainGoldenView;
  /**
   * Cast from the base class's data, so that data must be an OccupiedZoneData or the cast throws;
   * onRefresh casts it again.
   */
  public OccupiedZoneData zoneData;
  public ListView armyListView;

  public ArmyListAdapter armyAdapter;

  public TextView terrainWhiteView;

  /**
   * The host passed to the constructor; onSuspend tries to use it as a TabWindow.
   */
  public final AbstractWindow parentWindow;

  public ZoneDetailView(AbstractWindow host) {
    super(host);

    this.parentWindow = host;
    zoneData = (OccupiedZoneData) data;

    // Subscribes only when the zone has a countdown; onSuspend removes the observer in every case.
    if (zoneData.timerType == 1) {
      SlowTimer.getInstance().addObserver(this);
    }

    GameSession session = GameSession.INSTANCE;
    playerProfile = (PlayerInfo) session.getData(1017);
    armyList = (ArmyList) session.getData(15011);

    armyAdapter = new ArmyListAdapter();
    // The title uses the nv01s674 format around the status text only for timerType 1; setupView's
    // name text also requires status 0.
    if (zoneData.timerType == 1) {
      setTitle(String.format(activity.getString(R.string.nv01s674), getStatusText()));
    } else {
      setTitle(getStatusText());
    }
  }

  /**
   * super.onRefresh runs first because it may replace data, and the new zone is then cast before
   * the views are filled again.
   */
  @Override
  public void onRefresh() {
    super.onRefresh();
    zoneData = (OccupiedZoneData) data;
    refreshData();
    updateAreaInfo();
  }

  /**
   * Both layouts must contain the terrain and area ids looked up after the branch, because those
   * lookups run on whichever view is returned. In the occupied-zone branch the first inflated view
   * is replaced, so the detail fields come only from dialog_map_occupiedzone.
   */
  @Override
  public android.view.View createRightPane() {
    View detailView = android.view.View.inflate(activity, R.layout.dialog_map_occupiedzone_new, null);
    LinearLayout enterContainer = (LinearLayout) detailView.findViewById(R.id.map_field_enter_into_red);
    ((LinearLayout) detailView.findViewById(R.id.details_layout)).setVisibility(View.VISIBLE);
    OccupiedZoneData zone = zoneData;
    if (zone.loaded) {
      if (zone.targetId == ServerConfig.retryDeadline) {
        ListView listView = (ListView) detailView.findViewById(R.id.field_army_list);
        armyListView = listView;
        // A count of zero hides both the list and the enter container, so the adapter is attached
        // only when there are rows.
        if (armyList.count > 0) {
          listView.setAdapter(armyAdapter);
          enterContainer.setVisibility(View.VISIBLE);
        } else {
          listView.setVisibility(View.GONE);
          enterContainer.setVisibility(View.GONE);
        }
        armyListView.setEnabled(false);
      } else {
        detailView = android.view.View.inflate(activity, R.layout.dialog_map_occupiedzone, null);
        ownerView = (TextView) detailView.findViewById(R.id.dialog_map_occupiedzon_textview1);
        levelView = (TextView) detailView.findViewById(R.id.dialog_map_occupiedzon_textview2);
        descriptionView = (TextView) detailView.findViewById(R.id.dialog_map_occupiedzon_textview3);
        coordinateView2 = (TextView) detailView.findViewById(R.id.dialog_map_occupiedzon_textview4);
        stateView = (TextView) detailView.findViewById(R.id.dialog_map_occupiedzon_textview5);
        lookOneView = (ImageView) detailView.findViewById(R.id.dialog_map_occupiedzon_look1);
        lookTwoView = (ImageView) detailView.findViewById(R.id.dialog_map_occupiedzon_look2);
        detailView.findViewById(R.id.influence_line).setVisibility(View.GONE);
        detailView.findViewById(R.id.influence_row).setVisibility(View.GONE);
      }
      // refreshData runs only after the view fields above are assigned, because its occupied-zone
      // branch writes to them directly.
      refreshData();
    } else {
      // For a zone that is not loaded, only the enter container is hidden; refreshData would
      // return early in this case anyway.
      enterContainer.setVisibility(View.GONE);
    }

    terrainWhiteView = (TextView) detailView.findViewById(R.id.map_terrain_white);
    terrainGoldenView = (TextView) detailView.findViewById(R.id.map_terrain_golden);
    terrainWhiteView.setVisibility(View.VISIBLE);
    terrainGoldenView.setVisibility(View.GONE);
    areaLayout = (LinearLayout) detailView.findViewById(R.id.linear_area);
    areaLine = detailView.findViewById(R.id.area_line);
    areaIconView = (ImageView) detailView.findViewById(R.id.txt_area_icon);
    areaTextView = (TextView) detailView.findViewById(R.id.textview_area);
    areaLayout.setVisibility(View.VISIBLE);
    areaLine.setVisibility(View.VISIBLE);
    // updateAreaInfo needs areaIconView, areaTextView and terrainWhiteView, so it must run after
    // these lookups.
    updateAreaInfo();
    return detailView;
  }

  /**
   * Adds three click handlers on top of the base panel's; each plays the button sound first and
   * passes this panel as the request callback.
   */
  @Override
  public void bindListeners() {
    super.bindListeners();
    recallButton.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View v) {
        GameUiUtils.playButtonSound((byte) 0);
        new RecallTroopAction(zoneData.cityId, zoneData.x, zoneData.y, ZoneDetailView.this).sendRequest();
      }
    });
    openButton.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View v) {
        GameUiUtils.playButtonSound((byte) 0);
        OpenPanelAction action = new OpenPanelAction(zoneData.x, zoneData.y, ZoneDetailView.this);
        action.activity.showLoading();
        // The action's cityId and slot are copied into the shared ArmyList before request 15011 is
        // sent, so the request is built for this location.
        ArmyList list = (ArmyList) action.dispatcher.getData(15011);
        list.cityId = action.cityId;
        list.slot = action.slot;
        action.dispatcher.sendRequest(false, action, 15011);
      }
    });
    tileView.setImageBitmap(GameActivity.instance.getSceneData().getMapImages().getFieldTileBitmap());
    collectButton.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View v) {
        GameUiUtils.playButtonSound((byte) 0);
        // Starts collecting at this zone's coordinates, using the panel container and the status
        // text as label.
        new CollectTask(activity, ZoneDetailView.this.host.getContainer(), 4, getStatusText(), zoneData.x, zoneData.y).sendRequest();
      }
    });
  }

  /**
   * Bit 32 of flags shows the open and recall buttons; for example flags 35 gives 35 & 32 = 32, so
   * both appear. Recall is enabled only when moveState is 0. A zone state of 7 hides the collect
   * button whatever the flags are, and the null check allows a base panel without one.
   */
  @Override
  public void updateButtons(int flags) {
    super.updateButtons(flags);
    int mask = 32;
    if ((flags & mask) == mask) {
      openButton.setVisibility(View.VISIBLE);
      recallButton.setVisibility(View.VISIBLE);
      recallButton.setEnabled(zoneData.moveState == 0);
    }
    int state = zoneData.state;
    mask = 7;
    if (state == mask && collectButton != null) {
      collectButton.setVisibility(View.GONE);
    }
  }

  /**
   * Status 1 plays the army-stay animation, with the ocean variant for states 8 and 9; any other
   * status shows the static field tile. The local state is reused: it holds status, then state,
   * then timerType, all compared against mask 1.
   */
  @Override
  public void setupView(android.view.View content) {
    int state = zoneData.status;
    int mask = 1;
    if (state == mask) {
      if ((state = zoneData.state) == 8 || state == 9) {
        tileView.animationName = "map_oceanArmyStay";
        tileView.animationSet = "map";
        tileView.updateScale();
        tileView.started = true;
        tileView.invalidate();
      } else {
        tileView.animationName = "map_armyStay";
        tileView.animationSet = "map";
        tileView.updateScale();
        tileView.started = true;
        tileView.invalidate();
      }
    } else {
      tileView.setImageBitmap(GameActivity.instance.getSceneData().getMapImages().getFieldTileBitmap());
    }

    state = zoneData.timerType;
    if (state == mask && zoneData.status == 0) {
      nameView.setText(String.format(activity.getString(R.string.nv01s674), getStatusText()));
    } else {
      nameView.setText(getStatusText());
    }

    coordinateView
        .setText("[" + zoneData.x + "," + zoneData.y + "]");
    LinearLayout atomicTimeLayout = (LinearLayout) content.findViewById(R.id.left_atomic_time);
    ImageView mapAtomicTile = (ImageView) content.findViewById(R.id.map_atomic_tile);

    // atomicTimeView is assigned only in this branch, and update writes to it only under the same
    // timerType 1 condition.
    if (zoneData.timerType == 1) {
      atomicTimeLayout.setVisibility(android.view.View.VISIBLE);
      atomicTimeView = (TextView) content.findViewById(R.id.atomic_time_text);
      atomicTimeView.setText(UiUtils.formatHms(zoneData.atomicTime));
      mapAtomicTile.setImageBitmap(activity.getSceneData().getMapImages().atomicBitmap);
      mapAtomicTile.setVisibility(android.view.View.VISIBLE);
    } else {
      atomicTimeLayout.setVisibility(android.view.View.GONE);
      mapAtomicTile.setVisibility(android.view.View.GONE);
    }
  }

  /**
   * Maps zone states 0 to 9 to their labels; any other value, including a negative one, gets
   * S09870. The result is used for the title, the name view and the collect task.
   */
  public String getStatusText() {
    int textId;
    switch (zoneData.state) {
      case 0:
        textId = R.string.S10288;
        break;
      case 1:
        textId = R.string.S10289;
        break;
      case 2:
        textId = R.string.S10290;
        break;
      case 3:
        textId = R.string.S10291;
        break;
      case 4:
        textId = R.string.S10292;
        break;
      case 5:
        textId = R.string.S10293;
        break;
      case 6:
        textId = R.string.S10294;
        break;
      case 7:
        textId = R.string.S10295;
        break;
      case 8:
        textId = R.string.S10296;
        break;
      case 9:
        textId = R.string.S10297;
        break;
      default:
        textId = R.string.S09870;
        break;
    }
    return activity.getString(textId);
  }

  /**
   * Reads the city from session slot 15002. A cityId of 0 or less returns before the icon, area
   * name or terrain text are touched. A name resource of -1 leaves the area text empty. States
   * outside 0 to 9 keep the terrain text that was already there.
   */
  public final void updateAreaInfo() {
    GameSession session = GameSession.INSTANCE;
    CreepAttackRequest creepData = (CreepAttackRequest) session.getData(15002);
    byte cityId = creepData.cityInfo.cityId;
    if (cityId <= 0) {
      return;
    }
    ImageLoader.displayImageById(cityId, 28, areaIconView);
    int nameRes = MoveCityPage.getCityNameRes(cityId);
    areaTextView.setText(nameRes != -1 ? activity.getString(nameRes) : "");

    switch (zoneData.state) {
      case 0:
        terrainWhiteView.setText(R.string.nv01s275);
        break;
      case 1:
        terrainWhiteView.setText(R.string.nv01s276);
        break;
      case 2:
        terrainWhiteView.setText(R.string.nv01s277);
        break;
      case 3:
        terrainWhiteView.setText(R.string.nv01s278);
        break;
      case 4:
        terrainWhiteView.setText(R.string.nv01s279);
        break;
      case 5:
        terrainWhiteView.setText(R.string.nv01s280);
        break;
      case 6:
        terrainWhiteView.setText(R.string.nv01s281);
        break;
      case 7:
        terrainWhiteView.setText(R.string.nv01s282);
        break;
      case 8:
        terrainWhiteView.setText(R.string.nv01s283);
        break;
      case 9:
        terrainWhiteView.setText(R.string.nv01s284);
    }
  }

  /**
   * Does nothing for an unloaded zone. In the army-list case it only fetches the session objects
   * again and has the adapter redraw. Otherwise it fills the occupied-zone views and replaces both
   * look listeners on every call.
   */
  public final void refreshData() {
    OccupiedZoneData zone = zoneData;
    if (!zone.loaded) {
      return;
    }
    new StringBuilder().append("updateFieldTileContent  == ").append(zone.fieldId).toString();
    if (zone.targetId == ServerConfig.retryDeadline) {
      GameSession session = GameSession.INSTANCE;
      playerProfile = (PlayerInfo) session.getData(1017);
      armyList = (ArmyList) session.getData(15011);
      armyAdapter.notifyDataSetChanged();
      return;
    }

    ownerView.setText(zone.ownerName);
    // levelView shows the zone's amount, formatted by UiUtils.formatNumber.
    levelView.setText(UiUtils.formatNumber(zoneData.amount));
    lookOneView.setVisibility(View.VISIBLE);
    lookOneView.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View v) {
        GameUiUtils.playButtonSound((byte) 1);
        new UpgradeBuildingAction(zoneData.targetId, ZoneDetailView.this).sendRequest();
      }
    });
    String description = zone.description;
    // "--" marks a zone without a speed-up target, and hides a button shown on an earlier refresh.
    // description must be non-null.
    if (!description.equals("--")) {
      lookTwoView.setVisibility(View.VISIBLE);
      lookTwoView.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          GameUiUtils.playButtonSound((byte) 1);
          new SpeedUpAction(zoneData.buildingId, ZoneDetailView.this).sendRequest();
        }
      });
    } else {
      lookTwoView.setVisibility(View.GONE);
    }
    descriptionView.setText(description);
    coordinateView2.setText(zoneData.coordinates);
    // stateCode values 1 to 11 each set a label; any other value keeps the previous text.
    switch (zoneData.stateCode) {
      case 1:
        stateView.setText(R.string.S11592);
        break;
      case 2:
        stateView.setText(R.string.S11593);
        break;
      case 3:
        stateView.setText(R.string.S11594);
        break;
      case 4:
        stateView.setText(R.string.S11595);
        break;
      case 5:
        stateView.setText(R.string.S11596);
        break;
      case 6:
        stateView.setText(R.string.S11597);
        break;
      case 7:
        stateView.setText(R.string.S11598);
        break;
      case 8:
        stateView.setText(R.string.S11599);
        break;
      case 9:
        stateView.setText(R.string.S11600);
        break;
      case 10:
        stateView.setText(R.string.S11601);
        break;
      case 11:
        stateView.setText(R.string.S11602);
    }
  }

  /**
   * Only protocols 15009 and 19008 are handled, and other replies are ignored. Both replies hide
   * the loading indicator first.
   */
  @Override
  public void onTaskComplete(RequestTask task) {
    int protocolId = task.protocolId;
    int mask;
    // The host is closed before the toast is shown. An errorCode of 1 shows the S09995 message,
    // and any other code shows the server's errorMessage.
    if (protocolId == 15009) {
      GameActivity.instance.hideLoading();
      ResultMessage message = (ResultMessage) task;
      host.close();
      mask = 1;
      if (message.errorCode == mask) {
        BattleHud.getInstance().toast.showMessage(R.string.S09995);
      } else {
        BattleHud.getInstance().toast.showText(task.errorMessage);
      }
    } else if (protocolId == 19008) {
      ArmyActionMessage message = (ArmyActionMessage) task;
      GameActivity.instance.hideLoading();
      mask = 1;
      // ArmyInfoView opens only when errorCode is 1, the current scene type is not 3 and the
      // armyIds match. For example, tapping a row with armyId 42 sets pendingArmyId to 42, and a
      // reply holding 42 opens the view.
      if (message.errorCode == mask && GameActivity.instance.getCurrentScene().getType() != 3) {
        ArmyInfo armyInfo = (ArmyInfo) GameSession.INSTANCE.getData(19002);
        if (pendingArmyId != armyInfo.armyId) {
          BattleHud.getInstance().toast.showMessage(R.string.armyInfoNotFound);
        } else {
          ArmyInfoView armyInfoView = new ArmyInfoView(this,
              armyInfo.armyId, 1, armyList.cityId, armyList.slot, true);
          activity.windowManager.open(armyInfoView);
        }
      }
    }
  }

  /**
   * Each notification subtracts 1000 from atomicTime, so 65000 becomes 64000 before formatHms
   * redraws it. Nothing stops the value at zero.
   */
  @Override
  public void update(Observable observable, Object data) {
    OccupiedZoneData zone = zoneData;
    if (zone.timerType == 1) {
      zone.atomicTime -= 1000;
      atomicTimeView.setText(UiUtils.formatHms(zoneData.atomicTime));
    }
  }

  @Override
  public android.view.View createContentView() {
    return super.createContentView();
  }

  @Override
  public void onHide() {
  }

  @Override
  public void onShow() {
  }

  /**
   * If the parent window is a TabWindow, its current page gets onShow. The ClassCastException for
   * any other window type is ignored. The panel then stops observing SlowTimer, so update no
   * longer runs.
   */
  @Override
  public void onSuspend() {
    AbstractWindow host = parentWindow;
    if (host != null) {
      try {
        ((TabWindow) host).getCurrentPage().onShow();
      } catch (ClassCastException ex) {
      }
    }

    SlowTimer.getInstance().deleteObserver(this);
  }

  @Override
  public void onResume() {
  }

  /**
   * Rows are indexed by position into armyList.entries, which must hold at least armyList.count
   * elements; getItem returns just the position.
   */
  public class ArmyListAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return armyList.count;
    }

    @Override
    public Object getItem(int position) {
      return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
      String statusText = null;
      ViewHolder holder;
      // A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run once per
      // inflated row.
      if (convertView == null) {
        convertView = android.view.View.inflate(activity,
            R.layout.field_army_resident_item, null);
        holder = new ViewHolder();
        holder.headIcon = (ImageView) convertView.findViewById(R.id.head_icon);
        holder.officerView = (TextView) convertView.findViewById(R.id.officer);
        holder.commanderView = (TextView) convertView.findViewById(R.id.commander);
        holder.lookButton = (ImageView) convertView.findViewById(R.id.map_field_enter_into_look);
        holder.callbackButton = (ImageView) convertView.findViewById(R.id.map_field_enter_into_callback);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      final ArmyEntry entry = armyList.entries.get(position);
      ImageLoader.displayImageById(entry.iconId, 20, holder.headIcon);

      // Only states 0 and 1 have a label; for any other state statusText stays null, and the
      // officer text shows "(null)".
      switch (entry.state) {
        case 0:
          statusText = activity.getString(R.string.S11093);
          break;
        case 1:
          statusText = activity.getString(R.string.S10272);
          break;
      }

      // This sets the panel's recall button, not a row control, so it keeps the same moveState
      // rule that updateButtons uses whichever row getView binds last.
      recallButton.setEnabled(zoneData.moveState == 0);

      // Builds the officer line as the name followed by the state label in brackets; for example,
      // an officer named Ann in state 1 gets "Ann(" plus the S10272 text plus ")".
      holder.officerView.setText(entry.officerName + "(" + statusText + ")");
      holder.commanderView.setText(entry.commanderName);
      // Stores the row's armyId both in the shared ArmyInfo slot 19002 and in pendingArmyId, then
      // requests ids 19002, 19007 and 19008. The 19008 reply is checked against pendingArmyId in
      // onTaskComplete.
      holder.lookButton.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          GameUiUtils.playButtonSound((byte) 1);
          GameSession session = GameSession.INSTANCE;
          ((ArmyInfo) session.getData(19002)).armyId = entry.armyId;
          pendingArmyId = entry.armyId;
          GameActivity.instance.showLoading();
          session.sendIds(ZoneDetailView.this, 19002, 19007, 19008);
        }
      });

      // Look and call-back buttons are shown only on rows whose commander is the current player,
      // and state 1 disables both. Other rows use INVISIBLE rather than GONE, so every row keeps
      // the same layout.
      if (playerProfile.playerName.equals(entry.commanderName)) {
        holder.callbackButton.setVisibility(View.VISIBLE);
        holder.callbackButton.setEnabled(entry.state != 1);
        holder.lookButton.setVisibility(View.VISIBLE);
        holder.lookButton.setEnabled(entry.state == 1 ? false : true);
      } else {
        holder.callbackButton.setVisibility(View.INVISIBLE);
        holder.lookButton.setVisibility(View.INVISIBLE);
      }

      // Sends an ArmyDeployAction with actionType 94 and kind 1 for the row's army, taking x and y
      // from the list's cityId and slot rather than from the zone coordinates.
      holder.callbackButton.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          GameUiUtils.playButtonSound((byte) 1);
          ActionParams params = new ActionParams();
          params.actionType = 94;
          params.armyId = entry.armyId;
          params.sourceWindow = ZoneDetailView.this;
          params.x = armyList.cityId;
          params.y = armyList.slot;
          params.kind = 1;
          new ArmyDeployAction(params, false).sendRequest();
        }
      });
      return convertView;
    }

    /**
     * Caches one row's views so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
      public ImageView headIcon;
      public ImageView lookButton;
      public TextView officerView;
      public ImageView callbackButton;
      public TextView commanderView;
    }
  }
}
