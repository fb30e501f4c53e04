/*
 * Runs the launch flow: first asks for privacy consent, then on Android 6.0 and up requests
 * runtime permissions, then loads and shows a splash ad before opening MainActivity. Consent and
 * the app version code are kept in shared preferences, so later launches skip the dialog once the
 * user has agreed. Each start path ends in fetchSplashAd, after which the ad SDK drives the
 * activity through the SplashADListener callbacks. Either onADDismissed or onNoAD leads to
 * MainActivity, and jumpReady together with onPause and onResume keeps the dismissed path from
 * starting it while the activity is in the background.
 */
package com.talnefen.lhh;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.talnefen.lhh.activities.PrivacyPolicyActivity;
import com.talnefen.lhh.activities.TermsActivity;
import com.talnefen.lhh.activities.PrivacyDialog;
import com.talnefen.lhh.util.AppVersion;
import com.talnefen.lhh.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements SplashADListener {
    /**
     * Shared by jumpToMain, onPause and onResume. It is true while the activity is resumed, or
     * when a jump is waiting for the next onResume.
     */
    public boolean jumpReady = false;
    /**
     * Minimum time in milliseconds that onNoAD keeps the splash on screen, counted from
     * adRequestTime.
     */
    private int minSplashTime = 1000;


	/**
	 * Set by fetchSplashAd, and read by onNoAD to work out how long the splash has already been
	 * shown.
	 */
	private long adRequestTime = 0;
	private SplashAD splashAd;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Preference keys. checkPrivacyAndStart reads them, and the two dialog buttons write them.
     */
    private String privacyAgreedKey = "sp_privacy";
    private String versionCodeKey = "sp_version_code";
    private long currentVersionCode;
    private long savedVersionCode;
    private boolean privacyAgreed = false;
    private ViewGroup splashContainer;

    private TextView skipView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashContainer = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        checkPrivacyAndStart();

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermissions() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (lackedPermission.size() == 0) {
            fetchSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The answer arrives in onRequestPermissionsResult, which checks this same request
            // code.
            requestPermissions(requestPermissions, 1024);
        }
    }
    /**
     * An empty result array has nothing denied, so it counts as all granted.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            fetchSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
            finish();
        }
    }
    /**
     * Starts the ad request and tells the SDK which container to show the ad in. From then on,
     * results come back through the listener methods below.
     */
    private void fetchSplashAd(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        adRequestTime = System.currentTimeMillis();
        splashAd = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
        splashAd.fetchAndShowIn(adContainer);
    }
    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");

    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked clickUrl: "
                + (splashAd.getExt() != null ? splashAd.getExt().get("clickUrl") : ""));
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");

    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        jumpToMain();
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        Log.i("AD_DEMO", "SplashADFetch expireTimestamp: " + expireTimestamp + ", eCPMLevel = " + splashAd.getECPMLevel());
    }

    @Override
    public void onNoAD(AdError error) {
        skipView.setVisibility(View.INVISIBLE);
        // Keep the splash visible for at least minSplashTime in total
        long elapsed = System.currentTimeMillis() - adRequestTime;
        long remainingDelay = elapsed > minSplashTime ? 0
                : minSplashTime - elapsed;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }
        }, remainingDelay);

    }

    // Jumps only while the activity is in the foreground; otherwise onResume does it later
    private void jumpToMain() {
        // In the else branch, setting the flag marks the jump as pending, and the next onResume
        // sees it and calls back here.
        if (jumpReady) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            jumpReady = true;
        }
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that an ad dismissal while the activity is not visible only marks a pending
        // jump.
        jumpReady = false;
    }

	@Override
    protected void onResume() {
		super.onResume();
		// If a jump was marked as pending while paused, it is carried out now. Setting the flag
		// afterward then means later dismissals jump at once.
		if (jumpReady) {
			jumpToMain();
        }
		jumpReady = true;
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed MainActivity start posted by onNoAD, so it cannot run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
    // Back and home keys are ignored while the splash is showing
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Only the stored consent flag decides the path here. Without consent, everything waits for
     * the dialog buttons. With it, permissions are checked on 6.0 and up, and older versions go
     * straight to the ad.
     */
    private void checkPrivacyAndStart() {
        currentVersionCode = AppVersion.getAppVersionCode(this);
        // The Long default keeps the boxed value a Long for the cast.
        savedVersionCode = (Long) PrefsUtils.getSharedPref(this, versionCodeKey, 0L);
        privacyAgreed = (Boolean) PrefsUtils.getSharedPref(this, privacyAgreedKey, false);
        if (!privacyAgreed) {
            showPrivacyDialog();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                checkAndRequestPermissions();
            } else {
                fetchSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
            }

        }
    }
    /**
     * Builds the consent dialog. In the tips text, the two key phrases are colored, enlarged and
     * made clickable, opening the terms screen and the privacy policy screen. The dialog is sized
     * to 80% of the screen width.
     */
    private void showPrivacyDialog() {
        final PrivacyDialog dialog = new PrivacyDialog(this);
        TextView tvPrivacyTips = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btnExit = dialog.findViewById(R.id.btn_exit);
        TextView btnEnter = dialog.findViewById(R.id.btn_enter);
        dialog.show();

        String tips = getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);
        // Both key strings must occur in tips. Otherwise indexOf returns -1 and the setSpan calls
        // below get an invalid range.
        int start1 = tips.indexOf(key1);
        int start2 = tips.indexOf(key2);
        SpannableString styledTips = new SpannableString(tips);
        styledTips.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), start1,
                start1+key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        styledTips.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), start2,
                start2+key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The true flag makes 18 a size in dip rather than pixels.
        styledTips.setSpan(new AbsoluteSizeSpan(18, true), start1,
                start1+key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        styledTips.setSpan(new AbsoluteSizeSpan(18, true), start2,
                start2+key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        styledTips.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this, TermsActivity.class);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint paint) {
                // Overriding without calling super drops the link underline and the default link
                // color, so the ForegroundColorSpan color shows instead.
                paint.setUnderlineText(false);
            }
        }, start1, start1+key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        styledTips.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setUnderlineText(false);
            }
        }, start2, start2+key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Removes the background highlight that a tapped span would otherwise get.
        tvPrivacyTips.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod, the TextView does not send taps to the ClickableSpans.
        tvPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyTips.setText(styledTips);

        Display display = getWindowManager().getDefaultDisplay();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // For example, a display 1080 px wide gives a dialog 864 px wide.
        params.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);


        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PrefsUtils.putSharedPref(SplashActivity.this, versionCodeKey, currentVersionCode);
                // Stored as false, so the dialog appears again on the next launch.
                PrefsUtils.putSharedPref(SplashActivity.this,privacyAgreedKey, false);
                finish();
            }
        });
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PrefsUtils.putSharedPref(SplashActivity.this, versionCodeKey, currentVersionCode);
                PrefsUtils.putSharedPref(SplashActivity.this, privacyAgreedKey, true);
                // Continues the same start path as checkPrivacyAndStart does for a user who has
                // already agreed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    checkAndRequestPermissions();
                }else{
                    fetchSplashAd(SplashActivity.this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", SplashActivity.this, 0);
                }
            }
        });
    }
}
