/*
 * Runs as a started and bound Android service that forwards XMPP login, messaging, roster and
 * presence calls to an XmppServicePresenter, and plays voice messages from a notification action.
 * onCreate builds the presenter and attaches this service as its view; onStartCommand rebuilds it
 * if missing, gives it a context, logs in with the intent's extras, then handles the
 * notification's close or play action. The play action shares one MediaPlayer and the isFirstPlay
 * and isPlay flags, so repeated taps pause and resume the same clip until completion resets both
 * flags. Bound clients get the instance through XMPPServiceBinder and call its public methods
 * directly.
 */
package kr.co.daldetor.commander2.xmpp.view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.util.List;

import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.xmpp.data.XmppFriend;
import kr.co.daldetor.commander2.xmpp.presenter.XmppServicePresenter;

import org.apache.commons.lang3.StringUtils;
import org.jivesoftware.smack.packet.Presence;

import util.Logger;
import util.common.Common;
import util.common.NotificationController;

public class XmppService extends Service implements XmppServiceView {
    /**
     * One binder is returned from every onBind, so all bound clients reach this same service
     * instance.
     */
    private final IBinder mBinder = new XMPPServiceBinder();
    /**
     * Set by registerCallBack; no code in this class invokes it.
     */
    private ICallback cb;
    private String userId;
    private String passWord;
    private String userName;

    /**
     * Created on the first play tap and reused by later taps until a completion resets
     * isFirstPlay.
     */
    MediaPlayer player;
    /**
     * True while the current clip is playing, so the next tap pauses instead of starting.
     */
    boolean isPlay = false;
    /**
     * True means the next play tap must load a new clip and mark it read.
     */
    boolean isFirstPlay = true;
    XmppServicePresenter presenter;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("#399 XmppService onCreate");
        presenter = new XmppServicePresenter();
        presenter.attachView(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("#399 XmppService onStartCommand");

        // Rebuilds and attaches the presenter if it is missing, so every later call in this method
        // has one.
        if (this.presenter == null) {
            this.presenter = new XmppServicePresenter();
            this.presenter.attachView(this);
        }

        if(this.presenter.getContext() == null) {
            this.presenter.setContext(this);
        }

        // Every non-null intent, including the notification action intents, triggers a login;
        // extras it lacks are passed as null.
        if (intent != null) {
            this.userId = intent.getStringExtra("user");
            this.passWord = intent.getStringExtra("pwd");
            this.userName = intent.getStringExtra("userName");
            login(this.userId, this.passWord, this.userName);
        }

        if (intent != null) {
            if ("kr.co.daldetor.commander2.util.common.NotificationController.action.stopforeground".equals(intent.getAction())) {
                Logger.log("닫기 버튼 클릭함....");
                NotificationController.cancelNotification(this.getContext(), 777);
            } else if ("com.example.roha_dev7.customnoti.action.play".equals(intent.getAction())) {
                Logger.log("버튼클릭함.....");

                ChatData chatData = intent.getExtras().getParcelable("data");
                // Any value other than exactly "false" counts as a group, e.g. "true" or a missing
                // extra (null) both give true.
                boolean is_group = StringUtils.equals(intent.getStringExtra("is_group"),"false") ? false : true;

                Logger.log("#399 Noti에서 받아온 intent Voice = " + chatData + ", is_group ->" + is_group);
                try {
                    // Only the first tap, or the first after a completion, loads the clip from the
                    // chat's voice URI and marks it read; later taps reuse the prepared player.
                    if(isFirstPlay) {
                        Logger.log("#399 처음 실행");
                        // Releases a player left from an earlier clip before replacing it.
                        if (player != null) {
                            player.release();
                        }
                        player = new MediaPlayer();
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.setDataSource(this, Uri.parse(chatData.getVoice()));
                        // prepare() blocks until ready, so start() below can run straight after
                        // it.
                        player.prepare();

                        isFirstPlay = false;

                        presenter.updateMsgRead(chatData, is_group);
                    }

                    // Toggle, e.g. first tap loads and starts (isPlay true, presenter shows stop),
                    // second pauses (isPlay false, shows play), third resumes without reloading.
                    if(isPlay) {
                        Logger.log("#399 스탑");
                        player.pause();
                        isPlay = false;
                        presenter.notiPlay();

                    } else {
                        Logger.log("#399 재생");
                        player.start();
                        isPlay = true;
                        presenter.notiStop();
                    }
                    // Re-set on every tap, replacing the previous listener; on completion it
                    // cancels notification 777 and resets both flags so the next tap reloads.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if(!player.isPlaying()) {
                                NotificationController.cancelNotification(getContext(),777);

                                isFirstPlay = true;
                                isPlay = false;
                            }
                        }
                    });
                } catch (IOException e) {
                    // If loading or prepare fails, isFirstPlay stays true, so the next tap retries
                    // the load.
                    e.printStackTrace();
                }
            }
        }

        // START_STICKY lets the system recreate the service after it is killed, delivering a null
        // intent that skips login and action handling.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.log("#3400 service onDestoryed");
        presenter.detachView();
        // Releases and clears the player so no later callback reuses a released instance.
        if (player != null) {
            player.release();
            player = null;
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) { return mBinder; }

    public void registerCallBack(XmppService.ICallback cb) {
        this.cb = cb;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notConnectNetworking() {

    }

    /**
     * Local binder: getService hands back the running instance to clients in the same process.
     */
    public class XMPPServiceBinder extends Binder {
        public XmppService getService() { return XmppService.this; }
    }

    public interface ICallback {
        void loginPro(boolean result);
    }

    /**
     * Logs the user id and name but not the password.
     */
    public void login(String userId, String passWord, String userName) {
        Logger.log("#3400 onStartCommand start -> " + userId + ","  + userName);

        this.presenter.login(this, userId, passWord, userName);
    }

    /**
     * Logs in as the current user's email from Common with a fixed password string and no user
     * name.
     */
    public void login(Context context) {
        this.presenter.login(context, Common.getMyEmail(this), "1234", null);
    }

    public void sendMessage(String targetJID, String voice) {
        this.presenter.sendMessageWithVoice(targetJID, voice);
    }

    /**
     * Group messages use the same presenter call as direct ones, with the group name as the
     * target.
     */
    public void sendGroupMessage(String groupName, String content) {
        this.presenter.sendMessageWithVoice(groupName, content);
    }

    public boolean addFriend(String jid, String name, String[] groups) {
        return this.presenter.addFriend(jid, name, groups);
    }

    public void deleteFriend(String targetJID) {
        this.presenter.deleteFriend(targetJID);
    }

    public List<XmppFriend> getFriendList() {
        return this.presenter.getFriendList();
    }

    public void setPresence(Presence.Type type) {
        this.presenter.setPresence(type);
    }
}
