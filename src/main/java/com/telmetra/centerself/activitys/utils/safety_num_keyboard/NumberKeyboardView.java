package com.telmetra.centerself.activitys.utils.safety_num_keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The digit keyboard of the pay-password box; KeyboardUtil gives it its keys
 * (xml/safetykeyboardnumber) and handles the key presses.
 */
public class NumberKeyboardView extends KeyboardView {

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
