/*
 * Shows the terms of use as a single padded text view and holds showText, the package-private
 * helper that PrivacyPolicyActivity uses too.
 */
package com.talnefen.lhh.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.talnefen.lhh.R;

/**
 * The terms of use, opened from the consent dialog; its title is the manifest's label.
 */
public class TermsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText(this, R.string.terms_text);
    }

    /**
     * Replaces the activity's whole content with one TextView holding the string resource textId;
     * the padding is 16 dp scaled by screen density, e.g. 48 px at density 3.0.
     */
    static void showText(Activity activity, int textId) {
        TextView textView = new TextView(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(textId);
        activity.setContentView(textView);
    }
}
