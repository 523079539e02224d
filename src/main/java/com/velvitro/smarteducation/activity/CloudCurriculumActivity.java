package com.velvitro.smarteducation.activity;

import com.velvitro.smarteducation.cloud.ui.activities.HomeActivity;

/**
 * A web page of a workspace tile or of an approval (its appraisal link): the page at the address
 * handed in as EXTRA_SAVED_URL, shown as the cloud classroom's page is.
 */
public class CloudCurriculumActivity extends HomeActivity {
}
