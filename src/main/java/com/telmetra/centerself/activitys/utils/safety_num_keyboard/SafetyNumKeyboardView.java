/*
 * Composite "safe keyboard" view that inflates six display boxes and a NumberKeyboardView into
 * itself and pairs them with a KeyboardUtil. show makes the view visible and hands the boxes to
 * KeyboardUtil. hide only sets the view to GONE. Callers reach KeyboardUtil through
 * getKeyboardUtil to register a listener.
 */
package com.telmetra.centerself.activitys.utils.safety_num_keyboard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmetra.centerself.R;

/**
 * 安全键盘
 */
public class SafetyNumKeyboardView extends FrameLayout {
    private TextView[] mTextViews;
    private LinearLayout mLlKeyboard;
    private NumberKeyboardView mNumKeyboardView;
    private KeyboardUtil mKeyboardUtil;

    public SafetyNumKeyboardView(Context context) {
        this(context, null);
    }

    public SafetyNumKeyboardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SafetyNumKeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot is true, so the layout's children join this FrameLayout and the
        // findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.layout_safety_num_keyboard, this, true);

        // Array order decides which box each typed character fills. Its length of six matches
        // KeyboardUtil's six-character cap.
        mTextViews = new TextView[6];
        mTextViews[0] = (TextView) findViewById(R.id.tv_keyboard_1);
        mTextViews[1] = (TextView) findViewById(R.id.tv_keyboard_2);
        mTextViews[2] = (TextView) findViewById(R.id.tv_keyboard_3);
        mTextViews[3] = (TextView) findViewById(R.id.tv_keyboard_4);
        mTextViews[4] = (TextView) findViewById(R.id.tv_keyboard_5);
        mTextViews[5] = (TextView) findViewById(R.id.tv_keyboard_6);
        mLlKeyboard = (LinearLayout) findViewById(R.id.ll_keyboard);
        mNumKeyboardView = (NumberKeyboardView) findViewById(R.id.num_keyboard);

        // Boxes are attached only in show, so show must run before any key press reaches
        // KeyboardUtil.
        mKeyboardUtil = new KeyboardUtil(context, mNumKeyboardView);
    }

    public void show() {
        this.setVisibility(VISIBLE);
        // The buffer is not reset, so an earlier entry still shows after a hide and show.
        mKeyboardUtil.attachTo(mTextViews);
    }

    public void hide() {
        // Does not clear the entered characters or notify the listener.
        this.setVisibility(GONE);
    }

    public KeyboardUtil getKeyboardUtil() {
        return mKeyboardUtil;
    }
}
