/*
 * Uploads the recorded voice file (Common.RECORDED_FILE) with sender and receiver ids as a
 * hand-built multipart/form-data POST on a background thread, then posts the server reply to a
 * Handler. The constructor collects the form fields into paramArray and valueArray in matching
 * order and starts the task at once. doInBackground writes each text part, then the file part
 * streamed in chunks of up to 1024 bytes, then the closing boundary, reads the reply and sends a
 * Message: what 1 with the body and the method name under "url", or what 0 with a fixed message on
 * any exception.
 */
package util;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import util.common.Common;

public class Async_file extends AsyncTask<Void, Void, String>{
	private Handler handler; //파일 전송시 회신 가지고 있는 핸들러
	private ArrayList<String> paramArray;
	private ArrayList<String> valueArray;
	private String fileName;
	private String url_list;

	private String TAG = Async_file.class.getSimpleName();
	private String url = " http://api.example/json/query.php?method=send&version=2.0";
	private String version = "2.0";

	private RequestParams params;

	/**
	 * in_data is the receiver's idx; the url argument is only echoed back in the reply, and the
	 * address sent to is the fixed url field; Common's my_item must already be set.
	 */
	public Async_file(String in_data, String url, Handler handler) {
		this.handler = handler;
		params = new RequestParams();
		File file = new File(Common.RECORDED_FILE); //음성 파일

		try {
			params.put("voice", file);
			params.put("send_idx", "" + Common.getInstance().my_item.idx);
			params.put("receive_idx", in_data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Parallel lists: paramArray index i names the value at valueArray index i.
		paramArray = new ArrayList<>();
		valueArray = new ArrayList<>();

		paramArray.add("send_idx");
		paramArray.add("receive_idx");

		valueArray.add("" + Common.getInstance().my_item.idx);
		valueArray.add(in_data);

		fileName = Common.RECORDED_FILE;
		url_list = url;

		execute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		FileInputStream fis = null;
		HttpURLConnection conn = null;
		try {
			// Each part starts with "--" plus this boundary, and the body ends with "--" boundary
			// "--".
			String boundary = "*****";
			// Opening the file first makes a missing recording fail before any connection is made.
			fis = new FileInputStream(fileName);

			URL connUrl = new URL(url);

			conn = (HttpURLConnection) connUrl.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

			// Each text part is a boundary line, a Content-Disposition header, a blank line, then
			// the value.
			for (int i = 0; i < paramArray.size(); i++) {
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=" + paramArray.get(i) + lineEnd);
				dos.writeBytes(lineEnd);
				dos.writeBytes(valueArray.get(i) +lineEnd);
			} //for

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"voice\";"
					+ "filename=\"" +fileName +"\"" + lineEnd);
			dos.writeBytes(lineEnd);

			// For a local file available() gives the bytes left; e.g. a 2500-byte file reads 1024,
			// 1024, then 452, after which the size is 0, read returns 0 and the loop ends; an
			// empty file sends no data.
			int bytesAvailable = fis.available();
			int maxBufferSize = 1024;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];

			int bytesRead = fis.read(buffer, 0, bufferSize);
			while (bytesRead > 0) {
				dos.write(buffer, 0, bytesRead);
				bytesAvailable = fis.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fis.read(buffer, 0, bufferSize);
			} //while

			// Ends the file part with CRLF, then writes the closing boundary.
			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			fis.close();
			dos.flush();

			// Reading the reply sends the request; an error status of 400 or above throws here and
			// takes the failure path.
			InputStream is = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer b = new StringBuffer();

			String line;
			while ((line = br.readLine()) != null) {
				b.append(line);
			} //while
			dos.close();

			Message msg = Message.obtain();
			Log.e(TAG, "req=" + b.toString());
			msg.obj = b.toString();

			Log.e(TAG, "url_list=" + url_list);
			Bundle data = new Bundle();
			data.putString("url", url_list);
			msg.what = 1;
			msg.setData(data);

			System.out.println(TAG + "onSuccess");
			handler.sendMessage(msg);

		} //try
		catch(Exception e){
			// Sends what 0 with a fixed message and an empty bundle, so handlers cannot tell which
			// upload failed.
			e.printStackTrace();
			Log.e("onFailure", e.toString());
			Message msg = Message.obtain();
			String request = "인터넷을 확인하세요!";
			System.out.println(e.toString());
			msg.obj = request;
			Bundle data = new Bundle();
			msg.what = 0;
			msg.setData(data);

			handler.sendMessage(msg);
			System.out.println("onFailureonFailure");
		}
		finally {
			// Runs on both paths, closing the file again and disconnecting the connection.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		// The result travels only through the handler; the return value is unused.
		return null;
	} //doInBackground
} //Async_file
