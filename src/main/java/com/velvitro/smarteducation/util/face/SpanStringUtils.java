/*
 * Scans the text for emotion tags, looks each up by its full tag text in EmotionUtils for the
 * given map type, and lays a square image over the tag's characters; the text underneath still
 * holds the tags.
 */
package com.velvitro.smarteducation.util.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文本中的表情代码（如 &lt;emt&gt;1&lt;/emt&gt;）换成表情图片
 */
public class SpanStringUtils {
	private static final Pattern EMOTION = Pattern.compile("<emt>\\d+</emt>");

	/**
	 * @param emotion_map_type 表情类型，见 EmotionUtils
	 * @param tv 显示文本的控件，表情按它的字号缩放
	 */
	public static SpannableString getEmotionContent(int emotion_map_type, Context context, TextView tv, String source) {
		SpannableString spannableString = new SpannableString(source);
		// Icons are 1.3 times the text size in integer maths: a 40 px font gives 40 * 13 / 10 = 52
		// px squares.
		int size = (int) tv.getTextSize() * 13 / 10;
		Matcher matcher = EMOTION.matcher(spannableString);
		while (matcher.find()) {
			int imgRes = EmotionUtils.getImgByName(emotion_map_type, matcher.group());
			// -1 means no image for that tag, so it stays as plain text.
			if (imgRes != -1) {
				Drawable drawable = context.getResources().getDrawable(imgRes);
				drawable.setBounds(0, 0, size, size);
				// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the image span.
				spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}
