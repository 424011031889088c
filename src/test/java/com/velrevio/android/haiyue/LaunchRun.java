/*
 * Drives the app through its real entry points against the stub server and prints each hop instead
 * of asserting, so the output traces the navigation. `run` resets the server and the stored user,
 * then launches the splash through `SplashTest`. It logs in on `LoginActivity` with remember-me
 * ticked and waits for the intent that login starts. It then launches the splash a second time and
 * opens whichever screen the login intent named. `course` takes the course module's launcher
 * intent from `CourseExercisesTest` and follows it from the index, through the topic screen, to
 * the chapter index, printing `AppContext`'s static chapter fields as each screen fills them.
 */
package com.velrevio.android.haiyue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.pelrimex.chinese.ChapterIndexActivity;
import com.pelrimex.chinese.CourseExercisesTest;
import com.pelrimex.chinese.TopicActivity;
import com.pelrimex.finance.context.AppContext;
import com.velrevio.android.haiyue.activity.LoginActivity;
import com.velrevio.android.haiyue.activity.LoginTest;
import com.velrevio.android.haiyue.activity.SplashTest;
import com.velrevio.android.haiyue.bo.UserInfoBo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app from its launcher against the replacement server and prints where it goes:
 * `mvn -q test -Dtest=LaunchRun`. First start: splash, guide, login screen; log in as alice with "remember me";
 * second start: auto-login to the main screen. The course module's launcher entry: its index, the topic, the part's
 * index and a chapter choice.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchRun {

    @Test
    public void run() throws Exception {
        Backend.reset();
        // With no stored user, the first splash launch takes the logged-out path;
        // `SplashTest.launch` returns the class name of the activity the splash moved on to.
        UserInfoBo.deleteUserInfo();
        System.out.println("[launch] application " + RuntimeEnvironment.getApplication().getClass().getName());
        String next = SplashTest.launch();
        System.out.println("[launch] SplashActivity showed " + SplashTest.guidePages + " guide page(s), then -> " + next);

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.at_login_username_et)).setText("alice");
        ((EditText) login.findViewById(R.id.at_login_password_et)).setText("alice123");
        ((CheckBox) login.findViewById(R.id.at_login_remember_cb)).setChecked(true);
        LoginTest.click(login, R.id.at_login_login_bt);
        // The login reply comes back off the main thread, so the main looper is run until an
        // activity has been started; peeking leaves that intent queued for the next line to take.
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent tab = shadowOf(login).getNextStartedActivity();
        System.out.println("[launch] LoginActivity alice/alice123, remember me -> " + tab.getComponent().getClassName()
                + " (student " + UserInfoBo.getUserInfo().getId() + ", " + UserInfoBo.getUserInfo().getNickname() + ")");

        // This launch follows the saved remember-me login, which is what lets the splash skip the
        // login screen.
        System.out.println("[launch] second start: SplashActivity -> " + SplashTest.launch() + " (auto-login)");
        @SuppressWarnings("unchecked")
        Class<Activity> main = (Class<Activity>) Class.forName(tab.getComponent().getClassName());
        // The main screen's class is taken from the intent that login actually started, not from a
        // fixed class, so the run follows wherever login led.
        Robolectric.buildActivity(main, tab).setup();
        System.out.println("[launch] " + main.getSimpleName() + " is open");
    }

    @Test
    public void course() throws Exception {
        Intent launcher = CourseExercisesTest.courseLauncher();
        @SuppressWarnings("unchecked")
        Class<Activity> first = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity index = Robolectric.buildActivity(first, launcher).setup().get();
        index.findViewById(com.velrevio.exam.R.id.btnTopicYy).performClick();
        Intent topicIntent = shadowOf(index).getNextStartedActivity();
        System.out.println("[course] launcher entry " + first.getSimpleName() + ", 语音 -> " + topicIntent.getComponent().getClassName());
        Activity topic = Robolectric.buildActivity(TopicActivity.class, topicIntent).setup().get();
        // `TopicActivity` starts the next screen only after its data arrives, hence the wait
        // instead of reading the started intent at once.
        Backend.waitFor(() -> shadowOf(topic).peekNextStartedActivity() != null);
        Intent partIntent = shadowOf(topic).getNextStartedActivity();
        System.out.println("[course] TopicActivity read " + AppContext.activeChapterList.size() + " chapters of "
                + AppContext.activePart.name + " -> " + partIntent.getComponent().getClassName());
        Activity part = Robolectric.buildActivity(ChapterIndexActivity.class, partIntent).setup().get();
        ListView sections = part.findViewById(com.velrevio.exam.R.id.chapterlistTab1);
        System.out.println("[course] ChapterIndexActivity lists " + AppContext.curChapter.name + ": " + sections.getCount() + " sections");
        ((ViewGroup) part.findViewById(com.velrevio.exam.R.id.layChapters)).getChildAt(0).performClick();
        sections.performItemClick(null, 0, 0);
        System.out.println("[course] chose " + AppContext.curChapter.name + ": " + sections.getCount() + " sections; the first -> "
                + shadowOf(part).getNextStartedActivity().getComponent().getClassName());
    }
}
