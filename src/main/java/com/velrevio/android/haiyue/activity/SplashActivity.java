/*
 * Runs start-up work and then sends the user to the next screen. Local database setup runs on a
 * background thread. After a 500 ms pause the splash banners are requested, and a non-empty list
 * is shown in the guide view, whose last action calls gotoNext. An empty list, a non-zero status
 * or a request error calls gotoNext at once. gotoNext either logs in again with stored credentials
 * or opens LoginActivity, finishing the splash in each branch it takes.
 */
package com.velrevio.android.haiyue.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.bo.UserSettingBo;
import com.velrevio.android.haiyue.data.ShelvesDataManager;
import com.velrevio.android.haiyue.enums.CommonEnum;
import com.velrevio.android.haiyue.pojo.Student;
import com.velrevio.android.haiyue.utils.DataUtils;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.utils.Toasts;
import com.velrevio.android.haiyue.widget.GuideView;
import com.velrevio.android.media.data.MediaDataManager;

/**
 * 启动界面
 *
 */
public class SplashActivity extends BaseActivity {

    @BindView(R.id.at_splash_guide)
    GuideView guideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // The guide's last page leads to the same routing as a missing guide, so both paths end in
        // gotoNext.
        guideView.setLastGuideAction(this::gotoNext);

        // The database path is set before the tables and book list are created, all off the main
        // thread. The delay is scheduled only after these steps finish.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                DataUtils.initDBFilePath(getPackageName());
                ShelvesDataManager.detectAndCreateBookTable(SplashActivity.this);
                MediaDataManager.detectAndCreateBookTable(SplashActivity.this);
                ShelvesDataManager.initBookList(SplashActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // onPostExecute runs on the main thread, so this Handler posts to the main looper
                // and getGuideImages starts there 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getGuideImages();
                    }
                }, 500);
            }
        };
        task.execute();
    }


    private void getGuideImages() {
        ServerProxy.getBanner(CommonEnum.BannerType.APPSPLASH, response -> {
            // The guide is shown only if all three checks pass: status 0, a non-null list and at
            // least one image.
            if (response.getStatus() == 0 && response.getReturnList() != null && response.getReturnList().size() > 0) {
                guideView.setImages(response.getReturnList());
                showGuide();
            } else {
                gotoNext();
            }
        }, error -> gotoNext());
    }

    private void showGuide() {
        guideView.show();
    }

    private void gotoNext() {
        // A logged-in user logs in again with the stored credentials. Status 0 saves the student
        // and opens TabActivity, while 1, 2 and a failed request return to LoginActivity. Without
        // stored credentials (logged in without "remember me") the user logs in on LoginActivity.
        if (UserInfoBo.isLogin() && UserSettingBo.getLoginInfo() != null) {
            // The stored user name and password are both read through getLoginInfo, which the
            // condition above has already checked for null.
            ServerProxy.login(UserSettingBo.getLoginInfo().getUserName(), UserSettingBo.getLoginInfo().getPassword(),
                    response -> {
                        if (response.getStatus() == 0) {
                            final Student student = response.getReturnObject();
                            UserInfoBo.save(student);
                            startActivity(new Intent(getContext(), TabActivity.class));
                            // finish removes the splash from the back stack, so Back from the next
                            // screen does not return here.
                            finish();
                        } else if (response.getStatus() == 1) {
                            Toasts.show(getContext(), "用户名错误");
                            startActivity(new Intent(getContext(), LoginActivity.class));
                            finish();
                        } else if (response.getStatus() == 2) {
                            Toasts.show(getContext(), "密码错误");
                            startActivity(new Intent(getContext(), LoginActivity.class));
                            finish();
                        }

                    }, error -> {
                        Toasts.show(getContext(), R.string.common_msg_netwrong);
                        startActivity(new Intent(getContext(), LoginActivity.class));
                        finish();
                    });
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
            finish();
        }
    }
}
