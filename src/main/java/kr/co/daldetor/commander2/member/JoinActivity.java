/*
 * Hosts the sign-up flow in one container, showing the join screen first and letting a caller swap
 * in the profile screen by an integer code. Each swap also passes true for the push, sound and
 * vibrate keys to Common.savePref.
 */
package kr.co.daldetor.commander2.member;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import kr.co.daldetor.commander2.R;

import util.common.Common;

public class JoinActivity extends FragmentActivity {
    RelativeLayout join_Fragment;
    /**
     * Codes accepted by fregmentReplace; only these two values map to a screen.
     */
    private final int JOIN_NUMBER = 7987;
    private final int PROFILE_NUMBER = 7988;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
        // After a re-creation the fragment manager restores the shown fragment, so replacing it
        // again would reset the screen.
        if (savedInstanceState == null) {
            init();
        }
    }

    private void init(){
        fregmentReplace(JOIN_NUMBER);
    }

    public void fregmentReplace(int newFragmentIndex){
        Fragment newFragment = null;
        // For example, 7988 builds a ProfileFragment, which replace then puts in place of whatever
        // join_fragment held.
        switch (newFragmentIndex) {
            case JOIN_NUMBER  :
                newFragment =  new JoinFragment();
                break;
            case PROFILE_NUMBER     :
                newFragment =  new ProfileFragment();
                break;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.join_fragment, newFragment);
        transaction.commit();

        // This runs on every swap, so each switch writes these three flags again.
        Common.savePref(this, "push", true);
        Common.savePref(this, "sound", true);
        Common.savePref(this, "vibrate", true);
    }
}
