package app.map.zone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.layout.view.NetAnimationView;
import com.belleria.war2victorylib.R;

import app.game.client.image.request.field.CreepAttackRequest;
import app.game.client.image.request.game.PlayerInfo;
import app.image.request.GameSession;
import app.ui.window.AbstractWindow;
import war.victory.client.io.net.map.MapTile;

/**
 * Base of the tile windows that CityActionHandler opens for the 15002 tile (ZoneDetailView,
 * FieldTileInfo, OccupiedZoneDialog2): the tile pane and button row of MapTileDialog, with the
 * tile of the 15002 reply in data (mapItem is the same tile) and the pane's views and buttons under
 * the names these windows use. fromGuide is set while a newbie guide opened the window.
 */
public abstract class FieldPanelBase extends MapTileDialog {
    public static boolean fromGuide;

    public MapTile data;
    public MapTile mapItem;

    public TextView nameView;
    public TextView nameText;
    public TextView titleView;
    public TextView coordText;
    public TextView countdownText;
    public NetAnimationView mapTileView;
    public NetAnimationView tileImage;
    public Button collectButton;
    public Button openButton;
    public Button recallButton;
    public Button actionButton;
    public Button detailButton;
    public Button troopButton;
    public Button primaryButton;
    public Button profileButton;
    public TextView coordinateText;
    public TextView ownerNameView;
    public ImageView iconView;

    public FieldPanelBase(AbstractWindow host) {
        super(host);
        this.data = this.mapItem = ((CreepAttackRequest) GameSession.INSTANCE.getPacket(15002)).tile;
    }

    /**
     * Shows the owner of the tile in the window's title.
     */
    public void bindOwnerName(String ownerName) {
        setTitle(ownerName);
    }

    @Override
    public void onRefresh() {
        this.data = this.mapItem = ((CreepAttackRequest) GameSession.INSTANCE.getPacket(15002)).tile;
        super.onRefresh();
    }

    /**
     * MapTileDialog's tile pane, with its views under the names these windows use set before their
     * setupView reads them.
     */
    @Override
    public View createLeftPane() {
        View leftPane = View.inflate(this.activity, R.layout.dialog_map_tile_left, null);
        this.mapTileView = this.tileImage = this.tileView = (NetAnimationView) leftPane.findViewById(R.id.map_tile);
        this.iconView = this.tileView;
        this.nameView = this.nameText = this.titleView = this.tileNameView = (TextView) leftPane.findViewById(R.id.map_tile_name);
        this.coordText = this.coordinateText = this.coordinateView = (TextView) leftPane.findViewById(R.id.coordinate);
        this.collectIcon = (ImageView) leftPane.findViewById(R.id.map_collect);
        this.battleReportIcon = (ImageView) leftPane.findViewById(R.id.map_battlereport);
        this.shareIcon = (ImageView) leftPane.findViewById(R.id.map_share);
        this.tagIcon = (ImageView) leftPane.findViewById(R.id.map_tag);
        int tagMode = ((PlayerInfo) GameSession.INSTANCE.getPacket(1017)).tagMode;
        if (tagMode != 0 && tagMode != 1) {
            this.tagIcon.setVisibility(View.GONE);
        }
        setupView(leftPane);
        // The right pane binds into the bottom row's texts, so the bottom row is made before it.
        getBottomView();
        return leftPane;
    }

    @Override
    public void bindListeners() {
        // The bottom row's buttons under the names the panels bind, before their listeners are set.
        this.collectButton = this.melvetecButton;
        this.openButton = this.seventhButton;
        this.recallButton = this.eighthButton;
        this.actionButton = this.secondButton;
        this.detailButton = this.ninthButton;
        this.troopButton = this.tenthButton;
        this.countdownText = this.ownerNameView = this.leftBottomText;
        this.primaryButton = this.fifthButton;
        this.profileButton = this.fourthButton;
        super.bindListeners();
    }
}
