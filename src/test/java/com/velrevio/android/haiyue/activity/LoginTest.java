/*
 * Covers the login and forgot-password screens against the stub server, and supplies the typing,
 * clicking and toast helpers that other tests in this package reuse. Each test starts from a reset
 * server with no stored user and no remembered login. `click` idles the main looper on both sides
 * of a click so ButterKnife accepts it. `toast` clears Robolectric's toast record, clicks, waits
 * through `SplashTest.run` until a toast appears, and compares that toast's text with the expected
 * one.
 */
package com.velrevio.android.haiyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrevio.android.haiyue.Backend;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.bo.UserSettingBo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Login and forgot password, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        UserInfoBo.deleteUserInfo();
        UserSettingBo.cleanLoginInfo();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** ButterKnife takes a click only after the main looper re-enabled clicks, so idle on both sides. */
    public static void click(Activity a, int id) {
        // Idling first runs any pending task that turns clicks back on, so the click is not
        // dropped; idling after runs whatever the handler posted.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void toast(Activity a, int button, String expected) throws Exception {
        // Clearing the record first stops a toast from an earlier step, even one with the same
        // text, from satisfying the wait.
        ShadowToast.reset();
        click(a, button);
        SplashTest.run(() -> ShadowToast.getLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginEmptyWrongAndRemembered() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        toast(a, R.id.at_login_login_bt, "用户名密码不能为空");

        type(a, R.id.at_login_username_et, "bob");
        type(a, R.id.at_login_password_et, "wrong");
        // A wrong password must toast, hide the progress view again and leave the user logged out.
        toast(a, R.id.at_login_login_bt, "密码错误");
        assertEquals(View.GONE, a.findViewById(R.id.at_login_progress).getVisibility());
        assertFalse(UserInfoBo.isLogin());

        type(a, R.id.at_login_username_et, "alice");
        type(a, R.id.at_login_password_et, "alice123");
        ((CheckBox) a.findViewById(R.id.at_login_remember_cb)).setChecked(true);
        click(a, R.id.at_login_login_bt);
        SplashTest.run(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(TabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("1", UserInfoBo.getUserInfo().getId());
        // Every recorded call is scanned so that no request ending in `/login` carried the
        // password in its query string.
        for (Object o : (JSONArray) Backend.state("calls")) {
            JSONObject call = (JSONObject) o;
            assertFalse("the password is sent in the body", call.getString("path").endsWith("/login")
                    && String.valueOf(call.getString("query")).contains("password"));
        }

        // A new `LoginActivity` must read the name and the ticked checkbox back from storage,
        // which shows that remember-me persisted.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("alice", ((EditText) again.findViewById(R.id.at_login_username_et)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.at_login_remember_cb)).isChecked());
        click(again, R.id.txt_forget_passwd);
        assertEquals(ActivityForgetPasswd.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordGetsCodeCountsDownAndSendsPassword() throws Exception {
        ActivityController<ActivityForgetPasswd> c = Robolectric.buildActivity(ActivityForgetPasswd.class).setup();
        ActivityForgetPasswd a = c.get();
        Button getCode = a.findViewById(R.id.bindingmobile_btnVerifyCode);
        toast(a, R.id.bindingmobile_btnVerifyCode, "用户名不能为空");
        type(a, R.id.bindingmobile_edtUserName, "alice");
        type(a, R.id.bindingmobile_edtCellphone, "1380000000");
        // The sleep outlasts that 800 ms window, so the next tap counts; each later sleep before a
        // tap on these buttons is there for the same reason.
        Thread.sleep(810); // the buttons ignore a second tap within 800 ms
        toast(a, R.id.bindingmobile_btnVerifyCode, "手机号格式不正确");

        type(a, R.id.bindingmobile_edtCellphone, "13800000001");
        Thread.sleep(810);
        getCode.performClick();
        // The wait ends once the countdown label appears. Its first value is 60 seconds, and the
        // button stays disabled while it counts.
        SplashTest.run(() -> getCode.getText().toString().endsWith("秒后重发"));
        assertEquals("60秒后重发", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        // The issued code is read from the server's `codes` store instead of from a message; the
        // first entry is the one just requested.
        String code = ((JSONArray) Backend.state("codes")).getJSONObject(0).getString("code");

        // Appending a digit turns the issued code into a wrong one, which must be rejected with
        // its own toast.
        type(a, R.id.bindingmobile_edtVerifycode, code + "9");
        toast(a, R.id.bindingmobile_btnBinding, "请输入正确的验证码");
        type(a, R.id.bindingmobile_edtVerifycode, code);
        Thread.sleep(810);
        toast(a, R.id.bindingmobile_btnBinding, "密码已经短信发送，请查收");
        assertTrue(a.isFinishing());
        // On success the server's password is no longer the seeded one, and the recorded SMS
        // contains the new password.
        String password = ((JSONArray) Backend.state("students")).getJSONObject(0).getString("password");
        assertNotEquals("alice123", password);
        assertTrue(Backend.state("sms").toJSONString().contains(password));
        c.destroy(); // stops the countdown
    }
}
