/*
 * Builds and posts the app's status-bar notifications for incoming chat messages and new friends,
 * using the local SQLite helper to resolve names, badge counts and per-room alarm settings. Each
 * send method opens the database only if it was closed on entry, and closes it in its finally
 * block only in that case, so a connection the caller already had open is left alone. A chat
 * notification gets an expanded custom view with photo, text, counter and close, play and reply
 * buttons whose PendingIntents target ChatActivity_v2 or XmppService. Profile photos are
 * downloaded synchronously and cropped to circles by getBitmapFromURL. Every post uses the single
 * id NotifyId, so a newer notification replaces the one showing, and cancelNotification removes
 * it.
 */
package util.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.CommonParsers;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.view.ChatActivity_v2;
import kr.co.daldetor.commander2.wear.WearActionReceiver;
import kr.co.daldetor.commander2.xmpp.presenter.XmppServicePresenter;
import kr.co.daldetor.commander2.xmpp.view.XmppService;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import util.CommonUtils;
import util.Logger;
import util.db.sqlite.DBHelper;
import util.db.sqlite.datas.ChatDBData;

public class NotificationController {
    /**
     * Shared id for every notification posted here; passing it to cancelNotification clears
     * whichever one is showing.
     */
    public static final int NotifyId = 777;

    Context mContext;

    /**
     * Records whether the database was already open when the current send call started; the
     * finally blocks close it only when this is false, meaning the call opened it itself.
     */
    boolean isDBOpened = false;

    DBHelper dbHelper;

    Map<String, String> messageMap;

    CompositeDisposable compositeSubscription;

    public RemoteViews bigViews;

    XmppServicePresenter presenter;
    PendingIntent pplayIntent, pcloseIntent;

    private final int _STATUS_STOP = 1;
    private final int _STATUS_PAUSE = 0;

    /**
     * Leaves the context and database helper unset, so the send methods need an instance made with
     * the Context constructor.
     */
    public NotificationController() {
        presenter = new XmppServicePresenter();
    }

    public NotificationController(Context context){
        presenter = new XmppServicePresenter();

        mContext = context;
        dbHelper = DBHelper.getInstance(mContext);
        compositeSubscription = new CompositeDisposable();
    }


    /**
     * Posts a chat-message notification from the map of message fields. receive_idx names the chat
     * partner for the intents and the wear action, while a group message switches the room id to
     * group_idx. Any exception after the badge lookup is logged and swallowed.
     */
    public void sendNotification(Map<String, String> messageMap, int receive_idx) {
        Logger.log("#466 sendNotificaiton start -> " + messageMap + "," + receive_idx);

        isDBOpened = dbHelper.isDBOpend();
        if(!isDBOpened){
            dbHelper.openDB();
        }

        // Unread count for the room, keyed by group_idx for group messages and mb_idx otherwise;
        // both ids are parsed with Integer.parseInt, so a missing or non-numeric id throws before
        // the try block below.
        int badge_total_count;
        boolean is_group = BooleanUtils.toBoolean(messageMap.get("is_group"));
        if(is_group){
            badge_total_count = dbHelper.messageDBController.getBadgeCount(Integer.parseInt(messageMap.get("group_idx")), is_group);
        }else{
            badge_total_count = dbHelper.messageDBController.getBadgeCount(Integer.parseInt(messageMap.get("mb_idx")), is_group);
        }

        Logger.log("#322 badge ->" + badge_total_count);

        try {
            String message = messageMap.get("message");
            // Room id used for the stored chat lookup and the last_notification preference; it
            // stays receive_idx for one-to-one chats and becomes group_idx for groups.
            int s_id = receive_idx;
            boolean isGroup = false;

            Intent intent = new Intent(mContext, ChatActivity_v2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("receive_idx", receive_idx);

            // Same target as intent but tagged with direct_reply, so the reply button can be told
            // apart from a plain tap.
            Intent replyIntent = new Intent(mContext, ChatActivity_v2.class);
            replyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            replyIntent.putExtra("receive_idx", receive_idx);
            replyIntent.putExtra("direct_reply", 111);

            ChatDBData chatDBData = null;
            final ChatListData chatListData = new ChatListData();
            if(is_group){
                int group_idx = NumberUtils.toInt(messageMap.get("group_idx"));
                chatListData.setPhoto(messageMap.get("group_photo"));
                chatListData.setName(messageMap.get("group_name"));

                Logger.log("#532 group_idx ->" + group_idx);
                intent.putExtra("group_idx", group_idx);
                intent.putExtra("isGroup", true);
                // For groups the group id overwrites receive_idx in both intents, so the chat
                // screen opens the group room rather than the sender's private chat.
                intent.putExtra("receive_idx", group_idx);
                replyIntent.putExtra("group_idx", group_idx);
                replyIntent.putExtra("isGroup", true);
                replyIntent.putExtra("receive_idx", group_idx);

                chatListData.setGroup_idx(group_idx);
                // mb_idx also carries the group id, so the chat list row for the group is keyed by
                // it.
                chatListData.setMb_idx(group_idx);

                s_id = group_idx;
                isGroup = true;

                Logger.log("#524 chatListData ->" + chatListData.toString());
            }else{
                chatListData.setName(messageMap.get("mb_name"));
                chatListData.setPhoto(messageMap.get("photo"));
                chatListData.setMb_idx(Integer.parseInt(messageMap.get("mb_idx")));

                Logger.log("#324 chatListData ->" + chatListData.toString());
            }
            // The chat list entry is written with the name and photo from the message before the
            // stored room is read back below.
            dbHelper.messageDBController.updateChatList(chatListData);

            if(dbHelper != null && dbHelper.isDBOpend()){
                int sender_idx = NumberUtils.toInt(messageMap.get("mb_idx"));
                String sender_name = messageMap.get("mb_name");

                // Prefers the locally known friend name for the sender, falling back to mb_name
                // from the message; the formatted text then replaces the raw message body.
                sender_name = CommonParsers.getFriendName(mContext, dbHelper, sender_idx, sender_name);
                message = String.format(mContext.getString(R.string.message_notification), sender_name);

                // Stays null if the database could not be opened; the room alarm then defaults to
                // on and no data extra is attached.
                chatDBData = dbHelper.messageDBController.getChatData(s_id, isGroup);
            }

            boolean chatroom_alarm = true;
            if(chatDBData != null){
                Logger.log("#9666 chatDBData -> " + chatDBData.toString());
                // StringUtils.equals treats null as different from "", so the stored name and
                // photo win unless both are exactly empty strings.
                if(!StringUtils.equals(chatDBData.getPhoto(), "") || !StringUtils.equals(chatDBData.getName(), "")) {
                    chatListData.setName(chatDBData.getName());
                    chatListData.setPhoto(chatDBData.getPhoto());
                }
                chatListData.setRegdate(chatDBData.getCreate_date());

                chatListData.setReceive_idx(receive_idx);
                chatListData.setVoice(messageMap.get("voice"));
                chatListData.setMsg_idx(messageMap.get("idx"));
                chatListData.setDuration(messageMap.get("duration"));
                chatListData.setMb_mobile(messageMap.get("send_mobile"));
                // msg_read is parsed strictly; a missing value throws, and the catch below drops
                // the whole notification.
                chatListData.setBadge(Integer.parseInt(messageMap.get("msg_read")));
                Logger.log("#311 chatListData ->" + chatListData.toString());
                intent.putExtra("data", chatListData);
                replyIntent.putExtra("data", chatListData);

                // A stored alarm value of 0 lets this room use sound and vibration; any other
                // value silences the notification without suppressing it.
                chatroom_alarm = chatDBData.getAlarm() == 0 ? true : false;
            }

            NotificationCompat.Action action_wear = new NotificationCompat.Action.Builder(R.drawable.ic_watch_white_36dp, "시계에서 확인", WearActionReceiver.getWearActionPlayPendingIntent(mContext, receive_idx+"")).build();

            // Stored as the room id and group flag joined by "||", e.g. group 42 gives "42||true"
            // and a private chat with 7 gives "7||false".
            String noti_pref = s_id + "||" + isGroup;
            Common.savePref(mContext, "last_notification", noti_pref );
            // Request codes 0 for the content tap, 1 for close, 3 for play and 2 for reply keep
            // the four PendingIntents distinct. FLAG_CANCEL_CURRENT drops an earlier one with the
            // same code, so the newest extras are used.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            RemoteViews bigViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_bar_expanded);
            // 이미지 로딩
            bigViews.setImageViewBitmap(R.id.status_bar_album_art, getBitmapFromURL(messageMap.get("photo")));

            // 메시지(보낸사람, 그룹이름)
            bigViews.setTextViewText(R.id.status_bar_artist_name, message);

            // 카운터
            if(badge_total_count > 99) badge_total_count = 99;
            // The count was clamped just above so the counter never shows more than two digits,
            // e.g. 150 is displayed as 99.
            Logger.log("#322 badgeCount 2->" + badge_total_count);
            bigViews.setTextViewText(R.id.voice_counter, String.valueOf(badge_total_count));

            // 닫기 버튼
            Intent closeIntent = new Intent(mContext, XmppService.class);
            // The close button sends this action to XmppService instead of opening an activity.
            closeIntent.setAction("kr.co.daldetor.commander2.util.common.NotificationController.action.stopforeground");

            pcloseIntent = PendingIntent.getService(mContext, 1,  closeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

            // 플레이 버튼
            intent.putExtra("noti_play", true);
            // The content PendingIntent was created before noti_play was added, so only the play
            // button carries that extra even though both come from the same Intent object.
            PendingIntent pendingIntent_play = PendingIntent.getActivity(mContext, 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            bigViews.setOnClickPendingIntent(R.id.status_bar_play, pendingIntent_play);

            // 답장 버튼
            PendingIntent pendingIntent_reply = PendingIntent.getActivity(mContext, 2, replyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            bigViews.setOnClickPendingIntent(R.id.status_bar_next, pendingIntent_reply);

            // The same RemoteViews serve as the expanded and heads-up layouts; getBitmapFromURL
            // runs again for the large icon, so the photo is downloaded a second time.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                    .setContentIntent(pendingIntent)
                    .setCustomBigContentView(bigViews)
                    .setCustomHeadsUpContentView(bigViews)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(mContext.getString(com.kakao.friends.R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setLargeIcon(getBitmapFromURL(messageMap.get("photo")))
                    .setColor(CommonUtils.getColor(mContext, R.color.colorAccent))
                    .extend(new NotificationCompat.WearableExtender().addAction(action_wear));

            // Serves only to collect default flags for setDefaults and is never posted itself.
            Notification notification = new Notification();

            // 개별설정(방해금지)
            if(chatroom_alarm) {
                // Sound and vibration are added only when the room alarm is on and the matching
                // preference, default true, is set; the sound is a raw resource URI under the
                // app's own package.
                if (Common.getPref(mContext, "sound", true)) {
                    Uri defaultSoundUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/2131230722");
                    notificationBuilder.setSound(defaultSoundUri);
                }

                if (Common.getPref(mContext, "vibrate", true)) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
            }

            // setDefaults replaces earlier defaults, so with vibration off it passes 0 and any
            // sound comes only from setSound.
            notificationBuilder.setDefaults(notification.defaults);
            if(chatroom_alarm) {
                if (Common.getPref(mContext, "sound", true)) {

                    Uri defaultSoundUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/2131230722");
                    notificationBuilder.setSound(defaultSoundUri);

                }
                if (Common.getPref(mContext, "vibrate", true)) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
            }
            notificationBuilder.setDefaults(notification.defaults);

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // The push preference, default true, gates only the post itself; the database updates
            // above have already happened.
            if(Common.getPref(mContext, "push", true)) {
                notificationManager.notify(NotifyId, notificationBuilder.build());
            }

        } catch (Exception e){
            // Errors from any step after the badge lookup are logged here and the notification is
            // skipped.
            Logger.error("노티피케이션 오픈 에러 -> ", e);
            e.printStackTrace();
        } finally {
            if(!isDBOpened){
                Logger.log("#425 #2222 db close!!");
                dbHelper.closeDB();
                // compositeSubscription is cleared together with the database close, so later code
                // on this instance sees null.
                compositeSubscription = null;
            }
        }
    }


    /**
     * Posts a new-friend notification that opens MainActivity; the name comes from the local
     * friend record when one exists, otherwise from sender_name in the map. It shares NotifyId, so
     * it replaces a showing chat notification, and it ignores per-room alarm settings.
     */
    public void sendNotificationBestFriend(Map<String, String> messageMap) {
        Logger.log("sendNotificaiton start");
        isDBOpened = dbHelper.isDBOpend();
        if(!isDBOpened){
            dbHelper.openDB();
        }

        // NumberUtils.toInt gives 0 for a missing or invalid mb_idx instead of throwing.
        int mb_idx = NumberUtils.toInt(messageMap.get("mb_idx"));
        String friend_name = messageMap.get("sender_name");

        if(dbHelper != null && dbHelper.isDBOpend()){
            FriendData friendData = dbHelper.getFriend(mb_idx);
            if(friendData != null){
                friend_name = friendData.getName();
            }
        }

        String message = String.format(mContext.getString(R.string.noti_add_friend), friend_name);

        try {
            // Shows Common.BADGE_COUNT as the notification number; the photo is downloaded while
            // the builder is assembled.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(mContext.getString(com.kakao.friends.R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setNumber(Common.BADGE_COUNT)
                    .setLargeIcon(getBitmapFromURL(messageMap.get("photo")))
                    .setColor(CommonUtils.getColor(mContext, R.color.colorAccent));

            Intent intent = new Intent(mContext, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            notificationBuilder.setContentIntent(pendingIntent);

            // Again only collects the vibration flag for setDefaults.
            Notification notification = new Notification();

            if(Common.getPref(mContext, "sound", true)){
                Uri defaultSoundUri= Uri.parse("android.resource://" + mContext.getPackageName() + "/2131230722");
                notificationBuilder.setSound(defaultSoundUri);
            }
            if(Common.getPref(mContext, "vibrate", true)){
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }

            notificationBuilder.setDefaults(notification.defaults);

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            if(Common.getPref(mContext, "push", true)) {
                notificationManager.notify(NotifyId, notificationBuilder.build());
            }

        } catch (Exception e){
            // Failures are only printed; the finally block still closes a database this call
            // opened.
            e.printStackTrace();
        } finally {
            if(!isDBOpened){
                Logger.log("#425 #2222 db close!!");
                dbHelper.closeDB();
            }
        }
    }


    /**
     * Get a bitmap from a URL.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        // Downloads the image at strURL on the calling thread, decodes it and returns a circular
        // copy, recycling the uncropped bitmap. One fixed base URL, which has no file name after
        // the upload folder, is answered with the bundled img_installed_user drawable instead. An
        // IOException or undecodable data yields null, which callers pass straight to the
        // notification.
        Bitmap result = null;
        if(!StringUtils.equals(strURL, "http://photos.example/uploads/photo/")){
            try {
                URL url = new URL(strURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    try {
                        Bitmap myBitmap = BitmapFactory.decodeStream(input);
                        if (myBitmap != null) {
                            result = CommonUtils.getCircularBitmap(myBitmap);
                            myBitmap.recycle();
                        }
                    } finally {
                        // The nested finally blocks close the stream and then disconnect even when
                        // decoding throws.
                        input.close();
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            result = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_installed_user);
        }
        return result;
    }




    // 노티피케이션취소
    public static void cancelNotification(Context ctx, int notifyId) {
        // Removes the notification with the given id from the status bar; as a static method it
        // needs only a Context, so any component can clear NotifyId.
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(notifyId);

    }
}
