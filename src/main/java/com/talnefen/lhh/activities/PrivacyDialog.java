/*
 * A dialog with no title bar whose content is the dialog_privacy layout, set up entirely in the
 * constructor.
 */
package com.talnefen.lhh.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.talnefen.lhh.R;

/**
 * The consent dialog of the first launch: the privacy tips and the exit and enter buttons. Its
 * views exist from construction, so they can be looked up before show().
 */
public class PrivacyDialog extends Dialog {
    public PrivacyDialog(Context context) {
        super(context);
        // Has to precede setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        // Only the two buttons close it.
        setCancelable(false);
    }
}
