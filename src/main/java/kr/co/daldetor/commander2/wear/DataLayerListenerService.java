package kr.co.daldetor.commander2.wear;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.DisposableObserver;
import kr.co.daldetor.commander2.common.view.ProgressRequestBody;
import kr.co.daldetor.commander2.main.model.MainModel;
import kr.co.daldetor.commander2.message.model.MessageApiService;
import kr.co.daldetor.commander2.wear.model.WearModel;
import util.common.Common;

/**
 * The phone's end of the watch link: answers the watch's requests with WearModel's DataMaps, and sends
 * a recording the watch puts under /data/record as a voice message, answering success or fail.
 */
public class DataLayerListenerService extends WearableListenerService implements ProgressRequestBody.UploadCallbacks {
    GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String path = messageEvent.getPath();
        LogUtil.value(this, "path", path);
        boolean list = path.equals(AppValues.PATH_MSG_LIST_MEMBER);
        if (list || path.equals(AppValues.PATH_MSG_LIST_MEMBER_BADGE)) {
            new WearModel(this).sendBestFriendToWatch(new Answer<>(list ? AppValues.PATH_DATA_LIST_MEMBER : AppValues.PATH_DATA_LIST_MEMBER_BADGE), list);
        } else if (path.equals(AppValues.PATH_MSG_GET_MESSAGE)) {
            new WearModel(this).loadMessage(new String(messageEvent.getData()), new Answer<>(AppValues.PATH_DATA_GET_MESSAGE));
        }
    }

    /**
     * Puts the answer when the request completes: the members (an empty list when none came) or the
     * message (left out when none came), stamped with the time so a repeated answer is still a change.
     */
    private class Answer<T> extends DisposableObserver<T> {
        final PutDataMapRequest request;

        Answer(String path) {
            request = PutDataMapRequest.create(path);
            if (!path.equals(AppValues.PATH_DATA_GET_MESSAGE))
                request.getDataMap().putDataMapArrayList(AppValues.KEY_MEMBERS, new ArrayList<>());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onNext(T value) {
            if (value instanceof List)
                request.getDataMap().getDataMapArrayList(AppValues.KEY_MEMBERS).addAll((List<DataMap>) value);
            else
                request.getDataMap().putDataMap(AppValues.KEY_MESSAGE, (DataMap) value);
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.err(this, "onError()", new Exception(e));
            onComplete();
        }

        @Override
        public void onComplete() {
            request.getDataMap().putLong(AppValues.KEY_TIME, System.currentTimeMillis());
            mGoogleApiClient.blockingConnect(30, TimeUnit.SECONDS);
            Wearable.DataApi.putDataItem(mGoogleApiClient, request.asPutDataRequest());
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            if (AppValues.PATH_DATA_RECORD.equals(event.getDataItem().getUri().getPath())) {
                DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                sendRecord(event.getDataItem().getUri().getHost(), dataMap.getString(AppValues.KEY_MEMBER_ID), dataMap.getAsset(AppValues.KEY_RECORD_FILE));
            }
        }
    }

    /**
     * Sends the wav as the phone sends a recording (send3, then send_fcm), with its length from the
     * wav header as "mm : ss".
     */
    private void sendRecord(String node, String id, Asset asset) {
        mGoogleApiClient.blockingConnect(30, TimeUnit.SECONDS);
        MainModel model = new MainModel(this);
        model.mkDirs();
        File file = new File(Common.RECORDED_FILE);
        long seconds;
        try (InputStream in = Wearable.DataApi.getFdForAsset(mGoogleApiClient, asset).await().getInputStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            seconds = (file.length() - 44) / ByteBuffer.wrap(Files.readAllBytes(file.toPath()), 28, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        } catch (Exception e) {
            LogUtil.err(this, "sendRecord()", e);
            reply(node, AppValues.RESULT_FAIL);
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("method", "send3");
        paramMap.put("version", "3.0");
        paramMap.put("send_idx", Common.getMyIdx(this));
        paramMap.put("receive_idx", id);
        paramMap.put("is_group", "false");
        paramMap.put("duration", String.format("%02d : %02d", seconds / 60, seconds % 60));
        model.sendVoice(paramMap, this, 0).flatMap(chatData -> {
            HashMap<String, String> fcmMap = new HashMap<>();
            fcmMap.put("method", "send_fcm");
            fcmMap.put("version", "3.0");
            fcmMap.put("mobile_os", chatData.getMobile_os() == null ? "android" : chatData.getMobile_os());
            fcmMap.put("fcm_message", chatData.getFcm_message());
            fcmMap.put("tokens", chatData.getTokens());
            return MessageApiService.Factory.create().sendFCM(fcmMap);
        }).subscribe(fcmResultData -> reply(node, AppValues.RESULT_SUCCESS), e -> reply(node, AppValues.RESULT_FAIL),
                () -> reply(node, AppValues.RESULT_FAIL));
    }

    private void reply(String node, String result) {
        Wearable.MessageApi.sendMessage(mGoogleApiClient, node, AppValues.PATH_MSG_RECEIVE_RECORD_FILE, result.getBytes());
    }

    @Override
    public void onProgressUpdate(int percentage) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onFinish() {
    }
}
