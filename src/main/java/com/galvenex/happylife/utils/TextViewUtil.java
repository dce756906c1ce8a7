/*
 * Sets an EditText hint whose size comes from a span on the hint text, not from the view's text
 * size.
 */
package com.galvenex.happylife.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

public class TextViewUtil {

    /**
     * 设置hint及其字体大小(sp), independent of the text size
     */
    public static void setHintTextSize(EditText editText, String hint, int size) {
        SpannableString ss = new SpannableString(hint);
        // With true, AbsoluteSizeSpan reads size as density-independent pixels. The span runs from
        // 0 to the full hint length.
        ss.setSpan(new AbsoluteSizeSpan(size, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }
}
