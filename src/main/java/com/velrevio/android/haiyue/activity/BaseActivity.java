/*
 * Base activity for fragment-based screens: it keeps the support fragment manager, records itself
 * in AppContext.activeActivity on each resume, and wraps one-step fragment transactions. It also
 * owns a loading dialog that subclasses drive by message: sendMessage posts to a main-thread
 * handler, which hands the message to handleMessage, where what 1001 shows the dialog and 1002
 * dismisses it. The dialog is also dismissed on pause.
 */
package com.velrevio.android.haiyue.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velrevio.android.haiyue.context.AppContext;

public class BaseActivity extends FragmentActivity {

    final protected Context getContext() {return this;}

    protected FragmentManager fragmentManager;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned in onCreate, so the fragment helpers below work only after super.onCreate has
        // run.
        fragmentManager = getSupportFragmentManager();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("加载中");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume overwrites this global, so it holds the activity most recently brought to
        // the foreground.
        AppContext.activeActivity = this;
    }

    protected void addFragment(int resourceId, Fragment fragment){
        // Skips the transaction only when fragment is null and a view with resourceId exists;
        // replaceFragment and addFragmentAndToBackStack use the same check.
        if (fragment == null && findViewById(resourceId) != null){
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(resourceId, fragment);
        fragmentTransaction.commit();
    }

    protected void replaceFragment(int resourceId, Fragment fragment) {
        if (fragment == null && findViewById(resourceId) != null){
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(resourceId, fragment);
        fragmentTransaction.commit();
    }

    protected void addFragmentAndToBackStack(int resourceId, Fragment fragment){
        if (fragment == null && findViewById(resourceId) != null){
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(resourceId, fragment);
        // With a null name, the back key pops this add as a single step.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    protected void removeFragment(Fragment fragment) {
        if (fragment == null){
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }

    protected void hideFragment(Fragment fragment) {
        if (fragment == null){
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(fragment);
        fragmentTransaction.commit();
    }

    protected void showFragment(Fragment fragment) {
        if (fragment == null){
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }


    /**
     * Created while the activity is constructed on the main thread, so messages sent from any
     * thread are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity.this.handleMessage(msg);
        }
    };

    public void sendMessage(Message msg) {

        handler.sendMessage(msg);
    }

    /**
     * Subclasses may override this for their own codes, but they need to call super to keep 1001
     * and 1002 working; any other value is ignored here.
     */
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 1001:
                progressDialog.show();
                break;
            case 1002:
                progressDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        progressDialog.dismiss();
    }
}
