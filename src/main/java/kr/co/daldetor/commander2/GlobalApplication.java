package kr.co.daldetor.commander2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookSdk;

import java.util.List;

import kr.co.daldetor.commander2.main.view.MainService;
import kr.co.daldetor.commander2.message.data.GroupImageData;

/**
 * The app's Application: it keeps the activity in front and the group images picked on one screen
 * for the next, sets up the Facebook SDK (whose application context the presenters read) and
 * starts MainService, the Remote Config fetch that ForceUpdateChecker reads.
 */
public class GlobalApplication extends Application {

    private static volatile Activity currentActivity;

    private List<GroupImageData> groupImageDataList;

    public static GlobalApplication get(Context context) {
        return (GlobalApplication) context.getApplicationContext();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public List<GroupImageData> getGroupImageDataList() {
        return groupImageDataList;
    }

    public void setGroupImageDataList(List<GroupImageData> groupImageDataList) {
        this.groupImageDataList = groupImageDataList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
        startService(new Intent(this, MainService.class));
    }
}
