/*
 * Follows the user jobs from first start to login. A first launch opens assets.db and asks for a
 * user. A password gives policy 1 with its MD5 digest stored as the credential. The no-password
 * option gives policy 2 and skips login on later launches. The login and account-security screens
 * check, set or drop the password across closeApp and a new launch.
 */
package com.selnotor.assetsmonitor_family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.selnotor.assetsmonitor_family.common.Utils;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.data.User;
import com.selnotor.assetsmonitor_family.ui.activities.CreateUserActivity;
import com.selnotor.assetsmonitor_family.ui.activities.LoginActivity;
import com.selnotor.assetsmonitor_family.ui.activities.MainActivity;
import com.selnotor.assetsmonitor_family.ui.activities.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest extends AppDriver {

    /**
     * Types into the etCredential field that both the create-user and login screens use.
     */
    private static void typeCredential(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.etCredential)).setText(text);
    }

    @Test
    public void j1_firstStartOpensTheDatabaseAndAsksForAUser() {
        Activity screen = launch();

        assertTrue(screen instanceof CreateUserActivity);
        assertTrue(DataManager.isRunning());
        assertEquals("assets.db", DataManager.getAssetsDbHelper().getDatabaseName());
    }

    @Test
    public void j2_createUserWithPassword() {
        launch();
        Activity screen = clickText("设置密码");
        assertTrue(screen instanceof CreateUserActivity);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        typeCredential(screen, "secret");
        screen = clickText("设置密码");

        assertTrue(screen instanceof MainActivity);
        User user = DataManager.getUser();
        assertEquals(1, user.getPasswordPolicy());
        // The stored credential is the MD5 digest of the typed text, not the text itself.
        assertEquals(Utils.getMD5Digest("secret"), user.getCredential());
    }

    @Test
    public void j3_createUserWithoutPasswordSkipsLoginNextTime() {
        launch();
        assertTrue(clickText("不使用密码") instanceof MainActivity);
        assertEquals(2, DataManager.getUser().getPasswordPolicy());
        Activity main = top();
        // the launcher brings the running app to the front: no second main screen
        Intent again = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Android adds FLAG_ACTIVITY_BROUGHT_TO_FRONT when a launch only brings an existing task
        // forward. With it, start must hand back the same main instance.
        again.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertSame(main, start(again));

        closeApp();
        // After closeApp, a policy-2 user goes straight to the main screen.
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void j4_logIn() {
        launch();
        // top() is still the create-user screen here, so this sets a password for the new user.
        typeCredential(top(), "secret");
        clickText("设置密码");
        closeApp();

        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        typeCredential(login, "wrong");
        assertTrue(clickText("登录") instanceof LoginActivity);
        assertEquals("登录失败(密码错误)", ShadowToast.getTextOfLatestToast());
        EditText etCredential = (EditText) login.findViewById(R.id.etCredential);
        // After a failed login, the whole wrong entry, the 5 characters of "wrong", is selected so
        // that the next typing replaces it.
        assertEquals(0, etCredential.getSelectionStart());
        assertEquals(5, etCredential.getSelectionEnd());

        LinearLayout llPage = (LinearLayout) login.findViewById(R.id.llPage);
        LinearLayout llLogo = (LinearLayout) login.findViewById(R.id.llLogo);
        int width = llPage.getWidth();
        int height = llPage.getHeight();
        // Shrinking the page by 200 pixels, as a soft keyboard would, should make the logo
        // smaller. One queued task is run to read the small width. Then the full height plus idle
        // must bring the width back to twice that.
        llPage.layout(0, 0, width, height - 200);
        shadowOf(Looper.getMainLooper()).runOneTask();
        int small = llLogo.getLayoutParams().width;
        llPage.layout(0, 0, width, height);
        idle();
        assertEquals(small * 2, llLogo.getLayoutParams().width);

        typeCredential(login, "secret");
        assertTrue(clickText("登录") instanceof MainActivity);
    }

    @Test
    public void j4_chinesePasswordIsCheckedWhole() {
        launch();
        typeCredential(top(), "密码一");
        clickText("设置密码");
        closeApp();

        Activity login = launch();
        // 密码二 shares its first two characters with 密码一 and differs only in the third, so it is
        // refused only if the whole string is compared.
        typeCredential(login, "密码二");
        assertTrue(clickText("登录") instanceof LoginActivity);
        typeCredential(login, "密码一");
        assertTrue(clickText("登录") instanceof MainActivity);
    }

    @Test
    public void j14_userInfoTurnsThePasswordOnAndOff() {
        launch();
        clickText("不使用密码");
        clickText("设置");
        Activity userInfo = clickText("帐户安全");
        assertTrue(userInfo instanceof UserInfoActivity);
        Switch swtInput = (Switch) userInfo.findViewById(R.id.eiiPasswordPolicy).findViewById(R.id.swtInput);
        EditText etCredential = (EditText) userInfo.findViewById(R.id.eiiCredential).findViewById(R.id.etInput);
        // With policy 2 the switch starts off and the credential field is hidden; turning the
        // switch on shows the field.
        assertFalse(swtInput.isChecked());
        assertEquals(View.GONE, etCredential.getVisibility());

        swtInput.performClick();
        assertEquals(View.VISIBLE, etCredential.getVisibility());
        etCredential.setText("pw1");
        clickText("确定");
        assertEquals("用户信息已保存", ShadowToast.getTextOfLatestToast());
        closeApp();

        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        typeCredential(login, "pw1");
        clickText("登录");
        clickText("设置");
        userInfo = clickText("帐户安全");
        ((Switch) userInfo.findViewById(R.id.eiiPasswordPolicy).findViewById(R.id.swtInput)).performClick();
        // Turning the switch off and confirming makes the next launch skip login, while the stored
        // digest of pw1 is kept.
        clickText("确定");
        closeApp();

        assertTrue(launch() instanceof MainActivity);
        assertEquals(Utils.getMD5Digest("pw1"), DataManager.getUser().getCredential());
    }
}
