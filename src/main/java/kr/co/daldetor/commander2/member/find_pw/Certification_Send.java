/*
 * Lets a user request a password-reset code by email. The button checks the typed address locally,
 * then hands it with the request name "number_send" and a main-thread Handler to Async, and shows
 * a progress dialog that can't be cancelled. The Handler closes that dialog on every message and
 * shows the text of error messages (what 0). For "number_send" replies it parses JSON, and on
 * result 1 it opens Certification_Check with the address and the returned number, then closes this
 * screen.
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
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.daldetor.commander2.R;

import org.json.JSONException;
import org.json.JSONObject;

import util.Async;
import util.custom.CustomProgress;

public class Certification_Send extends AppCompatActivity {

    //---View
    private EditText email;
    private Button btn;

    private CustomProgress customProgress;
    /**
     * Created in onCreate on the main thread, so handleMessage runs there and may touch views and
     * toasts.
     */
    private Handler handler;

    private final String TAG= "Certification_Send";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certification_send);

        // Order matters: init must find btn before init_Listener attaches its listener, or that
        // call fails on null.
        init_handler();
        init();
        init_Listener();
    }



    private void init_handler()
    {
        handler = new Handler(){

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed first so the dialog closes on error and success alike, and also when
                // the JSON below fails to parse.
                customProgress.dismiss();

                if(msg.what == 0)
                {
                    Toast.makeText(Certification_Send.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
                else {

                    String url = msg.getData().getString("url");

                    if(url.equals("number_send"))
                    {
                        try {

                            JSONObject obj = new JSONObject(msg.obj.toString());

                            if(obj.getInt("result") == 1)
                            {
                                Intent intent = new Intent(Certification_Send.this, Certification_Check.class);
                                intent.putExtra("email", email.getText().toString());
                                intent.putExtra("number", obj.getString("number"));
                                startActivity(intent);
                                finish();
                            }


                            // Runs for any result, so on success the server message shows as the
                            // screen closes, and on other results it is the only feedback.
                            Toast.makeText(Certification_Send.this, obj.getString("message"), Toast.LENGTH_SHORT).show();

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

                String email_txt = email.getText().toString();

                if(email_txt.equals(""))
                {
                    Toast.makeText(Certification_Send.this, getString(R.string.certification_input_email), Toast.LENGTH_LONG).show();
                }
                else if(!isValidEmail(email_txt))
                {
                    Toast.makeText(Certification_Send.this, getString(R.string.certification_check_email), Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The handler only acts on replies whose "url" data equals this same request
                    // name.
                    new Async(
                            Certification_Send.this.email.getText().toString(),
                            "number_send",
                            handler
                    );
                    customProgress.show();
                }
            }
        });
    }

    private void init()
    {
        btn = (Button)findViewById(R.id.btn);
        email = (EditText)findViewById(R.id.email);

        customProgress = new CustomProgress(this);
        // Not cancelable, so it stays up until the handler dismisses it.
        customProgress.setCancelable(false);

    }

    public static boolean isValidEmail(String email)
    {
        boolean err = false;

        String regex = "^[_a-z0-9-]+(.[_a-z0-9-]+)*@(?:\\w+\\.)+\\w+$";

        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);

        if(m.matches())
        {
            err = true;
        }
        return err;
    }
}
