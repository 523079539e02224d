/*
 * Shows one full-screen image loaded from a URL, along with a nickname. newInstance packs the
 * index, URL, nickname and id into the arguments, and onCreate reads them back and gets the
 * BitmapUtils from Util. onCreateView inflates the layout, and onActivityCreated starts loading
 * the URL into the TouchImageView. Tapping the image finishes the hosting activity, and cancelWork
 * stops loading and releases the image view.
 */
package com.velvitro.smarteducation.widget.imgpreview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.Util;
import com.lidroid.xutils.BitmapUtils;

public class ImageDetailFragment extends Fragment {
    private static final String IMAGE_DATA_EXTRA = "IMAGE_DATA_EXTRA";
    private static final String URL_DATA_EXTRA = "URL_DATA_EXTRA";
    private static final String NICKNAME_DATA_EXTRA = "NICKNAME_DATA_EXTRA";
    private static final String UID_DATA_EXTRA = "UID_DATA_EXTRA";
    private String mUrl;
    private String mUid;
    private String mNickname;
    private ImageView mProgressBar;
    private TouchImageView mImageView;
    private BitmapUtils mBitmapUtils;

    /**
     * 根据链接生成一个 ImageDetailFragment
     *
     * @param imageNum 序号
     * @param url      链接
     */
    public static ImageDetailFragment newInstance(int imageNum, String url, String nickname, String uid) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putInt(IMAGE_DATA_EXTRA, imageNum);
        args.putString(URL_DATA_EXTRA, url);
        args.putString(NICKNAME_DATA_EXTRA, nickname);
        args.putString(UID_DATA_EXTRA, uid);
        f.setArguments(args);

        return f;
    }

    /**
     * Returns null before onCreateView and after cancelWork.
     */
    public TouchImageView getTouchImageView() {
        return mImageView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; otherwise
        // getArguments() returns null here.
        mUrl = getArguments().getString(URL_DATA_EXTRA);
        mUid = getArguments().getString(UID_DATA_EXTRA);
        mNickname = getArguments().getString(NICKNAME_DATA_EXTRA);
        mBitmapUtils = Util.getBitmapUtils(getActivity());

        Util.getDiskCacheDir(getActivity(), "bitmap");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        TextView nickname = (TextView) v.findViewById(R.id.nickname);
        nickname.setText(mNickname);
        TextView miaoid = (TextView) v.findViewById(R.id.miaoid);
        mImageView = (TouchImageView) v.findViewById(R.id.imageView);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        mProgressBar = (ImageView) v.findViewById(R.id.progressBar);
        // The progress image is hidden at once and never shown again by this class.
        mProgressBar.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading waits until this point because display needs the mImageView that onCreateView
        // assigns.
        mBitmapUtils.display(mImageView, mUrl);
    }

    /**
     * Cancels pending loads, clears the drawable and drops the view reference. It needs mImageView
     * set, so it works only after onCreateView and only once.
     */
    public void cancelWork() {
        mBitmapUtils.cancel();
        mImageView.setImageDrawable(null);
        mImageView = null;
    }
}
