/*
 * Presents a city-rename window: the left pane shows the current city name and icon, and the right
 * pane takes a new name and sends it. loadCurrentCity finds the city matching ServerConfig.cityId
 * in entity 2001, fills cityNameView and cityId, and clears the input; both createLeftPane and
 * onRefresh call it. TorvaNorConfig flags choose the mode. With renameUsed and renameRestricted
 * both 0 the name is typed freely. Otherwise the field is read-only, names come from random-name
 * request 2028, and confirming checks a deadline. Confirming writes the name onto entity 2021 and
 * asks the session to send it.
 */
package app.ui.guildhall;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.base.AllianceInfo;
import app.game.client.image.request.base.CityNameInfo;
import app.game.client.image.request.base.CityRenameData;
import app.net.game.CompositeMessage;
import ui.ServerTimeView;
import d.e.c.g.u.h0.handlers.ResultDialogHandler;
import app.battle.hud.BattleHud;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;

public class RenameCityPage extends TwoPaneWindow {

    public ImageButton randomButton;
    public EditText nameField;
    public TextView cityNameView;
    /**
     * Set by loadCurrentCity and passed to ResultDialogHandler. It keeps its previous value, 0 at
     * first, when no entry matches.
     */
    public long cityId;

    public RenameCityPage(AbstractWindow parent) {
        super(GameActivity.instance, parent);

        setTitleRes(R.string.S10552);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSuspend() {

    }

    @Override
    public void onRefresh() {
        loadCurrentCity();
    }

    @Override
    public View createLeftPane() {
        CompositeMessage torvaNorInfo = (CompositeMessage) GameSession.INSTANCE.getEntity(1005);
        View leftView = View.inflate(activity, R.layout.change_cityname_layout_left, null);
        cityNameView = (TextView) leftView.findViewById(R.id.txt_cur_cityname);
        // cityNameView is bound on the line above because loadCurrentCity writes the city name
        // into it.
        loadCurrentCity();

        final ImageView cityIcon = (ImageView) leftView.findViewById(R.id.city_icon);
        // A non-null return is applied right away. The callback sets the bitmap if it is delivered
        // later.
        Bitmap bitmap = ImageLoader.requestBitmap(torvaNorInfo.title, 14, new ImageLoader.BitmapCallback() {

            @Override
            public void onBitmapLoaded(Bitmap bmp, String key) {
                cityIcon.setImageBitmap(bmp);
            }

        });

        if (bitmap != null) {
            cityIcon.setImageBitmap(bitmap);
        }
        return leftView;
    }

    @Override
    public View createRightPane() {
        View rightView = View.inflate(activity, R.layout.change_cityname_layout_right, null);
        nameField = (EditText) rightView.findViewById(R.id.edt_new_name);
        GameSession instance = GameSession.INSTANCE;
        final TorvaNorConfig config = (TorvaNorConfig) instance.getEntity(6);
        // Free typing is allowed only when neither flag is set. For example, renameUsed 0 with
        // renameRestricted 1 gives the read-only field.
        boolean firstRename = config.renameUsed == 0 && config.renameRestricted == 0;
        if (firstRename) {
            nameField.setFocusable(true);
            nameField.setInputType(InputType.TYPE_CLASS_TEXT);
            nameField.setSingleLine(true);
        } else {
            nameField.setFocusable(false);
            nameField.setInputType(InputType.TYPE_NULL);
            nameField.setHint("");
        }

        final ImageButton confirmButton = (ImageButton) rightView.findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 1);

                if (nameField != null) {
                    // The text is trimmed, so a name made only of spaces counts as empty and shows
                    // a toast instead of sending.
                    String name = TextHelper.getTrimmedText(nameField);
                    if (name.length() <= 0) {
                        BattleHud.getInstance().toast.show(R.string.nv01s253);
                        return;
                    }

                    // In this mode the text in the field is not sent. Once the deadline check
                    // passes, the name becomes String.valueOf(info.randomNameKey) from session
                    // entity 2028.
                    if (config.renameUsed == 1 || config.renameRestricted == 1) {
                        CityNameInfo info = (CityNameInfo) GameSession.INSTANCE.getEntity(2028);
                        long currentServerTime = ServerTimeView.currentServerTime();
                        // The test is strictly greater than, so a server time equal to the
                        // deadline still passes.
                        if (currentServerTime > info.deadline) {
                            BattleHud.getInstance().toast.show(R.string.nv01s779);
                            return;
                        }
                        name = String.valueOf(info.randomNameKey);
                    }
                    ResultDialogHandler handler = new ResultDialogHandler(cityId, name);
                    handler.activity.showLoading();
                    ((CityRenameData) GameSession.INSTANCE.getEntity(2021)).newName = handler.newName;
                    handler.dispatcher.sendIdsWithFlag(false, handler, 2021);
                }
            }
        });

        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Confirm stays disabled while the field is empty. setText calls from random names
                // or from loadCurrentCity also fire this watcher.
                confirmButton.setEnabled(length > 0);
            }
        });

        randomButton = (ImageButton) rightView.findViewById(R.id.btn_random);
        if (config.renameUsed == 1 || config.renameRestricted == 1) {
            randomButton.setVisibility(View.VISIBLE);
            // Asks for a random name as soon as the pane is built. The callback enables the random
            // button on any reply, but fills the field only when errorCode is 1.
            instance.sendIdsWithFlag(false, new RequestCallback() {
                @Override
                public void onTaskComplete(RequestTask req) {
                    randomButton.setEnabled(true);
                    if (req.errorCode == 1) {
                        nameField.setText(((CityNameInfo) req).randomName);
                    }
                }
            }, 2028);

            randomButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    // The loading overlay is hidden in the callback on both outcomes. On failure,
                    // the server's errorMessage is shown as a toast.
                    activity.showLoading();
                    GameSession.INSTANCE.sendIdsWithFlag(false, new RequestCallback() {
                        @Override
                        public void onTaskComplete(RequestTask req) {
                            activity.hideLoading();
                            if (req.errorCode == 1) {
                                nameField.setText(((CityNameInfo) req).randomName);
                            } else {
                                BattleHud hud = BattleHud.getInstance();
                                hud.toast.showText(req.errorMessage);
                            }
                        }
                    }, 2028);
                }
            });
        }
        return rightView;
    }

    /**
     * Finds the city whose id equals ServerConfig.cityId among the first allianceInfo.count
     * entries, shows its name and keeps its id for the rename request. With no match, the label
     * and cityId keep their earlier values.
     */
    public final void loadCurrentCity() {
        AllianceInfo allianceInfo = (AllianceInfo) GameSession.INSTANCE.getEntity(2001);
        for (int i = 0; i < allianceInfo.count; i++) {
            if (ServerConfig.cityId == allianceInfo.entries.get(i).id) {
                cityNameView.setText(allianceInfo.entries.get(i).name);
                cityId = allianceInfo.entries.get(i).id;
                break;
            }
        }

        // nameField is null until createRightPane runs. After that, each call empties the field,
        // and through the watcher this disables confirm.
        if (nameField != null) {
            nameField.setText("");
            nameField.clearFocus();
        }
    }

    @Override
    public View createBottomView() {
        return null;
    }
}
