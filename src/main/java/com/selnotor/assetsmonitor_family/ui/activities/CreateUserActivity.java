/*
 * Creates the user record, either with a typed password or with none, then opens MainActivity and
 * closes itself. Both buttons share createUser; they differ only in the credential they pass and
 * in the validation step.
 */
package com.selnotor.assetsmonitor_family.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.common.ActionResult;
import com.selnotor.assetsmonitor_family.common.Utils;
import com.selnotor.assetsmonitor_family.data.User;

public class CreateUserActivity extends BaseActivity {

    EditText etCredential;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);
        initControls();
    }

    private void initControls() {
        etCredential = (EditText) findViewById(R.id.etCredential);
    }

    public void onClickSetPasswordButton(View v) {
        String cred = etCredential.getText().toString();
        // Utils.checkStringValidation decides whether the typed text is usable. If it is not, an
        // error message is shown and the screen stays open.
        if (Utils.checkStringValidation(cred)) {
            createUser(cred);
            Intent intent = new Intent(CreateUserActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing this screen keeps back navigation from MainActivity from returning here.
            CreateUserActivity.this.finish();
        } else {
            new ActionResult(this, ActionResult.USER_PASSWORD_INVALID).showMsg();
        }
    }

    public void onClickNoPasswordButton(View v) {
        //使用空密码创建用户
        createUser(null);
        Intent intent = new Intent(CreateUserActivity.this, MainActivity.class);
        startActivity(intent);
        CreateUserActivity.this.finish();
    }

    private void createUser(String cred) {
        // The fifth argument is 1 when the credential passes the validity check and 2 otherwise;
        // for example, null gives 2. The credential is stored as its Utils.getMD5Digest value, not
        // as plain text.
        User user = new User(0, "", "", "",
                Utils.checkStringValidation(cred) ? 1 : 2,
                Utils.getMD5Digest(cred), 0L);
        user.dbInsertUser();
    }
}
