// Stand-in for a dialog library that no registry serves: a dialog fragment with a title, a
// message and a positive button.
package com.avast.android.dialogs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class SimpleDialogFragment extends DialogFragment {
    public static final String TAG = "simple_dialog";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String POSITIVE = "positive_button";

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        // The context argument is ignored here; the library's builder keeps it to resolve text
        // from resources.
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The positive button here only dismisses the dialog, unlike the library's, which reports
        // the click to an ISimpleDialogListener.
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getCharSequence(TITLE))
                .setMessage(args.getCharSequence(MESSAGE))
                .setPositiveButton(args.getCharSequence(POSITIVE), null)
                .create();
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(CharSequence title) {
            args.putCharSequence(TITLE, title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            args.putCharSequence(MESSAGE, message);
            return this;
        }

        public Builder setPositiveButtonText(CharSequence text) {
            args.putCharSequence(POSITIVE, text);
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(args);
            fragment.show(fragmentManager, TAG);
            return fragment;
        }
    }
}
