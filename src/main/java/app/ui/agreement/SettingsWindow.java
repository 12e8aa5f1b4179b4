/*
 * Builds the settings screen: server switching, feedback, blacklist, the two legal pages, version
 * check, customer service, and toggles for hardware, sound, anonymous mode and four map lines.
 * Buttons that need the server show the loading indicator and send a request; its listener
 * (ServerSwitchListener, FeedbackListener or VersionUpdateListener) hides the indicator and opens
 * the next window or a toast. Toggles store their values in the "setting" or "game_settings"
 * preferences. The map-line and anonymous toggles set settingsChanged, which onSuspend consumes to
 * copy the map-line values onto the current MapView.
 */
package app.ui.agreement;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.blacklist.BlacklistFragment;
import app.game.MapView;
import app.image.request.GameConnection;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.game.Packet1023;
import app.net.game.CompositeMessage;
import app.game.client.image.request.game.PlayerInfo;
import app.ui.util.GameUiUtils;
import app.ui.util2.SoundManager;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;
import app.view.host.Scene;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.GradientTextView;
import com.belleria.war2victorylib.R;

import java.util.HashMap;

public class SettingsWindow extends ScrollWindow {
    /**
     * The "setting" preferences use short numeric keys: "16" to "19" hold the map-line toggles,
     * "21" anonymous mode and "22" hardware. The sound flags are stored in "game_settings"
     * instead.
     */
    public SharedPreferences prefs = GameActivity.instance.getSharedPreferences("setting", Context.MODE_PRIVATE);
    /**
     * Set by the map-line toggles and by a completed anonymous-mode change. onSuspend clears it
     * and applies the map-line values only when it was set.
     */
    public boolean settingsChanged = false;

    public SettingsWindow(AbstractWindow parentWindow)
    {
        super(GameActivity.instance, null);
        setTitleRes(R.string.S10025);
    }

    @Override
    public View createBottomView()
    {
        return null;
    }

    @Override
    public View createContent() {
        View root = View.inflate(this.activity, R.layout.setting_window_layout, null);
        View registerLayout = root.findViewById(R.id.layout_account);
        Button registerButton = (Button) root.findViewById(R.id.btn_regist_account);
        Button changeAccountButton = (Button) root.findViewById(R.id.btn_change_account);
        Button modifyPasswordButton = (Button) root.findViewById(R.id.modify_pwd);
        Button modifyNumberButton = (Button) root.findViewById(R.id.modify_number);
        // The account section is hidden as soon as the view is built, and nothing in this class
        // makes it visible again.
        registerLayout.setVisibility(View.GONE);

        TextView gatewayName = (TextView) root.findViewById(R.id.txt_cur_server);
        gatewayName.setText(ServerConfig.gateway);

        Button switchServerButton = (Button) root.findViewById(R.id.btn_switch_server);
        switchServerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GameUiUtils.playButtonSound((byte)0);
                GameActivity.instance.showLoading();
                GameConnection connection = GameConnection.INSTANCE;
                ServerSwitchListener serverSwitchListener = new ServerSwitchListener(SettingsWindow.this);
                // Sends protocol 2 on GameConnection. ServerSwitchListener hides the loading
                // indicator, then opens ChangeServerWindow when the reply's errorCode is 1 and
                // toasts the reply's error message otherwise.
                connection.sendIdsWithFlag(false, serverSwitchListener, 2);
            }
        });

        LinearLayout customServiceLayout = (LinearLayout)root.findViewById(R.id.helpshift_help_layout);
        // The customer-service layout and its underline are hidden here; customer service is
        // offered through the report-issue text further down instead.
        customServiceLayout.setVisibility(View.GONE);

        ImageView helpShiftUnderLine = (ImageView)root.findViewById(R.id.helpshift_under_line);
        helpShiftUnderLine.setVisibility(View.GONE);

        Button feedbackSubmission = (Button)root.findViewById(R.id.btn_feedback);
        feedbackSubmission.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GameUiUtils.playButtonSound((byte)0);
                GameActivity.instance.showLoading();
                GameSession session = GameSession.INSTANCE;
                FeedbackListener feedbackListener = new FeedbackListener(SettingsWindow.this);
                // Unlike the server switch, this request goes on GameSession, as protocol 9006.
                // FeedbackListener opens FeedbackDialog on errorCode 1 and toasts the error
                // message otherwise.
                session.sendIdsWithFlag(false, feedbackListener, 9006);
            }
        });

        // This one config object gates both the feedback row here and the report-issue text
        // further down.
        TorvaNorConfig torvaNorConfig = (TorvaNorConfig)GameSession.INSTANCE.createTask(6);
        View feedbackLayout = root.findViewById(R.id.feedback_layout);
        View feedbackLine = root.findViewById(R.id.feedback_line);
        // The feedback row and its separator show only when feedbackFlag is exactly 1; any other
        // value hides both.
        feedbackLayout.setVisibility(torvaNorConfig.feedbackFlag == 1 ? View.VISIBLE : View.GONE);
        feedbackLine.setVisibility(torvaNorConfig.feedbackFlag == 1 ? View.VISIBLE : View.GONE);

        Button blackListButton = (Button)root.findViewById(R.id.btn_blacklist);
        blackListButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GameUiUtils.playButtonSound((byte)0);
                BlacklistFragment fragment = new BlacklistFragment(SettingsWindow.this);
                // The blacklist opens through the activity's windowManager, while the legal pages
                // and the update dialog open on this window's host.
                GameActivity.instance.windowManager.showWindow(fragment);
            }
        });

        View blacklistLayout = root.findViewById(R.id.blacklist_layout);
        View blacklistLine = root.findViewById(R.id.blacklist_line);

        GradientTextView eulaText = (GradientTextView)root.findViewById(R.id.btn_eula);
        eulaText.setColor(2);
        TextPaint eulaPaint = eulaText.getPaint();
        // Paint.setFlags replaces the paint's whole flag set with just the underline flag rather
        // than adding the flag; the same call is made for the other underlined texts.
        eulaPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);

        eulaText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GameUiUtils.playButtonSound((byte)0);
                AbstractWindow window = SettingsWindow.this;
                UserAgreementPage userAgreementPage = new UserAgreementPage(window);
                window.host.showWindow(userAgreementPage);
            }
        });

        GradientTextView privacyText = (GradientTextView)root.findViewById(R.id.btn_privacy);
        privacyText.setColor(2);
        TextPaint privacyPaint = privacyText.getPaint();
        privacyPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);

        privacyText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GameUiUtils.playButtonSound((byte)0);
                AbstractWindow window = SettingsWindow.this;
                PrivacyPolicyPage privacyPolicyPage = new PrivacyPolicyPage(window);
                window.host.showWindow(privacyPolicyPage);
            }
        });

        GradientTextView versionUpdateText = (GradientTextView)root.findViewById(R.id.btn_version_update);
        versionUpdateText.setColor(2);
        TextPaint versionUpdateTextPaint = versionUpdateText.getPaint();
        versionUpdateTextPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);

        versionUpdateText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GameUiUtils.playButtonSound((byte)0);
                GameActivity.instance.showLoading();
                GameConnection connection = GameConnection.INSTANCE;
                VersionUpdateListener versionUpdateListener = new VersionUpdateListener(SettingsWindow.this);
                // Sends protocol 5. VersionUpdateListener shows an UpdateDialog or a toast
                // depending on the reply's needUpdate.
                connection.sendIdsWithFlag(false, versionUpdateListener, 5);
            }
        });
        versionUpdateText.setVisibility(View.VISIBLE);

        GradientTextView reportIssueText = (GradientTextView)root.findViewById(R.id.sobot_reportissue);
        TextPaint reportIssueTextPaint = reportIssueText.getPaint();
        reportIssueTextPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reportIssueText.setColor(2);

        reportIssueText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GameUiUtils.playButtonSound((byte)0);
                // Opens the customer-service center with player details taken from ServerConfig,
                // GameUiUtils and the 1005 and 1017 session tasks. The center is opened through
                // ZCSobotApi with the application context rather than the activity.
                Context applicationContext = SettingsWindow.this.activity.getApplicationContext();
                Information information = new Information();
                information.setApp_key("YOUR_SOBOT_APP_KEY");
                information.setPartnerid(GameUiUtils.getVersionString());

                GameSession session = GameSession.INSTANCE;
                String nickname = ((PlayerInfo)session.createTask(1017)).nickname;
                // TextUtils.isEmpty is true for both null and "", so either kind of missing
                // nickname falls back to ServerConfig.sessionKey.
                information.setUser_nick(TextUtils.isEmpty(nickname) ? ServerConfig.sessionKey : nickname);
                information.setUseVoice(false);
                CompositeMessage compositeMessage = (CompositeMessage)session.createTask(1005);
                PlayerInfo playerInfo = (PlayerInfo)session.createTask(1017);
                // The keys are Unicode-escaped strings. The values, in order, are the gateway
                // name, sessionKey, retryDeadline, the composite message's expiresAt, the
                // formatted registerTime, subscriberId and a fixed string.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("\u670d\u52a1\u5668\u540d\u79f0", ServerConfig.gateway);
                params.put("\u987d\u77f3ID", ServerConfig.sessionKey);
                params.put("\u89d2\u8272ID", String.valueOf(ServerConfig.retryDeadline));
                params.put("\u7d2f\u5145\u94bb\u77f3\u6570", String.valueOf(compositeMessage.expiresAt));
                params.put("\u6ce8\u518c\u65f6\u95f4", UiUtils.formatDate(playerInfo.registerTime));
                params.put("\u7248\u672c\u53f7", GameUiUtils.subscriberId);
                params.put("\u5e73\u53f0", "\u5b89\u5353");
                information.setParams(params);
                // The avatar path joins regionName with the head id; headId 12, for example, gives
                // regionName + "/image/md/head/12.png".
                information.setFace(ServerConfig.regionName + "/image/md/head/" + playerInfo.headId + ".png");
                ZCSobotApi.openZCServiceCenter(applicationContext, information);
            }
        });
        // The report-issue text is visible only when customerServiceFlag is 1.
        reportIssueText.setVisibility(torvaNorConfig.customerServiceFlag == 1 ? View.VISIBLE : View.GONE);

        CheckBox checkBoxHardvare = (CheckBox)root.findViewById(R.id.cbox_hardware);
        // When key "22" has never been written, the box starts checked.
        boolean hardwareEnabled = this.prefs.getBoolean("22", true);
        checkBoxHardvare.setChecked(hardwareEnabled);
        checkBoxHardvare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                SharedPreferences.Editor editor = SettingsWindow.this.prefs.edit();
                editor.putBoolean("22", isChecked);
                // commit writes the value synchronously, so it is already stored by the time the
                // dialog's button restarts the game.
                editor.commit();
                GameUiUtils.showMessageDialogRes(R.string.nv01s902, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        SettingsWindow.this.activity.restartGame();
                    }
                });
            }
        });

        // Below API level 26 both the checkbox and its label are hidden. Key "22" is still read
        // and the listener is still attached; they just cannot be reached.
        if (Build.VERSION.SDK_INT < 26)
        {
            checkBoxHardvare.setVisibility(View.GONE);
            root.findViewById(R.id.text_hardware).setVisibility(View.GONE);
        }

        CheckBox checkBoxSoundVolume = (CheckBox)root.findViewById(R.id.cbox_sound_volume);
        boolean soundVolumeEnabled = GameActivity.instance.getSharedPreferences("game_settings", Context.MODE_PRIVATE).getBoolean("sound_volume", true);
        checkBoxSoundVolume.setChecked(soundVolumeEnabled);
        checkBoxSoundVolume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                SharedPreferences.Editor editor = GameActivity.instance.getSharedPreferences("game_settings", Context.MODE_PRIVATE).edit();
                editor.putBoolean("sound_volume", isChecked);
                editor.commit();
                // loadSettings re-reads the stored sound flags, so it has to come after commit or
                // it would pick up the old value.
                SoundManager.getInstance().loadSettings();
                if (isChecked)
                {
                    SoundManager soundManager = SoundManager.getInstance();
                    int musicId = soundManager.currentMusicId;
                    // Music resumes only when currentMusicId is positive; unchecking the box
                    // releases the music instead.
                    if (musicId > 0)
                    {
                        soundManager.playMusic(musicId);
                    }
                }
                else
                {
                    SoundManager.getInstance().releaseMusic();
                }
            }
        });

        CheckBox checkBoxSoundEffect = (CheckBox)root.findViewById(R.id.cbox_sound_effect);
        // The key is written "sound_effct" both here and in the listener below, and the two must
        // stay identical for the stored value to be found.
        boolean soundEffectEnabled = GameActivity.instance.getSharedPreferences("game_settings", Context.MODE_PRIVATE).getBoolean("sound_effct", true);
        checkBoxSoundEffect.setChecked(soundEffectEnabled);
        checkBoxSoundEffect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                SharedPreferences.Editor editor = GameActivity.instance.getSharedPreferences("game_settings", Context.MODE_PRIVATE).edit();
                editor.putBoolean("sound_effct", isChecked);
                editor.commit();
                SoundManager.getInstance().loadSettings();
            }
        });

        TextView textViewVersionInfo = (TextView)root.findViewById(R.id.txt_version_info);
        StringBuffer versionBuffer = new StringBuffer();
        // Formats nv01s079 with subscriberId and pendingRewardCount to build the first part of the
        // version text.
        versionBuffer.append(String.format(this.activity.getString(R.string.nv01s079), GameUiUtils.subscriberId, Integer.valueOf(GameUiUtils.pendingRewardCount)));

        if (!TextUtils.isEmpty(GameUiUtils.imei))
        {
            // The device id is appended only when it is non-empty. nv01s968 is formatted without
            // arguments and the id is concatenated after it.
            versionBuffer.append(String.format(this.activity.getString(R.string.nv01s968)) + GameUiUtils.imei);
        }

        String s = versionBuffer.toString();
        textViewVersionInfo.setText(s);

        PlayerInfo playerInfo = (PlayerInfo) GameSession.INSTANCE.createTask(1017);
        // The box is checked when anonymousMode is 0. The listener sends 0 when checked and 1 when
        // unchecked, so the mapping is the same in both directions.
        boolean anonymousEnabled = playerInfo.anonymousMode == 0;

        CheckBox anonymousSwitch = (CheckBox) root.findViewById(R.id.anonymous_switch);
        anonymousSwitch.setChecked(anonymousEnabled);

        anonymousSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked)
            {
                GameActivity.instance.showLoading();
                GameSession session = GameSession.INSTANCE;
                Packet1023 switchMessage = (Packet1023)session.createTask(1023);
                byte anon;
                if (isChecked)
                    anon = 0;
                else
                    anon = 1;
                switchMessage.anonymous = anon;
                // The callback acts only on a 1017 reply: it stores key "21", sets settingsChanged
                // and hides the loading indicator. Any other protocol id reaching it leaves the
                // indicator shown.
                session.sendIdsWithFlag(false, new RequestCallback()
                {
                    @Override
                    public void onTaskComplete(RequestTask task)
                    {
                        if (task.protocolId == 1017)
                        {
                            SharedPreferences.Editor editor = SettingsWindow.this.prefs.edit();
                            editor.putBoolean("21", isChecked);
                            editor.commit();
                            SettingsWindow.this.settingsChanged = true;
                            GameActivity.instance.hideLoading();
                        }
                    }
                }, 1023, 1017);
            }
        });

        CheckBox soldierLineFromSelfBox = (CheckBox)root.findViewById(R.id.soldier_line_from_self_box);
        boolean fromSelfEnabled = this.prefs.getBoolean("16", true);
        soldierLineFromSelfBox.setChecked(fromSelfEnabled);
        // Keys "16" to "19" are written by PreferenceToggleListener and read back together in
        // onSuspend.
        soldierLineFromSelfBox.setOnCheckedChangeListener(new SettingsWindow.PreferenceToggleListener("16"));

        CheckBox soldierLineFromAllyBox = (CheckBox)root.findViewById(R.id.soldier_line_from_ally_box);
        boolean fromAllyEnabled = this.prefs.getBoolean("17", true);
        soldierLineFromAllyBox.setChecked(fromAllyEnabled);
        soldierLineFromAllyBox.setOnCheckedChangeListener(new SettingsWindow.PreferenceToggleListener("17"));

        CheckBox soldierLineToSelfBox = (CheckBox)root.findViewById(R.id.soldier_line_to_self_box);
        boolean toSelfEnabled = this.prefs.getBoolean("18", true);
        soldierLineToSelfBox.setChecked(toSelfEnabled);
        soldierLineToSelfBox.setOnCheckedChangeListener(new SettingsWindow.PreferenceToggleListener("18"));

        CheckBox soldierLineToAllyBox = (CheckBox)root.findViewById(R.id.soldier_line_to_ally_box);
        boolean toAllyEnabled = this.prefs.getBoolean("19", true);
        soldierLineToAllyBox.setChecked(toAllyEnabled);
        soldierLineToAllyBox.setOnCheckedChangeListener(new SettingsWindow.PreferenceToggleListener("19"));

        return root;
    }

    @Override
    public void onHide()
    {
    }

    @Override
    public void onRefresh()
    {
        if (TextUtils.isEmpty(ServerConfig.sessionToken))
            return;
        // The account section stays hidden (see createContent), so a session token leaves
        // nothing more to refresh.
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public void onSuspend()
    {
        // Returns at once unless a toggle set the flag. The flag is cleared before the scene
        // check, so a change made while the scene type is not 2 is dropped and not applied later.
        if (!this.settingsChanged)
            return;
        this.settingsChanged = false;
        Scene scene = GameActivity.instance.getCurrentScene();
        if (scene.getType() != 2)
            return;
        SharedPreferences preferences = this.prefs;
        boolean enabled = preferences.getBoolean("16", true);
        // Each stored boolean becomes a byte; for example, "16" set to true gives fromSelf 1 and
        // false gives 0.
        byte fromSelf = (byte)(enabled ? 1 : 0);
        preferences = this.prefs;
        enabled = preferences.getBoolean("17", true);
        byte fromAlly = (byte)(enabled ? 1 : 0);
        preferences = this.prefs;
        enabled = preferences.getBoolean("18", true);
        byte toSelf = (byte)(enabled ? 1 : 0);
        preferences = this.prefs;
        enabled = preferences.getBoolean("19", true);
        byte toAlly = (byte)(enabled ? 1 : 0);
        // The four keys go to fields in order: "16" to showTroopMarks, "17" to showLabels, "18" to
        // showHints and "19" to showSquads. scheduleRefresh is called after all four are set.
        MapView mapView = (MapView)scene;
        mapView.showTroopMarks = fromSelf;
        mapView.showLabels = fromAlly;
        mapView.showHints = toSelf;
        mapView.showSquads = toAlly;
        mapView.scheduleRefresh();
    }

    /**
     * Saves one boolean key on each change and sets the window's settingsChanged so that onSuspend
     * applies it. One editor is created in the constructor and reused for every commit.
     */
    public class PreferenceToggleListener
            implements CompoundButton.OnCheckedChangeListener
    {
        public SharedPreferences.Editor editor;
        public String prefKey;

        public PreferenceToggleListener(String key)
        {
            this.prefKey = key;
            this.editor = prefs.edit();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            this.editor.putBoolean(this.prefKey, isChecked);
            this.editor.commit();
            settingsChanged = true;
        }

    }
}
