/*
 * Static helpers that run single transactions on the framework FragmentManager and open the
 * meeting screen. Each fragment helper passes its arguments through CommonUtil.checkNotNull,
 * builds one transaction and commits it with commitAllowingStateLoss. That commit works even after
 * the activity has saved its state, but the change is lost if that saved state is later restored.
 */
package com.cydelix.tangmeeting.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.meeting.MeetingActivity;

/**
 * 描    述：fragment切换及页面跳转的工具类
 *
 */
public class ActivityUtils {

	/**
	 * 
	 * @param fragment add Fragment to an Activity
	 */
    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
            @NonNull Fragment fragment, int frameId) {
        CommonUtil.checkNotNull(fragmentManager, "fragmentManager cannot be null!");
        CommonUtil.checkNotNull(fragment, "fragment cannot be null!");

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add rather than replace keeps any fragment already in frameId visible beneath it;
        // addToBackStack(null) lets Back undo the add.
        transaction.add(frameId, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
            @NonNull Fragment fragment, int frameId, int enter, int exit) {
        CommonUtil.checkNotNull(fragmentManager, "fragmentManager cannot be null!");
        CommonUtil.checkNotNull(fragment, "fragment cannot be null!");

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Custom animations apply only to operations added after this call, so it has to come
        // before add.
        transaction.setCustomAnimations(enter, exit);
        transaction.add(frameId, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void hideFragment(@NonNull FragmentManager fragmentManager,
            @NonNull Fragment fragment) {
        CommonUtil.checkNotNull(fragmentManager, "fragmentManager cannot be null!");
        CommonUtil.checkNotNull(fragment, "fragment cannot be null!");

        // Hide, show and remove are not put on the back stack, so Back does not reverse them.
        fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public static void showFragment(@NonNull FragmentManager fragmentManager,
            @NonNull Fragment fragment) {
        CommonUtil.checkNotNull(fragmentManager, "fragmentManager cannot be null!");
        CommonUtil.checkNotNull(fragment, "fragment cannot be null!");

        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    public static void removeFragmentFromActivity(@NonNull FragmentManager fragmentManager,
            @NonNull Fragment fragment) {
        CommonUtil.checkNotNull(fragmentManager, "fragmentManager cannot be null!");
        CommonUtil.checkNotNull(fragment, "fragment cannot be null!");

        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
    
    
    public static void gotoMeetingPage(Context context) {
        if (null != context) {
            LogUtil.i("ActivityUtils", "goto meeting page");
            Intent intent = new Intent(context, MeetingActivity.class);
            // If a MeetingActivity is already in the task, the activities above it are finished
            // and that instance gets the intent through onNewIntent instead of a new instance
            // being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            // With a null context the method only logs and no screen opens.
            LogUtil.i("ActivityUtils", "goto meeting failed, cause context is null");
        }
    }
    

}
