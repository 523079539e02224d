package com.velvitro.smarteducation.activity;

import android.support.v4.app.FragmentActivity;

import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter;

/**
 * The base of the app's screens. AppLoader keeps the list of open screens; the hooks below are
 * what the shared adapters call on the screen that shows them, and do nothing unless the screen
 * overrides them.
 */
public class BaseActivity extends FragmentActivity {

    /** The delete mark of a chosen person (position) in a ChooseExecuterAdapter grid was clicked. */
    public void deleteExecuter(int position, ChooseExecuterAdapter.EXECUTER_TYPE type) {
    }

    /** An approval's check box in the association list was clicked (checked: its state before). */
    public void selectApprove(Boolean checked, String id, int position) {
    }

    /** An attachment's delete was asked for (index: its place in the screen's list). */
    public void showDeleteDialog(int index) {
    }

    /** The rows of the screen's list changed: it may resize the list to fit them. */
    public void setListviewHeight() {
    }
}
