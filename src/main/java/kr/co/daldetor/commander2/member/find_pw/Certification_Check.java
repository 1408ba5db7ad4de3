/*
 * Second step of password recovery: shows the address passed in the launching intent, sends the
 * typed certification number to the server, and on success opens Pw_change for that address.
 * onCreate builds the handler first, then binds the views and creates the progress dialog, then
 * attaches the listeners, so both click listeners find handler and customProgress already set.
 * Each request goes through util.Async with a route name and the handler. The handler closes the
 * dialog, shows msg.obj as plain text when what is 0, and otherwise branches on the "url" string
 * carried in the message data.
 */
package kr.co.daldetor.commander2.member.find_pw;

import android.content.Intent;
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

public class Certification_Check extends AppCompatActivity {

    //---View
    private Button btn;
    private TextView emailTxt, re_email, re_email_text;
    private EditText num_txt;

    /**
     * Address received under the "email" extra; it is used for the resend request and forwarded to
     * Pw_change.
     */
    private String email;
    private CustomProgress customProgress;
    private Handler handler;

    private final String TAG= "Certification_Check";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certification_check);

        init_handler();
        init();
        init_Listener();
    }



    private void init_handler()
    {
        handler = new Handler(){

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed before any branch, so the dialog closes for a what-0 reply, for both
                // routes and for any other route name alike.
                customProgress.dismiss();

                if(msg.what == 0)
                {
                    Toast.makeText(Certification_Check.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
                else {

                    // The route name comes from the message's Bundle under "url"; a reply for a
                    // route other than the two below only closes the dialog.
                    String url = msg.getData().getString("url");

                    if(url.equals("number_check"))
                    {
                        try {

                            JSONObject obj = new JSONObject(msg.obj.toString());
                            Toast.makeText(Certification_Check.this, obj.getString("message"), Toast.LENGTH_SHORT).show();

                            // Only result 1 moves on; any other value leaves the user here after
                            // the toast, so they can enter the number again.
                            if(obj.getInt("result") == 1)
                            {
                                Intent intent = new Intent(Certification_Check.this, Pw_change.class);
                                // Pw_change reads this extra to know whose password to change.
                                intent.putExtra("email", email);
                                startActivity(intent);
                                // Finishing removes this screen, so Back from Pw_change does not
                                // return to number entry.
                                finish();
                            }


                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks message or result, is only
                            // logged; the dialog has already closed.
                            Log.e(TAG, e.toString());
                        }
                    }
                    else if(url.equals("number_send"))
                    {
                        try {

                            JSONObject obj = new JSONObject(msg.obj.toString());
                            Toast.makeText(Certification_Check.this, obj.getString("message"), Toast.LENGTH_SHORT).show();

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

                // Sends the displayed address and the typed number as a two-element array; an
                // empty number is sent as is, with no local check.
                new Async(
                        new String[]{emailTxt.getText().toString(), num_txt.getText().toString()},
                        "number_check",
                        handler
                );
                customProgress.show();
            }
        });

        re_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resend passes the single address string on the same route Certification_Send
                // uses, but here the number_send branch only shows the message and does not
                // navigate.
                new Async(
                        email,
                        "number_send",
                        handler
                );
                customProgress.show();
                // The notice becomes visible as soon as resend is tapped, before any reply
                // arrives.
                re_email_text.setVisibility(View.VISIBLE);
            }
        });
    }

    private void init()
    {
        emailTxt = (TextView)findViewById(R.id.emailTxt);
        re_email = (TextView)findViewById(R.id.re_email);
        re_email_text = (TextView)findViewById(R.id.re_email_text);

        num_txt = (EditText)findViewById(R.id.num_txt);
        btn = (Button)findViewById(R.id.btn);

        // getStringExtra gives null when the launching intent has no "email" extra.
        email = getIntent().getStringExtra("email");
        emailTxt.setText(email);

        customProgress = new CustomProgress(this);
        // Made non-cancelable so it stays up until the handler's dismiss call.
        customProgress.setCancelable(false);

    }
}
