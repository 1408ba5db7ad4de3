/*
 * Last step of password recovery: shows the address passed in the intent and, once both
 * new-password fields are filled and equal, sends the address and the new password on the
 * pass_change route. The handler shows the server message and closes the screen when result is 1.
 * onCreate creates the handler before the views and the listener that use it.
 */
package kr.co.daldetor.commander2.member.find_pw;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.daldetor.commander2.R;

import org.json.JSONException;
import org.json.JSONObject;

import util.Async;
import util.custom.CustomProgress;

public class Pw_change extends AppCompatActivity {

    //---View
    private TextView emailTxt;
    private EditText new_pw, new_pw_check;
    private Button btn;

    /**
     * Taken from the "email" extra that Certification_Check sets; it identifies the account in the
     * request.
     */
    private String email;
    private CustomProgress customProgress;
    private Handler handler;

    private final String TAG= "Certification_Check";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pw_change);

        init_handler();
        init();
        init_Listener();
    }



    private void init_handler()
    {
        handler = new Handler(){

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                customProgress.dismiss();

                // For what 0, obj carries plain text rather than JSON, so it is shown without
                // parsing.
                if(msg.what == 0)
                {
                    Toast.makeText(Pw_change.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
                else {

                    String url = msg.getData().getString("url");

                    // Only the pass_change route is handled; any other route leaves nothing but
                    // the dismissed dialog.
                    if(url.equals("pass_change"))
                    {
                        try {

                            JSONObject obj = new JSONObject(msg.obj.toString());
                            Toast.makeText(Pw_change.this, obj.getString("message"), Toast.LENGTH_SHORT).show();

                            // On result 1 the screen closes; the two earlier recovery screens
                            // finished themselves, so neither is returned to.
                            if(obj.getInt("result") == 1)
                            {
                                finish();
                            }


                        } catch (JSONException e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }
            }
        };
    }

    private void init_Listener()
    {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: new password empty, confirmation empty, then mismatch; each
                // failure shows its own message and sends nothing.
                if(!new_pw.getText().toString().equals("")) {
                    if(!new_pw_check.getText().toString().equals(""))
                    {
                        // The comparison is exact, so a trailing space in only one field counts as
                        // a mismatch.
                        if(new_pw.getText().toString().equals(new_pw_check.getText().toString()))
                        {
                            // Sends the address first and the new password second, as a
                            // two-element array.
                            new Async(
                                    new String[]{email, new_pw.getText().toString()},
                                    "pass_change",
                                    handler
                            );
                        }
                        else {
                            Toast.makeText(Pw_change.this, getString(R.string.input_does_not_match), Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(Pw_change.this, getString(R.string.please_re_input_new_password), Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(Pw_change.this, getString(R.string.please_input_new_password), Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    private void init()
    {
        emailTxt = (TextView)findViewById(R.id.emailTxt);
        new_pw = (EditText)findViewById(R.id.new_pw);
        new_pw_check = (EditText)findViewById(R.id.new_pw_check);
        btn = (Button)findViewById(R.id.btn);

        email = getIntent().getStringExtra("email");
        emailTxt.setText(email);

        customProgress = new CustomProgress(this);
        customProgress.setCancelable(false);

    }
}
