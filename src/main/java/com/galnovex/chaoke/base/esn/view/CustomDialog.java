/*
 * Builder collects the texts, the message gravity and the button listeners, and create turns them
 * into a dialog laid out from dialog_custom with no window title. Nothing is shown until the
 * caller calls show on the result. Each button is wired to dismiss the dialog and then report its
 * which value, positive or negative, to its own listener.
 */
package com.galnovex.chaoke.base.esn.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * A dialog with a title, a message and up to two buttons; a button closes it and then tells its
 * listener.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * -1 means no gravity was set, so the layout's own message gravity is kept.
         */
        private int gravity = -1;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Gravity of the message text.
         */
        public Builder setGrivty(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Window features must be requested before setContentView, which throws otherwise, so
            // this order has to stay.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            TextView messageView = dialog.findViewById(R.id.dialog_message);
            messageView.setText(message);
            // Only a gravity given through setGrivty replaces the one from the layout.
            if (gravity != -1) {
                messageView.setGravity(gravity);
            }
            bindButton(dialog, R.id.dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, R.id.dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * A button is shown only when it has a listener; text alone does not show it. A text with
         * a null listener leaves the button GONE, taking no space in the layout.
         */
        private void bindButton(final CustomDialog dialog, int id, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            TextView button = dialog.findViewById(id);
            if (listener == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // The dialog is dismissed before the listener runs, so a listener that opens another
            // dialog or reads this one finds it already closed.
            button.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onClick(dialog, which);
            });
        }
    }
}
