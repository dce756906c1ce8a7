/*
 * A two-button confirm dialog that wraps MessageDialog.DialogBuilder. Each ConfirmDialogListener
 * is adapted into the builder's listener type, and create() returns the builder's dialog typed as
 * a plain Dialog. No title or message is set through this class.
 */
package com.galvenex.happylife.main.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.galvenex.happylife.main.view.MessageDialog;

/**
 * 确认框: two buttons, built like MessageDialog.
 */
public class ConfirmDialog {
    private MessageDialog.DialogBuilder builder;

    public ConfirmDialog(Context context) {
        builder = new MessageDialog.DialogBuilder(context);
    }

    /**
     * Whatever order the setters are called in, the negative button ends up on the left and the
     * positive on the right, because the builder lays them out that way.
     */
    public ConfirmDialog setPositiveButton(String text, ConfirmDialogListener listener) {
        builder.setPositiveButton(text, wrap(listener));
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, ConfirmDialogListener listener) {
        builder.setNegativeButton(text, wrap(listener));
        return this;
    }

    public Dialog create() {
        return builder.create();
    }

    /**
     * The adapter works because MessageDialog is a Dialog, so the same object passes straight
     * through to the caller's listener.
     */
    private MessageDialog.DialogBuilder.DialogButtonListener wrap(final ConfirmDialogListener listener) {
        return new MessageDialog.DialogBuilder.DialogButtonListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                listener.onClick(dialog);
            }
        };
    }

    public interface ConfirmDialogListener {
        void onClick(Dialog dialog);
    }
}
