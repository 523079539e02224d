/*
 * Turns text that holds bracketed emoticon codes such as "[em_12]" into styled text in which each
 * known code is drawn as its drawable image. getFaceMap builds the table from code to drawable
 * resource. convertNormalStringToSpannableString parses the message as HTML and scans it with
 * EMOTION_URL. For each short match found in that table it decodes the bitmap, optionally scales
 * it to a square, and lays an ImageSpan over the code's characters. The only shared state is the
 * compiled pattern, which is immutable.
 */
package com.velvitro.smarteducation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.velvitro.smarteducation.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceUtil {

	/**
	 * Matches "[" then one or more non-whitespace characters, taken lazily, then "]". Being lazy,
	 * "[em_1][em_2]" yields two matches rather than one. A code containing a space, such as "[em
	 * 1]", never matches. Group 0 keeps the brackets, which is the form the map keys use.
	 */
	private static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");

	/**
	 * 得到表情list
	 * 
	 * @return 表情文本到图片资源id的映射
	 */
	public static Map<String, Integer> getFaceMap() {
		// A new LinkedHashMap is built on every call, so a caller may change its copy without
		// touching others. Iteration follows insertion order, from "[em_1]" up to "[em_109]", 109
		// entries in all.
		Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
		mFaceMap.put("[em_1]", R.drawable.ee_1);
		mFaceMap.put("[em_2]", R.drawable.ee_2);
		mFaceMap.put("[em_3]", R.drawable.ee_3);
		mFaceMap.put("[em_4]", R.drawable.ee_4);
		mFaceMap.put("[em_5]", R.drawable.ee_5);
		mFaceMap.put("[em_6]", R.drawable.ee_6);
		mFaceMap.put("[em_7]", R.drawable.ee_7);
		mFaceMap.put("[em_8]", R.drawable.ee_8);
		mFaceMap.put("[em_9]", R.drawable.ee_9);
		mFaceMap.put("[em_10]", R.drawable.ee_10);
		mFaceMap.put("[em_11]", R.drawable.ee_11);
		mFaceMap.put("[em_12]", R.drawable.ee_12);
		mFaceMap.put("[em_13]", R.drawable.ee_13);
		mFaceMap.put("[em_14]", R.drawable.ee_14);
		mFaceMap.put("[em_15]", R.drawable.ee_15);
		mFaceMap.put("[em_16]", R.drawable.ee_16);
		mFaceMap.put("[em_17]", R.drawable.ee_17);
		mFaceMap.put("[em_18]", R.drawable.ee_18);
		mFaceMap.put("[em_19]", R.drawable.ee_19);
		mFaceMap.put("[em_20]", R.drawable.ee_20);
		mFaceMap.put("[em_21]", R.drawable.ee_21);
		mFaceMap.put("[em_22]", R.drawable.ee_22);
		mFaceMap.put("[em_23]", R.drawable.ee_23);
		mFaceMap.put("[em_24]", R.drawable.ee_24);
		mFaceMap.put("[em_25]", R.drawable.ee_25);
		mFaceMap.put("[em_26]", R.drawable.ee_26);
		mFaceMap.put("[em_27]", R.drawable.ee_27);
		mFaceMap.put("[em_28]", R.drawable.ee_28);
		mFaceMap.put("[em_29]", R.drawable.ee_29);
		mFaceMap.put("[em_30]", R.drawable.ee_30);
		mFaceMap.put("[em_31]", R.drawable.ee_31);
		mFaceMap.put("[em_32]", R.drawable.ee_32);
		mFaceMap.put("[em_33]", R.drawable.ee_33);
		mFaceMap.put("[em_34]", R.drawable.ee_34);
		mFaceMap.put("[em_35]", R.drawable.ee_35);
		mFaceMap.put("[em_36]", R.drawable.ee_36);
		mFaceMap.put("[em_37]", R.drawable.ee_37);
		mFaceMap.put("[em_38]", R.drawable.ee_38);
		mFaceMap.put("[em_39]", R.drawable.ee_39);
		mFaceMap.put("[em_40]", R.drawable.ee_40);
		mFaceMap.put("[em_41]", R.drawable.ee_41);
		mFaceMap.put("[em_42]", R.drawable.ee_42);
		mFaceMap.put("[em_43]", R.drawable.ee_43);
		mFaceMap.put("[em_44]", R.drawable.ee_44);
		mFaceMap.put("[em_45]", R.drawable.ee_45);
		mFaceMap.put("[em_46]", R.drawable.ee_46);
		mFaceMap.put("[em_47]", R.drawable.ee_47);
		mFaceMap.put("[em_48]", R.drawable.ee_48);
		mFaceMap.put("[em_49]", R.drawable.ee_49);
		mFaceMap.put("[em_50]", R.drawable.ee_50);
		mFaceMap.put("[em_51]", R.drawable.ee_51);
		mFaceMap.put("[em_52]", R.drawable.ee_52);
		mFaceMap.put("[em_53]", R.drawable.ee_53);
		mFaceMap.put("[em_54]", R.drawable.ee_54);
		mFaceMap.put("[em_55]", R.drawable.ee_55);
		mFaceMap.put("[em_56]", R.drawable.ee_56);
		mFaceMap.put("[em_57]", R.drawable.ee_57);
		mFaceMap.put("[em_58]", R.drawable.ee_58);
		mFaceMap.put("[em_59]", R.drawable.ee_59);
		mFaceMap.put("[em_60]", R.drawable.ee_60);
		mFaceMap.put("[em_61]", R.drawable.ee_61);
		mFaceMap.put("[em_62]", R.drawable.ee_62);
		mFaceMap.put("[em_63]", R.drawable.ee_63);
		mFaceMap.put("[em_64]", R.drawable.ee_64);
		mFaceMap.put("[em_65]", R.drawable.ee_65);
		mFaceMap.put("[em_66]", R.drawable.ee_66);
		mFaceMap.put("[em_67]", R.drawable.ee_67);
		mFaceMap.put("[em_68]", R.drawable.ee_68);
		mFaceMap.put("[em_69]", R.drawable.ee_69);
		mFaceMap.put("[em_70]", R.drawable.ee_70);
		mFaceMap.put("[em_71]", R.drawable.ee_71);
		mFaceMap.put("[em_72]", R.drawable.ee_72);
		mFaceMap.put("[em_73]", R.drawable.ee_73);
		mFaceMap.put("[em_74]", R.drawable.ee_74);
		mFaceMap.put("[em_75]", R.drawable.ee_75);
		mFaceMap.put("[em_76]", R.drawable.ee_76);
		mFaceMap.put("[em_77]", R.drawable.ee_77);
		mFaceMap.put("[em_78]", R.drawable.ee_78);
		mFaceMap.put("[em_79]", R.drawable.ee_79);
		mFaceMap.put("[em_80]", R.drawable.ee_80);
		mFaceMap.put("[em_81]", R.drawable.ee_81);
		mFaceMap.put("[em_82]", R.drawable.ee_82);
		mFaceMap.put("[em_83]", R.drawable.ee_83);
		mFaceMap.put("[em_84]", R.drawable.ee_84);
		mFaceMap.put("[em_85]", R.drawable.ee_85);
		mFaceMap.put("[em_86]", R.drawable.ee_86);
		mFaceMap.put("[em_87]", R.drawable.ee_87);
		mFaceMap.put("[em_88]", R.drawable.ee_88);
		mFaceMap.put("[em_89]", R.drawable.ee_89);
		mFaceMap.put("[em_90]", R.drawable.ee_90);
		mFaceMap.put("[em_91]", R.drawable.ee_91);
		mFaceMap.put("[em_92]", R.drawable.ee_92);
		mFaceMap.put("[em_93]", R.drawable.ee_93);
		mFaceMap.put("[em_94]", R.drawable.ee_94);
		mFaceMap.put("[em_95]", R.drawable.ee_95);
		mFaceMap.put("[em_96]", R.drawable.ee_96);
		mFaceMap.put("[em_97]", R.drawable.ee_97);
		mFaceMap.put("[em_98]", R.drawable.ee_98);
		mFaceMap.put("[em_99]", R.drawable.ee_99);
		mFaceMap.put("[em_100]", R.drawable.ee_100);
		mFaceMap.put("[em_101]", R.drawable.ee_101);
		mFaceMap.put("[em_102]", R.drawable.ee_102);
		mFaceMap.put("[em_103]", R.drawable.ee_103);
		mFaceMap.put("[em_104]", R.drawable.ee_104);
		mFaceMap.put("[em_105]", R.drawable.ee_105);
		mFaceMap.put("[em_106]", R.drawable.ee_106);
		mFaceMap.put("[em_107]", R.drawable.ee_107);
		mFaceMap.put("[em_108]", R.drawable.ee_108);
		mFaceMap.put("[em_109]", R.drawable.ee_109);
		// Returns the map with each code mapped to its drawable id.
		return mFaceMap;
	}

	/**
	 * 把文本转换成spannable的格式
	 * 
	 * @param context
	 * @param message 原始文本（可含HTML）
	 * @param len small为true时表情图片缩放到的边长
	 * @param small 是否缩放表情图片
	 * @return 表情替换为图片后的文本
	 */
	public static CharSequence convertNormalStringToSpannableString(Context context, String message,
			int len, boolean small) {
		// message must be non-null, since startsWith is called on it directly. The test runs on
		// the raw text before HTML parsing. For example, "[em_1]" becomes "[em_1] ", while "hi
		// [em_1]" is left unchanged.
		String hackTxt;// 以[开头且以]结尾的文本在末尾补一个空格
		if (message.startsWith("[") && message.endsWith("]")) {
			hackTxt = message + " ";
		} else {
			hackTxt = message;
		}
		// Html.fromHtml removes tags and decodes entities. From here on, every match index refers
		// to the parsed text, not to the raw message.
		SpannableString value = SpannableString.valueOf(Html.fromHtml(hackTxt));

		Matcher localMatcher = EMOTION_URL.matcher(value);
		while (localMatcher.find()) {
			String str2 = localMatcher.group(0);
			int k = localMatcher.start();
			int m = localMatcher.end();
			// Lengths count both brackets. The longest key, "[em_109]", is exactly 8 characters,
			// so every table code passes. Bracketed text of 9 or more characters is skipped
			// without a lookup.
			if (m - k <= 8) {
				// Bracketed text that is not in the table, such as "[abc]", stays as plain text.
				if (getFaceMap().containsKey(str2)) {
					Integer face = getFaceMap().get(str2);
					// If the resource cannot be decoded, bitmap is null. No span is set, and the
					// code stays visible as text.
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), face);
					if (bitmap != null) {
						// 压缩
						if (small) {
							int rawHeigh = bitmap.getHeight();
							int rawWidth = bitmap.getWidth();
							int newHeight = len;
							int newWidth = len;
							// Width and height are scaled separately to reach a len by len square,
							// so the aspect ratio is not kept. For example, a 64x48 image with len
							// 32 gets widthScale 0.5 and heightScale about 0.667, giving 32x32.
							float heightScale = ((float) newHeight) / rawHeigh;
							float widthScale = ((float) newWidth) / rawWidth;
							Matrix matrix = new Matrix();
							matrix.postScale(widthScale, heightScale);
							// Creates a new scaled bitmap from the full source area, with
							// filtering on for smoother resampling.
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh,
									matrix, true);
						}
						// The image's bottom sits on the text baseline of the line.
						ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
						// The span covers the characters from k up to m, so the whole code,
						// brackets included, is drawn as the image. SPAN_EXCLUSIVE_EXCLUSIVE keeps
						// text typed at either edge outside the span.
						value.setSpan(imageSpan, k, m,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				}
			}
		}
		// When no codes match, this is just the HTML-parsed text with no image spans added.
		return value;
	}

}
