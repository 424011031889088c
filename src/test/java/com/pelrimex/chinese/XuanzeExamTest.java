/*
 * Robolectric tests that open the task list in WebDetailActivity, call the exam entry points the
 * page reaches through its "android" JavaScript interface, and drive the XuanzeActivity they
 * start. Saved answers, attempts and server calls are checked through Backend's recorded state,
 * polled with Backend.waitFor because saves finish on other threads. Setup stores a student and
 * keeps the interface in `page`; openExam runs an entry point, waits for the started intent and
 * builds the exam screen, and rows() collects the option views of the current question.
 */
package com.pelrimex.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrimex.chinese.view.XuanzeExamLay;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Section;
import com.pelrimex.finance.model.content.Xuanze;
import com.velrevio.android.haiyue.Backend;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.activity.WebDetailActivity;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.pojo.Student;
import com.velrevio.android.haiyue.utils.JavaScriptObject;
import com.velrevio.android.haiyue.utils.ServerProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A task / activity page's doExame[Act] → XuanzeActivity → answers, submit, back. */
@RunWith(RobolectricTestRunner.class)
public class XuanzeExamTest {

    private JavaScriptObject page;

    @Before
    public void openTaskPage() throws Exception {
        Backend.reset();
        Student alice = new Student();
        alice.setId("1");
        UserInfoBo.save(alice);
        WebDetailActivity web = Robolectric.buildActivity(WebDetailActivity.class, new Intent()
                .putExtra(WebDetailActivity.URL_KEY, ServerProxy.getTaskListUrl(alice))).setup().get();
        // The object registered under "android" is what the page's script calls, so the tests call
        // its methods directly.
        page = (JavaScriptObject) shadowOf(findWebView(web.getWindow().getDecorView())).getJavascriptInterface("android");
    }

    @Test
    public void taskPaperAnswersAndSubmitOpensTheReport() throws Exception {
        XuanzeActivity exam = openExam(() -> page.doExame("101", "t1", "读《小王子》并完成测验"));
        // The task paper has three questions: a single choice, a judge question and a multiple
        // choice.
        assertEquals(3, AppContext.section.childList.size());

        List<View> rows = rows(exam);
        assertEquals(3, rows.size());
        // Row 0 is A, the right single choice, so its saved answer carries value "5".
        rows.get(0).performClick();                                    // single, right: A
        JSONObject a = answer("q11", "A");
        assertEquals("5", a.getString("value"));

        // A swipe from x = 300 to x = 100 moves to the next question, the judge question with two
        // rows.
        View overlay = exam.findViewById(R.id.examAction);                // swipe right to left
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 5, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 5, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 5, 0));
        Backend.waitFor(() -> rows(exam).size() == 2);                 // judge: 正确 / 错误 only
        exam.findViewById(R.id.btnNext).performClick();
        Backend.waitFor(() -> rows(exam).size() == 4);                 // multiple: A-D
        rows(exam).get(0).performClick();                              // each save waits: they race on Volley's threads
        // Each answer() waits for the save with exactly this checked string, so the clicks build
        // "A", "AB" and then "ABD", the right set worth 10; adding C gives "ABCD", worth 0.
        answer("q13", "A");
        rows(exam).get(1).performClick();
        answer("q13", "AB");
        rows(exam).get(3).performClick();
        assertEquals("10", answer("q13", "ABD").getString("value"));  // multiple, right
        rows(exam).get(2).performClick();
        assertEquals("0", answer("q13", "ABCD").getString("value"));  // multiple, wrong
        ((XuanzeExamLay) exam.findViewById(R.id.examDuyin)).setBean((Xuanze) AppContext.section.childList.get(2), true);
        assertEquals("review: only the wrong choice C is marked", View.GONE,
                rows(exam).get(0).findViewById(com.velrevio.exam.R.id.xuanze_checked).getVisibility());
        assertEquals(View.VISIBLE, rows(exam).get(2).findViewById(com.velrevio.exam.R.id.xuanze_checked).getVisibility());

        // Submit asks for confirmation, then finishes the exam and starts the report page for this
        // paper's ids.
        exam.findViewById(R.id.btnSubmit).performClick();
        confirm();
        Backend.waitFor(exam::isFinishing);
        Intent report = shadowOf(exam).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra(WebDetailActivity.URL_KEY).contains("examReport?actionId=" + AppContext.section.mIds));
        JSONObject attempt = ((JSONArray) Backend.state("attempts")).getJSONObject(0);
        assertEquals("closed", attempt.getString("status"));
        // The score of 5 equals the sum of the last saved values, 5 for q11 and 0 for q13.
        assertEquals(5, attempt.getIntValue("score"));
    }

    @Test
    public void activityPaperBackSendsCommitAct() throws Exception {
        // On an activity paper, back with confirmation saves through savePaperAnswerAct and ends
        // with commitAct, whose actionId is the paper's ids.
        XuanzeActivity exam = openExam(() -> page.doExameAct("102", "a1", "读书月"));
        rows(exam).get(1).performClick();
        assertEquals("5", answer("q21", "B").getString("value"));
        exam.onBackPressed();
        confirm();
        Backend.waitFor(exam::isFinishing);
        Backend.waitFor(() -> call("/savePaperAnswerAct") != null && call("/commitAct") != null);
        assertEquals(AppContext.section.mIds, call("/commitAct").getJSONObject("params").getString("actionId"));
    }

    @Test
    public void emptyPaperToastsAndJudgeSkipsXmlOptions() throws Exception {
        // This paper has no questions, so the page call ends in the exam_building toast.
        page.doExame("102", "t2", "读《西游记》第一回");
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exam_building), ShadowToast.getTextOfLatestToast());

        Section s = new Section(0, "section");
        // A judge question parsed from XML with one option still gets two items and keeps 正确 as
        // its answer.
        SectionManager.setSection(RuntimeEnvironment.getApplication(), s, "<paper><actionid>X</actionid><type type_name=\"判断题\">"
                + "<question><typeid>84059</typeid><options><opt optionIndex=\"A\">对</opt></options><answer>正确</answer><score>5</score></question></type></paper>");
        Xuanze judge = (Xuanze) s.childList.get(0);
        assertEquals(2, judge.itemList.size());
        assertEquals("正确", judge.answer);
    }

    interface Start {
        /**
         * Lets entry points that throw checked exceptions be passed as lambdas.
         */
        void run() throws Exception;
    }

    private XuanzeActivity openExam(Start call) throws Exception {
        // The web activity is read before the call, since the exam intent is queued on it.
        Activity web = com.velrevio.android.haiyue.context.AppContext.activeActivity;
        call.run();
        Backend.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(XuanzeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(XuanzeActivity.class, intent).setup().get();
    }

    private void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_confirm_btnYes).performClick();
    }

    /**
     * Polls the "answers" state until an entry has this question id and exactly this checked
     * string, keeping the last match; checked exceptions are rethrown unchecked because the lambda
     * cannot throw them.
     */
    private static JSONObject answer(String qstId, String checked) throws Exception {
        JSONObject[] found = new JSONObject[1];
        Backend.waitFor(() -> {
            try {
                for (Object o : (JSONArray) Backend.state("answers")) {
                    JSONObject a = (JSONObject) o;
                    if (qstId.equals(a.getString("qstId")) && checked.equals(a.getString("checked"))) found[0] = a;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Returns the first recorded call whose path ends with pathEnd, or null; unlike answer() it
     * does not wait.
     */
    private static JSONObject call(String pathEnd) {
        try {
            for (Object o : (JSONArray) Backend.state("calls")) {
                if (((JSONObject) o).getString("path").endsWith(pathEnd)) return (JSONObject) o;
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static List<View> rows(Activity exam) {
        List<View> out = new ArrayList<>();
        collect(exam.findViewById(R.id.examDuyin), out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        // Option views are matched by simple class name, and their own children are not searched.
        if (v.getClass().getSimpleName().equals("MyOptionView")) out.add(v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static WebView findWebView(View v) {
        // Depth-first search for the first WebView in the tree, or null.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }
}
