/*
 * Adapts the Baidu voice client to RecognizeEngine, turning its status and error callbacks into
 * RecognizeListener calls. The inherited recognizing flag is set when status 0 arrives with a
 * listener and cleared on a result, on stop or on cancel; stop and cancel only act while it is
 * set.
 */
package com.brabevio.androidsdk.recognizer;

import android.content.Context;

import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;

import java.util.List;

/**
 * 百度语音识别
 * 
 **/
public final class BaiduRecognizeClient extends RecognizeEngine implements VoiceRecognitionClient.VoiceClientStatusChangeListener {

	private VoiceRecognitionClient voiceClient;

	public BaiduRecognizeClient(Context context, String appkey, String secret) {
		voiceClient = VoiceRecognitionClient.getInstance(context.getApplicationContext());
		voiceClient.setTokenApis(appkey, secret);
		voiceClient.getCurrentDBLevelMeter();
	}

	@Override
	public final int startRecognize() {
		// Ends a session this object marks as running before starting a new one.
		stopRecognize();
		return voiceClient.startVoiceRecognition(this, new VoiceRecognitionConfig());
	}

	@Override
	public final void stopRecognize() {
		if (this.recognizing) {
			voiceClient.stopVoiceRecognition();
			setRecognizing(false);
		}
	}

	@Override
	public final void cancelRecognize() {
		if (this.recognizing) {
			voiceClient.stopVoiceRecognition();
			setRecognizing(false);
		}
	}

	@Override
	public final void onClientStatusChange(int status, Object arg) {
		switch (status) {
		case 0:
			// The flag is only set when a listener exists, so without a listener stop and cancel
			// later find it false and do nothing.
			if (listener != null && !this.isRecognizing()) {
				setRecognizing(true);
				listener.onStartRecognize();
			}
			break;
		case 2:
			if (listener != null) {
				listener.onRecordStart();
			}
			break;
		case 4:
			if (listener != null) {
				listener.onRecordEnd();
			}
			break;
		case 5:
			if (listener != null) {
				setRecognizing(false);
				// The result text may be null when the callback argument is not a non-empty list.
				listener.onRecognizeResult(extractText(arg));
			}
			break;
		case 65535:
			if (listener != null) {
				listener.onRecognizeError(extractText(arg));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 按错误类型和错误码转换为提示文字
	 */
	@Override
	public final void onError(int type, int errorCode) {
		// Errors are dropped while no listener is set.
		if (listener == null) {
			return;
		}
		switch (type) {
		case 131072:
			// In this type group an unlisted code sends no callback, while in the groups below an
			// unlisted code still sends an empty message.
			switch (errorCode) {
			case 131073:
				listener.onRecognizeError("未知错误");
				break;
			case 131074:
				listener.onRecognizeError("没有说话");
				break;
			case 131075:
				listener.onRecognizeError("话音太短");
				break;
			case 131076:
				listener.onRecognizeError("客户端SO异常");
				break;
			case 131078:
				listener.onRecognizeError("整体识别超时");
				break;
			}
			break;
		case 196608:
			String errorTxt = "";
			switch (errorCode) {
			case 196609:
				errorTxt = "录音设备不可用";
				break;
			case 196610:
				errorTxt = "录音中断";
				break;
			}
			listener.onRecognizeError(errorTxt);
			break;
		case 262144:
			String netTxt = "";
			switch (errorCode) {
			case 262145:
				netTxt = "网络不可用";
				break;
			case 262146:
				netTxt = "网络连接出错";
				break;
			case 262148:
				netTxt = "解析出错";
				break;
			case 262149:
				netTxt = "连接超时";
				break;
			}
			listener.onRecognizeError(netTxt);
			break;
		case 327680:
			String paramTxt = "";
			switch (errorCode) {
			case 339969:
				paramTxt = "参数错误";
				break;
			case 339970:
				paramTxt = "服务端内部错误";
				break;
			case 339971:
				paramTxt = "识别错误";
				break;
			case 339972:
				paramTxt = "认证失败";
				break;
			case 339973:
				paramTxt = "语音质量错误";
				break;
			}
			listener.onRecognizeError(paramTxt);
			break;
		}
	}

	@Override
	public final void onNetworkStatusChange(int status, Object arg) {
	}

	/**
	 * Builds one string from a result list. For a list of candidate lists it joins the first
	 * candidate word of each non-empty inner list, so [[ab, ax], [], [cd]] gives "abcd"; for a
	 * flat list it uses the first element's toString; null, empty or non-list input gives null.
	 */
	private static String extractText(Object arg) {
		String text = null;
		if (arg != null && arg instanceof List) {
			List<?> result = (List<?>) arg;
			if (result.size() > 0) {
				if (result.get(0) instanceof List<?>) {
					List<List<Candidate>> candidateResult = (List<List<Candidate>>) arg;
					StringBuffer sb = new StringBuffer();
					for (List<Candidate> candidates : candidateResult) {
						if (candidates != null && candidates.size() > 0) {
							sb.append(candidates.get(0).getWord());
						}
					}
					text = sb.toString();
				} else {
					text = result.get(0).toString();
				}
			}
		}
		return text;
	}
}
