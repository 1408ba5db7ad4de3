package util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking POSTs of the older screens. Both return the reply text, or "" when the server can't be
 * reached or doesn't answer 200.
 */
public class HttpPost {

    private static final OkHttpClient client = new OkHttpClient();

    /** Sends the parameters as a form. */
    public String httpPost(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return post(url, form.build());
    }

    /** Sends names[i]=values[i] and the photo file (part "photo", when one was chosen) as multipart form data. */
    public static String sendImage(Context context, String url, List<String> names, List<String> values, String photoPath) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < names.size(); i++) {
            body.addFormDataPart(names.get(i), values.get(i));
        }
        File photo = new File(photoPath);
        if (photo.isFile()) body.addFormDataPart("photo", photo.getName(), RequestBody.create(MediaType.parse("image/*"), photo));
        return post(url, body.build());
    }

    private static String post(String url, RequestBody body) {
        try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return response.code() == 200 ? response.body().string() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
