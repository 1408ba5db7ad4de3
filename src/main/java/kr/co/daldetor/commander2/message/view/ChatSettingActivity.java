/*
 * Shows and edits the settings of one chat room. It reads the room (a ChatRoomRightData under
 * "data") and the "best" and "isGroup" flags from the launching Intent, binds the layout, and
 * hands loading and saving to a ChatSettingPresenter that is attached in init and detached in
 * onDestroy. The presenter answers through the ChatSettingView callbacks, such as setData,
 * updatePhotoDone, clearHistoryDone and updateGroupSampleImageList. Photo and title changes go
 * through other activities started for a result; onActivityResult shows the new value and then
 * asks the presenter to save it. Clearing history and leaving the room are confirmed in a dialog
 * and posted as events on the RxEventBusProvider bus.
 */
package kr.co.daldetor.commander2.message.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.databinding.ActivityChatroomsettingBinding;
import kr.co.daldetor.commander2.message.data.ChatListCoreData;
import kr.co.daldetor.commander2.message.data.ChatRoomData;
import kr.co.daldetor.commander2.message.data.ChatRoomRightData;
import kr.co.daldetor.commander2.message.data.GroupImageData;
import kr.co.daldetor.commander2.message.presenter.ChatSettingPresenter;
import kr.co.daldetor.commander2.setting.view.EditNameActivity;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;
import util.common.RotateTransformation;
import util.db.sqlite.datas.ChatDBData;

public class ChatSettingActivity extends BaseActivity implements ChatSettingView {
    /**
     * Request code checked in onActivityResult; a RESULT_OK reply under it makes the presenter
     * reload the room settings.
     */
    private static final int _CHAT_SETTING_MODIFY_REQUEST_CODE = 100;
    /**
     * Request code for EditNameActivity; its result carries the new group name under "name".
     */
    private static final int _REQ_NAME = 300;

    ActivityChatroomsettingBinding binding;
    ChatSettingPresenter presenter;

    String selectedProfileImgPath;
    Bitmap selectedBitmap;
    String photo_url;

    /**
     * Request code for GroupImageSelectActivity; its result carries the picture path, the sample
     * index and the mode.
     */
    private final int _REQUEST_CODE_GROUP_IMAGE_SELECT = 0;
    /**
     * Sample index from the last group image result; stays -1 when that result has no
     * "sampleImage" extra.
     */
    int sampleImage = -1;
    /**
     * Sample group images, cached on the application object so later openings skip the presenter
     * fetch; null until loaded.
     */
    List<GroupImageData> groupImageDataList = null;

    ChatRoomRightData chatRoomRightData;
    Uri mImageCaptureUri;
    AlertDialog alertDialog;
    boolean isGroup;
    boolean best;
    String camera_photo;
    /**
     * Room idx paired with the room's own group flag from chatRoomRightData. The isGroup field
     * comes from the Intent extra and only hides the edit icons. The right side of pair is the
     * flag that gates the profile and name click handlers.
     */
    Pair<Integer, Boolean> pair;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chatroomsetting);
        binding.setActivity(this);
        // A missing "data" extra leaves this null, and building pair below then throws
        // NullPointerException.
        chatRoomRightData = getIntent().getParcelableExtra("data");
        best = getIntent().getBooleanExtra("best", false);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        Logger.log("#112121 isGroup -> " + isGroup);

        // Built before init and setListener because both read it.
        pair = Pair.of(chatRoomRightData.getIdx(), chatRoomRightData.isGroup());
        init();
        setListener();

        Logger.log("#0110 chatRoomRightData -> " + chatRoomRightData);
    }

    /**
     * The view is attached before the first presenter call so that its results have a screen to
     * return to.
     */
    private void init() {
        presenter = new ChatSettingPresenter();
        presenter.attachView(this);
        presenter.updateChatSetting(pair);
        if (!isGroup) {
            binding.ivGroupNameEdit.setVisibility(View.GONE);
            binding.ivPhotoEdit.setVisibility(View.GONE);
        }

        if (pair.getRight()) {

        }

        // If the application object is unavailable, the list stays null and the presenter fetch
        // below runs.
        if (getMyApplication() != null)
            groupImageDataList = getMyApplication().getGroupImageDataList();

        // A cached list is only reshuffled. Otherwise the presenter delivers the list through
        // updateGroupSampleImageList, which caches it and shuffles it.
        if (groupImageDataList == null) {
            presenter.updateGroupSampleImageList();
        } else {
            suffleRandomGroupImageList();
        }

        Logger.log("#231 groupImageDataList->" + groupImageDataList);

    }

    @Override
    protected void onDestroy() {
        // Pairs with attachView in init.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void setListener() {
        // Both handlers act only when the room data marks the room as a group; in a one-to-one
        // room, taps do nothing.
        binding.chatProfile.setOnClickListener(v -> {
            if (pair.getRight()) {
                Intent intent = new Intent(this, GroupImageSelectActivity.class);
                startActivityForResult(intent, _REQUEST_CODE_GROUP_IMAGE_SELECT);
            }
        });

        binding.editName.setOnClickListener(v -> {
            if (pair.getRight()) {
                editGroupTitle();
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }


    public void editGroupTitle() {
        Intent intent = new Intent(ChatSettingActivity.this, EditNameActivity.class);
        // Sends the title currently on screen so the editor starts from it; the edited name
        // returns under _REQ_NAME.
        intent.putExtra("name", binding.chatSettingTitle.getText().toString());
        intent.putExtra("isGroup", true);
        startActivityForResult(intent, _REQ_NAME);
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
    }

    @Override
    public void setData(ChatDBData chatDBData) {
        // chatDBData must not be null, because toString is called on it before binding.
        Logger.log("#9222 -> " + chatDBData.toString());
        binding.setChat(chatDBData);
    }

    @Override
    public void hasChangedGroupTitle(ChatRoomData crd) {
    }

    @Override
    public void clearHistoryDone() {
        // After the user taps done, posts the string event "clear_all_message" on the bus and
        // closes this screen.
        alertDialog = CommonUtils.showAlertDialog(this, getString(R.string.clear_chat_msg), getString(R.string.done), v -> {
            alertDialog.dismiss();
            RxEventBusProvider.provide().post("clear_all_message");
            finish();
        });
    }

    public void finishThis(View view) {
        finish();
    }

    @Override
    public void updatePhotoDone() {
        binding.photoProgress.setVisibility(View.GONE);
    }

    public void clearHistory(View view) {
        // The dialog is stored in alertDialog when it is shown, before either button can be
        // tapped; both lambdas dismiss it through that field.
        alertDialog = CommonUtils.showAlertDialog(this, getString(R.string.quest_clear_chat_msg), getString(R.string.done), getString(R.string.cancel), v -> {
            alertDialog.dismiss();
            presenter.clearHistoryProc(pair);
        }, v -> {
            alertDialog.dismiss();
        });
    }

    public void exitRoom(View view) {
        // Leaving is done only by posting events: the string "exit_chat_room", then a
        // ChatListCoreData for this room flagged "delete_chat_room". There is no presenter call,
        // and the screen then closes.
        alertDialog = CommonUtils.showAlertDialog(this, getString(R.string.question_exit_chatroom), getString(R.string.exit_yes), getString(R.string.exit_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                RxEventBusProvider.provide().post("exit_chat_room");
                ChatListCoreData clc = new ChatListCoreData(chatRoomRightData.getIdx(), chatRoomRightData.isGroup());
                clc.setFlag("delete_chat_room");
                RxEventBusProvider.provide().post(clc);
                finish();
            }
        }, v -> {
            if (alertDialog != null) alertDialog.dismiss();
        });
    }

    /**
     * Shuffles a copy and swaps it into the field, so the list held by the application keeps its
     * order. For example, a cached [A, B, C] stays as it is while the field may become [C, A, B].
     * groupImageDataList must not be null here, because copying null throws.
     */
    private void suffleRandomGroupImageList() {
        List<GroupImageData> temp_list = new ArrayList<>(groupImageDataList);
        if (temp_list.size() > 0 )
        Collections.shuffle(temp_list);
        groupImageDataList = temp_list;
    }

    @Override
    public void updateGroupSampleImageList(List<GroupImageData> groupImageDatas) {
        Logger.log("#375 groupImageData size -> " + ArrayUtils.toString(groupImageDatas));
        groupImageDataList = groupImageDatas;
        // Cached before shuffling, so the application keeps the order the presenter delivered.
        // Unlike init, this code does not check getMyApplication for null.
        getMyApplication().setGroupImageDataList(groupImageDataList);
        suffleRandomGroupImageList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch runs only on RESULT_OK, so cancelled results fall through and change
        // nothing.
        if (requestCode == _CHAT_SETTING_MODIFY_REQUEST_CODE && resultCode == RESULT_OK) {
            Logger.log("#1511 update info");
            presenter.updateChatSetting(pair);
        } else if (requestCode == _REQUEST_CODE_GROUP_IMAGE_SELECT && resultCode == RESULT_OK) {
            // Extras: "group_photo" is the picture path and "mode" is camera, basic or album.
            // "camera_mode" reads as -1 when absent.
            camera_photo = data.getStringExtra("group_photo");
            sampleImage = data.getIntExtra("sampleImage", -1);
            String mode = data.getStringExtra("mode");
            int camera_mode = data.getIntExtra("camera_mode", -1);
            Logger.log("#322  camera_photo ->" + camera_photo + ", " + sampleImage);
            Logger.log("#3423 mode ->" + mode);
            Logger.log("#11 iv ->" + binding.chatProfile.getDrawable());
            // A camera picture with camera_mode 0 loads as it is. Any other camera_mode, including
            // -1 when the extra is missing, goes through RotateTransformation with 0.0F.
            if (camera_photo != null && mode != null && mode.equals("camera")) {
                if (camera_mode == 0) {
                    Glide.with(this).load(camera_photo).into(binding.chatProfile);
                } else {
                    Glide.with(this)
                            .load(camera_photo)
                            .transform(new BitmapTransformation[]{new RotateTransformation(this, 0.0F)})
                            .into(binding.chatProfile);
                }
            } else if (camera_photo != null && mode != null && (mode.equals("basic") || mode.equals("album"))) {
                // Basic and album pictures load without a transform. A null path or any other mode
                // leaves the current image unchanged.
                Glide.with(this)
                        .load(camera_photo)
                        .into(binding.chatProfile);
            }
            // OK 버튼을 누르면 update API를 호출한다.
            binding.photoProgress.setVisibility(View.VISIBLE);
            // Runs for any OK result, whichever branch above ran. The spinner shown just before
            // stays visible until the presenter calls updatePhotoDone.
            presenter.updateChatPhoto(pair, binding.chatProfile, camera_photo, best);

        } else if(requestCode == _REQ_NAME && resultCode == RESULT_OK) {
            // The new title is shown before the presenter saves it; idx and the group flag come
            // from chatRoomRightData, the same values that pair holds.
            String name = data.getExtras().getString("name");
            binding.chatSettingTitle.setText(name);
            presenter.updateChatTitle(chatRoomRightData.getIdx(), name, chatRoomRightData.isGroup(), best);

        }
    }

    @Override
    public void updateDone() {
        // Tells the user a profile update finished; tapping done only dismisses the dialog.
        alertDialog = CommonUtils.showAlertDialog(this, getString(R.string.msg_profile_update_done), getString(R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
}
