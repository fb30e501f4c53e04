/*
 * Robolectric tests of SplashActivity. Each test builds the activity from the package's launch
 * intent, then drives the consent dialog, the permission answer and the ad callbacks by direct
 * calls. It checks the preferences written through PrefsUtils and the activities started.
 * Robolectric gives each test a fresh application, so no consent is stored unless a test writes it
 * itself.
 */
package com.talnefen.lhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnefen.lhh.activities.PrivacyDialog;
import com.talnefen.lhh.activities.PrivacyPolicyActivity;
import com.talnefen.lhh.activities.TermsActivity;
import com.talnefen.lhh.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Consent, the terms and privacy screens, permissions, and the way on to the main
 * screen, each from SplashActivity started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * These are in the same order as the grant arrays passed to onRequestPermissionsResult below,
     * so in the denied test the second permission is the one refused.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<SplashActivity> launch() {
        // Resolving the launch intent from the manifest proves that SplashActivity is the launcher
        // entry. setup then runs the activity through create, start and resume.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /**
     * Acts on the most recently shown dialog, so it only reaches the consent buttons while that
     * dialog is the latest one.
     */
    private static void click(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Gives the class name of the next started activity that has a component, or null once none is
     * left.
     */
    private static String started(SplashActivity splash) {
        Intent next;
        // The permission request is an intent with no component: passed over.
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherStartsSplashWithConsentDialog() {
        // With all three granted ahead, entering goes on to the main screen with no permission
        // answer fed in.
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = launch().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        int[] keys = {R.string.privacy_tips_key1, R.string.privacy_tips_key2};
        List<Class<? extends Activity>> screens = Arrays.asList(TermsActivity.class, PrivacyPolicyActivity.class);
        int[] texts = {R.string.terms_text, R.string.privacy_policy_text};
        for (int i = 0; i < 2; i++) {
            // The spans are read on the first character of each key phrase, from start to start +
            // 1.
            int start = text.toString().indexOf(app.getString(keys[i]));
            assertEquals(app.getColor(R.color.colorBlue),
                    text.getSpans(start, start + 1, ForegroundColorSpan.class)[0].getForegroundColor());
            AbsoluteSizeSpan size = text.getSpans(start, start + 1, AbsoluteSizeSpan.class)[0];
            // getDip being true means the size is in density-independent pixels, here 18.
            assertTrue(size.getDip() && size.getSize() == 18);
            // Each key opens its screen, which shows its text.
            text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(tips);
            Intent opened = shadowOf(splash).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), opened.getComponent().getClassName());
            // The opened screen is built from the very intent the span started. The first child of
            // its content frame is a TextView that holds the whole text.
            Activity screen = Robolectric.buildActivity(screens.get(i), opened).setup().get();
            ViewGroup content = screen.findViewById(android.R.id.content);
            assertEquals(app.getString(texts[i]), ((TextView) content.getChildAt(0)).getText().toString());
        }
        click(R.id.btn_enter);
        assertTrue((Boolean) PrefsUtils.getSharedPref(app, "sp_privacy", false));
        // The stored version is read with a Long default, so getLong is used, which also proves
        // that the value was stored as a long.
        assertEquals(1L, PrefsUtils.getSharedPref(app, "sp_version_code", 0L));
        // The ad stand-in has no ad, so the main screen opens after a second in all.
        idle(900);
        // Together with the next check, this bounds the delay from both sides: nothing has started
        // by 900 ms, and the main screen has started by 1000 ms.
        assertNull(started(splash));
        idle(100);
        assertEquals(MainActivity.class.getName(), started(splash));
        // The splash finishes itself once it starts the main screen.
        assertTrue(splash.isFinishing());
        // A later launch skips the dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void exitStoresRefusalAndCloses() {
        SplashActivity splash = launch().get();
        click(R.id.btn_exit);
        // The default is true here, so reading false proves that a false value was stored rather
        // than that the default came back.
        assertFalse((Boolean) PrefsUtils.getSharedPref(app, "sp_privacy", true));
        // The version code is stored on refusal as well as on consent.
        assertEquals(1L, PrefsUtils.getSharedPref(app, "sp_version_code", 0L));
        assertTrue(splash.isFinishing());
        assertNull(started(splash));
    }

    @Test
    public void deniedPermissionShowsToastAndSettings() {
        SplashActivity splash = launch().get();
        click(R.id.btn_enter);
        // With nothing granted, entering makes the splash request all three permissions.
        assertEquals(3, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // One denial out of three is enough to show a toast about permissions.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("权限"));
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent opens the app-details page for this package, and the splash then
        // closes.
        assertEquals("package:com.talnefen.lhh", settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dismissedAdOpensMainOnResumeAndBackIsIgnored() {
        // Consent is stored before launch, so no dialog is shown and the permission answer can be
        // fed in directly.
        PrefsUtils.putSharedPref(app, "sp_privacy", true);
        ActivityController<SplashActivity> controller = launch();
        SplashActivity splash = controller.get();
        // All granted in the permission answer: the ad is fetched, and it has none.
        splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{0, 0, 0});
        // Returning true means the back key is consumed, and the activity goes on running.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
        controller.pause();
        splash.onADDismissed();
        // A dismissal while paused starts nothing yet. The main screen only opens once the
        // activity resumes.
        assertNull(started(splash));
        controller.resume();
        assertEquals(MainActivity.class.getName(), started(splash));
        // In the foreground a dismissal opens the main screen at once.
        SplashActivity other = launch().get();
        other.onADDismissed();
        assertEquals(MainActivity.class.getName(), started(other));
    }
}
