/*
 * Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which no registry serves.
 * The push cloud is not rebuilt: initialize "connects" at once with a client id made on this
 * device, and messages come from the caller through deliver(Context, message), which hands them
 * to the service registered with registerPushIntentService (started with Context.startService).
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> serviceClass;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Connects: the registered service gets the push service's pid, the client id and the online
     * state. Posted to the main looper, so a service registered right after this call gets them.
     */
    public void initialize(Context context) {
        final Context app = context.getApplicationContext();
        if (clientId == null) {
            // The id lives only in this singleton's field, so each new app process makes a fresh
            // random one, whereas Getui's real client id is issued by its cloud and stays the same
            // across restarts of an installed app.
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hand(app, new Intent().putExtra(GTIntentService.EXTRA_PID, Process.myPid()));
                hand(app, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
                hand(app, new Intent().putExtra(GTIntentService.EXTRA_ONLINE, true));
            }
        });
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        serviceClass = service;
    }

    /**
     * Reports a custom action (90001..90999) taken on a message. Needs a connection (initialize)
     * and the message's ids; the cloud answers with a FeedbackCmdMessage receipt.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (clientId == null || taskId == null || messageId == null || actionId < 90001 || actionId > 90999) {
            return false;
        }
        return deliver(context, new FeedbackCmdMessage(appid(context), taskId, String.valueOf(actionId), "ok",
                System.currentTimeMillis(), clientId));
    }

    /** The stand-in's way in for a transmitted message: hands it to the registered service. */
    public boolean deliver(Context context, GTTransmitMessage message) {
        return hand(context, new Intent().putExtra(GTIntentService.EXTRA_MESSAGE, message));
    }

    /** The stand-in's way in for a command receipt: hands it to the registered service. */
    public boolean deliver(Context context, GTCmdMessage message) {
        return hand(context, new Intent().putExtra(GTIntentService.EXTRA_MESSAGE, message));
    }

    private boolean hand(Context context, Intent intent) {
        if (serviceClass == null) {
            return false;
        }
        context.startService(intent.setClass(context, serviceClass));
        return true;
    }

    /** The app id that the app's manifest gives as meta-data PUSH_APPID, or null. */
    private static String appid(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
