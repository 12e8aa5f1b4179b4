/*
 * Abstract base dialog for a selected map tile, showing icon actions on the left and up to nine
 * action buttons at the bottom. The tile is the target of the shared 15002 packet, copied into
 * selected at construction and again on every onRefresh. createBottomView binds the buttons, runs
 * updateButtons to choose which are visible from selected.flags, then calls bindListeners. Every
 * listener reads selected when clicked, so it always acts on the latest target. Subclasses fill in
 * the left pane through setupView.
 */
package app.map.zone;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.NetAnimationView;
import com.belleria.war2victorylib.R;

import app.map.collection.MapAddAction;
import app.network.action.ArmyMoveAction;
import app.image.request.GameSession;
import app.net.army.Coordinates;
import app.game.client.image.request.game.PlayerInfo;
import app.ui.util.GameUiUtils;
import app.alert.GameAlertManager;
import app.ui.expedition.DelegationDispatcher;
import app.client.game.net.request.expedition.ExpeditionMode;
import app.net.legacy.RankMapPacket;
import app.game.client.image.request.field.CreepAttackRequest;
import app.ui.dialog.ShareCoordinatePanel;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;

@SuppressLint("ViewConstructor")
public abstract class MapTileDialog extends TwoPaneWindow {
    public Button abandonButton;
    public ImageView battleReportIcon;
    public ImageView collectIcon;
    public TextView coordinateView;
    public Button eighthButton;
    public Button fifthButton;
    public Button fourthButton;
    public TextView leftBottomText;
    /**
     * Replaced on each onRefresh. Listeners dereference it at click time instead of capturing its
     * value.
     */
    public Coordinates selected;
    public ImageView shareIcon;
    public Button seventhButton;
    public Button secondButton;
    public ImageView tagIcon;
    public Button tenthButton;
    public TextView tileNameView;
    public NetAnimationView tileView;
    public Button ninthButton;
    public Button melvetecButton;
    public Button thirdButton;


    public MapTileDialog(AbstractWindow host) {
        super(GameActivity.instance, host);
        this.selected = ((CreepAttackRequest) GameSession.INSTANCE.getPacket(15002)).target;
    }

    @Override
    public void onRefresh() {
        // Rereads the target and reapplies its flags, so the visible buttons always match the
        // current tile.
        this.selected = ((CreepAttackRequest) GameSession.INSTANCE.getPacket(15002)).target;
        updateButtons(this.selected.flags);
    }

    @Override
    public View createLeftPane() {
        View leftPane = View.inflate(this.activity, R.layout.dialog_map_tile_left, null);
        this.tileView = (NetAnimationView) leftPane.findViewById(R.id.map_tile);
        this.tileNameView = (TextView) leftPane.findViewById(R.id.map_tile_name);
        this.coordinateView = (TextView) leftPane.findViewById(R.id.coordinate);
        this.collectIcon = (ImageView) leftPane.findViewById(R.id.map_collect);
        this.battleReportIcon = (ImageView) leftPane.findViewById(R.id.map_battlereport);
        this.shareIcon = (ImageView) leftPane.findViewById(R.id.map_share);
        this.tagIcon = (ImageView) leftPane.findViewById(R.id.map_tag);
        PlayerInfo info = (PlayerInfo) GameSession.INSTANCE.getPacket(1017);
        // Tag modes 0 and 1 keep the tag icon. Any other mode hides it, and setupView runs in both
        // cases.
        if (info.tagMode == 0 || info.tagMode == 1) {
            setupView(leftPane);
            return leftPane;
        }
        this.tagIcon.setVisibility(View.GONE);
        setupView(leftPane);
        return leftPane;
    }

    /**
     * Also sets listeners on the four left-pane icons, so createLeftPane must have bound them
     * before createBottomView runs this.
     */
    public void bindListeners() {
        this.collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 1);
                Coordinates pos = MapTileDialog.this.selected;
                // Sends an add request for the selected tile.
                new MapAddAction(pos.tileX, pos.tileY).sendMapAdd();
            }
        });
        this.battleReportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 1);
                Coordinates pos = MapTileDialog.this.selected;
                // The dialog is passed in as well as the coordinates.
                new ArmyMoveAction(MapTileDialog.this, pos.tileX, pos.tileY).sendRequest();
            }
        });
        this.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 1);
                // Shows a coordinate-sharing panel for the selected tile through GameAlertManager.
                GameAlertManager.show(MapTileDialog.this.activity, new ShareCoordinatePanel(MapTileDialog.this.selected.tileX, MapTileDialog.this.selected.tileY));
            }
        });
        this.tagIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 1);
                // tag map key: tileY * 540 + tileX
                boolean isTagAdded = ((RankMapPacket) GameSession.INSTANCE.getPacket(5062)).byKey.containsKey(Integer.valueOf(((MapTileDialog.this.selected.tileY * 540) + MapTileDialog.this.selected.tileX)));
                MapTileDialog mapTileDialog = MapTileDialog.this;
                // The panel opens in the host, not in this dialog.
                MapTileDialog.this.host.show(new MarkPanel(mapTileDialog.activity, mapTileDialog, mapTileDialog.selected.tileX, MapTileDialog.this.selected.tileY, isTagAdded ? 1 : 0));
            }
        });

        this.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one ignores selected and only opens
                // MoveToCityDialog.
                GameUiUtils.playButtonSound((byte) 0);
                GameAlertManager.show(
                        MapTileDialog.this.activity,
                        new MoveToCityDialog(MapTileDialog.this.activity));
            }
        });
        // Dispatch codes by button: fifth 1, third 2, fourth 3, ninth 4, tenth 5. The codes do not
        // follow the button names, so check this list before reordering. The abandon, seventh,
        // eighth and melvetec buttons get no listener here.
        this.fifthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // The PLAYER mode and this dialog go to DelegationDispatcher along with code 1 and
                // the tile.
                DelegationDispatcher.startDispatch(MapTileDialog.this, (byte) 1, MapTileDialog.this.selected.tileX, MapTileDialog.this.selected.tileY, ExpeditionMode.PLAYER);
            }
        });
        this.ninthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                DelegationDispatcher.startDispatch(MapTileDialog.this, (byte) 4, MapTileDialog.this.selected.tileX, MapTileDialog.this.selected.tileY, ExpeditionMode.PLAYER);
            }
        });
        this.thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                DelegationDispatcher.startDispatch(MapTileDialog.this, (byte) 2, MapTileDialog.this.selected.tileX, MapTileDialog.this.selected.tileY, ExpeditionMode.PLAYER);
            }
        });
        this.fourthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                DelegationDispatcher.startDispatch(MapTileDialog.this, (byte) 3, MapTileDialog.this.selected.tileX, MapTileDialog.this.selected.tileY, ExpeditionMode.PLAYER);
            }
        });
        this.tenthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                DelegationDispatcher.startDispatch(MapTileDialog.this, (byte) 5, MapTileDialog.this.selected.tileX, MapTileDialog.this.selected.tileY, ExpeditionMode.PLAYER);
            }
        });
    }

    /**
     * Hides every button, then reveals one per set bit: 1 fifth, 2 third, 4 fourth, 8 melvetec,
     * 16 eighth, 32 seventh, 64 ninth, 128 tenth, 1024 second. Example: flags 67 (64 + 2 + 1)
     * shows fifth, third and ninth. Bits 256 and 512 change nothing, and abandonButton is never
     * revealed. The collect icon is always made visible.
     */
    public void updateButtons(int flags) {
        // Every button is reset first, so a bit that was set on an earlier call does not leave a
        // stale button showing.
        this.abandonButton.setVisibility(View.GONE);
        this.secondButton.setVisibility(View.GONE);
        this.fifthButton.setVisibility(View.GONE);
        this.thirdButton.setVisibility(View.GONE);
        this.fourthButton.setVisibility(View.GONE);
        this.seventhButton.setVisibility(View.GONE);
        this.eighthButton.setVisibility(View.GONE);
        this.ninthButton.setVisibility(View.GONE);
        this.tenthButton.setVisibility(View.GONE);
        this.collectIcon.setVisibility(View.VISIBLE);
        this.melvetecButton.setVisibility(View.GONE);
        if ((flags & 1) == 1) {
            this.fifthButton.setVisibility(View.VISIBLE);
        }
        if ((flags & 2) == 2) {
            this.thirdButton.setVisibility(View.VISIBLE);
        }
        if ((flags & 4) == 4) {
            this.fourthButton.setVisibility(View.VISIBLE);
        }
        if ((flags & 8) == 8) {
            this.melvetecButton.setVisibility(View.VISIBLE);
        }
        if ((flags & 16) == 16) {
            this.eighthButton.setVisibility(View.VISIBLE);
        }
        if ((flags & 32) == 32) {
            this.seventhButton.setVisibility(View.VISIBLE);
        }
        if ((flags & 64) == 64) {
            this.ninthButton.setVisibility(View.VISIBLE);
        }
        if ((flags & 128) == 128) {
            this.tenthButton.setVisibility(View.VISIBLE);
        }
        if ((flags & 1024) == 1024) {
            this.secondButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View createContentView() {
        // Adds nothing to TwoPaneWindow.createContentView.
        return super.createContentView();
    }

    @Override
    public View createBottomView() {
        View bottomView = View.inflate(this.activity, R.layout.dialog_map_plain_bottom, null);
        // Forces the bottom bar visible, even when updateButtons leaves every button hidden.
        bottomView.setVisibility(View.VISIBLE);
        this.abandonButton = (Button) bottomView
                .findViewById(R.id.dialog_map_plain_bottom_abandon);
        this.secondButton = (Button) bottomView
                .findViewById(R.id.dialog_map_plain_bottom_button2);
        this.fifthButton = (Button) bottomView
                .findViewById(R.id.dialog_map_plain_bottom_button5);
        this.thirdButton = (Button) bottomView
                .findViewById(R.id.dialog_map_plain_bottom_button3);
        this.fourthButton = (Button) bottomView
                .findViewById(R.id.dialog_map_plain_bottom_button4);
        this.seventhButton = (Button) bottomView
                .findViewById(R.id.dialog_map_plain_bottom_button7);
        this.eighthButton = (Button) bottomView
                .findViewById(R.id.dialog_map_plain_bottom_button8);
        this.ninthButton = (Button) bottomView
                .findViewById(R.id.dialog_map_plain_bottom_button9);
        this.tenthButton = (Button) bottomView
                .findViewById(R.id.dialog_map_plain_bottom_button10);
        this.melvetecButton = (Button) bottomView
                .findViewById(R.id.dialog_map_plain_bottom_melvetec);
        this.leftBottomText = (TextView) bottomView
                .findViewById(R.id.left_bottom_text);
        // Buttons must be bound before updateButtons and bindListeners run, or both would
        // dereference null fields.
        updateButtons(this.selected.flags);
        bindListeners();
        return bottomView;
    }

    /**
     * Empty hook called by createLeftPane after the left views are bound, so subclasses can fill
     * in the tile name, coordinates and animation.
     */
    public void setupView(View view) {
    }
}
