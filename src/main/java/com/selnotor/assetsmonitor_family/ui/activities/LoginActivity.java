/*
 * Entry screen that opens the app's database and routes the user. It first finishes itself if it
 * was only brought forward onto an existing task, then starts DataManager on "assets.db" and
 * checks the stored user. With no user it opens account creation, password policy 2 skips straight
 * to the main screen, and otherwise it shows the password form, where the typed text is hashed
 * with MD5 and compared to the stored credential. The page layout reports size changes through
 * callBack, which shrinks the logo while the keyboard is shown and enlarges it once hidden, via
 * TimerTasks that post to a Handler.
 */
package com.selnotor.assetsmonitor_family.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.common.ActionResult;
import com.selnotor.assetsmonitor_family.common.CallbackInterface;
import com.selnotor.assetsmonitor_family.common.Utils;
import com.selnotor.assetsmonitor_family.data.AssetsDbHelper;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.data.User;
import com.selnotor.assetsmonitor_family.ui.components.LoginActivityLinearLayout;

import java.util.TimerTask;

import w.knw.nak;

public class LoginActivity extends BaseActivity implements CallbackInterface {
    EditText etCredential;
    LoginActivityLinearLayout llPage;
    LinearLayout llLogo;
    LinearLayout llLogin;

    /**
     * In this class these tasks are not scheduled on a Timer. callBack invokes run directly, so
     * each one only posts a message to the Handler built in initTimerTask.
     */
    private TimerTask taskShowBigLogo;
    private TimerTask taskShowSmallLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        bringBackgroundTask2Front();
        // Returning here skips DataManager start-up and the user check when this instance is
        // already finishing.
        if (isFinishing()) {
            return;
        }

        initDataManager();
        checkUser();

        nak.a(this);
    }

    private void bringBackgroundTask2Front() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT is set when an existing task is brought forward.
        // Finishing lets that task's top screen show instead of a second login.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                != 0)
            this.finish();
    }

    private void initDataManager() {
        // Must run before checkUser, which reads the user from DataManager.
        DataManager.start(new AssetsDbHelper(this, "assets.db", null, 1));
    }

    private void checkUser() {
        if (DataManager.getUser() == null) {
            // start user screen
            Intent intent = new Intent(this, CreateUserActivity.class);
            startActivity(intent);
            finish();
        } else if (DataManager.getUser().getPasswordPolicy() == 2) {
            // start main screen
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            // initialize activity
            initControls();
            initTimerTask();
        }
    }

    private void initControls() {
        etCredential = (EditText)this.findViewById(R.id.etCredential);
        llPage = (LoginActivityLinearLayout)this.findViewById(R.id.llPage);
        llLogo = (LinearLayout)this.findViewById(R.id.llLogo);
        llLogin = (LinearLayout)this.findViewById(R.id.llLogin);

        // From here on, size changes of the page call callBack with llPage, so the task fields
        // must exist before the first change; checkUser calls initTimerTask right after this.
        llPage.setCallbackOnSizeChange(this);
    }

    private boolean loginAuthentication(User user, String strCredentialEntered) {
        // Policy 2 accepts any input. Otherwise the MD5 digest of the typed text must equal the
        // stored credential, so an empty field passes only if the stored value is the digest of
        // "".
        return user.getPasswordPolicy() == 2 || user.getCredential().equals(Utils.getMD5Digest(strCredentialEntered));
    }

    public void onClickLoginButton(View v)
    {
        // get the credential entered in the credential textbox
        String strCredentialEntered = etCredential.getText().toString();

        // authenticate the user with the credential entered
        if (loginAuthentication(DataManager.getUser(), strCredentialEntered)) {
            // display the main screen if authentication was sucessful
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            // On failure the message is shown and the text is selected, so the next keystroke
            // replaces the wrong entry.
            new ActionResult(this, ActionResult.USER_LOGIN_FAILED).showMsg();
            etCredential.selectAll();
        }
    }

    private void initTimerTask() {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message code 1 enlarges the logo and 2 shrinks it; any other code is ignored.
                switch (msg.what) {
                    case 1:
                        showBigLogo();
                        break;
                    case 2:
                        showSmallLogo();
                        break;
                }
            }
        };

        taskShowBigLogo = new TimerTask() {
            @Override
            public void run() {

                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        taskShowSmallLogo = new TimerTask() {
            @Override
            public void run() {

                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        };
    }

    /**
     * Sets a 128dp square with 80dp margins on every side; at density 2.0 that is 256px with 160px
     * margins.
     */
    private void showBigLogo() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)llLogo.getLayoutParams();
        lp.width = dp2px(128);
        lp.height = dp2px(128);
        lp.setMargins(dp2px(80), dp2px(80), dp2px(80), dp2px(80));
        llLogo.setLayoutParams(lp);
    }

    private void showSmallLogo() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)llLogo.getLayoutParams();
        lp.width = dp2px(64);
        lp.height = dp2px(64);
        lp.setMargins(dp2px(20), dp2px(20), dp2px(20), dp2px(20));
        llLogo.setLayoutParams(lp);
    }

    public int dp2px(int dp) {
        float scale = getResources().getDisplayMetrics().density;

        // Adds 0.5 before truncating, to round to the nearest pixel. For example, 20dp at density
        // 2.625 gives 52.5, plus 0.5 makes 53.0, so 53px.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void callBack(View v) {
        // The two checks are made independently, so a layout reporting neither state leaves the
        // logo as it is.
        if (((LoginActivityLinearLayout)v).isDisplayKeyboard())
            taskShowSmallLogo.run();

        if (((LoginActivityLinearLayout)v).isHideKeyboard())
            taskShowBigLogo.run();
    }
}
