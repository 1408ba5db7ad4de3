/*
 * Shows a screen of alarm entries in a circular, vertically scaling list, and closes itself on any
 * menu tap or back press. onCreate inflates the layout and binds the views. init() then fills the
 * list with twenty default AlarmData items and wires up the adapter and layout manager.
 */
package kr.co.daldetor.commander2.my.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.my.data.AlarmData;

import widget.CircleRecyclerView;
import widget.ScaleYViewMode;

public class AlarmActivity extends BaseActivity{
    @BindView(R.id.view)
    View cover_view;
    @BindView(R.id.recycler_view)
    CircleRecyclerView circleRecyclerView;
    @BindView(R.id.type)
    FloatingActionMenu type;
    @BindView(R.id.alarm_setting)
    ImageButton alarm_setting;

    ArrayList<AlarmData> alarmList=new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    AlarmAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        ButterKnife.bind(this);
        init();
        setListener();

    }
    private void init(){
        for(int i=0;i<20;i++){
            alarmList.add(new AlarmData());
        }

        mLayoutManager = new LinearLayoutManager(this);
        adapter=new AlarmAdapter(this,alarmList);
        circleRecyclerView.setViewMode(new ScaleYViewMode());
        circleRecyclerView.setNeedCenterForce(true);
        circleRecyclerView.setNeedLoop(false);
        // A null item animator makes adapter updates redraw rows without RecyclerView's default
        // item animations.
        circleRecyclerView.setItemAnimator(null);
        circleRecyclerView.setLayoutManager(mLayoutManager);
        circleRecyclerView.setAdapter(adapter);

        // bringToFront lifts the floating action menu above the list in drawing order, so it stays
        // visible and can be tapped over the rows.
        type.bringToFront();
    }



    @Override
    public void setListener() {

    }
    /**
     * Every listed id, including the camera and calendar entries, just closes this screen; none of
     * them opens another action.
     */
    @OnClick({R.id.type,R.id.content_alarm_camera,R.id.content_alarm_cal,R.id.alarm_setting})
    public void onMenuClick() {
         finish();
    }

    @Override
    public void onBackPressed() {
  finish();
    }
}
