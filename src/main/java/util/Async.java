/*
 * Posts a form-encoded request to one fixed JSON endpoint on a background thread and hands the raw
 * reply to a Handler. Each constructor builds requestParams from the method name (the url
 * argument) and input data, always adding version and method, then calls execute(), so creating an
 * instance sends the request. doInBackground writes the params as a URL-encoded POST body, reads
 * the body on status 200, and posts one Message: what 1 with the body and the method name under
 * "url", or what 0 with a fixed message string if anything throws.
 */
package util;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Async extends AsyncTask<Void,Void,String>{
	/**
	 * Gets exactly one Message per task, on success or failure.
	 */
	private Handler handler; //회신 가지고 있는 핸들러
	/**
	 * Read and connect timeouts are in milliseconds, 15 seconds each.
	 */
	private final int READTIMEOUT = 15000;
	private final int CONNTIMEOUT = 15000;
	private String TAG = Async.class.getSimpleName();
	private String version = "2.0";
	/**
	 * Every request goes to this one address; the method parameter tells the server which action
	 * to run.
	 */
	private String url = " https://api.example/json/query.php";
	private HashMap<String, String> requestParams;
	/**
	 * url_list is the method name echoed back to the handler; in_data is kept only for the
	 * block_del2 reply.
	 */
	private String url_list, in_data[];

	private final int TIME = 20000;

	//생성자
	public Async(String in_data, String url, Handler handler) {
		this.handler = handler; //회신 가지고 있는 핸들러
		url_list = url;

		requestParams = new HashMap<>();
		requestParams.put("version", version);
		requestParams.put("method", url);

		Logger.log("Async data -> " + version + "," + url);

		// Method names not listed send only version and method; e.g. "receive1" with "42" sends
		// version=2.0, method=receive1, idx=42.
		if(url.equals("number_send")) { //번호
			requestParams.put("mb_email", in_data);
		} else if(url.equals("receive1")) {
			requestParams.put("idx", in_data);
		} else if(url.equals("block_list2")) { //차단 목록
			requestParams.put("my_mb_idx", in_data);
		} else if(url.equals("friend_check")) { //친구 여부.
			requestParams.put("mb_mobile", in_data);
		} //if

		Log.i(TAG, "params= " + in_data);

		execute();
	}

	/**
	 * Each method reads fixed array positions, e.g. mb_login needs five elements (indexes 0 to 4);
	 * a shorter array throws in the constructor, before anything is sent.
	 */
	public Async(String[] in_data, String url, Handler handler) {
		this.handler = handler; //회신 가지고 있는 핸들러
		url_list = url;
		this.in_data = in_data;

		requestParams = new HashMap<>();
		requestParams.put("version", version);
		requestParams.put("method", url);

		if(url.equals("mb_login")) { //로그인 요청
			requestParams.put("mb_email", in_data[0]);
			requestParams.put("mb_password", in_data[1]);
			requestParams.put("mb_mobile", in_data[2]);
			requestParams.put("mb_deviceId", in_data[3]);
			requestParams.put("token", in_data[4]);
			requestParams.put("mobile_os", "android");
		} else if(url.equals("number_check")){ //인증번호 체크
			requestParams.put("mb_email", in_data[0]);
			requestParams.put("number", in_data[1]);
		} else if(url.equals("pass_change")) { //비밀번호 변경
			requestParams.put("mb_email", in_data[0]);
			requestParams.put("mb_password", in_data[1]);
		} else if(url.equals("message_list2")) { //채팅방 리스트 요청
			requestParams.put("my_mb_idx", in_data[0]);
			requestParams.put("text", in_data[1]);
		} else if(url.equals("profile_update1")) { //프로필 업데이트
			requestParams.put("mb_name", in_data[0]);
			requestParams.put("mb_idx", in_data[1]);
		} else if(url.equals("block_del2")) {
			requestParams.put("idx", in_data[0]);
		} else if(url.equals("mb_login_api")) {
			requestParams.put("mb_email", in_data[0]);
			requestParams.put("mb_mobile", in_data[1]);
			requestParams.put("mb_deviceId", in_data[2]);
			requestParams.put("token", in_data[3]);
			requestParams.put("mobile_os", "android");
		} //if

		// values may hold passwords and tokens, so only the count is logged
		Log.i(TAG, "params count= " + in_data.length);
		// Runs the task once; an AsyncTask instance cannot be executed again.
		execute();
	}

	@Override
	protected String doInBackground(Void... params) {

		Log.i("url", url);
		try {
			String req = "";
			URL url_url = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) url_url.openConnection();
			try {
			conn.setReadTimeout(READTIMEOUT);
			conn.setConnectTimeout(CONNTIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			OutputStream os = conn.getOutputStream();
			// The body is written as UTF-8, the same charset used to URL-encode it.
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(getPostDataString(requestParams));

			writer.flush();
			writer.close();
			os.close();

			int responseCode = conn.getResponseCode();
			// A non-200 reply leaves req empty but is still sent with what 1, so handlers must
			// treat an empty obj as a failed call.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				String line;
				// Lines are joined with no separators, and the reader uses the platform default
				// charset.
				BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
				while ((line=br.readLine()) != null) {
					req+=line;
				} //while
				br.close();
			} else {
				req="";
			} //if
			} finally {
				conn.disconnect();
			}

			Message msg = Message.obtain();
			Log.e(TAG, "req=" + req);
			msg.obj = req;

			Log.e(TAG, "url_list=" + url_list);
			Bundle data = new Bundle();
			data.putString("url", url_list);
			// For block_del2 the reply also carries other_idx (in_data[1]) so the handler can tell
			// which user was unblocked.
			if(url_list.equals("block_del2")) {
				data.putString("other_idx", in_data[1]);
			} //if
			msg.what = 1;
			msg.setData(data);

			System.out.println(TAG + " onSuccess");
			Log.i("handle what", msg.what + "   ");
			handler.sendMessage(msg);
		} //try
		catch(Exception e){
			// Any exception, such as a bad URL, timeout or I/O error, lands here; the bundle has
			// no "url" key, so handlers can only tell failure by what 0.
			e.printStackTrace();
			Log.e("onFailure", e.toString());
			Message msg = Message.obtain();
			String request = "인터넷을 확인하세요!";
			System.out.println(e.toString());
			msg.obj = request;
			Bundle data = new Bundle();
			msg.what = 0;
			msg.setData(data);

			System.out.println("onFailureonFailure");
			handler.sendMessage(msg);
		}

		// The result travels only through the handler; the return value is unused.
		return null;
	} //doInBackground

	/**
	 * Joins URL-encoded key=value pairs with "&", e.g. version 2.0, method block_del2 and idx 7
	 * become three pairs in HashMap order, which is unspecified.
	 */
	private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for(Map.Entry<String, String> entry : params.entrySet()){
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return result.toString();
	}
} //Async
