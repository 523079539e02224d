/*
 * Gives person lists two empty hooks, a tap on the row at position and a pick of it, for
 * subclasses to override.
 */
package com.velvitro.smarteducation.activity;

/**
 * A screen listing people, as ContactBaseFragment is for the tabs: the person adapters call it
 * when a person is tapped (the detail) or picked.
 */
public abstract class ContactBaseActivity extends BaseActivity {
    public void enterPersonDetail(int position) {
    }

    public void choosePerson(int position) {
    }
}
