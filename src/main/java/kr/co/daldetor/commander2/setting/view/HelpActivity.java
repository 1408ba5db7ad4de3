/*
 * Shows a vertical list of fourteen placeholder help-video entries and closes when the back image
 * is tapped. init builds one HelpVideoModel per index, each with numbered title and body text, a
 * zero duration string and the same play image. It hands the list to a HelpAdapter that uses the
 * help_list row layout.
 */
package kr.co.daldetor.commander2.setting.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.setting.model.HelpVideoModel;

public class HelpActivity extends BaseActivity {
    @BindView(R.id.backImg) ImageView backImg;
    @BindView(R.id.recycler_view) RecyclerView recycler_view;
    /**
     * Number of entries built. Indexes run from 0 to 13, so the first number shown is 0.
     */
    private final int VIDEO_COUNT = 14;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        ArrayList<HelpVideoModel> videoList = new ArrayList<>();
        HelpVideoModel video;

        for (int i = 0; i < VIDEO_COUNT; i++) {
            video = new HelpVideoModel(i + ". 제목", i + ". 내용입니다.", "00 : 00", R.drawable.img_playvideo);
            videoList.add(video);
        }

        // Declares that content changes will not alter the RecyclerView's own size, so it can skip
        // a full relayout on such changes.
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(new HelpAdapter(videoList, R.layout.help_list));
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Connected by the binding class through a debounced click listener.
     */
    @OnClick(R.id.backImg)
    void mOnClick() { finish(); }
}
