/*
 * Turns five preset group image buttons and one custom-picture slot into a single-choice selector.
 * Each selection first clears every button and the picture cover, then marks the chosen button
 * with the tag "true" and a checked state. Selection changes are posted on the Rx event bus as
 * ChatGroupFragmentData flags. A photo chosen in the bottom picker is loaded into ib_add_pic and
 * the cover is shown. getSelectedItem later reads the tags and the cover's visibility to report
 * either a bitmap or a button. onCreateView must run before the listeners or getSelectedItem are
 * used, since it fills ib_groups.
 */
package kr.co.daldetor.commander2.message.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import gun0912.tedbottompicker.TedBottomPicker;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.custom.CustomGroupImageButton;
import kr.co.daldetor.commander2.message.data.ChatGroupFragmentData;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;

public class GroupMakeFragment extends Fragment{

    @BindView(R.id.ib_add_pic)
    CircleImageView ib_add_pic;

    @BindView(R.id.ib_add_pic_cover)
    CircleImageView ib_add_pic_cover;

    /**
     * Order fixes index i for the image names and shuffled backgrounds. initView loops over this
     * array's length while other loops use GROUP_IMAGE_COUNT, so both must stay at five.
     */
    private static final int[] ib_groups_id = {R.id.ib_group_people, R.id.ib_group_company,
            R.id.ib_group_fishing, R.id.ib_group_heart, R.id.ib_group_dinner};

    /**
     * Static, so it is shared by every instance. hasItem loads it lazily, and onCreateView reloads
     * it each time a view is created.
     */
    private static String[] groups_src_img = null;    //image src list string array

    private final int GROUP_IMAGE_COUNT = 5;

    CustomGroupImageButton ib_groups[] = new CustomGroupImageButton[GROUP_IMAGE_COUNT];
    private boolean[] isChecked = new boolean[GROUP_IMAGE_COUNT];

    private int flag;
    Bitmap selectedImageBitmap;

    private int mPageNumber;
    String mode;
    private Unbinder unbinder;

    public static GroupMakeFragment create(String mode, int pageNumber) {
        GroupMakeFragment fragment = new GroupMakeFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageNumber);
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Can be called before any view exists, since it loads the names from the given context when
     * the shared array is still null.
     */
    public boolean hasItem(Context context, String group_resId) {
        Logger.log("#2266 #333 -> " + ArrayUtils.toString(groups_src_img));
        if(groups_src_img == null)
            groups_src_img = context.getResources().getStringArray(R.array.array_grup_make_resources_1);       //save first fragment image src list

        return ArrayUtils.contains(groups_src_img, group_resId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt("page");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_group_list, container, false);
        // Binds ib_add_pic and ib_add_pic_cover; setAddPickCover and getSelectedItem rely on this
        // binding.
        unbinder = ButterKnife.bind(this, rootView);

        //save first fragment image src list
        groups_src_img = getResources().getStringArray(R.array.array_grup_make_resources_1);
        mode = getArguments().getString("mode");
        // Backgrounds are reshuffled on every view creation. The array needs at least five entries
        // because initView reads indices 0 to 4.
        String[] newShuffledArray = CommonUtils.shuffleStringArray(getResources().getStringArray(R.array.array_group_icons));

        initView(rootView, newShuffledArray);
        setListener();

        // Applies to any mode other than "modify", including null. The click preselects button 0
        // by running its listener, which posts flag 1 and then flag 0.
        if(!StringUtils.equals(mode, "modify")) {
            ib_groups[0].performClick();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void initView(View mainView, String[] background_array) {
        for (int i = 0; i < ib_groups_id.length; i++) {
            ib_groups[i] = (CustomGroupImageButton) mainView.findViewById(ib_groups_id[i]);
            ib_groups[i].setSrcImageResource(groups_src_img[i]);
            ib_groups[i].checked(false);
            ib_groups[i].setSrcImageBackground(background_array[i]);
            ib_groups[i].setTag("false");    //set default tag : false
        }
    }

    public void setListener() {
        for (int i = 0; i < GROUP_IMAGE_COUNT; i++) {
            setCheckGroup(i);
        }
    }

    public void setCheckGroup(int count) {
        // count is captured per button. Clicking button 2 runs initUI, which clears all buttons,
        // posts flag 1 and hides the cover; the handler then tags button 2 "true" and posts flag
        // 0.
        ib_groups[count].setOnClickListener((view) -> {
            initUI();
            ib_groups[count].setTag("true");        //set true
            ib_groups[count].checked(true);
            setEvent(true); //true first fragment clicked
        });
    }

    /**
     * true maps to flag 0 (an item is selected) and false maps to flag 1 (nothing is selected).
     */
    public void setEvent(boolean flag) {
        ChatGroupFragmentData data = new ChatGroupFragmentData();
        if(flag) {
            data.setFlag(0);
        } else {
            data.setFlag(1);
        }
        RxEventBusProvider.provide().post(data);
    }

    public int getEvent() {
        // Throws ClassCastException if the host activity is not a GroupMakeActivity.
        return ((GroupMakeActivity) getActivity()).getFlag();
    }

    public void initUI() {
        for (int i = 0; i < GROUP_IMAGE_COUNT; i++) {
            ib_groups[i].checked(false);
            ib_groups[i].setTag("false");    //set false
        }
        setEvent(false);    //false first fragment unclicked
        setAddPickCover(false);
    }

    @OnClick(R.id.ib_add_pic)
    public void showImageSelector() {
        // initUI follows and posts flag 1, so flag 1 is the last flag posted until an image is
        // actually picked.
        setEvent(true);
        initUI();
        Logger.log("show image selector");

        TedBottomPicker tedBottomPicker = new TedBottomPicker.Builder(getActivity())
                .setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
                    @Override
                    public void onImageSelected(Uri uri) {
                        // A null uri leaves the cover hidden, so getSelectedItem will not report a
                        // bitmap.
                        if (uri != null) {

                            // The image is decoded at 400x400.
                            Glide.with(getActivity()).load(uri.toString()).override(400, 400).into(ib_add_pic);
                            setAddPickCover(true);
                        }
                    }
                })
                .setPreviewMaxCount(1000)
                .create();
        tedBottomPicker.show(getActivity().getSupportFragmentManager());
    }

    /**
     * The first button tagged "true" wins. With no tagged button and a visible cover, the result
     * is ("bitmap", image). With neither, the result is ("resource", null).
     */
    public Pair<String, Object> getSelectedItem() {
        CustomGroupImageButton cib = null;
        String tag = null;
        for (int i = 0; i < GROUP_IMAGE_COUNT; i++) {
            tag = (String) ib_groups[i].getTag();
            if (StringUtils.equals(tag, "true")) {
                Logger.log("#179 selected tag -> " + tag + " , selected count -> " + i);
                cib = ib_groups[i];
                break;
            }
        }


        if(cib == null) {
            // The drawable is read before the visibility check, so it is extracted even when the
            // cover is hidden and the bitmap is then discarded.
            Bitmap selectedBitmap = CommonUtils.getBitmapFromDrawable(ib_add_pic);
            if(ib_add_pic_cover.getVisibility() == View.VISIBLE)
                return Pair.of("bitmap", selectedBitmap);
        }

        return Pair.of("resource", cib);
    }

    /**
     * The cover's visibility is the only marker that a custom picture is chosen. GONE also removes
     * the cover from the layout.
     */
    public void setAddPickCover(boolean enable) {
        if(enable) {
            ib_add_pic_cover.setVisibility(View.VISIBLE);
        } else {
            ib_add_pic_cover.setVisibility(View.GONE);
        }
    }
}
