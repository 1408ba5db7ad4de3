/*
 * Binds the chat room settings screen to a ChatSettingActivity and a ChatDBData. The constructor
 * maps the views once. The setters store a variable and raise a dirty bit, and executeBindings
 * later pushes only the changed parts into the views. Bit 0x1 tracks the activity and drives the
 * click listeners on the back image, the clear-history row and the exit-room row. Bit 0x2 tracks
 * the chat and drives the profile image and the title text, and bit 0x4 forces both. Every read
 * and write of mDirtyFlags happens under the binding's own lock. Static inflate and bind methods
 * create instances from the layout.
 */
package kr.co.daldetor.commander2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.co.daldetor.commander2.R;

public class ActivityChatroomsettingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Views reached only by id fill slots 6 to 13 of the array built by mapBindings. Slots 0
        // to 5 hold the views the layout tags for binding, and the constructor reads those
        // separately.
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.tv_group_title, 7);
        sViewsWithIds.put(R.id.photo_progress, 8);
        sViewsWithIds.put(R.id.iv_photo_edit, 9);
        sViewsWithIds.put(R.id.edit_name, 10);
        sViewsWithIds.put(R.id.iv_group_name_edit, 11);
        sViewsWithIds.put(R.id.chat_setting_all_delete, 12);
        sViewsWithIds.put(R.id.chatroom_exit, 13);
    }
    // views
    @NonNull
    public final android.widget.ImageView backImg;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView chatProfile;
    @NonNull
    public final android.widget.TextView chatSettingAllDelete;
    @NonNull
    public final android.widget.TextView chatSettingTitle;
    @NonNull
    public final android.widget.TextView chatroomExit;
    @NonNull
    public final android.widget.LinearLayout editName;
    @NonNull
    public final android.widget.ImageView ivGroupNameEdit;
    @NonNull
    public final android.widget.ImageView ivPhotoEdit;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout clearHistoryLayout;
    @NonNull
    private final android.widget.LinearLayout exitRoomLayout;
    @NonNull
    public final android.widget.ProgressBar photoProgress;
    @NonNull
    public final android.widget.RelativeLayout toolbar;
    @NonNull
    public final android.widget.TextView tvGroupTitle;
    // variables
    @Nullable
    private kr.co.daldetor.commander2.message.view.ChatSettingActivity mActivity;
    @Nullable
    private util.db.sqlite.datas.ChatDBData mChat;
    /**
     * These listener objects are created on the first rebind that has an activity and are reused
     * afterwards. Each later rebind only swaps the activity they forward to.
     */
    private OnClickListenerImpl mActivityExitRoomAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mActivityClearHistoryAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mActivityFinishThisAndroidViewViewOnClickListener;

    public ActivityChatroomsettingBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fourteen slots cover indices 0 to 13: the tagged views at 0 to 5 and the id-mapped views
        // at 6 to 13. A new id entry beyond 13 would need a larger count here.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.backImg = (android.widget.ImageView) bindings[1];
        // The tag is cleared only on views from the tagged slots 0 to 5. Views found by id keep
        // the tag the layout gave them.
        this.backImg.setTag(null);
        this.chatProfile = (de.hdodenhof.circleimageview.CircleImageView) bindings[2];
        this.chatProfile.setTag(null);
        this.chatSettingAllDelete = (android.widget.TextView) bindings[12];
        this.chatSettingTitle = (android.widget.TextView) bindings[3];
        this.chatSettingTitle.setTag(null);
        this.chatroomExit = (android.widget.TextView) bindings[13];
        this.editName = (android.widget.LinearLayout) bindings[10];
        this.ivGroupNameEdit = (android.widget.ImageView) bindings[11];
        this.ivPhotoEdit = (android.widget.ImageView) bindings[9];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.clearHistoryLayout = (android.widget.LinearLayout) bindings[4];
        this.clearHistoryLayout.setTag(null);
        this.exitRoomLayout = (android.widget.LinearLayout) bindings[5];
        this.exitRoomLayout.setTag(null);
        this.photoProgress = (android.widget.ProgressBar) bindings[8];
        this.toolbar = (android.widget.RelativeLayout) bindings[6];
        this.tvGroupTitle = (android.widget.TextView) bindings[7];
        setRootTag(root);
        // Field initializers run after the super call and before this line, so mDirtyFlags starts
        // as all ones and is then replaced with the all-fields bit. The first rebind therefore
        // fills every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, and bit 0x4 alone is enough because both masks
                // tested in executeBindings, 0x5 and 0x6, include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The result stays true from any setter call or invalidateAll until executeBindings
            // resets the flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a generic variable by id: 1 goes to setActivity and 2 to setChat, the same ids these
     * setters pass to notifyPropertyChanged. Any other id is ignored and reported with false. A
     * value of the wrong type makes the cast throw ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setActivity((kr.co.daldetor.commander2.message.view.ChatSettingActivity) variable);
        }
        else if (2 == variableId) {
            setChat((util.db.sqlite.datas.ChatDBData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActivity(@Nullable kr.co.daldetor.commander2.message.view.ChatSettingActivity Activity) {
        // Null is accepted here. On the next rebind the back image and both rows then get a null
        // click listener.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public kr.co.daldetor.commander2.message.view.ChatSettingActivity getActivity() {
        return mActivity;
    }
    public void setChat(@Nullable util.db.sqlite.datas.ChatDBData Chat) {
        // A null chat leaves photo, name and both booleans at their defaults (null, null, false,
        // false) in the next rebind. The title is then set to null and the image adapter gets a
        // null photo.
        this.mChat = Chat;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public util.db.sqlite.datas.ChatDBData getChat() {
        return mChat;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and reset happen together under the lock. A setter that runs after this
            // point sets its bit again and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String chatPhoto = null;
        kr.co.daldetor.commander2.message.view.ChatSettingActivity activity = mActivity;
        util.db.sqlite.datas.ChatDBData chat = mChat;
        java.lang.String chatName = null;
        boolean chatIsGroup = false;
        android.view.View.OnClickListener activityExitRoomAndroidViewViewOnClickListener = null;
        boolean chatPhotoIsIcon = false;
        android.view.View.OnClickListener activityClearHistoryAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener activityFinishThisAndroidViewViewOnClickListener = null;

        // Example: after setChat alone the flags are 0x2. 0x2 & 0x5 is 0, so the listeners are
        // left alone, while 0x2 & 0x6 is 2, so the chat views refresh. After invalidateAll the
        // value 0x4 passes both tests.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null activity the listener locals stay null, and the setOnClickListener
                // calls below clear the click handlers. setValue is reached only with a non-null
                // activity here, so its null return never applies on this path.
                if (activity != null) {
                    // read activity::exitRoom(param::v)
                    activityExitRoomAndroidViewViewOnClickListener = (((mActivityExitRoomAndroidViewViewOnClickListener == null) ? (mActivityExitRoomAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mActivityExitRoomAndroidViewViewOnClickListener).setValue(activity));
                    // read activity::clearHistory(param::v)
                    activityClearHistoryAndroidViewViewOnClickListener = (((mActivityClearHistoryAndroidViewViewOnClickListener == null) ? (mActivityClearHistoryAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mActivityClearHistoryAndroidViewViewOnClickListener).setValue(activity));
                    // read activity::finishThis(param::v)
                    activityFinishThisAndroidViewViewOnClickListener = (((mActivityFinishThisAndroidViewViewOnClickListener == null) ? (mActivityFinishThisAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mActivityFinishThisAndroidViewViewOnClickListener).setValue(activity));
                }


        }
        if ((dirtyFlags & 0x6L) != 0) {



                // All four chat values are copied into locals first, so the view updates below
                // work from one consistent read.
                if (chat != null) {
                    // read chat.photo
                    chatPhoto = chat.getPhoto();
                    // read chat.name
                    chatName = chat.getName();
                    // read chat.is_group
                    chatIsGroup = chat.is_group();
                    // read chat.photo_is_icon
                    chatPhotoIsIcon = chat.isPhoto_is_icon();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.backImg.setOnClickListener(activityFinishThisAndroidViewViewOnClickListener);
            this.clearHistoryLayout.setOnClickListener(activityClearHistoryAndroidViewViewOnClickListener);
            this.exitRoomLayout.setOnClickListener(activityExitRoomAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The default profile drawable is passed along with the photo and both flags;
            // BindingAdapters.setImgSrc decides how they combine.
            util.databinding.BindingAdapters.setImgSrc(this.chatProfile, chatPhoto, getDrawableFromResource(this.chatProfile, R.drawable.img_default_profile_s), chatPhotoIsIcon, chatIsGroup);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.chatSettingTitle, chatName);
        }
    }

    @NonNull
    public static ActivityChatroomsettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatroomsettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates into the optional parent and lets DataBindingUtil build the binding with the
        // given component.
        return (ActivityChatroomsettingBinding) DataBindingUtil.inflate(inflater, R.layout.activity_chatroomsetting, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityChatroomsettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatroomsettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the result goes through the tag check
        // in bind.
        return bind(inflater.inflate(R.layout.activity_chatroomsetting, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityChatroomsettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatroomsettingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag. A view inflated from another layout fails
        // with a RuntimeException that shows the tag it found.
        if (!"layout/activity_chatroomsetting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityChatroomsettingBinding(bindingComponent, view);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private kr.co.daldetor.commander2.message.view.ChatSettingActivity value;
        /**
         * Returns this for a non-null activity and null otherwise, so the result can be installed
         * directly as the listener.
         */
        public OnClickListenerImpl2 setValue(kr.co.daldetor.commander2.message.view.ChatSettingActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click and the clicked view to finishThis on the stored activity; this
            // listener is the one set on the back image.
            this.value.finishThis(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private kr.co.daldetor.commander2.message.view.ChatSettingActivity value;
        public OnClickListenerImpl1 setValue(kr.co.daldetor.commander2.message.view.ChatSettingActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click and the clicked view to clearHistory on the stored activity; this
            // listener is the one set on the clear-history row.
            this.value.clearHistory(arg0); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private kr.co.daldetor.commander2.message.view.ChatSettingActivity value;
        public OnClickListenerImpl setValue(kr.co.daldetor.commander2.message.view.ChatSettingActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click and the clicked view to exitRoom on the stored activity; this
            // listener is the one set on the exit-room row.
            this.value.exitRoom(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): chat
        flag 2 (0x4L): null
    flag mapping end*/
}
