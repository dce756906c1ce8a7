/*
 * Drives a masked PIN entry fed by a NumberKeyboardView loaded from an XML keyboard. Typed
 * characters accumulate in stringBuffer, and each is shown as "*" in the attached TextView at the
 * matching position. Delete, clear, done and cancel keys edit the buffer or notify the optional
 * OnChangeListener. attachTo must be called before the first key press, because onKey indexes
 * textViews.
 */
package com.telmetra.centerself.activitys.utils.safety_num_keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.TextView;

import com.telmetra.centerself.R;

public class KeyboardUtil {
    private final Keyboard keyboard;
    private TextView[] textViews;
    private final NumberKeyboardView mNumKeyboardView;
    private final Context context;
    /**
     * Its length always equals the number of boxes currently showing "*".
     */
    private StringBuffer stringBuffer = new StringBuffer();
    private OnChangeListener onChangeListener;
    /**
     * Sits outside the codes Keyboard defines (-1 to -6), so only a key given -7 in the XML
     * triggers the clear branch.
     */
    public final int KEYCODE_DELETE_ALL = -7;   // 清空

    public KeyboardUtil(Context context, NumberKeyboardView mNumKeyboardView) {
        this.context = context;
        this.mNumKeyboardView = mNumKeyboardView;

        keyboard = new Keyboard(context, R.xml.safetykeyboardnumber);
        this.mNumKeyboardView.setKeyboard(keyboard);
        this.mNumKeyboardView.setPreviewEnabled(false);
        this.mNumKeyboardView.setOnKeyboardActionListener(onKeyboardActionListener);
    }

    KeyboardView.OnKeyboardActionListener onKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            if (primaryCode == Keyboard.KEYCODE_DELETE) {   // 回退
                if (stringBuffer.length() != 0) {
                    // The last filled box is blanked before the character is removed. With "123"
                    // typed, box 2 is cleared and the buffer becomes "12".
                    textViews[stringBuffer.length() - 1].setText("");
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                }
            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                if (onChangeListener != null){
                    // May report fewer than six characters, or an empty string.
                    onChangeListener.onDone(stringBuffer.toString());
                }
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {// 隐藏
                hideKeyboard();
            } else if (primaryCode == KEYCODE_DELETE_ALL) { // 清空
                stringBuffer.delete(0, stringBuffer.length());
                for (TextView textView : textViews) {
                    textView.setText("");
                }
            } else {
                // Extra digits are ignored once six are held. Completion compares against
                // textViews.length, so the two agree only when six boxes are attached.
                if(stringBuffer.length()<6){
                    // The key code is used as a character code, so a key coded 49 appends '1'.
                    stringBuffer.append(Character.toString((char) primaryCode));
                    textViews[stringBuffer.length() - 1].setText("*");
                    // Fires on the press that fills the last box. It fires again only after a
                    // delete and a refill.
                    if (stringBuffer.length() == textViews.length && onChangeListener != null) {
                        onChangeListener.onComplete(stringBuffer.toString());
                    }
                }
            }
        }

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }


        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    public void attachTo(TextView[] textViews) {
        this.textViews = textViews;
    }

    /**
     * Changes no visibility itself; hiding is left to the listener.
     */
    public void hideKeyboard() {
        if (onChangeListener != null){
            onChangeListener.onHideKeyboard();
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onComplete(String psw);
        void onHideKeyboard();
        void onDone(String psw);
    }
}
