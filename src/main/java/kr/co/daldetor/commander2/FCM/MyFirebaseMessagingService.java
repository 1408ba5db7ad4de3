/*
 * Handles incoming Firebase Cloud Messaging data payloads for a chat app. Payloads with
 * receive_state "0" are mapped to a MessageData and stored in the local SQLite database through
 * DBHelper. They are then posted on the shared RxEventBus and may raise a notification, depending
 * on which activity is on screen. If XmppService is not running, it is started for this delivery
 * and stopped once the bus posts "xmpp_receive_message". Other payloads are dispatched by their
 * "type" key to read-receipt updates, friend-invite notifications or group data messages.
 */
package kr.co.daldetor.commander2.FCM;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.functions.Consumer;

import java.util.Map;

import kr.co.daldetor.commander2.FCM.data.FcmRemoteData;
import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.model.RxEventBus;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.message.data.MessageData;
import kr.co.daldetor.commander2.message.data.MsgReadData;
import kr.co.daldetor.commander2.message.view.ChatActivity_v2;
import kr.co.daldetor.commander2.message.view.ChatListActivity;
import kr.co.daldetor.commander2.xmpp.view.XmppService;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.jsoup.helper.StringUtil;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.common.NotificationController;
import util.db.sqlite.DBHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	private static final String TAG = "FCM";
	/**
	 * Static counter incremented once per received message and shared by all instances of the
	 * service.
	 */
	public static int count = 1;
	/**
	 * Rebuilt at the start of every onMessageReceived call, before any branch uses it.
	 */
	NotificationController notificationController;
	/**
	 * Holds the most recent message and is overwritten on each call.
	 */
	RemoteMessage remoteMessage;
	/**
	 * Numeric value of the payload's mb_idx key; NumberUtils.toInt yields 0 when the key is
	 * missing or not a number.
	 */
	int receive_idx =0;

	@Override
	public void onCreate() {
		super.onCreate();
		
	}

	/**
	 * Called when message is received.
	 * 
	 * @param remoteMessage
	 *            Object representing the message received from Firebase Cloud Messaging.
	 */
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Logger.log("#82 fcm onMessageReceived -> "+remoteMessage.getData().toString());
		
		// Created before the branch so that both the message path and the addBestFriend path can
		// use it.
		notificationController = new NotificationController(this);
		this.remoteMessage = remoteMessage;
		count++;
		Map<String, String> msgmap = remoteMessage.getData();
		
		// The value "0" selects the incoming-message path; any other value goes to the typed-push
		// handling in the else branch.
		if(msgmap.get("receive_state").equals("0")){
		
		//음성 메세지를 받는경우 db에 add시킨다
		final MessageData messageData = getMessageData(remoteMessage);
		Logger.log("#108 messageData -> "+messageData.toString());
			
		final DBHelper dbHelper = DBHelper.getInstance(this);
		
		// Without a running XmppService, the message is stored here and the service is started for
		// this delivery; with it running, only the store and the badge update are needed.
		if(!CommonUtils.isServiceRunning(this, XmppService.class)){
			// Opening first means addMessageToDB finds the DB open and leaves it open; the bus
			// consumer below closes it once the XMPP receive finishes.
			dbHelper.openDB();
			addMessageToDB(dbHelper, messageData);
			
			final Intent serviceIntent = new Intent(this, XmppService.class);
			serviceIntent.putExtra("user", Common.getMyEmail(this));
			serviceIntent.putExtra("pwd", "<XMPP_PASSWORD>");
			//음성메세지 수신 값을 0으로 셋팅
			serviceIntent.setAction("0");
			serviceIntent.putExtra("voice", msgmap.get("voice"));
			
			startService(serviceIntent);
			
			//메세지를 서버로 부터 완전히 수신 완료 한 후엔 서비스를 종료시킨다. 
			final RxEventBus rxEventBus = RxEventBusProvider.provide();
			// Runs on the main thread for each String posted to the bus. Only
			// "xmpp_receive_message" ends the session: it refreshes the badge while the DB is
			// still open, then unregisters, closes the DB and stops the service started above.
			Consumer<String> o = new Consumer<String>() {
				@Override
				public void accept(String events) throws Exception {
					if(events.equalsIgnoreCase("xmpp_receive_message")){
						Logger.log("#115 received message done");
						
						//수신 완료 시점에 badge update 를 해 줍니다. 
						setLauncherBadge(dbHelper);
						
						rxEventBus.unregister();
						dbHelper.closeDB();
						
						//서비스 종료를 시킨다. 
						stopService(serviceIntent);
					}
				}
			};
			rxEventBus.onEventOnMain(String.class, o);
		}else{
			//xmpp 가 이미 실행 되고 있다면 db에 직접 add시켜준다. 
			addMessageToDB(dbHelper, messageData);
			// setLauncherBadge opens and closes the DB itself only if it finds it closed.
			setLauncherBadge(dbHelper);
		}
		
		
		
		//RxEventBus에 이벤트를 전달한다. 
		FcmRemoteData fcmRemoteData = new FcmRemoteData();
		Logger.log("#165 send event -> ");
		// The raw RemoteMessage is posted first and then the string "update_chat_room"; the bus
		// from this call is reused below to post FcmRemoteData.
		RxEventBus rxEventBus = RxEventBusProvider.provide();
		rxEventBus.post(remoteMessage);
		RxEventBus rxEventBus2 = RxEventBusProvider.provide();
		rxEventBus2.post("update_chat_room");
		
		// Example: mb_idx "42" gives 42, and a missing or non-numeric value gives 0.
		receive_idx = NumberUtils.toInt(remoteMessage.getData().get("mb_idx"));
		
		// Only payloads whose noti key is "true" build FcmRemoteData and may notify; for others,
		// handling ends with the bus posts above.
		if(remoteMessage.getData().get("noti").equals("true")){
			
			fcmRemoteData.setMessage(remoteMessage.getData().get("message"));
			fcmRemoteData.setReceive_idx(NumberUtils.toInt(remoteMessage.getData().get("receive_idx")));
			fcmRemoteData.setPhoto(remoteMessage.getData().get("photo"));
			fcmRemoteData.setReceive_state(remoteMessage.getData().get("receive_state"));
			
			final Activity activity = GlobalApplication.getCurrentActivity();
			if(activity!=null){
				Logger.log("current activity name -> "+activity.getClass().getName());
				// Class names are compared case-insensitively: the chat list gets both a
				// notification and the event, while the chat room gets only the event.
				if(activity.getClass().getName().equalsIgnoreCase(ChatListActivity.class.getName())){
					
					//채팅 리스트 화면이면 noti를 날려주고 이벤트를 전달한다
					notificationController.sendNotification(msgmap, receive_idx);
					rxEventBus.post(fcmRemoteData);
					
				}else if(activity.getClass().getName().equalsIgnoreCase(ChatActivity_v2.class.getName())){
					
					//채팅방 화면이면 이벤트만 전달한다
					rxEventBus.post(fcmRemoteData);
					
				}else{
					//리시빙 idx와 나의 idx가 같지 않은 경우에 나에대한 자신의 noti 를 하지 않도록 한다.
					if(receive_idx != Common.getMyIdxInt(this)){
						notificationController.sendNotification(msgmap, receive_idx);
					}
				}
			}else{
				//리시빙 idx와 나의 idx가 같지 않은 경우에 나에대한 자신의 noti 를 하지 않도록 한다.
				if(receive_idx != Common.getMyIdxInt(this)){
					// With no current activity reported by GlobalApplication, the same own-idx
					// check decides whether to notify.
					notificationController.sendNotification(msgmap, receive_idx);
				}
			}
		}
		}else{
			// A missing or blank type ends handling with no action.
			String push_type = msgmap.get("type");
			if(StringUtil.isBlank(push_type)) return;
			
			if(push_type.equalsIgnoreCase("msgRead")){//메세지 읽음 전달
				String read_type = msgmap.get("read_type");
				// "All_Read" is matched case-insensitively; any other read_type is handled as a
				// single-message read.
				if(read_type.equalsIgnoreCase("All_Read")) {
					Logger.log("모든 메세지 읽음 전달옴~"+msgmap.toString());
					String msg_idx = msgmap.get("msg_idx");
					final DBHelper dbHelper = DBHelper.getInstance(this);  				 
	      			// Records whether the DB was already open, so the finally block closes it only
	      			// if it was opened here.
	      			boolean isDBOpen = dbHelper.isDBOpend();
	      			try{   
	      				if(!isDBOpen){
	      					dbHelper.openDB();
	      				}
	      				
	  					String msg_read = msgmap.get("msg_read");
	  					// read_idx defaults to 0 when missing or not numeric.
	  					int read_idx = NumberUtils.toInt(msgmap.get("read_idx"),0);
	  					// The literal "msg_read" selects a local mark-all update that passes
	  					// read_idx twice; any other value is passed through as the server's read
	  					// state.
	  					if(msg_read.equals("msg_read")){
	  						dbHelper.messageDBController.updateAllMsgRead(NumberUtils.toInt(msg_idx), 0, read_idx, read_idx);
	  					}else{
	  						Logger.log("#247 received_msg -> "+msg_read);
	  						dbHelper.messageDBController.updateAllMsgReadFromServer(NumberUtils.toInt(msg_idx), msg_read, read_idx);
	  					}
	  					
					}catch(Exception e){
						// Failures are logged and swallowed, so the MsgReadData event below is
						// still posted.
						e.printStackTrace();
					}finally{
						// Close Database
						if(!isDBOpen){
							dbHelper.closeDB();
						}
					}
      				
          			// Subscribers receive the server message idx with allRead set to true.
          			MsgReadData msgReadData = new MsgReadData();
          			msgReadData.setServerId(NumberUtils.toInt(msg_idx));
          			msgReadData.setAllRead(true);
          	  		RxEventBusProvider.provide().post(msgReadData);
				}else{//단건 메세지 읽음 처리
      				Logger.log("메세지 읽음 전달옴~");
					String msg_idx = msgmap.get("msg_idx");
					final DBHelper dbHelper = DBHelper.getInstance(this);  				 
	      			boolean isDBOpen = dbHelper.isDBOpend();
	      			try{   
	      				if(!isDBOpen){
	      					dbHelper.openDB();
	      				}
	      				
	  					// Example: msg_read "3" gives 3, and a missing value gives 0.
	  					int msg_read = NumberUtils.toInt(msgmap.get("msg_read"),0);
  						dbHelper.messageDBController.updateMsgReadFromServer(NumberUtils.toInt(msg_idx), msg_read);
	  					
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						// Close Database
						if(!isDBOpen){
							dbHelper.closeDB();
						}
					}
	      				
	          			MsgReadData msgReadData = new MsgReadData();
	          			msgReadData.setServerId(NumberUtils.toInt(msg_idx));
	          			msgReadData.setAllRead(false);
	          	  		RxEventBusProvider.provide().post(msgReadData);
				}
			}else if(push_type.equalsIgnoreCase("addBestFriend")){//친구 초대
				Logger.log("베스트 친구 초대됨....");
				// Uses the notificationController built at the start of this call.
				notificationController.sendNotificationBestFriend(msgmap);
			}else if(StringUtils.equals(push_type, "data")){//보이스 아닌 내용
				 
				// Reuses the voice-message mapping, then forces group mode and a read value of 0
				// whatever the payload says.
				final MessageData messageData = getMessageData(remoteMessage);
				messageData.setGroup(true);
				messageData.setRead(0);
				Logger.log("#205 보이스 아닌 내용이 오는 경우 - > "+messageData.toString());
				
				
				final DBHelper dbHelper = DBHelper.getInstance(this);
				// addMessageToDB opens and closes the DB itself when it is closed.
				addMessageToDB(dbHelper, messageData);
				
      	  		RxEventBusProvider.provide().post("update_chat_group_room");
			}
		}
	}
	
	/**
	 * Sums the badge of each friends_item entry and adds one for the current message. For example,
	 * badges 2 and 3 give 6. Without a friend list, it increments the stored badgeTotal preference
	 * instead.
	 */
	public void setLauncherBadge(){
		if(Common.getInstance().friends_item!=null){
			int badgeTotal = 0;
			for(int i =0 ; i < Common.getInstance().friends_item.size() ; i++){
				badgeTotal = badgeTotal + Common.getInstance().friends_item.get(i).badge;
			}
			badgeTotal++;
			Common.BADGE_COUNT = badgeTotal;
			Common.badge(getApplication(), getApplicationContext(), badgeTotal);
			Common.savePref(getApplicationContext(), "badgeTotal", Common.BADGE_COUNT);
		}else{
			int badge = Common.getPref(getApplicationContext(), "badgeTotal", 0)+1;
			Common.badge(getApplication(), getApplicationContext(), badge);
			Common.savePref(getApplicationContext(), "badgeTotal", badge);
		}
	}
	
	// Updates the launcher badge with the total unread count stored in the DB
	public synchronized void setLauncherBadge(DBHelper dbHelper) {
		// Synchronized on the service instance. The DB total becomes Common.BADGE_COUNT, the
		// launcher badge and the badgeTotal preference; the DB is opened only if closed and closed
		// again only in that case.
		Logger.log("#247 setLauncherBadge start ");
  	
		boolean isDBOpen = dbHelper.isDBOpend();              
		if(!isDBOpen) dbHelper.openDB();              
		int total = dbHelper.messageDBController.getAllBadgeCount();
		Logger.log("#212 save total luncher -> "+total);
		Common.BADGE_COUNT = total;
		Common.badge(getApplication(), getApplicationContext(), total);
		Common.savePref(getApplicationContext(), "badgeTotal", Common.BADGE_COUNT);
		if(!isDBOpen) dbHelper.closeDB();              

	}
	

	@Override
	public void onDestroy() {
		Logger.log("MyFirebaseMessageService onDestroy");
		super.onDestroy();
	}
	
	/**
	 * Maps payload keys onto MessageData: voice becomes the content, idx the server id and mb_idx
	 * the sender, with the local user as receiver. Numeric keys fall back to 0, msg_read falls
	 * back to 1, and is_group goes through BooleanUtils.toBoolean, so "true", "yes" or "on" count
	 * as true.
	 */
	public MessageData getMessageData(RemoteMessage remoteMessage){
		
		MessageData messageData = new MessageData();
		messageData.setSender(NumberUtils.toInt(remoteMessage.getData().get("mb_idx")));
		messageData.setReceiver(Common.getInstance().getMyIdxInt(this));
		messageData.setContent(remoteMessage.getData().get("voice"));
		messageData.setServer_id(NumberUtils.toInt(remoteMessage.getData().get("idx")));
		messageData.setDuration(remoteMessage.getData().get("duration"));
		messageData.setCreateDate(remoteMessage.getData().get("regdate"));
		messageData.setGroup(BooleanUtils.toBoolean(remoteMessage.getData().get("is_group")));
		messageData.setGroup_idx(NumberUtils.toInt(remoteMessage.getData().get("group_idx")));
		messageData.setMimeType(remoteMessage.getData().get("mimeType"));
		messageData.setRead(NumberUtils.toInt(remoteMessage.getData().get("msg_read"),1));
		
		messageData.setGroup_photo(remoteMessage.getData().get("group_photo"));
		messageData.setGroup_name(remoteMessage.getData().get("group_name"));
		
		// group_count is parsed with Integer.parseInt only when present; a non-numeric value
		// throws NumberFormatException instead of falling back to a default.
		if(remoteMessage.getData().get("group_count")!=null) messageData.setGroupCount(Integer.parseInt(remoteMessage.getData().get("group_count")));
		
		Logger.log("#5322 remoteMessage ->" + remoteMessage.getData().toString());
		Logger.log("#2855 receiver -> " + Common.getInstance().getMyIdxInt(this));
		return messageData;
	}
	
	
	/**
	 * Stores one message while keeping the caller's DB state: the DB is opened here only when
	 * closed and closed again only in that case.
	 */
	public void addMessageToDB(DBHelper dbHelper, MessageData messageData){
	      
		boolean isDBOpen = dbHelper.isDBOpend();
		Logger.log("#275 addMessageToDb -> " + messageData.toString());
		Logger.log("#276 isDBOpen -> " + isDBOpen);
		
		if (!isDBOpen) {
			dbHelper.openDB();
		}
		dbHelper.messageDBController.addMessage(messageData);
		
		if (!isDBOpen) {
			dbHelper.closeDB();
		}
	}
}
