package kr.co.daldetor.commander2.common.view;

import static kr.co.daldetor.commander2.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingerModeChangedReceiverTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** Opens the dial, then turns the media volume to 7 of 15 and the ringer to vibrate. */
    TextView volumePanel() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppHost.signIn("01013221322")).setup().get();
        idle(20);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        return main.findViewById(R.id.tvVolume);
    }

    @Test
    public void ringerModeChangeRefreshesTheDialsVolumePanel() throws Exception {
        TextView volume = volumePanel();
        assertNotEquals("46", volume.getText().toString());
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_VIBRATE));
        idle(5);
        assertEquals("46", volume.getText().toString());
    }
}
