/*
 * Sends a refreshed Firebase registration token to the app server as an "updateFCM" request
 * through FCMApiService. onTokenRefresh reads the token from Common and passes it to
 * sendRegistrationToServer, which builds the parameter map and runs the call on a new thread,
 * handling the reply on the main thread. The returned Disposable is kept in a field so the
 * completion callback can dispose of it.
 */
package kr.co.daldetor.commander2.FCM;

import com.google.firebase.iid.FirebaseInstanceIdService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import kr.co.daldetor.commander2.FCM.model.FCMApiService;

import org.apache.commons.lang3.StringUtils;

import util.Logger;
import util.common.ComReqData;
import util.common.Common;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
	
	Disposable subscription;
	
	private static final String TAG = "MyFirebaseIIDService";

	@Override
	public void onTokenRefresh() {
		
		// Get updated InstanceID token.
		String refreshedToken = Common.getToken();
		Logger.log("#411==========================Refreshed token received");
		
		// Send the Instance ID token to the app server.
		sendRegistrationToServer(refreshedToken);
	}
	
	
	private void sendRegistrationToServer(final String token) {
		
		// The request is sent only when the stored member index is zero or more; a negative index
		// skips the server call entirely.
		int myIdx = Common.getMyIdxInt(this);
		if(myIdx>=0){
			Logger.log("#744 FCM token sendRegistrationToServer -> "+myIdx);
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("method", "updateFCM");
			paramMap.put("version", "3.0");
			paramMap.put("mb_idx", myIdx+"");
			// A null or empty token leaves the "token" key out of the map instead of sending an
			// empty value.
			if(!StringUtils.isEmpty(token)) paramMap.put("token", token);
			
			final FCMApiService service = FCMApiService.Factory.create();
			
			// Errors only print a stack trace, so a failed upload is not retried by this code.
			subscription = service.registerPro(paramMap)
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<ComReqData>() {
						@Override
						public void accept(ComReqData reqData) throws Exception {
							if(reqData!=null){
								Logger.log("#744 FCM token refresh token -> "+reqData.toString());
							}
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							throwable.printStackTrace();
						}
					}, new Action() {
						@Override
						public void run() throws Exception {
							// The field is assigned only once subscribe returns, hence the null
							// check before disposing.
							if (subscription != null) {
								Logger.log("#744 subscription unsubscribed");
								subscription.dispose();
							}
						}
					});
		}
		
	}
}
