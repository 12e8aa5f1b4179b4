/*
 * Shows a crash screen and reports the crash. onCreate sets a blank content view, then calls
 * sendCrashReport and then showCrashDialog. sendCrashReport reads the crash details from the
 * launching intent's extras, packs them into a CrashData and queues an upload on CrashReporter's
 * shared static executor, with this activity as the callback. showCrashDialog shows a dialog whose
 * button, dismissal or cancellation finishes the activity. Each step swallows its own exceptions,
 * so the crash screen itself never throws.
 */
package com.belleria.war2victory.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belleria.war2victorylib.R;

import app.crash.callback.CrashCallback;
import app.crash2.CrashReporter;
import app.core.client.crash.report.data.CrashData;

import java.util.concurrent.Executors;

public class GameCrashActivity extends Activity implements CrashCallback {
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A blank view is set as the content; the only visible UI is the dialog shown afterwards.
        View mView = new View(this);
        this.setContentView(mView);
        try {
            // The upload is queued before the dialog is shown. sendCrashReport catches its own
            // exceptions, so a failed report never stops the dialog from appearing.
            sendCrashReport();
            showCrashDialog();
        } catch (Exception e) {
        }
    }

    public final void sendCrashReport() {
        try {
            Intent intent = getIntent();
            // With no intent or no extras there is nothing to report, so the method returns
            // without creating an upload task.
            if (intent == null) {
                return;
            }
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            // Bundle.getString returns null for a missing key, so an absent extra becomes a null
            // field rather than an error. Keys must match exactly, including the casing of
            // apIVersion.
            String crashTime = extras.getString("time");
            String crashMessage = extras.getString("crashMessage");
            String crashThread = extras.getString("crashThread");
            String crashProgress = extras.getString("crashProgress");
            String stackDump = extras.getString("stackTrace");

            String appPackage = extras.getString("packageName");
            String versionCode = extras.getString("versionCode");
            String versionName = extras.getString("versionName");
            String manufacturer = extras.getString("manufacturer");
            String modelNumber = extras.getString("modelNumber");
            String osVersion = extras.getString("androidVersion");
            String apiVersion = extras.getString("apIVersion");
            String connectNetworkType = extras.getString("networkType");

            String resolution = extras.getString("resolution");
            String gameServerID = extras.getString("gameServerID");
            String gameUserID = extras.getString("userID");
            String gamePlayerID = extras.getString("playerID");
            String gameSDKURL = extras.getString("url");

            // The argument order differs from the order the extras are read: thread comes before
            // message. Keep it aligned with CrashData's constructor when adding fields.
            CrashData crashInfo = new CrashData(crashTime, crashThread, crashMessage, crashProgress, stackDump, appPackage,
                    versionCode, versionName, manufacturer, modelNumber, osVersion, apiVersion, connectNetworkType, resolution,
                    gameServerID, gameUserID, gamePlayerID, gameSDKURL);

            // The activity itself is passed as the CrashCallback, so upload results are reported
            // back to this instance.
            CrashReporter.ResultHandler context = new CrashReporter.ResultHandler(this);
            CrashReporter.UploadTask task = new CrashReporter.UploadTask(crashInfo, context);
            // The executor is a shared static field, created lazily as a cached thread pool on
            // first use and reused by later reports. The upload runs off the UI thread.
            if (CrashReporter.executor == null) {
                CrashReporter.executor = Executors.newCachedThreadPool();
            }
            CrashReporter.executor.execute(task);
        } catch (Exception e) {
        }
    }

    public final void showCrashDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            View view = View.inflate(this, R.layout.dialog_crash, null);
            Button button = (Button) view.findViewById(R.id.dialog_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            // The dismiss and cancel listeners both call finish(), and the button dismisses the
            // dialog. The activity therefore closes however the dialog goes away.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }
}
