package com.velvitro.smarteducation.dynamic.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.face.EmotionUtils;
import com.velvitro.smarteducation.util.face.SpanStringUtils;

/**
 * 表情输入栏：输入框、表情面板开关、发送按钮。发送时把输入的文本（表情为 &lt;emt&gt;n&lt;/emt&gt;）交给绑定的 Handler
 */
public class EmotionMainFragment extends Fragment implements View.OnClickListener {
	private LinearLayout linEditBar;
	private EditText editText;
	private ImageView imgEmotion;
	private Button btnSend;
	private GridView gridEmotion;
	private Handler myHandler;

	public static <T extends Fragment> T newInstance(Class<T> clazz, Bundle args) {
		try {
			T fragment = clazz.newInstance();
			fragment.setArguments(args);
			return fragment;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_emotion_main, container, false);
		linEditBar = (LinearLayout) view.findViewById(R.id.ll_emotion_edit_bar);
		editText = (EditText) view.findViewById(R.id.et_emotion_content);
		imgEmotion = (ImageView) view.findViewById(R.id.img_emotion_button);
		btnSend = (Button) view.findViewById(R.id.btn_emotion_send);
		gridEmotion = (GridView) view.findViewById(R.id.grid_emotion);
		imgEmotion.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		gridEmotion.setAdapter(new EmotionAdapter());
		gridEmotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				int start = Math.max(editText.getSelectionStart(), 0);
				editText.getText().insert(start, (String) parent.getItemAtPosition(position));
				editText.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, getActivity(),
						editText, editText.getText().toString()));
				editText.setSelection(editText.length());
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_emotion_button) {
			gridEmotion.setVisibility(gridEmotion.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (v.getId() == R.id.btn_emotion_send && myHandler != null) {
			Message msg = myHandler.obtainMessage();
			msg.obj = editText.getText().toString();
			myHandler.sendMessage(msg);
		}
	}

	/** 内容区：点击它收起表情面板 */
	public void bindToContentView(View contentView) {
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gridEmotion.setVisibility(View.GONE);
			}
		});
	}

	public void setMyHandler(Handler myHandler) {
		this.myHandler = myHandler;
	}

	/** 返回键：表情面板打开时先收起面板 */
	public boolean isInterceptBackPress() {
		if (gridEmotion.getVisibility() == View.VISIBLE) {
			gridEmotion.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	public void setEditTextHint(String hint) {
		editText.setHint(hint);
	}

	public void setEditText(String text) {
		editText.setText(text);
	}

	public void setBtnSend(boolean enabled) {
		btnSend.setEnabled(enabled);
	}

	public void setLinEditBar(int visibility) {
		linEditBar.setVisibility(visibility);
	}

	/** 表情面板：按编号排列经典表情 */
	private class EmotionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return EmotionUtils.getEmotionMap(EmotionUtils.EMOTION_CLASSIC_TYPE).size();
		}

		@Override
		public Object getItem(int position) {
			return "<emt>" + (position + 1) + "</emt>";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = convertView == null ? new ImageView(getActivity()) : (ImageView) convertView;
			imageView.setImageResource(EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, (String) getItem(position)));
			return imageView;
		}
	}
}
