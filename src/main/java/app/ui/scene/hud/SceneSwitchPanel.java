/*
 * A two-mode strip of scene buttons: mode 0 shows military, reszone and map, and mode 1 shows
 * wilderness and capital. setSceneState picks the mode and the checked button. onClick uses
 * currentScene to decide which buttons it answers. For each button it handles, it closes all
 * windows and switches the activity only when the activity is not already on the tapped type, then
 * moves the check mark. The wilderness switch is asynchronous: it shows loading and sends request
 * 14008 with this panel as callback, and onTaskComplete hides loading and passes the returned
 * level to LobbyRequestHandler. switchEnabled gates only the capital button.
 */
package app.ui.scene.hud;

import android.view.View;
import android.view.ViewGroup;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.SceneButtonItem;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.battle.map.CityRequestHandler;
import app.battle.map.LobbyRequestHandler;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.march.PlayerInfoPacket;
import app.ui.util.GameUiUtils;

public class SceneSwitchPanel implements View.OnClickListener, RequestCallback {
    public GameActivity activity;

    public SceneButtonItem capitalButton;

    /**
     * Holds the mode: 0 or 1 choose a button group, and onClick ignores every tap while it holds
     * any other value.
     */
    public int currentScene = 0;

    public SceneButtonItem mapButton;

    public SceneButtonItem militaryButton;

    public SceneButtonItem reszoneButton;

    /**
     * Checked only before the capital switch. setSceneState resets it to true, and no code here
     * sets it to false.
     */
    public boolean switchEnabled = true;

    public SceneButtonItem wildernessButton;

    /**
     * Each button's scene type is the number that getButton maps back to it and that onClick
     * compares with getCurrentScene().getType(). Types 3 and 4 have no button.
     */
    public SceneSwitchPanel(final ViewGroup group, final GameActivity activity) {
        this.activity = activity;
        this.militaryButton = group.findViewById(R.id.change_scene_button_military);
        this.militaryButton.setSceneType(0);
        this.militaryButton.setOnClickListener(this);
        this.reszoneButton = group.findViewById(R.id.change_scene_button_reszone);
        this.reszoneButton.setSceneType(1);
        this.reszoneButton.setOnClickListener(this);
        this.mapButton = group.findViewById(R.id.change_scene_button_map);
        this.mapButton.setSceneType(2);
        this.mapButton.setOnClickListener(this);
        this.wildernessButton = group.findViewById(R.id.change_scene_button_wilderness);
        this.wildernessButton.setSceneType(6);
        this.wildernessButton.setOnClickListener(this);
        this.capitalButton = group.findViewById(R.id.change_scene_button_capital);
        this.capitalButton.setSceneType(5);
        this.capitalButton.setOnClickListener(this);
    }

    /**
     * Maps a scene type to its button: 0 military, 1 reszone, 2 map, 5 capital, 6 wilderness. Any
     * other type, for example 4, returns null, so callers have to handle null.
     */
    public View getButton(final int sceneType) {
        if (sceneType != 0) {
            if (sceneType != 1) {
                if (sceneType != 2) {
                    if (sceneType != 5) {
                        if (sceneType != 6) {
                            return null;
                        } else {
                            return this.wildernessButton;
                        }
                    } else {
                        return this.capitalButton;
                    }
                } else {
                    return this.mapButton;
                }
            } else {
                return this.reszoneButton;
            }
        } else {
            return this.militaryButton;
        }
    }

    /**
     * Every call sets switchEnabled back to true. A scene other than 0 or 1 only records
     * currentScene and leaves visibility and check state as they were. If selectedType matches no
     * visible button, all visible buttons end up unchecked.
     */
    // The forms other callers use for setSceneState and getButton.
    public void setup(final int scene, final int selectedType) {
        setSceneState(scene, selectedType);
    }

    public void show(final int scene, final int selectedType) {
        setSceneState(scene, selectedType);
    }

    public View getTip(final int sceneType) {
        return getButton(sceneType);
    }

    public View getItemView(final int sceneType) {
        return getButton(sceneType);
    }

    public void setSceneState(final int scene, final int selectedType) {
        // Starts true and is cleared only when selectedType is not 5, so in mode 1 only
        // selectedType 5 checks the capital button.
        boolean capitalChecked = true;
        this.switchEnabled = true;
        this.currentScene = scene;
        // Mode 0 hides the mode-1 buttons and then shows its own; for example, setSceneState(0, 2)
        // leaves map as the only checked button among the three.
        if (scene != 0) {
            // Mode 1 example: selectedType 6 checks wilderness and unchecks capital, and
            // selectedType 0 leaves both unchecked.
            if (scene == 1) {
                this.militaryButton.setVisibility(View.GONE);
                this.reszoneButton.setVisibility(View.GONE);
                this.mapButton.setVisibility(View.GONE);
                boolean wildernessChecked;
                if (selectedType == 6) {
                    wildernessChecked = true;
                } else {
                    wildernessChecked = false;
                }

                this.wildernessButton.setChecked(wildernessChecked);
                if (selectedType != 5) {
                    capitalChecked = false;
                }

                this.capitalButton.setChecked(capitalChecked);
                this.wildernessButton.setVisibility(View.VISIBLE);
                this.capitalButton.setVisibility(View.VISIBLE);
            }
        } else {
            this.wildernessButton.setVisibility(View.GONE);
            this.capitalButton.setVisibility(View.GONE);
            this.militaryButton.setChecked(selectedType == 0);
            this.reszoneButton.setChecked(selectedType == 1);
            this.mapButton.setChecked(selectedType == 2);
            this.militaryButton.setVisibility(View.VISIBLE);
            this.reszoneButton.setVisibility(View.VISIBLE);
            this.mapButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onTaskComplete(final RequestTask task) {
        final int protocolId = task.protocolId;
        // Reply to the wilderness request sent from onClick
        if (protocolId == 14008) {
            GameActivity.instance.hideLoading();
            // The cast assumes the 14008 task is a PlayerInfoPacket; its level is passed to
            // requestLevel along with 0. Every other protocol id is ignored.
            new LobbyRequestHandler().requestLevel(((PlayerInfoPacket)task).level, 0);
        }
    }

    @Override
    public void onClick(final View view) {
        // Sound 0 plays for every tap, including taps that end up changing nothing.
        GameUiUtils.playButtonSound((byte)0);
        final int scene = this.currentScene;
        if (scene != 0) {
            if (scene == 1) {
                if (view.getId() == this.capitalButton.getId()) {
                    // While switching is off, a capital tap only shows the toast and returns
                    // before the check marks are touched.
                    if (!this.switchEnabled) {
                        BattleHud.getInstance().toast.show(R.string.nv01s250);
                        return;
                    }

                    // If the activity is already on type 5, no windows are closed and no request
                    // is sent; only the check marks are set again.
                    if (this.activity.getCurrentScene().getType() != 5) {
                        this.activity.windowManager.closeAll();
                        new CityRequestHandler().sendRequest();
                    }

                    this.wildernessButton.setChecked(false);
                    this.capitalButton.setChecked(true);
                } else if (view.getId() == this.wildernessButton.getId()) {
                    if (this.activity.getCurrentScene().getType() != 6) {
                        this.activity.windowManager.closeAll();
                        // This showLoading is matched by the hideLoading in onTaskComplete for
                        // 14008.
                        GameActivity.instance.showLoading();
                        GameSession.INSTANCE.sendRequests(false, this, 14008);
                    }

                    this.wildernessButton.setChecked(true);
                    this.capitalButton.setChecked(false);
                }
            }
        } else if (view.getId() == this.reszoneButton.getId()) {
            // All three mode-0 branches follow one pattern: close all windows and open the target
            // view only when its type differs, then check exactly the button that was tapped.
            if (this.activity.getCurrentScene().getType() != 1) {
                this.activity.windowManager.closeAll();
                this.activity.showAllianceView();
            }

            this.militaryButton.setChecked(false);
            this.reszoneButton.setChecked(true);
            this.mapButton.setChecked(false);
        } else if (view.getId() == this.mapButton.getId()) {
            if (this.activity.getCurrentScene().getType() != 2) {
                this.activity.windowManager.closeAll();
                this.activity.showWorldView();
            }

            this.militaryButton.setChecked(false);
            this.reszoneButton.setChecked(false);
            this.mapButton.setChecked(true);
        } else if (view.getId() == this.militaryButton.getId()) {
            if (this.activity.getCurrentScene().getType() != 0) {
                this.activity.windowManager.closeAll();
                this.activity.showBattleView();
            }

            this.militaryButton.setChecked(true);
            this.reszoneButton.setChecked(false);
            this.mapButton.setChecked(false);
        }

    }
}
