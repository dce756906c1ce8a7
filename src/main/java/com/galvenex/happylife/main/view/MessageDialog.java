/*
 * A dialog built by its nested DialogBuilder. The builder collects an optional title, message and
 * two optional buttons, and create() lays them out in code inside a new dialog. Only the parts
 * that were set are added. Button clicks go to the caller's listener, which receives the dialog.
 */
package com.galvenex.happylife.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvenex.happylife.R;

/**
 * 提示框: a title, a message and up to two buttons, built with DialogBuilder.
 */
public class MessageDialog extends Dialog {

    /**
     * Private, so instances come only from DialogBuilder.create().
     */
    private MessageDialog(Context context) {
        super(context, R.style.testDialog);
    }

    public static class DialogBuilder {
        private Context context;
        /**
         * Each field stays null until its setter runs, and null means that part is left out of the
         * dialog.
         */
        private String title, message, negativeText, positiveText;
        private DialogButtonListener negativeListener, positiveListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setNegativeButton(String text, DialogButtonListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public DialogBuilder setPositiveButton(String text, DialogButtonListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * Every call builds a new dialog from the current settings, so one builder can produce
         * several dialogs.
         */
        public MessageDialog create() {
            MessageDialog dialog = new MessageDialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(0xffffffff);
            // Padding is in pixels: 40 on the left, top and right, and 20 below the button row.
            content.setPadding(40, 40, 40, 20);
            addText(content, title);
            addText(content, message);
            // The negative button is always added before the positive one, so it sits on the left
            // whatever order the setters were called in.
            LinearLayout buttons = new LinearLayout(context);
            addButton(buttons, dialog, negativeText, negativeListener);
            addButton(buttons, dialog, positiveText, positiveListener);
            content.addView(buttons);
            dialog.setContentView(content);
            return dialog;
        }

        private void addText(LinearLayout parent, String text) {
            if (text != null) {
                TextView textView = new TextView(context);
                textView.setText(text);
                textView.setPadding(0, 0, 0, 20);
                parent.addView(textView);
            }
        }

        /**
         * A null text skips the button. A click does not dismiss the dialog by itself; the
         * listener receives the dialog and has to dismiss it.
         */
        private void addButton(LinearLayout parent, final MessageDialog dialog, String text,
                               final DialogButtonListener listener) {
            if (text != null) {
                Button button = new Button(context);
                button.setText(text);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(dialog);
                    }
                });
                // Width 0 with weight 1 makes buttons share the row equally: one button fills it,
                // two buttons get half each.
                parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }

        public interface DialogButtonListener {
            void onClick(MessageDialog dialog);
        }
    }
}
