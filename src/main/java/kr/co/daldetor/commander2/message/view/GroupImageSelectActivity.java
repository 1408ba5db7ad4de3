/*
 * Lets the user choose a group chat picture in one of three ways and returns it to the caller
 * through setResult. The user can tap a sample image in a three-column grid, pick from the gallery
 * in a TedBottomPicker, or take a photo with TakeCameraActivity. Each way finishes with RESULT_OK
 * and the extras "group_photo" and "mode" set to "basic", "album" or "camera", which
 * ChatSettingActivity.onActivityResult reads. The grid shows the sample list cached on the
 * application, and getGroupImages can refill it in place. The footer holding the album and camera
 * buttons slides away while the list scrolls toward its end and returns otherwise.
 */
package kr.co.daldetor.commander2.message.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import gun0912.tedbottompicker.TedBottomPicker;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.view.TakeCameraActivity;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.message.data.GroupImageData;
import kr.co.daldetor.commander2.message.presenter.GroupImageSelectPresenter;

import util.Logger;

public class GroupImageSelectActivity extends BaseActivity implements GroupImageSelectView{
    /**
     * Request code for TakeCameraActivity; its OK result carries "taken_camera_image_path" and
     * "camera_mode".
     */
    private static final int _REQ_CAMERA = 200;
    private static final int _REQ_GALLERY = 300;

    GroupImageSelectPresenter presenter;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerview;

    List<GroupImageData> photoList = new ArrayList<>();

    GroupImageSelectAdapter adapter;

    Context context;

    @BindView(R.id.backImg)
    ImageView backImg;

    @BindView(R.id.btn_select_album)
    LinearLayout btn_select_album;

    @BindView(R.id.btn_take_pic)
    LinearLayout btn_take_pic;

    @BindView(R.id.layout_footer)
    LinearLayout layout_footer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_image_select);
        ButterKnife.bind(this);

        presenter = new GroupImageSelectPresenter();
        presenter.attachView(this);

        init();
        setListener();
        onScrollEvent();
    }

    private void init() {
        // The adapter reads photoList directly, so assigning it before setAdapter decides what the
        // grid shows first.
        photoList = getMyApplication().getGroupImageDataList();
        adapter = new GroupImageSelectAdapter();
        // Three columns, matching the width/3 tile size set in onBindViewHolder.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setAdapter(adapter);
    }

    private void onScrollEvent() {
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Animation animation_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                Animation animation_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                // A positive dy means the content moved toward the end of the list, so the footer
                // slides down and hides.
                if (dy > 0) {
                    Logger.log( "Scrolling up");
                    layout_footer.startAnimation(animation_down);
                    layout_footer.setVisibility(View.GONE);
                } else {
                    Logger.log("Scrolling down");
                    layout_footer.startAnimation(animation_up);
                    layout_footer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void getGroupImages(List<GroupImageData> groupImageDatas) {
        Logger.log("#822 group image datas ->" + groupImageDatas);
        // Clearing and refilling keeps the same list object the adapter reads, so
        // notifyDataSetChanged is enough.
        photoList.clear();
        photoList.addAll(groupImageDatas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {
        backImg.setOnClickListener(v -> {
            finish();
        });
        btn_take_pic.setOnClickListener(v -> {
            takePicture();
        });
        btn_select_album.setOnClickListener(v -> {
            // open album
            TedBottomPicker tedBottomPicker = new TedBottomPicker.Builder(this)
                    .showCameraTile(false)
                    .showGalleryTile(false)
                    .setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
                        @Override
                        public void onImageSelected(Uri uri) {
                            Logger.log("#342 123 uri ->" + uri.toString());
                            if (uri != null) {
                                Intent intent = new Intent();
                                // Sends the Uri as a string with mode "album" and no "sampleImage"
                                // or "camera_mode", so the caller keeps its -1 defaults.
                                intent.putExtra("group_photo", uri.toString());
                                intent.putExtra("mode", "album");
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    })
                    .setPreviewMaxCount(1000)
                    .create();
            tedBottomPicker.show(getSupportFragmentManager());
        });
    }

    private void takePicture() {
        Logger.log("#343 13 take a picture");
        Intent intent = new Intent(this, TakeCameraActivity.class);
        startActivityForResult(intent, _REQ_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == _REQ_CAMERA) {
            String photo = "file://" + data.getStringExtra("taken_camera_image_path");


            Intent intent = new Intent();
            intent.putExtra("group_photo", photo);
            intent.putExtra("mode", "camera");
            // Forwards camera_mode, which the caller uses to choose between a plain load and the
            // RotateTransformation load; -1 if absent.
            intent.putExtra("camera_mode", data.getIntExtra("camera_mode", -1));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    class GroupImageSelectAdapter extends RecyclerView.Adapter<GroupImageSelectAdapter.ViewHolder> {
        /**
         * Screen size in pixels, read once when the adapter is built; only width is used, for tile
         * size.
         */
        int width, height;


        public GroupImageSelectAdapter() {
            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
            Logger.log("#321 31 device x->" + width + ", y ->" + height);
        }

        @Override
        public GroupImageSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_profile_item, parent, false);


            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GroupImageSelectAdapter.ViewHolder holder, int position) {
            GroupImageData data = photoList.get(position);

            // Each tile is a square of width/3 px; a 1080 px wide screen gives 360x360, and with
            // 1081 px integer division still gives 360.
            holder.ll_group_photo.setLayoutParams(new LinearLayout.LayoutParams(width/3, width/3));

            // The listener is set again on every bind and captures this row's data and position.
            holder.getView().setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("group_photo", data.getPhoto());
                // The grid position becomes "sampleImage", which the caller stores in its
                // sampleImage field.
                intent.putExtra("sampleImage", position);
                intent.putExtra("mode", "basic");
                setResult(RESULT_OK, intent);
                finish();
            });

            Glide
                    .with(getContext())
                    .load(data.getPhoto())
                    .into(holder.iv_group_photo);
        }

        @Override
        public int getItemCount() {
            return photoList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_group_photo;
            ImageView iv_group_photo;
            /**
             * Holds the same view as the inherited itemView, which this field hides; getView
             * returns it.
             */
            View itemView;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_group_photo = (LinearLayout) itemView.findViewById(R.id.ll_group_photo);
                iv_group_photo = (ImageView) itemView.findViewById(R.id.iv_group_photo);

                this.itemView = itemView;
            }

            public View getView() {
                return itemView;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching stops presenter callbacks such as getGroupImages from reaching this activity
        // after it is destroyed.
        presenter.detachView();
        context = null;
        super.onDestroy();
    }
}
