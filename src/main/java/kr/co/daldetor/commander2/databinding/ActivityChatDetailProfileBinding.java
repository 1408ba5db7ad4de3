/*
 * Binds the chat profile layout to a ChatData, showing its name in both the name TextView and the
 * editable name field. The constructor looks up the views once through mapBindings, using the
 * layout's binding tags or the static id-to-slot table, and keeps them as fields. Changes are
 * tracked in a dirty-flag bit mask guarded by synchronized(this). setChat and invalidateAll set
 * bits and request a rebind, and executeBindings takes and clears the mask, then writes the text
 * if a relevant bit was set. Instances come from the inflate and bind factories, which check the
 * root view's tag.
 */
package kr.co.daldetor.commander2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.message.data.ChatData;

public class ActivityChatDetailProfileBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final EditText etProfileName;
    @NonNull
    public final ImageView ivAddFriend;
    @NonNull
    public final ImageView ivEditName;
    @NonNull
    public final ImageView ivGoToMyroom;
    @NonNull
    public final ImageView ivProfileBlock;
    @NonNull
    public final ImageView ivProfileClosed;
    @NonNull
    public final ImageView ivProfilePhoto;
    @NonNull
    public final ImageView ivProfileSave;
    @NonNull
    public final ImageView ivProfileTalk;
    @NonNull
    public final LinearLayout llAddFriend;
    @NonNull
    public final LinearLayout llBlock;
    @NonNull
    public final LinearLayout llClose;
    @NonNull
    public final LinearLayout llGoToMyroom;
    @NonNull
    public final LinearLayout llSave;
    @NonNull
    public final LinearLayout llTalk;
    @NonNull
    private final LinearLayout llRoot;
    @NonNull
    public final TextView tvProfileName;
    /**
     * Bit 0x1 means the chat variable changed and bit 0x2 means a full rebind; the constructor
     * replaces the initial -1 with 0x2 through invalidateAll.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private ChatData mChat;

    static {
        sViewsWithIds.put(R.id.iv_profile_photo, 3);
        sViewsWithIds.put(R.id.iv_edit_name, 4);
        sViewsWithIds.put(R.id.ll_add_friend, 5);
        sViewsWithIds.put(R.id.iv_add_friend, 6);
        sViewsWithIds.put(R.id.ll_go_to_myroom, 7);
        sViewsWithIds.put(R.id.iv_go_to_myroom, 8);
        sViewsWithIds.put(R.id.ll_save, 9);
        sViewsWithIds.put(R.id.iv_profile_save, 10);
        sViewsWithIds.put(R.id.ll_talk, 11);
        sViewsWithIds.put(R.id.iv_profile_talk, 12);
        sViewsWithIds.put(R.id.ll_close, 13);
        sViewsWithIds.put(R.id.iv_profile_closed, 14);
        sViewsWithIds.put(R.id.ll_block, 15);
        sViewsWithIds.put(R.id.iv_profile_block, 16);
    }

    /**
     * The 0 passed to the superclass means no observable fields are watched, which matches
     * onFieldChange returning false.
     */
    public ActivityChatDetailProfileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each cast below depends on the slot index given by the table above or by the layout's
        // tags, so any layout change needs matching indices.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.etProfileName = (EditText) bindings[2];
        // Clearing the tags removes the binding markers once the views are mapped.
        this.etProfileName.setTag(null);
        this.ivAddFriend = (ImageView) bindings[6];
        this.ivEditName = (ImageView) bindings[4];
        this.ivGoToMyroom = (ImageView) bindings[8];
        this.ivProfileBlock = (ImageView) bindings[16];
        this.ivProfileClosed = (ImageView) bindings[14];
        this.ivProfilePhoto = (ImageView) bindings[3];
        this.ivProfileSave = (ImageView) bindings[10];
        this.ivProfileTalk = (ImageView) bindings[12];
        this.llAddFriend = (LinearLayout) bindings[5];
        this.llBlock = (LinearLayout) bindings[15];
        this.llClose = (LinearLayout) bindings[13];
        this.llGoToMyroom = (LinearLayout) bindings[7];
        this.llSave = (LinearLayout) bindings[9];
        this.llTalk = (LinearLayout) bindings[11];
        this.llRoot = (LinearLayout) bindings[0];
        this.llRoot.setTag(null);
        this.tvProfileName = (TextView) bindings[1];
        this.tvProfileName.setTag(null);
        setRootTag(root);
        // invalidate any pending expressions
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing any pending bits with the full-rebind bit;
            // executeBindings tests both bits with 0x3, so a pending chat change is still applied.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 2, the chat, is known; any other id returns false so the caller can
        // tell it was not applied.
        if (2 == variableId) {
            setChat((ChatData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the chat before marking bit 0x1, then notifies observers of property 2 and schedules
     * executeBindings. A null chat is accepted.
     */
    public void setChat(@Nullable ChatData Chat) {
        this.mChat = Chat;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Nullable
    public ChatData getChat() {
        return mChat;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the mask under the lock, so a setChat arriving during this pass sets
        // fresh bits for the next one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String chatName = null;
        kr.co.daldetor.commander2.message.data.ChatData chat = mChat;

        // Example: after the constructor the mask is 0x2, setChat makes it 0x3, and 0x3 & 0x3 is
        // nonzero, so the name is read and written; a later pass with mask 0 does nothing.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null chat leaves chatName null, and that null is what gets passed to both
                // views.
                if (chat != null) {
                    // read chat.name
                    chatName = chat.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etProfileName, chatName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvProfileName, chatName);
        }
    }

    @NonNull
    public static ActivityChatDetailProfileBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatDetailProfileBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, which attaches the inflated view to root when attachToRoot
        // is true.
        return DataBindingUtil.<ActivityChatDetailProfileBinding>inflate(inflater, R.layout.activity_chat_detail_profile, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityChatDetailProfileBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatDetailProfileBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the result directly, so the returned root is not
        // attached to any view group.
        return bind(inflater.inflate(R.layout.activity_chat_detail_profile, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityChatDetailProfileBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatDetailProfileBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The view's tag must match this layout's expected tag string; any other view, including
        // one with no tag, fails here with a RuntimeException.
        if (!"layout/activity_chat_detail_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityChatDetailProfileBinding(bindingComponent, view);
    }

}
