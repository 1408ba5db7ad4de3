// Stand-in for TedBottomPicker (gun0912.ted:tedbottompicker): a bottom sheet with a grid of the
// images MediaStore holds, newest first, optionally led by a camera and a gallery tile.
package gun0912.tedbottompicker;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class TedBottomPicker extends BottomSheetDialogFragment {
    private static final int SPAN = 3;
    private static final int REQ_CAMERA = 1;
    private static final int REQ_GALLERY = 2;
    /** Grid items standing for the tiles instead of an image. */
    private static final Uri CAMERA_TILE = Uri.parse("tile:camera");
    private static final Uri GALLERY_TILE = Uri.parse("tile:gallery");

    private Builder builder;
    private Uri cameraUri;

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }

    public void show(FragmentManager manager) {
        show(manager, "TedBottomPicker");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (builder == null) {
            // Recreated by the system without its builder: nothing to hand a pick to.
            dismissAllowingStateLoss();
            return null;
        }
        List<Uri> items = new ArrayList<>();
        if (builder.showCamera) items.add(CAMERA_TILE);
        if (builder.showGallery) items.add(GALLERY_TILE);
        int tiles = items.size();
        String order = MediaStore.Images.Media.DATE_ADDED + " DESC";
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, order)) {
            while (cursor != null && cursor.moveToNext() && items.size() - tiles < builder.previewMaxCount) {
                items.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
        }
        RecyclerView grid = new RecyclerView(getContext());
        grid.setLayoutManager(new GridLayoutManager(getContext(), SPAN));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                int side = parent.getWidth() / SPAN;
                image.setLayoutParams(new RecyclerView.LayoutParams(side, side));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(image) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ImageView image = (ImageView) holder.itemView;
                Uri uri = items.get(position);
                if (uri == CAMERA_TILE) {
                    image.setImageResource(android.R.drawable.ic_menu_camera);
                } else if (uri == GALLERY_TILE) {
                    image.setImageResource(android.R.drawable.ic_menu_gallery);
                } else {
                    Glide.with(TedBottomPicker.this).load(uri).centerCrop().into(image);
                }
                image.setOnClickListener(v -> onItemClicked(uri));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        return grid;
    }

    private void onItemClicked(Uri uri) {
        if (uri == CAMERA_TILE) {
            cameraUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), REQ_CAMERA);
        } else if (uri == GALLERY_TILE) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_GALLERY);
        } else {
            select(uri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_CAMERA) {
            select(cameraUri);
        } else if (requestCode == REQ_GALLERY && data != null && data.getData() != null) {
            select(data.getData());
        }
    }

    private void select(Uri uri) {
        builder.listener.onImageSelected(uri);
        dismissAllowingStateLoss();
    }

    public static class Builder {
        private OnImageSelectedListener listener;
        private int previewMaxCount = 25;
        private boolean showCamera = true;
        private boolean showGallery = true;

        public Builder(Context context) {
        }

        public Builder setOnImageSelectedListener(OnImageSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPreviewMaxCount(int previewMaxCount) {
            this.previewMaxCount = previewMaxCount;
            return this;
        }

        public Builder showCameraTile(boolean show) {
            this.showCamera = show;
            return this;
        }

        public Builder showGalleryTile(boolean show) {
            this.showGallery = show;
            return this;
        }

        public TedBottomPicker create() {
            TedBottomPicker picker = new TedBottomPicker();
            picker.builder = this;
            return picker;
        }
    }
}
