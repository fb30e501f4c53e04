/*
 * Shows the privacy policy text as its whole screen through the helper shared with TermsActivity,
 * so both text screens are built the same way.
 */
package com.talnefen.lhh.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talnefen.lhh.R;

/**
 * The privacy policy, opened from the consent dialog; its title is the manifest's label.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TermsActivity.showText(this, R.string.privacy_policy_text);
    }
}
