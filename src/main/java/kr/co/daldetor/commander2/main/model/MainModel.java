/*
 * Main-screen data access over the shared DBHelper instance and the app's files directory. The
 * best-friend and blocked-friend reads each open the database, read, and close it in finally,
 * returning null when the read throws. sendVoice uploads the recorded voice file; once the server
 * replies, it posts an XMPP send event and stores the message locally, adding a room record when
 * type is nonzero. Friend queries are exposed as Flowables, and writeFile and readfile store and
 * log a list of lines in contract.txt.
 */
package kr.co.daldetor.commander2.main.model;

import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.view.ProgressRequestBody;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.MessageData;
import kr.co.daldetor.commander2.my.data.MyRoomData;
import kr.co.daldetor.commander2.voice.model.VoiceApiService;
import kr.co.daldetor.commander2.xmpp.data.XmppMessage;

import okhttp3.MultipartBody;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class MainModel {

	Context mContext;
	DBHelper dbHelper;

	public MainModel(Context context) {
		this.mContext = context;
		this.dbHelper = DBHelper.getInstance(this.mContext);

	}

	/**
	 * The database is closed in finally even when get_best throws, so callers must treat a null
	 * return as a failed read, not an empty list.
	 */
	public ArrayList<Friends_Item> getBestFriends(){
		ArrayList<Friends_Item> datas = null;
		try {
			dbHelper.openDB();

			datas = dbHelper.get_best();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			dbHelper.dbClose();
		}
		return datas;
	}

	/**
	 * Same open, read and close cycle as getBestFriends; null means getblock threw.
	 */
	public ArrayList<Integer> getBlockFriend(){
		ArrayList<Integer> datas = null;
		try {
			dbHelper.dbOpen();

			datas = dbHelper.getblock();

		}catch (Exception e){
			e.printStackTrace();
		}finally {
			dbHelper.dbClose();
		}
		return datas;
	}

	/**
	 * The file at Common.RECORDED_FILE is sent as multipart part "voice", with upload progress
	 * reported through the callbacks and paramMap sent alongside. The map step runs only after the
	 * server answers with ChatData, records the message locally, and passes the response on
	 * unchanged.
	 */
	public Maybe<ChatData> sendVoice(HashMap<String, String> paramMap, ProgressRequestBody.UploadCallbacks progressUpdateCallbacks, int type) {
		Logger.log("#1001 sendVoice #111");
		File file = new File(Common.RECORDED_FILE);

		VoiceApiService apiService = VoiceApiService.Factory.create();

		ProgressRequestBody progressRequestBody = new ProgressRequestBody(file, progressUpdateCallbacks);
		MultipartBody.Part body = MultipartBody.Part.createFormData("voice", file.getName(), progressRequestBody);

		Maybe<ChatData> observable = apiService.sendVoice(body, paramMap);
		Logger.log("#1001 sendVoice #222");
		return observable.map(new Function<ChatData, ChatData>() {
			@Override
			public ChatData apply(@NonNull ChatData comReqData) throws Exception {
				Logger.log("#12000 main send voice done -> " + comReqData.toString());

				// NumberUtils.toInt returns 0 for a missing or non-numeric receive_idx. When no
				// friend is found, or the friend has an empty mobile, no XMPP event is posted but
				// the message is still stored below.
				FriendData receiverFriendData = dbHelper.getFriend(NumberUtils.toInt(paramMap.get("receive_idx")));

				if (receiverFriendData != null && !StringUtils.isEmpty(receiverFriendData.getMobile())) {
					XmppMessage xmppMessage = new XmppMessage();
					xmppMessage.setMsg(comReqData.getVoice());
					xmppMessage.setTargetJid(CommonUtils.formatPhoneNumber(receiverFriendData.getMobile()));
					xmppMessage.setType("xmpp_type_send");
					RxEventBusProvider.provide().post(xmppMessage);
				}

				// Id, content, date and read flag come from the server reply.
				// BooleanUtils.toBoolean treats "true", "yes" and "on" as true and null as false,
				// so an absent is_group stores a one-to-one message.
				MessageData messageData = new MessageData();
				messageData.setServer_id((int) comReqData.getIdx());
				messageData.setContent(comReqData.getVoice());
				messageData.setCreateDate(comReqData.getRegdate());
				messageData.setSender(NumberUtils.toInt(Common.getMyIdx(mContext)));
				messageData.setReceiver(NumberUtils.toInt(paramMap.get("receive_idx")));
				messageData.setGroup(BooleanUtils.toBoolean(paramMap.get("is_group")));
				messageData.setDuration(paramMap.get("duration"));
				messageData.setRead(comReqData.getMsg_read());

				Logger.log("#145 add Message to DB -> " + messageData.toString());
				// type 0 skips the room record; any other value writes a MyRoomData copy of the
				// message with the user's own photo before the message row itself.
				if (type != 0) {
					MyRoomData myRoomData = new MyRoomData();
					myRoomData.setServer_id(messageData.getServer_id());
					myRoomData.setReceiver(messageData.getReceiver());
					myRoomData.setType(type);
					myRoomData.setPhoto(Common.getMyPhoto(mContext));
					myRoomData.setDuration(messageData.getDuration());
					myRoomData.setVoice(messageData.getContent());
					myRoomData.setCreateDate(messageData.getCreateDate());
					myRoomData.setIs_read(messageData.getIs_read());
					dbHelper.addMyMessage(myRoomData);
				}
				// Runs for every server reply, whatever the type.
				dbHelper.addMessage(messageData);


				return comReqData;
			}
		});
	}

	/**
	 * Exceptions are only printed, so a failed mkdirs leaves the folder missing without telling
	 * the caller.
	 */
	public void mkDirs() {
		try {
			File recordedFolder = new File(Common.RECORDED_FOLDER);
			if (!recordedFolder.exists()) {
				recordedFolder.mkdirs();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flowable.just evaluates removeNoFormalNumber immediately, on the calling thread, when this
	 * method is called; getContactList below uses fromCallable, so its query waits until
	 * subscription and runs on the subscribing scheduler.
	 */
	public Flowable<Boolean> removeNoFormalNumber() {
		return Flowable.just(dbHelper.removeNoFormalNumber());
	}

	public Flowable<List<FriendData>> getContactList(int start, int count) {
		return Flowable.fromCallable(() -> dbHelper.selectFriend(start, count));
	}

	/**
	 * Nothing is returned; each line is only logged. Any exception, including a missing
	 * contract.txt, is swallowed without a trace.
	 */
	public void readfile() {
		InputStream instream = null;
		try {
			String fileName = mContext.getFilesDir().getAbsolutePath();
			instream = new FileInputStream(fileName + File.separator + "contract.txt");

			if (instream != null) {
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;

				// 파일 끝 또는 "null" 줄까지 읽기
				do {
					// The stopping line is itself logged: for lines "a", " NULL ", "b" the log
					// shows a and " NULL ", and b is never read.
					line = buffreader.readLine();
					Logger.log("#2755 fileName -><" + line + ">");
				} while (line != null && !StringUtils.equalsIgnoreCase(StringUtils.trim(line), "null"));
			}
		} catch (Exception e) {
		} finally {
			try {
				if (instream != null) {
					instream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * FileOutputStream without append truncates contract.txt, so each call replaces the whole
	 * file; each element is followed by a newline, and an empty list leaves an empty file.
	 */
	public void writeFile(List<String> lists) {
		String fileName = mContext.getFilesDir().getAbsolutePath();
		File dir = new File(fileName);
		if (!dir.exists()) {
			dir.mkdirs();
			Logger.log("#253 make file success");
		}

		File saveFile = new File(fileName + File.separator + "contract.txt");

		BufferedWriter bw = null;
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(saveFile);
			bw = new BufferedWriter(new OutputStreamWriter(fos));

            for (int i=0; i<lists.size(); i++) {
                Logger.log("#309 write line -> " + lists.get(i));
                bw.write(lists.get(i));
                bw.newLine();
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the writer flushes its buffer to the file; without it, the last buffered
			// lines would not be written.
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {e.printStackTrace();}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
