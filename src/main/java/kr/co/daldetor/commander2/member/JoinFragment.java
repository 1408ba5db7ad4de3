/*
 * First sign-up page: it pre-fills the email from a device Google account, and on send checks that
 * email, password and repeated password are filled and match before asking JoinActivity to show
 * the profile page. The entered email and password go into static fields that ProfileFragment
 * reads when it posts the registration.
 */
package kr.co.daldetor.commander2.member;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.daldetor.commander2.R;

import util.custom.CustomProgress;

public class JoinFragment extends Fragment {
    private EditText emailTxt,  passTxt, passreTxt;
    /**
     * Static so ProfileFragment can read them by class name; they hold the values present when
     * send was last pressed, even if validation then failed.
     */
    protected static String  mb_email = "", mb_password = "";
    CustomProgress customProgress;
    int count;
    /**
     * Must equal JoinActivity's PROFILE_NUMBER for its switch to pick ProfileFragment.
     */
    private final int PROFILE_NUMBER = 7988;
    HashMap<String, String> requestParams;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.join_fragment, container, false);
        emailTxt = v.findViewById(R.id.emailTxt);
        passTxt =  v.findViewById(R.id.passTxt);
        passreTxt = v.findViewById(R.id.passreTxt);
        customProgress = new CustomProgress(getContext());
        v.findViewById(R.id.sendBtn).setOnClickListener(mClickListener);
        getemail();
        return v;
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.sendBtn  :
                    postJoin();
                    break;
                default:break;
            }
        }
    };


    private void getemail () {
        // Each Google account overwrites the field, so with several accounts the last one returned
        // is shown, and with none the field is left as the layout set it.
        Account[] accounts = AccountManager.get(getContext()).getAccountsByType("com.google");
        for (Account account : accounts) { // TODO: Check possibleEmail against an email regex or treat
            String possibleEmail = account.name;
            if (account.type.equals("com.google")) {
                emailTxt.setText(possibleEmail);
            }
        }
    }

    private void postJoin(){

        mb_email = emailTxt.getText().toString();
        mb_password = passTxt.getText().toString();
        String mb_password_re =passreTxt.getText().toString();


        // Checks run in order and only the first failure is toasted; for example an empty email
        // with mismatched passwords reports only the missing email.
        if(mb_email.equals("")){
            Toast.makeText(getContext(), getString(R.string.requirement_email), Toast.LENGTH_SHORT).show();
        }else if(mb_password.equals("")){
            Toast.makeText(getContext(), getString(R.string.requirement_password) , Toast.LENGTH_SHORT).show();
        }else if(mb_password_re.equals("")){
            Toast.makeText(getContext(), getString(R.string.requirement_re_check_pw) , Toast.LENGTH_SHORT).show();
        }else if(!mb_password.equals(mb_password_re)){
            // Passwords are compared exactly, spaces included, since none of the fields is
            // trimmed.
            Toast.makeText(getContext(), getString(R.string.different_password) , Toast.LENGTH_SHORT).show();
        }else{
            ((JoinActivity)getActivity()).fregmentReplace(PROFILE_NUMBER);
        }
    }

}
