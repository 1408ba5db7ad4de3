/*
 * Second pager page: six preset group icons with no photo option. As on the first page, a click
 * clears all icons through initUI, tags the clicked one "true" and posts a ChatGroupFragmentData
 * flag (2 selected, 3 cleared) so the activity can clear the first page. getSelectedItem returns
 * the tagged icon, or null.
 */
package kr.co.daldetor.commander2.message.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.custom.CustomGroupImageButton;
import kr.co.daldetor.commander2.message.data.ChatGroupFragmentData;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;

public class GroupMakeFragment2 extends Fragment {

    /**
     * Static and shared by all instances of this page; it is reloaded in every onCreateView.
     */
    private static String[] groups_src_img = null;              //image src list string array

    private final int GROUP_IMAGE_COUNT = 6;

    CustomGroupImageButton ib_groups[] = new CustomGroupImageButton[GROUP_IMAGE_COUNT];
    /**
     * Six view ids; index i also picks groups_src_img[i] and the i-th shuffled background.
     */
    private int[] ib_groups_id = new int[]{R.id.ib_group_mountain, R.id.ib_group_emotion, R.id.ib_group_star,
            R.id.ib_group_drop, R.id.ib_group_exclamation, R.id.ib_group_leaf,};

    private boolean[] isChecked = new boolean[GROUP_IMAGE_COUNT];
    private int mPageNumber;
    private String group_name;

    private boolean isDataChecked;
    private Object selectedItem;

    private boolean getData;

    public static GroupMakeFragment2 create(int pageNumber) {
        GroupMakeFragment2 fragment = new GroupMakeFragment2();
        Bundle args = new Bundle();
        args.putInt("page", pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks the int against the six view ids in ib_groups_id, not against image sources.
     */
    public boolean hasItem(int group_resId) {
        return ArrayUtils.contains(ib_groups_id, group_resId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt("page");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_group_list2, container, false);

        groups_src_img = getResources().getStringArray(R.array.array_grup_make_resources_2);
        // The background order is shuffled each time the view is created; both string arrays need
        // at least six entries.
        String[] newShuffledArray = CommonUtils.shuffleStringArray(getResources().getStringArray(R.array.array_group_icons));

        initView(rootView, newShuffledArray);
        setListener();


        return rootView;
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
        // Clearing first leaves exactly one icon tagged "true" after the click. initUI posts flag
        // 3 before setEvent posts flag 2.
        ib_groups[count].setOnClickListener(v -> {
            initUI();
            ib_groups[count].setTag("true");        //set true
            ib_groups[count].checked(true);
            setEvent(true);
        });
    }

    public void setEvent(boolean flag) {
        ChatGroupFragmentData data = new ChatGroupFragmentData();
        if (flag) {
            data.setFlag(2);
        } else {
            data.setFlag(3);
        }
        RxEventBusProvider.provide().post(data);
    }

    /**
     * Casts to GroupMakeActivity, so the host must be that activity.
     */
    public int getEvent() {
        return ((GroupMakeActivity) getActivity()).getFlag();
    }

    /**
     * The activity also calls this when a first-page icon or photo is chosen.
     */
    public void initUI() {
        for (int i = 0; i < GROUP_IMAGE_COUNT; i++) {
            ib_groups[i].setTag("false"); //set false
            ib_groups[i].checked(false);
        }
        setEvent(false);
    }

    /**
     * Returns the first icon tagged "true", or null when none is; the activity passes that null on
     * to the presenter unchanged.
     */
    public CustomGroupImageButton getSelectedItem() {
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
        return cib;
    }
}
