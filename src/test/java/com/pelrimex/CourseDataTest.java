/*
 * Checks four data rules against the course that CourseLessonTest.loadCourse loads before each
 * test. The rules are Chinese numerals from FinanceUtil, NoteManager's id lookup, Mtml's reading
 * of an image tag without a source, and the device id in SectionManager.getDeviceInfo's JSON. The
 * loader nulls DataUtils' static fields, so notes saved in one test are not seen by the next.
 */
package com.pelrimex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.pelrimex.finance.FinanceUtil;
import com.pelrimex.finance.manager.NoteManager;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Note;
import com.pelrimex.mtml.Mtml;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The course's data rules: numerals, note lookups, markup images and the device id. */
@RunWith(RobolectricTestRunner.class)
public class CourseDataTest {

    @Before
    public void setUp() {
        CourseLessonTest.loadCourse();
    }

    @Test
    public void numeralsWithZeroDigitsReadOneZeroAndNoStrayUnit() {
        // A run of zero digits inside a number reads as one 零 (105 and 1005). Trailing zeros add
        // neither 零 nor a unit (100 gives 一百, and 1050 ends at 十).
        assertEquals("一百零五", FinanceUtil.parseNumberToChineseNum(105));
        assertEquals("一百", FinanceUtil.parseNumberToChineseNum(100));
        assertEquals("一千零五", FinanceUtil.parseNumberToChineseNum(1005));
        assertEquals("一千零五十", FinanceUtil.parseNumberToChineseNum(1050));
        assertEquals("一千一百零五", FinanceUtil.parseNumberToChineseNum(1105));
    }

    @Test
    public void notesOfAPageLeaveOutThoseOfPagesWhoseIdsItBegins() {
        NoteManager.saveNote(new Note("00-01-03", "整节"));
        NoteManager.saveNote(new Note("00-01-03-00", "片段 a"));
        // The two ids differ only by the suffix -00, so a plain prefix match would return both
        // notes. Exactly one note is expected.
        List<Note> notes = NoteManager.getListByIds("00-01-03");
        assertEquals(1, notes.size());
        assertEquals("整节", notes.get(0).mInfor);
    }

    @Test
    public void anImageTagWithoutSourceReadsAsAnEmptyImage() {
        assertEquals("前\uFFFC后", Mtml.fromMtml("前<img>后",
                Mtml.getResImage(RuntimeEnvironment.getApplication())).toString());
    }

    @Test
    public void withoutATelephonyIdTheDeviceIdIsTheAndroidIdNotTheFixedMac() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is granted, but no telephony id is set. The JSON's device_id must then
        // be the value written to Settings.Secure.ANDROID_ID.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", new JSONObject(SectionManager.getDeviceInfo(app)).getString("device_id"));
    }
}
