/*
 * Hosts the app's main tab screen and completes the avatar change. onCreate sets the layout, binds
 * the TabBar and calls AppUtill.doUpdate. onActivityResult turns either picture result into an
 * InputStream on the main thread. An AsyncTask then uploads that stream with UploadUtil, reads the
 * JSON reply and calls ServerProxy.uploadLogo in the background. Back on the main thread,
 * onPostExecute saves the new path into the stored UserInfoBo and loads it into the avatar view
 * with Glide.
 */
package com.velrevio.android.haiyue.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.album.util.UploadUtil;
import com.velrevio.android.haiyue.bo.UserInfoBo;
import com.velrevio.android.haiyue.fragment.MineFragment;
import com.velrevio.android.haiyue.utils.ApiUrl;
import com.velrevio.android.haiyue.utils.AppUtill;
import com.velrevio.android.haiyue.utils.ServerProxy;
import com.velrevio.android.haiyue.utils.Toasts;
import com.velrevio.android.haiyue.widget.TabBar;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 主界面：底部 TabBar 切换 TabFragmentLayout 中的五个页面
 */
public class TabActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; it stays null before that call.
     */
    @BindView(R.id.at_tab_tabBar)
    TabBar mTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // Binding must follow setContentView, since it looks the views up in the inflated layout.
        ButterKnife.bind(this);
        AppUtill.doUpdate(this);
    }

    /**
     * Requests 1 (camera thumbnail) and 4 (gallery) come from MineFragment's avatar popup: the picture is uploaded,
     * set as the avatar with ServerProxy.uploadLogo, stored and shown. Fragments' own requests go on through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so fragments still get their results; anything cancelled, empty or from
        // another request ends here.
        if (resultCode != RESULT_OK || data == null || (requestCode != MineFragment.TAKE_PICTURE && requestCode != 4)) {
            return;
        }
        InputStream in;
        try {
            if (requestCode == MineFragment.TAKE_PICTURE) {
                // The camera hands back a Bitmap rather than a file, so it is re-encoded to PNG in
                // memory to give both sources the same stream form; PNG is lossless, so the
                // quality of 100 has no effect.
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, png);
                in = new ByteArrayInputStream(png.toByteArray());
            } else {
                in = getContentResolver().openInputStream(data.getData());
            }
        } catch (Exception e) {
            // Covers a missing extra, a failed cast or a gallery URI that cannot be opened;
            // nothing is uploaded.
            Toasts.show(this, "上传失败");
            return;
        }
        // The upload blocks on network I/O, so it runs on the AsyncTask's background thread; its
        // result, a path or null, reaches onPostExecute on the main thread.
        new AsyncTask<InputStream, Void, String>() {
            @Override
            protected String doInBackground(InputStream... streams) {
                // Uploads go to a folder per user id, so id 42 gives avatar_42.
                String folder = "avatar_" + UserInfoBo.getUserInfo().getId();
                // toUploadImage returns an empty string on any failure; that fails to parse as
                // JSON and is caught below, so it ends as null.
                String result = UploadUtil.toUploadImage(streams[0], "uploadFile", ApiUrl.getUploadUrl(), "png", folder);
                try {
                    JSONObject json = new JSONObject(result);
                    // A reply without a status counts as failure because the default is 1; only 0
                    // means success.
                    if (json.optInt("status", 1) == 0) {
                        String path = json.optString("filePath");
                        ServerProxy.uploadLogo(path);
                        return path;
                    }
                } catch (Exception e) {
                    // not JSON: the upload failed
                }
                // null tells onPostExecute that the upload failed.
                return null;
            }

            @Override
            protected void onPostExecute(String path) {
                if (path == null) {
                    Toasts.show(TabActivity.this, "上传失败");
                    return;
                }
                // The stored user gets the new path before the view is updated, so later reads of
                // UserInfoBo see it.
                UserInfoBo student = UserInfoBo.getUserInfo();
                student.setStdAvatar(path);
                UserInfoBo.save(student);
                // fg_mine_ava is found through the activity's whole view tree; the default avatar
                // shows while Glide loads the full URL built by getStudyUrl.
                Glide.with(TabActivity.this).load(ApiUrl.getStudyUrl(path)).placeholder(R.drawable.ava_default)
                        .dontAnimate().fitCenter().into((ImageView) findViewById(R.id.fg_mine_ava));
            }
        }.execute(in);
    }
}
