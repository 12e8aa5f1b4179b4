/*
 * Update window showing HTML notes and one button that leads to the new version. The button tries
 * three paths in order. A URL starting with "###" is shown as a message; an .apk URL goes to the
 * update service when storage is mounted and the service is enabled; any other URL is opened with
 * a view intent. onResume restarts the game for a forced update, and otherwise stores today's day
 * of month and asks the callback's host to log in.
 */
package app.ui.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.core.ui.HostHolder;
import app.battle.hud.BattleHud;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.service.UpdateService;
import com.belleria.war2victorylib.R;

import java.util.Calendar;

public class UpdateDialog extends AbstractWindow {

    public final UpdateCallback callback;
    public final String htmlContent;
    public final String apkUrl;
    /**
     * A forced update hides the exit control and restarts the game in onResume.
     */
    public boolean isForced = false;

    public UpdateDialog(boolean force, String htmlContent, String verName, String downloadUrl, UpdateCallback callback) {
        super(GameActivity.instance, null);
        this.isForced = force;
        this.htmlContent = htmlContent;
        this.apkUrl = downloadUrl;
        this.callback = callback;
        setTitleRes(R.string.S09837);
        this.exitVisible = !force;
    }

    @Override
    public void onShow() {
        GameActivity.instance.hideLoading();
    }

    @Override
    public View createContentView() {
        View content = View.inflate(activity, R.layout.update_layout, null);
        TextView content0 = (TextView) content.findViewById(R.id.text_cotent);
        content0.setText(Html.fromHtml(htmlContent));
        return content;
    }

    @Override
    public View createBottomView() {

        ViewGroup bottom = (ViewGroup) View.inflate(activity, R.layout.update_bottom_layout, null);
        Button skip = (Button) bottom.findViewById(R.id.skip);
        skip.setText(R.string.S09839);

        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // Example: a URL of "###" followed by a notice shows only the notice, in a dialog
                // whose button does nothing, and the handler stops here.
                boolean isServerError = isServerError();
                if (isServerError) {
                    GameUiUtils.showMessageDialog(apkUrl.replaceFirst("###", ""), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    return;
                }
                // The service download is tried first. The window closes only when the service was
                // started or a view intent was launched; otherwise it stays open and shows a
                // failure toast.
                boolean sdUpgrade = toDownload();
                if (sdUpgrade) {
                    GameUiUtils.showUpdateToast(activity, R.string.nv01s115);
                    host.close();
                } else {
                    boolean isMarket = launchAppStore();
                    if (isMarket) {
                        host.close();
                    } else {
                        BattleHud.getInstance().toast.show(R.string.update_server_fail);
                    }
                }
            }
        });
        return bottom;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onResume() {
        // 是否强制升级
        if (isForced) {
            GameActivity.instance.restartGame();
        } else {
            // 推迟对应的提示
            SharedPreferences sharedPreferences = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Calendar calendar = Calendar.getInstance();
            // The day of month, 1 to 31, is saved under key "10" in the "setting" preferences.
            editor.putInt("10", calendar.get(Calendar.DAY_OF_MONTH));
            editor.commit();
            // A non-null callback must also be a HostHolder, or the cast throws
            // ClassCastException.
            if (callback != null) {
                ((HostHolder) callback).host.requestLogin();
            }
        }
    }

    @Override
    public void onSuspend() {
    }

    private boolean toDownload() {
        boolean sdUpgrade = false;
        try {
            boolean sdRtn = true;

            // Only a non-empty URL ending in ".apk" qualifies for the service download.
            if (TextUtils.isEmpty(apkUrl) || !apkUrl.endsWith(".apk")) {
                sdRtn = false;
            }

            // 外部存储可用且更新服务已启用时, 交由更新服务下载apk
            if (sdRtn && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                final ServiceInfo serviceIfo;
                boolean enabled = false;
                try {
                    // getServiceInfo throws NameNotFoundException when the service is not
                    // declared, which leaves enabled false. Any other exception is swallowed by
                    // the outer catch, and the method returns false.
                    serviceIfo = GameActivity.instance.getPackageManager().getServiceInfo(new ComponentName(GameActivity.instance, "com.belleria.war2victory.service.UpdateService"), PackageManager.GET_SERVICES);
                    if (serviceIfo != null) {
                        if (serviceIfo.enabled) {
                            enabled = true;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (enabled) {
                    Intent service = new Intent(activity, UpdateService.class);
                    service.putExtra("URL", apkUrl);
                    activity.startService(service);
                    sdUpgrade = true;
                }
            }
        } catch (Exception e) {
        }
        return sdUpgrade;
    }

    // 判断地址是否是服务器提示
    private boolean isServerError() {
        return !TextUtils.isEmpty(apkUrl) && apkUrl.startsWith("###");
    }

    // 跳转到应用商店
    private boolean launchAppStore() {
        boolean isMarket = false;
        try {
            if (!TextUtils.isEmpty(apkUrl)) {
                // Any non-empty URL is tried; a failure, such as no activity able to handle it, is
                // caught and reported as false.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                GameActivity.instance.startActivity(intent);
                isMarket = true;
            }
        } catch (Exception e) {
        }
        return isMarket;
    }

}
