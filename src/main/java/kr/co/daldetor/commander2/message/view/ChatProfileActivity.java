/*
 * Shows one chat participant's profile and lets the user add them as a friend, rename a friend,
 * start a chat, or open their own room. onCreate reads the ChatData and mode extras, binds the
 * layout, and attaches a presenter that is sent the chat data. The presenter reports back through
 * updateView, which chooses the controls shown for self, non-friend or friend and sets the best
 * flag. The best flag and mode are forwarded to the next screen. Finished actions arrive through
 * the remaining ChatProfileView callbacks, each showing a toast and closing the screen.
 */
package kr.co.daldetor.commander2.message.view;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.databinding.ActivityChatDetailProfileBinding;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.presenter.ChatProfilePresenter;
import kr.co.daldetor.commander2.my.view.MyRoomActivity;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.Common;

public class ChatProfileActivity extends BaseActivity implements ChatProfileView {

    ActivityChatDetailProfileBinding chatProfileBinding;
    ChatProfilePresenter chatViewPresenter;

    ChatData chatData;
    String mode;
    boolean isBest = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chatProfileBinding = DataBindingUtil.setContentView(this, R.layout.activity_chat_detail_profile);

        // getExtras() is dereferenced directly, so the launching intent must carry extras;
        // chatData may still be null and is checked before binding.
        chatData = getIntent().getParcelableExtra("chatdata");
        mode = getIntent().getExtras().getString("mode");

        Logger.log("#9991 -> " + mode);
        Logger.log("#999 -> " + chatData);
        if (chatData != null) {
            chatProfileBinding.setChat(chatData);
        }

        init();
        setListener();
    }

    /**
     * The view is attached before initViewProc so any callback the presenter makes can reach this
     * activity.
     */
    private void init() {
        chatViewPresenter = new ChatProfilePresenter();
        chatViewPresenter.attachView(this);
        chatViewPresenter.initViewProc(chatData);

        setData();
    }

    public void setData() {

        if (chatData != null) {

            // Both listener paths resume the postponed enter transition, so it starts whether the
            // photo loads or fails; returning false lets Glide still set the image or the error
            // drawable.
            Glide.with(this)
                    .load(CommonUtils.getOrgImgSrc(chatData.getPhoto()))
                    .centerCrop()
                    .dontAnimate()
                    .error(R.drawable.img_default_profile_l)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            supportStartPostponedEnterTransition();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            supportStartPostponedEnterTransition();
                            return false;
                        }
                    })
                    .into(chatProfileBinding.ivProfilePhoto);

            // The shortcut to the user's own room appears only when this profile is the user's
            // own.
            if (chatData.getMb_idx() == Common.getMyIdxInt(this)) {
                chatProfileBinding.llGoToMyroom.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setListener() {

        chatProfileBinding.ivProfileClosed.setOnClickListener(v -> onBackPressed());
        chatProfileBinding.llAddFriend.setOnClickListener(v -> addFriend());
        chatProfileBinding.llTalk.setOnClickListener(v -> startTalk());
        chatProfileBinding.llGoToMyroom.setOnClickListener(v ->
                goToMyRoom());
        CommonUtils.setOnKeyListener(chatProfileBinding.etProfileName,this);
        // Save with an empty field shows a toast; a new name goes to the presenter and hides the
        // keyboard; the unchanged name clears the field and reopens the keyboard for another try.
        chatProfileBinding.ivProfileSave.setOnClickListener(v -> {

            String name = chatProfileBinding.etProfileName.getText().toString();

            if (StringUtils.isEmpty(name)) {
                Toast.makeText(getContext(), R.string.msg_plz_enter_nickname, Toast.LENGTH_SHORT).show();
            } else {
                if (!StringUtils.equals(name, chatData.getName())) {
                    chatViewPresenter.changeFriendName(chatData, String.valueOf(chatProfileBinding.etProfileName.getText()));
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(chatProfileBinding.etProfileName.getWindowToken(), 0);
                } else { // 닉네임 변경 취소
                    chatProfileBinding.etProfileName.setText("");

                    chatProfileBinding.etProfileName.requestFocus();
                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            }
        });

        chatProfileBinding.ivEditName.setOnClickListener(v -> {
            chatProfileBinding.etProfileName.requestFocus();
            InputMethodManager keyboard = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        });
    }

    /**
     * Passes a minimal ChatListData with name, photo and mb_idx plus the best flag and mode, then
     * closes this profile so it is not left under the new screen.
     */
    private void goToMyRoom() {

        Logger.log("#211 chatData->" + chatData.toString());
        Intent chatIntent = new Intent(getContext(), MyRoomActivity.class);
        chatIntent.putExtra("receive_idx", chatData.getMb_idx());
        chatIntent.putExtra("best", isBest);
        chatIntent.putExtra("mode", mode);

        // data setup
        ChatListData chatListData = new ChatListData();
        chatListData.setName(chatData.getName());
        chatListData.setPhoto(chatData.getPhoto());
        chatListData.setMb_idx(chatData.getMb_idx());

        chatIntent.putExtra("data", chatListData);
        startActivity(chatIntent);
        onBackPressed();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Detached before super.onDestroy so late presenter results do not reach a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        chatViewPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Three layouts: own profile shows the plain name; a non-friend gets add-friend and talk; a
     * friend gets an editable name, edit icon and talk, and may set isBest.
     */
    @Override
    public void updateView(FriendData data) {
        Logger.log("#1022 => " + data.toString());
        if (data.getMb_idx() == Common.getMyIdxInt(this)) {
            chatProfileBinding.tvProfileName.setVisibility(View.VISIBLE);
        } else {
            if (!data.isFriend()) {
                chatProfileBinding.llAddFriend.setVisibility(View.VISIBLE);
                chatProfileBinding.llTalk.setVisibility(View.VISIBLE);
                chatProfileBinding.tvProfileName.setVisibility(View.VISIBLE);

            } else {

                chatProfileBinding.ivEditName.setVisibility(View.VISIBLE);
                chatProfileBinding.llTalk.setVisibility(View.VISIBLE);
                chatProfileBinding.etProfileName.setVisibility(View.VISIBLE);
                chatProfileBinding.etProfileName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        Logger.log("#1101 text -> " + chatProfileBinding.etProfileName.getText().toString() + ", name -> " + chatData.getName());

                        // Any text differing from the stored name turns on save mode. E.g. typing
                        // "Kimm" over "Kim" gives true; restoring "Kim" gives false. Text equal to
                        // the name but empty changes nothing.
                        if (!chatProfileBinding.etProfileName.getText().toString().equals(chatData.getName())) {
                            changeFriendName(true);
                        } else {
                            if (!chatProfileBinding.etProfileName.getText().toString().equals("")) {
                                changeFriendName(false);
                            }
                        }
                    }
                });

                // isBest stays false until this runs, so starting a chat before the presenter
                // answers sends best as false.
                if (data.getBest() != 0) {
                    isBest = true;
                }

            }
        }
    }

    @Override
    public void addBestFriendDone() {
        Toast.makeText(ChatProfileActivity.this, R.string.add_done_best_friend, Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @Override
    public void addUnKownFriendDone() {
        Toast.makeText(ChatProfileActivity.this, R.string.add_done_unknown_friend, Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @Override
    public void changedFriendName() {
        Toast.makeText(ChatProfileActivity.this, R.string.msg_profile_update_done, Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    public void addFriend() {
        chatViewPresenter.addFriend(chatData);
    }

    /**
     * Same setup as goToMyRoom, but the presenter is told of the chat before the chat screen
     * starts.
     */
    public void startTalk() {
        Logger.log("#211 chatData->" + chatData.toString());
        Intent chatIntent = new Intent(getContext(), ChatActivity_v2.class); // 채팅방 이동
        chatIntent.putExtra("receive_idx", chatData.getMb_idx());
        chatIntent.putExtra("best", isBest);
        chatIntent.putExtra("mode", mode);

        // data setup
        ChatListData chatListData = new ChatListData();
        chatListData.setName(chatData.getName());
        chatListData.setPhoto(chatData.getPhoto());
        chatListData.setMb_idx(chatData.getMb_idx());

        chatViewPresenter.startTalk(chatListData);

        chatIntent.putExtra("data", chatListData);
        startActivity(chatIntent);
        onBackPressed();
    }

    /**
     * Sends the user's current best group idx with the participant's send value to the presenter;
     * addBestFriendDone reports completion.
     */
    public void addBestFriend() {
        Logger.log("#117 -> addBestFriend");
        int currentGroupIdx = Common.getCurrentBestGroupIdx(this);
        chatViewPresenter.addBestFriend(currentGroupIdx, chatData.getSend());
    }

    /**
     * true swaps the edit icon for the save button and hides talk; false restores the edit icon
     * and talk.
     */
    public void changeFriendName(boolean booleans) {

        if (booleans) {
            chatProfileBinding.ivEditName.setImageResource(0);
            chatProfileBinding.llSave.setVisibility(View.VISIBLE);
            chatProfileBinding.llTalk.setVisibility(View.GONE);
        } else {
            chatProfileBinding.ivEditName.setImageResource(R.drawable.ic_settings_edit);
            chatProfileBinding.llSave.setVisibility(View.GONE);
            chatProfileBinding.llTalk.setVisibility(View.VISIBLE);
        }
    }
}
