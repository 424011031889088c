/*
 * Checks the change-password and change-nickname screens against the stub server, with a student
 * of id 1 and nickname Alice saved as logged in before each test. Input is typed and submitted
 * through `LoginTest`'s `type`, `click` and `toast` helpers. Outcomes are checked on screen, in
 * `UserInfoBo`, and in the server's students store through `alice()`.
 */
package com.velrevio.android.haiyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrevio.android.haiyue.Backend;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.pojo.Student;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Change password and change nickname for the logged-in alice, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Student alice = new Student();
        alice.setId("1");
        alice.setNickname("Alice");
        UserInfoBo.save(alice);
    }

    /**
     * Reads one field of the first student in the server's store, which these tests take to be the
     * seeded alice account.
     */
    private static String alice(String key) throws Exception {
        return ((JSONArray) Backend.state("students")).getJSONObject(0).getString(key);
    }

    @Test
    public void changePasswordChecksEmptyAndMismatchThenSends() throws Exception {
        Activity a = Robolectric.buildActivity(ActivityUpdatePassword.class).setup().get();
        // Submitting with both fields blank must give the empty-password toast before any other
        // check.
        LoginTest.toast(a, R.id.submit, "密码不能为空");

        LoginTest.type(a, R.id.pass1, "abc");
        LoginTest.type(a, R.id.pass2, "abcdef");
        LoginTest.toast(a, R.id.submit, "两次输入密码不一致");
        EditText pass1 = a.findViewById(R.id.pass1);
        // A mismatch also swaps the first field's hint for the invalid-password text and colours
        // that hint red.
        assertEquals(a.getString(R.string.password_invalid), pass1.getHint().toString());
        assertEquals(a.getResources().getColor(R.color.red), pass1.getCurrentHintTextColor());
        LoginTest.type(a, R.id.pass1, "abc");
        LoginTest.type(a, R.id.pass2, "abc");
        LoginTest.click(a, R.id.submit);
        // The same short password typed twice is refused on the device: the field is cleared, and
        // the server still holds the seeded password.
        assertEquals("the same invalid password twice is not sent", "", pass1.getText().toString());
        assertEquals("alice123", alice("password"));

        LoginTest.type(a, R.id.pass1, "newpass_1");
        LoginTest.type(a, R.id.pass2, "newpass_1");
        LoginTest.toast(a, R.id.submit, "更新成功");
        assertTrue(a.isFinishing());
        assertEquals("newpass_1", alice("password"));
        // Every recorded call is scanned so that no request ending in `/update` carried the
        // password in its query string.
        for (Object o : (JSONArray) Backend.state("calls")) {
            assertFalse("the password is sent in the body", ((JSONObject) o).getString("path").endsWith("/update")
                    && String.valueOf(((JSONObject) o).getString("query")).contains("password"));
        }
    }

    @Test
    public void changeNicknameLimitsTheLengthThenSends() throws Exception {
        Activity a = Robolectric.buildActivity(EditNickActivity.class).setup().get();
        EditText content = a.findViewById(R.id.et_content);
        TextView length = a.findViewById(R.id.tv_length);
        assertEquals("Alice", content.getText().toString());

        content.setText("abcdefghijk");
        // The counter reads length over limit, here eleven characters against ten, and turns red;
        // submitting then toasts the limit and keeps the screen open.
        assertEquals("11/10", length.getText().toString());
        assertEquals(a.getResources().getColor(R.color.red), length.getCurrentTextColor());
        LoginTest.toast(a, R.id.img_dl, "内容不能超过10");
        assertFalse(a.isFinishing());

        content.setText("Ally");
        assertEquals(a.getResources().getColor(R.color.gray), length.getCurrentTextColor());
        Student alice = UserInfoBo.getUserInfo();
        Student removed = new Student();
        removed.setId("99"); // an account the server no longer has: it answers status 1
        UserInfoBo.save(removed);
        LoginTest.toast(a, R.id.img_dl, "更新失败");
        assertFalse(a.isFinishing());
        // The failed update leaves the id-99 student as the saved user, with no nickname written
        // to it.
        assertNull("nothing is saved", UserInfoBo.getUserInfo().getNickname());
        // Saving alice again lets the same screen retry. This time it succeeds, finishes with
        // `RESULT_OK`, and stores the new nickname both locally and on the server.
        UserInfoBo.save(alice);
        LoginTest.toast(a, R.id.img_dl, "更新成功");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Ally", UserInfoBo.getUserInfo().getNickname());
        assertEquals("Ally", alice("nickname"));
    }
}
