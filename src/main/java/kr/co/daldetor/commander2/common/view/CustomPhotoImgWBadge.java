/*
 * Inflates a circular photo layout into this RelativeLayout and binds its children with
 * ButterKnife, then exposes a getter for the image so callers can attach their own click listener.
 * Setters show or hide the badge count, the camera icon and the remove icon. Binding has to happen
 * before any setter is called, because every setter touches a bound field.
 */
package kr.co.daldetor.commander2.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.hdodenhof.circleimageview.CircleImageView;

import kr.co.daldetor.commander2.R;

/**
 *
 circleImageView와 그 위에 뱃지를 표현하는 커스텀뷰
 클릭리스너는 밖에서 view를 얻어와 클릭리스너 등록을 해줘야함

 뱃지 : 알림 갯수 표시
 ques이미지뷰 : 카메라 들고있는 아이콘
 remove 이미지뷰 : 지우기용 아이콘


 */
public class CustomPhotoImgWBadge extends RelativeLayout {

    @BindView(R.id.photoImg)
    CircleImageView circleImageView;

    @BindView(R.id.badgeTxt)
    TextView badgeText;

    @BindView(R.id.badgeTxtContainer)
    LinearLayout badgeTxtContainer;

    @BindView(R.id.quesImgContainer)
    LinearLayout quesImgContainer;

    @BindView(R.id.imgRemoveContainer)
    LinearLayout imgRemoveContainer;

    /**
     * Holds the result of the most recent bind. It is replaced each time binding runs.
     */
    Unbinder unbinder;

    public CustomPhotoImgWBadge(Context context) {
        super(context);
        init(context);
    }

    public CustomPhotoImgWBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomPhotoImgWBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        View view = inflate(context, R.layout.view_photo_img_w_badge, null);
        addView(view);
        // Binding runs after addView so the inflated children can be found under this view.
        unbinder = ButterKnife.bind(this);
    }

    public CircleImageView getCircleImageView(){
        return circleImageView;
    }

    public TextView getBadgeText(){
        return badgeText;
    }

    /**
     * A count of zero or less hides the whole badge container. For example, 3 shows the container
     * with the text "3".
     */
    public void setBadgeText(int parameterBadge){
        if(parameterBadge<=0) {
            badgeTxtContainer.setVisibility(GONE);
            return;
        }
        badgeTxtContainer.setVisibility(VISIBLE);
        badgeText.setText(String.valueOf(parameterBadge));
    }

    /**
     * The state is passed straight to setVisibility, so callers use VISIBLE, INVISIBLE or GONE. A
     * null container is skipped.
     */
    public void setQuestImgState(int state){
        if(quesImgContainer!=null){
            quesImgContainer.setVisibility(state);
        }
    }

    public void setCloseImgState(int state){
        if(imgRemoveContainer!=null){
            imgRemoveContainer.setVisibility(state);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs when the view is inflated from XML and binds again, replacing the earlier
        // unbinder.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
