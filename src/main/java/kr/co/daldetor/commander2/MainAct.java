/*
 * Wear activity that asks every connected node for the member list, fills a vertically looping
 * GridViewPager with one page per member from the data item reply, and asks for badge counts again
 * on later resumes. Requests go out as MessageApi messages and replies arrive as data items in
 * onDataChanged, which is registered once the GoogleApiClient connects. A one-minute handler
 * message acts as a reply timeout: each request posts it, any data event cancels it, and if it
 * fires the activity shows a toast and finishes.
 */
package kr.co.daldetor.commander2;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.wearable.view.GridViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;

public class MainAct extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, DataApi.DataListener {

    /**
     * Shared with the adapter and every MemberFrag for asset loading; connected in onStart and
     * disconnected in onStop.
     */
    GoogleApiClient mGoogleApiClient;
    GridViewPager gpager_main_pager;
    MemberGridPagerAdapter adt_member;
    /**
     * The adapter holds this same list, so appending here and calling notifyDataSetChanged is how
     * pages appear.
     */
    ArrayList<MemberItem> arr_member = new ArrayList<MemberItem>();

    View v_progress;
    /**
     * Lets onResume skip the first resume, when onConnected is about to request the full list.
     */
    boolean isInit = false;

    /**
     * 60,000 ms, the wait for a data reply before giving up.
     */
    private static final long DELAY_CONNECTION = 1000 * 60;
    /**
     * Handles message 0, meaning either no reply arrived in time or an empty list came back;
     * either way the activity ends.
     */
    Handler sendCheckHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Toast.makeText(MainAct.this, getString(R.string.failed_freind_list), Toast.LENGTH_SHORT).show();

            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        gpager_main_pager = (GridViewPager) findViewById(R.id.gpager_main_pager);
        v_progress = findViewById(R.id.v_main_progress);

        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        adt_member = new MemberGridPagerAdapter(this, getFragmentManager(), arr_member, mGoogleApiClient);
        gpager_main_pager.setAdapter(adt_member);
        gpager_main_pager.setOffscreenPageCount(4);

    }

    @Override
    protected void onStart() {
        super.onStart();

        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed before disconnecting, and the pending timeout is cleared so it
        // cannot finish the activity while it is stopped.
        Wearable.DataApi.removeListener(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();

        sendCheckHandler.removeMessages(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isInit) {
            isInit = true;
        } else {
            // Later resumes refresh only the badges, since the members stay loaded in arr_member.
            sendMsgListMemberBadge();
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

        Log.e("MainAct", "onDataChanged : " + dataEvents);

        // Any data event counts as a reply, so the timeout is cancelled and the progress view
        // hidden before the path is examined.
        sendCheckHandler.removeMessages(0);
        v_progress.setVisibility(View.INVISIBLE);
        for (DataEvent event : dataEvents) {
            Uri uri = event.getDataItem().getUri();
            String path = uri.getPath();

            if (AppValues.PATH_DATA_LIST_MEMBER.equals(path)) {

                DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                // Each DataMap in members carries id, name, badge and an img Asset.
                ArrayList<DataMap> arr_data = dataMapItem.getDataMap().getDataMapArrayList("members");

                if (arr_data.size() != 0) {
                    for (DataMap dataMap : arr_data) {

                        Log.e("MainAct", "dataMap : name" + dataMap.getString("name"));

                        MemberItem memberItem = new MemberItem();

                        memberItem.id = dataMap.getString("id");
                        memberItem.name = dataMap.getString("name");
                        memberItem.badge = dataMap.getString("badge");
                        memberItem.assetImg = dataMap.getAsset("img");

                        // Members are appended, never replaced; onConnected avoids a second full
                        // request once the list is non-empty.
                        arr_member.add(memberItem);
                    }

                    adt_member.notifyDataSetChanged();

                    // Jumps far into the Integer.MAX_VALUE rows so the user can swipe both ways;
                    // e.g. 3 members gives row 30000, and 30000 % 3 = 0 puts the first member on
                    // screen.
                    int movePosition = arr_data.size() * 10000;
                    gpager_main_pager.setCurrentItem(movePosition, 1, false);

                    // 멤버 완료
                } else {
                    // An empty list fires the timeout at once, so the failure toast shows and the
                    // activity finishes; break skips any remaining events.
                    sendCheckHandler.sendEmptyMessage(0);
                    break;
                }

            } else if (AppValues.PATH_DATA_LIST_MEMBER_BADGE.equals(path)) {

                DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                ArrayList<DataMap> arr_data = dataMapItem.getDataMap().getDataMapArrayList("members");

                if (arr_data.size() != 0) {

                    // Holds every fragment the adapter has created, so several fragments can share
                    // one member id and each matching one is updated.
                    ArrayList<MemberFrag> arr_page = adt_member.getPages();

                    for (DataMap dataMap : arr_data) {
                        Log.e("MainAct", "dataMap : name" + dataMap.getString("name"));

                        MemberItem memberItem = new MemberItem();

                        memberItem.id = dataMap.getString("id");
                        memberItem.name = dataMap.getString("name");
                        memberItem.badge = dataMap.getString("badge");

                        for (MemberFrag frag : arr_page) {

                            // setBadge also changes the MemberItem shared with arr_member, so
                            // pages created later show the new count.
                            if (frag != null)
                                if (frag.getFreindId().equals(memberItem.id)) {
                                    frag.setBadge(memberItem.badge);
                                }
                        }
                    }

                } else {
                    // As with the member list, an empty badge list ends the activity through the
                    // timeout handler.
                    sendCheckHandler.sendEmptyMessage(0);
                    break;
                }
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Registering here, after connection, is what lets onDataChanged receive the replies to
        // the requests below.
        Wearable.DataApi.addListener(mGoogleApiClient, this);

        // Reconnects after onStart find the list already filled and skip the request.
        if (arr_member.size() == 0)
            sendMsgListMember();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("MainAct", "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Sends an empty-payload member list request to each connected node and arms the timeout; each
     * send result is only logged.
     */
    private void sendMsgListMember() {
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(
                new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult nodes) {

                        for (Node node : nodes.getNodes()) {

                            Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), AppValues.PATH_MSG_LIST_MEMBER, new byte[0])
                                    .setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                                        @Override
                                        public void onResult(@NonNull MessageApi.SendMessageResult sendMessageResult) {
                                            LogUtil.value(this, "onResult", sendMessageResult.getStatus().isSuccess());
                                        }
                                    });
                        }
                    }
                });

        // Posted right away, before the node lookup completes, so the minute covers both the
        // lookup and the reply.
        sendCheckHandler.sendEmptyMessageDelayed(0, DELAY_CONNECTION);
    }

    /**
     * Same flow as sendMsgListMember but on the badge path, whose reply is handled by the badge
     * branch of onDataChanged.
     */
    private void sendMsgListMemberBadge() {
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(
                new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult nodes) {

                        for (Node node : nodes.getNodes()) {

                            Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), AppValues.PATH_MSG_LIST_MEMBER_BADGE, new byte[0])
                                    .setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                                        @Override
                                        public void onResult(@NonNull MessageApi.SendMessageResult sendMessageResult) {
                                            LogUtil.value(this, "onResult", sendMessageResult.getStatus().isSuccess());
                                        }
                                    });
                        }
                    }
                });

        sendCheckHandler.sendEmptyMessageDelayed(0, DELAY_CONNECTION);
    }
}
