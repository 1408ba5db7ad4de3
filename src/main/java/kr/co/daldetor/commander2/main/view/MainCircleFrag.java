/*
 * Inflates main_frag, binds its circle layouts, buttons, images and name label, and attaches a new
 * MainCirclePresenter. Before returning the view, it sets the circle layout's starting child
 * position and writes _testString into the name label. Losing the network connection triggers no
 * action here.
 */
package kr.co.daldetor.commander2.main.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Timer;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.CircleLayout;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.main.presenter.MainCirclePresenter;

public class MainCircleFrag extends Fragment implements MainCircleView {
    @BindView(R.id.circle_layout) CircleLayout circleLayout;
    @BindView(R.id.circle_send_btn) CircleLayout circle_send_btn;
    @BindView(R.id.send_img) CircleImageView send_img;
    @BindView(R.id.name_text) TextView name_text;
    @BindView(R.id.ll_pad) LinearLayout ll_pad;
    @BindView(R.id.chat_btn) ImageButton chat_btn;
    @BindView(R.id.setting_btn) ImageButton setting_btn;
    @BindView(R.id.send_img10) ImageView send_img10;

    @BindView(R.id.send_img1) Button sendImg1;
    private Timer	timer;
    private boolean	play_check		= false;
    private boolean	record_check	= false;
    private int		index			= 0;
    private int		time			= 0;
    private int num = 10;
    private ArrayList<Friends_Item> main_items;
    private Integer[] btn_textview;
    private Integer[] btn_framelayout;
    private Integer[] btn_imageview;
    private TextView[] btn_text;
    private FrameLayout[] btn_layout;
    private CircleImageView[] btn_img;
    MainCirclePresenter circlePresenter;
    /**
     * Read only once, in onCreateView. It must be assigned before the view is created to appear in
     * name_text, and later changes do not update the label.
     */
    public String _testString ="";
    boolean badgeStaus = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_frag, container, false);
        ButterKnife.bind(this, v);
        circlePresenter = new MainCirclePresenter();
        // A new presenter is created and attached each time the fragment's view is created.
        circlePresenter.attachView(this);

        // values()[2] picks the third constant in FirstChildPosition's declaration order, so
        // reordering that enum changes the position used here.
        circleLayout.setFirstChildPosition(CircleLayout.FirstChildPosition.values()[2]);
        name_text.setText(_testString);

        return v;
    }

    @Override
    public void notConnectNetworking() {

    }
}
