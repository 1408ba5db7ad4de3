/*
 * Second sign-up page: the user picks a photo by camera or gallery, crops it, enters a name and
 * sends. Cropping stores the image path in photoPath, and postJoin fills parallel name and value
 * lists with the name plus JoinFragment's static email and password, the phone number and a device
 * id. HttpTask then uploads these lists with the photo off the main thread, and on reply either
 * shows the server's comment or finishes JoinActivity.
 */
package kr.co.daldetor.commander2.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.co.daldetor.commander2.R;

import org.json.JSONObject;

import util.HttpPost;
import util.common.Common;
import util.custom.CustomProgress;

public class ProfileFragment extends Fragment {
    CustomProgress customProgress;
    String photoPath = "";
    String mb_name = "";
    EditText nameEt;
    File photoFile;
    Uri photoUri;
    ImageView photoImg;
    private final int REQUST_CAMERA = 3101;
    private final int REQUEST_GALLERY = 3102;
    /**
     * Parallel lists: the name at index i goes with the value at index i, so postJoin appends both
     * in the same order and onPostExecute clears both.
     */
    ArrayList<String> paramArray = new ArrayList<>();
    ArrayList<String> valueArray = new ArrayList<>();



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.profile_fragment, container, false);
        photoImg = (ImageView) v.findViewById(R.id.photoImg);
        nameEt = (EditText) v.findViewById(R.id.nameEt);
        photoImg.setOnClickListener(mClickListener);
        v.findViewById(R.id.sendBtn).setOnClickListener(mClickListener);
        customProgress = new CustomProgress(getContext());

        return v;
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.photoImg :
                    dialogShow();
                    break;
                case R.id.sendBtn  :
                    postJoin();
                    break;
            }
        }
    };

    private void postJoin(){

        try {
            // The trimmed name is URL-encoded, so "Kim Lee" becomes "Kim+Lee"; if encoding throws,
            // mb_name keeps its earlier value, initially empty.
            mb_name = URLEncoder.encode(nameEt.getText().toString().trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        paramArray.add("method");
        paramArray.add("version");
        paramArray.add("mb_email");
        paramArray.add("mb_name");
        paramArray.add("mb_password");
        paramArray.add("mb_mobile");
        paramArray.add("mb_deviceId");


        valueArray.add("regist");
        valueArray.add("1.0");
        valueArray.add(JoinFragment.mb_email);
        valueArray.add(mb_name);
        valueArray.add(JoinFragment.mb_password);
        // An empty string stands in when no number is available, keeping both lists at seven
        // entries each.
        if(Common.getMyNumber(getActivity()) != null){
            valueArray.add(Common.getMyNumber(getActivity()));
        } else {
            valueArray.add("");
        }
        valueArray.add(Common.getMyDevice(getActivity()));

        new HttpTask().execute();
    }

    private void dialogShow(){

        try{
            // Prepares test_0.jpg in the external storage root as the camera's output file; if
            // this throws, photoFile keeps its previous value.
            photoFile = createFile(0);
        }catch (Exception e){

        }

        // Item order matters: index 0 launches the camera, 1 the gallery, and 2 only closes the
        // dialog.
        final CharSequence[] items = { getString(R.string.photo_shoot) ,getString(R.string.photo_import),  getString(R.string.cancel_photo_attach)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Alert.Dialog전용 빌더패턴
        builder.setCancelable(false);
        // 이 부분으로 알럿 다이얼로그가 사라지는 상황을 컨트롤 할 수 있습니다.
        // true 이면 다이얼로그 창 바깥부분의 선택으로 사라짐
        // false이면 버튼으로만 설정하게 됨
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // DialogInterface dialog    : 현재 화면에 출력되고 있는 창
                // int which                 : 다이얼로그 창에서 선택한 버튼의 순번
                if (which == 0) {// 카메라 촬영
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image into photoFile, and photoUri is kept so
                    // onActivityResult can hand it to the cropper; the camera starts only if some
                    // app resolves the intent.
                    photoUri = Uri.fromFile(photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivityForResult(intent, REQUST_CAMERA);
                    }
                } else if (which == 1) {// 갤러리에서 가져오기
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
                    startActivityForResult(intent, REQUEST_GALLERY);
                }
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Queries the DATA column of the given content URI and returns the file path in its first row.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        getActivity().startManagingCursor(cursor);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return  cursor.getString(columnIndex);
    }



    private File createFile(int number) throws IOException {
        // Create an external file name
        String imageFileName = "test_" +number+ ".jpg";
        File storageDir =  Environment.getExternalStorageDirectory();
        File curFile = new File(storageDir, imageFileName);
        return curFile;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results both feed CropImage, and only a successful crop sets
        // photoPath; if the user never crops, the upload goes out with an empty photoPath.
        switch (requestCode) {
            case REQUST_CAMERA : { // 카메라 촬영으로 사진 가져오기
                // A camera result is used only when a target file was prepared in dialogShow.
                if (resultCode ==  getActivity().RESULT_OK && photoFile != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    CropImage.activity(photoUri).setGuidelines(CropImageView.Guidelines.ON).start(getContext(), this);
                }
                break;
            }
            case REQUEST_GALLERY: {// 갤러리에서 가져오기
                if (resultCode == getActivity().RESULT_OK) {
                    // The gallery returns a content URI, turned into a file path and then a file
                    // URI for the cropper.
                    String filePath = getPath(data.getData());
                    photoFile = new File(filePath);
                    photoUri = Uri.fromFile(photoFile);
                    CropImage.activity(photoUri).setGuidelines(CropImageView.Guidelines.ON).start(getContext(), this);
                }
                break;
            }
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE : {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == getActivity().RESULT_OK) {
                    Uri resultUri = result.getUri();
                    photoImg.setImageURI(resultUri);
                    // photoPath is what HttpTask later uploads, so the last successful crop wins.
                    photoPath = resultUri.getPath();
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }




    /**
     * Shows the progress dialog before the request, posts the lists and photo in the background,
     * then dismisses the dialog and parses the JSON reply on the main thread.
     */
    class HttpTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customProgress.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            String result = HttpPost.sendImage(getContext(),"https://backend.example/json/query.php",paramArray,valueArray,photoPath);

            return result;
        }

        @Override
        protected void onPostExecute(String res) {
            customProgress.dismiss();
            Log.e("comm-result", res);

            // Cleared so the next send starts from empty lists instead of appending to this
            // request's entries.
            paramArray.clear();
            valueArray.clear();

            try {
                JSONObject jsonObject = new JSONObject(res);
                String result = jsonObject.getString("result");
                String comment = jsonObject.getString("comment");

                // A result of "0" shows the server's comment and keeps the page open; any other
                // result finishes JoinActivity.
                if(result.equals("0")){
                    Toast.makeText(getContext(), comment, Toast.LENGTH_SHORT).show();
                } else {
                    getActivity().finish();
                }

            } catch (Exception e) {
                // A reply that is not valid JSON, or lacks result or comment, is only printed; the
                // dialog is already dismissed and the page stays open.
                e.printStackTrace();
            }
        }
    }

}
