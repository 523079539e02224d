/*
 * Checks that bracketed emoji codes in chat text gain image spans while the characters stay in
 * place, that malformed or out-of-range codes stay plain, and that EmotionUtils maps classic
 * emotion names to drawables but gives nothing for any other type.
 */
package com.velvitro.smarteducation.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.face.EmotionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emojiCodesShowAsImagesInTheText() {
        // The size argument 20 comes back as the drawable's intrinsic width in the last assertion.
        CharSequence text = FaceUtil.convertNormalStringToSpannableString(context,
                "你好[em_60]再见[em_109]", 20, true);
        Spanned spanned = (Spanned) text;
        ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        assertEquals("你好[em_60]再见[em_109]", text.toString());
        assertEquals(2, spans.length);
        // The first code starts after two characters and is seven long, so its span covers 2 to 9;
        // the span overlays the text rather than replacing it, which is why toString still shows
        // the codes.
        assertEquals(2, spanned.getSpanStart(spans[0]));
        assertEquals(9, spanned.getSpanEnd(spans[0]));
        assertEquals(20, spans[0].getDrawable().getIntrinsicWidth());
    }

    @Test
    public void unknownOrLongBracketsStayText() {
        Spanned spanned = (Spanned) FaceUtil.convertNormalStringToSpannableString(context,
                "[em_0] [em_60a] [em_1000] [a b]", 20, false);
        assertEquals(0, spanned.getSpans(0, spanned.length(), ImageSpan.class).length);
    }

    @Test
    public void classicEmotionNamesMapToTheirImages() {
        assertEquals(R.drawable.f1, EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, "<emt>1</emt>"));
        // Index 61 lies past the classic set, so -1 means no image; an unknown type also gives -1
        // and an empty map.
        assertEquals(-1, EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, "<emt>61</emt>"));
        assertEquals(-1, EmotionUtils.getImgByName(2, "<emt>1</emt>"));
        assertEquals(0, EmotionUtils.getEmotionMap(2).size());
    }
}
