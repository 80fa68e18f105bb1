package com.velvimex.androidpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.CLog;
import com.velvimex.message.control.manage.PushMsgManager;
import com.velvimex.message.module.PushMsg;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Takes the notifications of both push paths. A notification names one new platform bulletin:
 * id is the bulletin id, title its title, message its type description and uri its type ("SM"
 * system, "PM" platform, "AM" alarm). The bulletin goes into PushMsgManager as unread, a status
 * bar notification is shown for its type (unless message push is switched off in the settings),
 * and ACTION_NOTIFICATION_SHOW tells the tab host (unread count +1) and the message list.
 */
public class NotificationPacketListener implements PacketListener {

    private static final String TAG = "NotificationPacketListener";

    public static final String ACTION_NOTIFICATION_SHOW = "com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW";
    private static final String EXTRA_NEW_BLTN_NUM = "notification_new_bltn_num";
    private static final String CHANNEL_ID = "push_msg";

    private final XmppManager xmppManager;

    public NotificationPacketListener(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    @Override
    public void processPacket(Packet packet) {
        CLog.d(TAG, "processPacket()...");
        if (!(packet instanceof NotificationIQ)) {
            return;
        }
        NotificationIQ notification = (NotificationIQ) packet;
        answer(notification);

        String type = notification.getUri();
        if (TextUtils.isEmpty(notification.getId())
                || !("SM".equals(type) || "PM".equals(type) || "AM".equals(type))) {
            CLog.e(TAG, "processPacket,not a bulletin notification,id:" + notification.getId()
                    + " uri:" + type);
            return;
        }

        PushMsg pushMsg = new PushMsg();
        pushMsg.setId(notification.getId());
        pushMsg.setType(type);
        pushMsg.setTypeDescribe(notification.getMessage());
        pushMsg.setTitle(notification.getTitle());
        pushMsg.setChecked(false);
        // The notification carries no time of its own; it is taken as created when it arrives.
        pushMsg.setCreateTime(System.currentTimeMillis());

        PushMsgManager pushMsgManager = PushMsgManager.getInstance();
        if (pushMsgManager.contain(pushMsg)) {
            // Sent again (for example after a reconnection): already counted.
            CLog.d(TAG, "processPacket,bulletin known already:" + pushMsg.getId());
            return;
        }
        pushMsgManager.addBulletin(pushMsg);
        int count = pushMsgManager.getNotifyCount(pushMsg);

        Context context = xmppManager.getContext();
        if (context == null) {
            return;
        }
        if (isMessagePushOn()) {
            showNotification(context, pushMsg, count);
        }

        Intent intent = new Intent(ACTION_NOTIFICATION_SHOW);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_NEW_BLTN_NUM, 1);
        context.sendBroadcast(intent);
    }

    /**
     * An XMPP "set" IQ expects a result. The Mag path has no XMPP connection to answer on.
     */
    private void answer(NotificationIQ notification) {
        XMPPConnection connection = xmppManager.getConnection();
        if (connection != null && connection.isConnected()
                && notification.getType() == IQ.Type.SET) {
            connection.sendPacket(IQ.createResultIQ(notification));
        }
    }

    private boolean isMessagePushOn() {
        GlobalApplication application = GlobalApplication.getInstance();
        if (application == null) {
            return true;
        }
        UserInformation userInformation = application.getUserInformation();
        return userInformation == null || userInformation.getIsMessagePush();
    }

    /**
     * One status bar entry per bulletin type; a new bulletin of the same type replaces it and
     * raises its number.
     */
    private void showNotification(Context context, PushMsg pushMsg, int count) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, appName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        int icon = context.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.stat_notify_chat;
        }
        String title = TextUtils.isEmpty(pushMsg.getTypeDescribe())
                ? appName.toString() : pushMsg.getTypeDescribe();
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(pushMsg.getTitle())
                .setWhen(pushMsg.getCreateTime())
                .setAutoCancel(true);
        if (count > 1) {
            builder.setNumber(count);
        }

        // A tap brings the app's task to the front (or starts the app).
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, flags));
        }

        manager.notify(notifyId(pushMsg.getType()), builder.build());
    }

    private static int notifyId(String type) {
        if ("SM".equals(type)) {
            return 1;
        } else if ("PM".equals(type)) {
            return 2;
        }
        return 3;
    }
}
