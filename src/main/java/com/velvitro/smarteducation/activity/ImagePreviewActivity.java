/*
 * Pages through the pictures handed in, one ImageDetailFragment per address, each given its
 * position, address, nickname and uid. The adapter records the page now shown in mCurrent. Before
 * every touch, dispatchTouchEvent hands that page's image view to the pager. The indicator shows
 * the position plus one over the total; it is set once at the start and again on each page change.
 */
package com.velvitro.smarteducation.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.http.http.ConstUtils;
import com.velvitro.smarteducation.widget.imgpreview.GalleryViewPager;
import com.velvitro.smarteducation.widget.imgpreview.ImageDetailFragment;

/**
 * Shows the pictures it is handed ("extra_urls", web addresses or paths), one page each, starting
 * at "EXTRA_POS", with the name ("extra_nickname") under each and "n/total" above.
 */
public class ImagePreviewActivity extends FragmentActivity {
    private GalleryViewPager mPager;
    private ImageDetailFragment mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        final String[] urls = getIntent().getStringArrayExtra(ConstUtils.EXTRA_URLS);
        final String nickname = getIntent().getStringExtra(ConstUtils.EXTRA_NICKNAME);
        final String uid = getIntent().getStringExtra(ConstUtils.EXTRA_UID);
        final TextView indicator = (TextView) findViewById(R.id.indicator);
        mPager = (GalleryViewPager) findViewById(R.id.pager);
        // FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves
        // the state of the rest.
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(position, urls[position], nickname, uid);
            }

            @Override
            public int getCount() {
                // A missing array gives no pages rather than an exception.
                return urls == null ? 0 : urls.length;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // The pager calls this for the page taking focus, which is how mCurrent follows
                // swipes.
                mCurrent = (ImageDetailFragment) object;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText(getString(R.string.image_preview_indicator, position + 1, urls.length));
            }
        });
        // Example: EXTRA_POS 2 with five addresses opens the third page, and the indicator is
        // formatted with 3 and 5.
        int position = getIntent().getIntExtra(ConstUtils.EXTRA_POS, 0);
        mPager.setCurrentItem(position);
        // Sets the text for the starting page from getCurrentItem, which ViewPager keeps within
        // the page range even when EXTRA_POS is out of range.
        if (urls != null && urls.length > 0) {
            indicator.setText(getString(R.string.image_preview_indicator, mPager.getCurrentItem() + 1, urls.length));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // the pager asks the shown page's image whether a swipe may turn the page
        if (mCurrent == null || mCurrent.getTouchImageView() == null) {
            // Until a page with an image view is current, every touch is consumed here and reaches
            // no view.
            return true;
        }
        mPager.mCurrentView = mCurrent.getTouchImageView();
        return super.dispatchTouchEvent(ev);
    }
}
