/*
 * A pager page for one member: it shows the member's name, a badge count and an image loaded from
 * a wearable asset, and tapping the image opens either the record screen or the play screen for
 * that member's id. The same rule holds at creation, on click and in setBadge: a badge that is
 * empty or "0" counts as none, so the badge text is hidden and a tap goes to recording. The
 * member's id, name and badge live both in the item field and in the fragment arguments, and
 * setBadge keeps the two in step.
 */
package kr.co.daldetor.commander2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;

public class MemberFrag extends Fragment implements View.OnClickListener {

    /**
     * Request code sent with the PlayAct launch; onActivityResult receives it but only logs.
     */
    public static final int REQUESTCODE_PLAY = 1001;

    MemberItem item;
    Activity activity;

    ImageView iv_memeber_img;
    TextView tv_member_name, tv_member_badge;
    GoogleApiClient mGoogleApiClient;

    /**
     * The member's id, name and badge also go in the arguments, so a fragment the system recreates
     * rebuilds its item from them; its client and image are null then.
     */
    public static MemberFrag newInstance(MemberItem item, GoogleApiClient mGoogleApiClient) {
        MemberFrag frag = new MemberFrag();
        Bundle args = new Bundle();
        args.putString("id", item.id);
        args.putString("name", item.name);
        args.putString("badge", item.badge);
        frag.setArguments(args);
        frag.item = item;
        frag.mGoogleApiClient = mGoogleApiClient;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so onClick can build its Intents with this activity as context.
        activity = getActivity();
        // item is null when the system recreated the fragment without going through newInstance,
        // so it is rebuilt from the arguments.
        if (item == null) {
            item = new MemberItem();
            item.id = getArguments().getString("id");
            item.name = getArguments().getString("name");
            item.badge = getArguments().getString("badge");
        }

        View view = inflater.inflate(R.layout.frag_member, container, false);

        iv_memeber_img = (ImageView) view.findViewById(R.id.iv_member_img);
        tv_member_name = (TextView) view.findViewById(R.id.tv_member_name);
        tv_member_badge = (TextView) view.findViewById(R.id.tv_member_badge);

        if (item != null) {
            tv_member_name.setText(item.name);

            // INVISIBLE rather than GONE keeps the badge's space in the layout; for example badge
            // "0" hides it, while badge "3" shows "3".
            if (TextUtils.isEmpty(item.badge) || item.badge.equals("0")) {
                tv_member_badge.setVisibility(View.INVISIBLE);
            } else {
                tv_member_badge.setVisibility(View.VISIBLE);
                tv_member_badge.setText(item.badge);
            }

            if (item.assetImg != null) {
                // Decoding runs off the UI thread, and the image view is filled only once it
                // finishes.
                new LoadBitmapAsyncTask(mGoogleApiClient, iv_memeber_img).execute(new Asset[]{item.assetImg});
            }

        }

        iv_memeber_img.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.flow(this, "onActivityResult()");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_member_img:
                // With no badge, this records a new message; with a badge, it plays the pending
                // one.
                if (TextUtils.isEmpty(item.badge) || item.badge.equals("0")) {

                    Intent intent = new Intent(activity, RecordAct.class);
                    intent.putExtra("id", item.id);
                    startActivity(intent);

                } else {

                    Intent intent = new Intent(activity, PlayAct.class);
                    intent.putExtra("id", item.id);
                    // Started for a result, so the outcome comes back to onActivityResult tagged
                    // with REQUESTCODE_PLAY.
                    startActivityForResult(intent, REQUESTCODE_PLAY);

                }
                break;
        }
    }

    public String getFreindId() {
        return item.id;
    }

    /**
     * Must be called after onCreateView, since it writes to tv_member_badge; writing the arguments
     * too means a recreated fragment restores the new badge.
     */
    public void setBadge(String badge) {
        item.badge = badge;
        getArguments().putString("badge", badge);

        if (TextUtils.isEmpty(item.badge) || item.badge.equals("0")) {
            tv_member_badge.setVisibility(View.INVISIBLE);
        } else {
            tv_member_badge.setVisibility(View.VISIBLE);
            tv_member_badge.setText(item.badge);
        }
    }
}
