/*
 * Handles callbacks from the Getui push SDK: pass-through payloads become a system notification,
 * the client id is sent to the wallet server, and command receipts are turned into string
 * resources only for logging. onReceiveMessageData first reports feedback for the message, then
 * decodes the payload bytes as a JSON PushMessageBean and posts it under a fixed notification id.
 * onReceiveCommandResult dispatches on the numeric action to one handler per receipt type, and
 * each handler casts to the matching message subclass. The service keeps no state of its own
 * beyond the log tag.
 */
package com.drarelin.wallet.getui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.drarelin.wallet.R;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.entity.PushMessageBean;

/**
 * 继承 GTIntentService 接收个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执<br>
 */

public class PonyIntentService extends GTIntentService {

  private static final String TAG = "GetuiSdkDemo";

  public PonyIntentService() {

  }

  @Override
  public void onReceiveServicePid(Context context, int pid) {
    Log.d(TAG, "onReceiveServicePid -> " + pid);
  }

  @Override
  public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    String appid = msg.getAppid();
    String taskid = msg.getTaskId();
    String messageid = msg.getMessageId();
    byte[] payload = msg.getPayload();
    String pkg = msg.getPkgName();
    String cid = msg.getClientId();
    // Feedback is sent with the fixed action id 90001 before the payload is looked at, so it goes
    // out even when the payload is null or fails to parse; the returned boolean is only logged.
    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

    Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
    Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = "
      + messageid + "\npkg = " + pkg + "\ncid = " + cid);

    if (payload == null) {
      Log.e(TAG, "receiver payload = null");
    } else {
      // The bytes are decoded with the platform's default charset, since no charset is given.
      String data = new String(payload);

      // Plain text or malformed JSON makes Gson throw, and an empty payload gives null; neither
      // builds a notification.
      PushMessageBean msgBean;
      try {
        msgBean = new Gson().fromJson(data, PushMessageBean.class);
      } catch (JsonParseException e) {
        msgBean = null;
      }

      Log.d(TAG, "receiver payload = " + data);
      // Returning here also skips the divider line logged at the end of the method.
      if (msgBean == null) {
        return;
      }
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
      // Title and content come straight from the parsed bean, and tapping the notification opens
      // the app's launch activity through createPendingIntent.
      mBuilder.setContentTitle(msgBean.getTitle())
              .setContentText(msgBean.getContent())
              .setContentIntent(createPendingIntent(16))
              .setTicker("")
              .setWhen(System.currentTimeMillis())
              .setPriority(NotificationCompat.PRIORITY_DEFAULT)
              .setOngoing(false)
              .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
              .setSmallIcon(R.drawable.ic_launcher);
      // The id is always 1, so a newer pass-through message replaces the notification still on
      // screen instead of adding another.
      manager.notify(1, mBuilder.build());
    }
    Log.d(TAG, "----------------------------------------------------------------------------------------------");
  }

  @Override
  public void onReceiveClientId(Context context, String clientid) {
    Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
    // The client id is posted synchronously from this callback with no listener or data callback
    // attached, so the outcome isn't checked here; each new id delivered runs the same call again.
    WalletApi.saveUserDevice(clientid).execute();
  }

  @Override
  public void onReceiveOnlineState(Context context, boolean online) {
    Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
  }

  @Override
  public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

    // Each number matches the subclass cast in its branch: 10009 is set-tag, 10010 bind-alias,
    // 10011 unbind-alias and 10006 feedback; any other action is only logged by the line above.
    int action = cmdMessage.getAction();

    if (action == 10009) {
      handleSetTagResult((SetTagCmdMessage) cmdMessage);
    } else if (action == 10010) {
      handleBindAliasResult((BindAliasCmdMessage) cmdMessage);
    } else if (action == 10011) {
      handleUnBindAliasResult((UnBindAliasCmdMessage) cmdMessage);
    } else if (action == 10006) {
      handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
    }
  }

  /**
   * Maps the set-tag result code to a message resource and logs it. Integer.valueOf needs a
   * decimal code string, otherwise NumberFormatException leaves the callback. Codes not listed,
   * such as 20005 or 20007, keep the unknown-exception text, while code "20003" gives
   * add_tag_error_repeat.
   */
  private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
    String sn = setTagCmdMsg.getSn();
    String code = setTagCmdMsg.getCode();

    int text = R.string.add_tag_unknown_exception;
    switch (Integer.valueOf(code)) {
      case 0:
        text = R.string.add_tag_success;
        break;

      case 20001:
        text = R.string.add_tag_error_count;
        break;

      case 20002:
        text = R.string.add_tag_error_frequency;
        break;

      case 20003:
        text = R.string.add_tag_error_repeat;
        break;

      case 20004:
        text = R.string.add_tag_error_unbind;
        break;

      case 20006:
        text = R.string.add_tag_error_null;
        break;

      case 20008:
        text = R.string.add_tag_error_not_online;
        break;

      case 20009:
        text = R.string.add_tag_error_black_list;
        break;

      case 20010:
        text = R.string.add_tag_error_exceed;
        break;

      default:
        break;
    }

    Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
  }

  /**
   * Same scheme for alias binding: "0" selects bind_alias_success, the listed 3000x codes pick
   * their error text, and an unlisted code like 30004 falls through to
   * bind_alias_unknown_exception.
   */
  private void handleBindAliasResult(BindAliasCmdMessage bindAliasCmdMsg) {
    String sn = bindAliasCmdMsg.getSn();
    String code = bindAliasCmdMsg.getCode();

    int text = R.string.bind_alias_unknown_exception;
    switch (Integer.valueOf(code)) {
      case 0:
        text = R.string.bind_alias_success;
        break;

      case 30001:
        text = R.string.bind_alias_error_frequency;
        break;

      case 30002:
        text = R.string.bind_alias_error_param_error;
        break;

      case 30003:
        text = R.string.bind_alias_error_request_filter;
        break;

      case 30005:
        text = R.string.bind_alias_error_cid_lost;
        break;

      case 30006:
        text = R.string.bind_alias_error_connect_lost;
        break;

      case 30007:
        text = R.string.bind_alias_error_alias_invalid;
        break;

      case 30008:
        text = R.string.bind_alias_error_sn_invalid;
        break;

      default:
        break;
    }

    Log.d(TAG, "bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
  }

  /**
   * Uses the same code numbers as handleBindAliasResult but resolves them to the unbind_alias
   * strings.
   */
  private void handleUnBindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMsg) {
    String sn = unBindAliasCmdMsg.getSn();
    String code = unBindAliasCmdMsg.getCode();

    int text = R.string.unbind_alias_unknown_exception;
    switch (Integer.valueOf(code)) {
      case 0:
        text = R.string.unbind_alias_success;
        break;

      case 30001:
        text = R.string.unbind_alias_error_frequency;
        break;

      case 30002:
        text = R.string.unbind_alias_error_param_error;
        break;

      case 30003:
        text = R.string.unbind_alias_error_request_filter;
        break;

      case 30005:
        text = R.string.unbind_alias_error_cid_lost;
        break;

      case 30006:
        text = R.string.unbind_alias_error_connect_lost;
        break;

      case 30007:
        text = R.string.unbind_alias_error_alias_invalid;
        break;

      case 30008:
        text = R.string.unbind_alias_error_sn_invalid;
        break;

      default:
        break;
    }

    Log.d(TAG, "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
  }

  /**
   * Only logs the receipt fields; nothing is stored or acted on.
   */
  private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
    String appid = feedbackCmdMsg.getAppid();
    String taskid = feedbackCmdMsg.getTaskId();
    String actionid = feedbackCmdMsg.getActionId();
    String result = feedbackCmdMsg.getResult();
    long timestamp = feedbackCmdMsg.getTimeStamp();
    String cid = feedbackCmdMsg.getClientId();

    Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid
        + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
  }

  /**
   * Uses request code 1 and the app's launch Intent. flags are passed straight to
   * PendingIntent.getActivity.
   */
  public PendingIntent createPendingIntent(int flags) {
    return PendingIntent.getActivity(this, 1,
            getPackageManager().getLaunchIntentForPackage(getPackageName()), flags);
  }

}
