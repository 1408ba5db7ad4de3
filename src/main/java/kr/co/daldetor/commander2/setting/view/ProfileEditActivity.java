/*
 * Lets the signed-in user change their display name and profile picture and sends the change to a
 * server. init fills the form from Common.getInstance().my_item. Tapping the photo opens a dialog
 * to shoot or pick an image, whose result passes through onActivityResult into the crop screen,
 * and the cropped file's path ends up in photoPath. The send button calls postJoin, which uploads
 * with HttpTask when a photo was cropped and otherwise posts the name through Async, whose reply
 * arrives at the handler. On success both paths store the new name in preferences and close the
 * screen.
 */
package kr.co.daldetor.commander2.setting.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import util.Async;
import util.CommonUtils;
import util.HttpPost;
import util.Logger;
import util.common.Common;
import util.custom.CustomProgress;

public class ProfileEditActivity extends BaseActivity {

    private final String TAG = "ProfileEditActivity";

    @BindView(R.id.sendBtn)
    Button sendBtn;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.photoImg)
    ImageView photoImg;
    @BindView(R.id.nameEt)
    TextView nameEt;

    CustomProgress customProgress;

    private Handler handler;

    Uri photoUri;

    /**
     * An empty string means no cropped photo exists yet, and postJoin uses this to choose between
     * the plain update and the upload.
     */
    String photoPath = "";
    String mb_name = "";
    File photoFile;

    /**
     * These request codes tell camera and gallery returns apart in onActivityResult, so they must
     * differ from each other and from the crop code.
     */
    private final int REQUST_CAMERA = 3101;
    private final int REQUEST_GALLERY = 3102;

    int mb_idx;

    /**
     * paramArray and valueArray are parallel: entry i of one names the field whose value is entry
     * i of the other.
     */
    ArrayList<String> paramArray = new ArrayList<>();  //php 파라미터변수명 배열생성
    ArrayList<String> valueArray = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        ButterKnife.bind(this);
        init();
        init_handler();
    }

    private void init_handler() {

        // Created on the main thread, so replies from Async are handled where the views can be
        // touched.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // A reply with what 0 shows its text and closes the screen without parsing any
                // JSON.
                if(msg.what==0){
                    Toast.makeText(ProfileEditActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    ProfileEditActivity.this.finish();
                    return;
                }

                // The url tag in the message data says which request the reply belongs to, and
                // only profile_update1 is acted on.
                if ((msg.getData().getString("url")).equals("profile_update1")) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());

                        // Only result 1 saves and closes. Any other value shows the server's
                        // comment and leaves the form open for another try.
                        if ( obj.getInt("result") == 1 ) {
                            Toast.makeText(ProfileEditActivity.this, obj.getString("comment"), Toast.LENGTH_SHORT).show();

                            // Saves the field text as typed, which is the same untrimmed text the
                            // Async path sent.
                            Common.savePref(ProfileEditActivity.this, "ss_mb_name", nameEt.getText().toString());

                            ProfileEditActivity.this.finish();
                        } else {
                            Toast.makeText(ProfileEditActivity.this, obj.getString("comment"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                        Toast.makeText(ProfileEditActivity.this, R.string.msg_try_again, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        };
    }

    private void init() {

        //진행바 초기화
        customProgress = new CustomProgress(this);

        // The current photo is loaded only when a URL is set, and CropCircleTransformation draws
        // it as a circle.
        if(!CommonUtils.isNull(Common.getInstance().my_item.mb_photo)) {
            Logger.log("#119 init photo -> " + Common.getInstance().my_item.mb_photo );

            Glide.with(this)
                    .load(Common.getInstance().my_item.mb_photo)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .into(photoImg);

        }

        // mb_idx identifies the user in both request paths.
        mb_idx = Common.getInstance().my_item.idx;
        nameEt.setText(Common.getInstance().my_item.mb_name);

        sendBtn.setOnClickListener(mClickListener);
        backImg.setOnClickListener(mClickListener);
        photoImg.setOnClickListener(mClickListener);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // On success the cropped image replaces the preview and its file path becomes
            // photoPath, which switches postJoin to the upload path.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    Glide.with(this).load(resultUri).into(photoImg);
                    photoPath = resultUri.getPath();
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }

                break;
            // The camera writes into photoFile through the EXTRA_OUTPUT set in dialogShow, so
            // cropping starts from photoUri rather than from the returned intent. photoFile is
            // null when createFile threw.
            case REQUST_CAMERA:
                if (resultCode == RESULT_OK && photoFile != null) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 8;

                    CropImage.activity(photoUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
                break;

            // The gallery returns a content Uri, which getPath turns into a file path. If no path
            // is found, the flow stops without cropping.
            case REQUEST_GALLERY:
                if (resultCode == RESULT_OK) {
                    String filePath = getPath(data.getData());
                    if (filePath == null) break;
                    photoFile = new File(filePath);
                    photoUri = Uri.fromFile(photoFile);

                    CropImage.activity(photoUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
                break;
        }
    }

    /**
     * One listener serves all three views and picks the action by view id.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.photoImg:
                    dialogShow();
                    break;
                case R.id.backImg:
                    finish();
                    break;
                case R.id.sendBtn:
                    Log.e("join", "btn");

                    postJoin();
                    break;
            }
        }
    };

    /**
     * The name is trimmed and URL-encoded into mb_name for the upload request, while the Async
     * path sends the raw field text instead.
     */
    private void postJoin() {

        try {
            mb_name = URLEncoder.encode(nameEt.getText().toString().trim(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }

        // Clearing first keeps a repeated tap from appending a second copy of every field.
        paramArray.clear();
        valueArray.clear();
        paramArray.add("method");
        paramArray.add("version");
        paramArray.add("mb_idx");
        paramArray.add("mb_name");
        valueArray.add("profile_update");
        valueArray.add("1.0");
        valueArray.add("" + mb_idx);
        valueArray.add(mb_name);

        // 파라미터는 키값과 벨류값, 파일명, 이미지 패스
        if ( !photoPath.equals("") ) {
            // php 페이지를 호출하려면
            new HttpTask().execute();
        } else {
            // php 페이지를 호출하려면
            new Async(new String[] { nameEt.getText().toString(), mb_idx+"" }, "profile_update1", handler);
        }
    }

    class HttpTask extends AsyncTask<Void, Void, String> {
        /**
         * The copies are taken when the task is constructed on the main thread, so the background
         * upload never sees the lists cleared in onPostExecute or refilled by a later tap.
         */
        private final ArrayList<String> params = new ArrayList<>(paramArray);
        private final ArrayList<String> values = new ArrayList<>(valueArray);

        @Override
        protected void onPreExecute() {
            // The progress view is shown on the main thread before the upload and dismissed in
            // onPostExecute.
            customProgress.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Sends the four field pairs together with the file at photoPath and returns the raw
            // reply text.
            String result = HttpPost.sendImage( ProfileEditActivity.this, "https://api.example/json/query.php", params, values, photoPath );
            return result;
        }

        @Override
        protected void onPostExecute(String res) {

            customProgress.dismiss();

            Log.d("comm-result", res);

            paramArray.clear();
            valueArray.clear();

            try {
                JSONObject jsonObject = new JSONObject(res);

                String result = jsonObject.getString("result");
                String comment = jsonObject.getString("comment");

                // Here result is read as a string, and only "0" counts as failure. Any other
                // value, for example "2", takes the success branch.
                if (result.equals("0")) {
                    Toast.makeText(ProfileEditActivity.this, comment, Toast.LENGTH_SHORT).show();
                }
                else {
                    String mb_photo = jsonObject.getString("mb_photo");
                    // The preference is written only for a non-empty URL, but the in-memory
                    // my_item gets the returned value even when it is empty.
                    if (!mb_photo.equals("")) { Common.savePref(ProfileEditActivity.this, "ss_mb_picture", mb_photo); }

                    Common.getInstance().my_item.mb_photo = mb_photo;
                    Common.savePref(ProfileEditActivity.this, "ss_mb_name", nameEt.getText().toString());
                    ProfileEditActivity.this.finish();
                }
            }
            catch (Exception e) {
                Log.d("comm-error", e.toString());
                Toast.makeText(ProfileEditActivity.this, R.string.msg_try_again, Toast.LENGTH_SHORT).show();
            }
        }

    }

    //촬영 또는 앨범에서 이미지를 선택하기위해 다이얼로그 창을 띄움
    private void dialogShow() {

        try {
            // The camera target is prepared before the dialog so the capture intent has a
            // destination.
            photoFile = createFile(0);
        }
        catch (Exception e) {
        }

        CharSequence[] items = { getString(R.string.photo_shoot), getString(R.string.photo_import), getString(R.string.cancel_photo_attach) };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Back and outside taps do not close the dialog, and the third item closes it because
        // setItems dismisses after any selection.
        builder.setCancelable(false);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    photoUri = Uri.fromFile(photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                    // The camera is started only if some app can handle the capture intent.
                    if(intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, REQUST_CAMERA);
                    }
                }
                else if (which == 1) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                    startActivityForResult(intent, REQUEST_GALLERY);
                }
            }
        });

        builder.create();
        builder.show();
    }

    @SuppressWarnings("deprecation")
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Queries the DATA column for the picked Uri. Returns null when there is no cursor, no
        // such column, or no row.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor == null) return null;
        startManagingCursor(cursor);
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst()) return null;
        return cursor.getString(column_index);
    }

    private File createFile(int number) throws IOException {

        // With number 0 the name is always test_0.jpg in the external storage root, so each
        // capture reuses the same path. The file itself is not created here.
        String imageFileName = "test_" + number+".jpg";
        File storageDir = Environment.getExternalStorageDirectory();
        File curFile = new File(storageDir, imageFileName);

        return curFile;
    }
}
