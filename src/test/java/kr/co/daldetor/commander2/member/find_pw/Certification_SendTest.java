/*
 * Robolectric tests for the Certification_Send activity that type into its email field, click its
 * button and check the toast it shows.
 */
package kr.co.daldetor.commander2.member.find_pw;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.co.daldetor.commander2.R;

@RunWith(RobolectricTestRunner.class)
public class Certification_SendTest {

    private String toastAfterSending(String typed) {
        // Each call builds a new activity, so the second check does not inherit the first one's
        // field text.
        Certification_Send activity = Robolectric.setupActivity(Certification_Send.class);
        ((EditText) activity.findViewById(R.id.email)).setText(typed);
        ((Button) activity.findViewById(R.id.btn)).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendAsksForAnEmailBeforeRequestingTheNumber() {
        assertEquals("이메일을 입력해 주세요.", toastAfterSending(""));
        // Text with no at sign gets past the empty check and should fail on format.
        assertEquals("이메일 형식을 확인해 주세요.", toastAfterSending("someone-at-example"));
    }
}
