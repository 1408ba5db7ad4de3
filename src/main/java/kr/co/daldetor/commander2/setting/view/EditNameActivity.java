/*
 * Lets the user edit one name and returns it to the caller. The name is either a personal nickname
 * or a group name, chosen by the "isGroup" extra. onCreate reads the starting name and that flag
 * from the launching intent, init fills the field and picks the title and prompt text, and
 * setClick wires the buttons. Confirming a non-empty entry opens a yes/no dialog. Only "yes" sets
 * RESULT_OK with the new text under the "name" extra and closes the screen.
 */
package kr.co.daldetor.commander2.setting.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;

import util.CommonUtils;

public class EditNameActivity extends BaseActivity {
    @BindView(R.id.backImg) ImageView backImg;
    @BindView(R.id.textView1) TextView tv_center;
    @BindView(R.id.textView5) TextView tv_title;
    @BindView(R.id.btn_ok) Button btn_ok;
    @BindView(R.id.ib_erase_name) ImageButton ib_erase_name;
    @BindView(R.id.edit_name) EditText et_name;

    private String name;
    /**
     * Chooses between nickname and group-name wording for the title, the prompt, the empty-input
     * toast and the confirmation question.
     */
    private boolean isGroup = false;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it. It is assigned each
     * time OK passes the empty check.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
        ButterKnife.bind(this);

        // getExtras() must not be null, so the activity must be started with extras. A missing
        // "isGroup" reads as false, which gives nickname wording.
        name = getIntent().getExtras().getString("name");
        isGroup = getIntent().getExtras().getBoolean("isGroup");

        // init must run after ButterKnife.bind, because it writes into the bound views.
        init();
        setClick();
    }

    private void init() {
        et_name.setText(name);

        String title = getString(R.string.edit_name);
        String center = getString(R.string.input_modify_name);
        if (isGroup) {
            title = getString(R.string.edit_groupname);
            center = getString(R.string.msg_plz_enter_groupname);
        }

        tv_title.setText(title);
        tv_center.setText(center);
    }

    private void setClick() {
        backImg.setOnClickListener(v -> { finish(); });
        ib_erase_name.setOnClickListener(v -> { et_name.setText(""); });
        btn_ok.setOnClickListener(v -> {

            // Only an exactly empty string is rejected here. Text made only of spaces goes on to
            // the confirmation.
            if (et_name.getText().toString().equals("")) {
                String empty_name = getString(R.string.msg_plz_enter_nickname);
                if (isGroup) { empty_name = getString(R.string.msg_plz_enter_groupname); }
                Toast.makeText(this, empty_name, Toast.LENGTH_SHORT).show();
                return;
            }

            String question = getString(R.string.question_edit_name);
            if (isGroup) { question = getString(R.string.question_edit_groupname); }

            alertDialog = CommonUtils.showAlertDialog_name(this, question, getString(R.string.exit_yes), getString(R.string.exit_no), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    // Reuses the launching intent, so its other extras such as "isGroup" go back
                    // to the caller along with the replaced "name" value.
                    Intent intent = getIntent();
                    intent.putExtra("name", et_name.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "No" only closes the dialog. The activity stays open with the edited text
                    // intact.
                    alertDialog.dismiss();
                }
            });
        });
    }
}
