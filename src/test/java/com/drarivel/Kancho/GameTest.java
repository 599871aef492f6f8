/*
 * Robolectric tests start the app through its launch intent and check how the Kancho activity
 * stacks the cocos2d-x game view and the ad banner. They also cover how the banner size follows
 * the screen-size qualifier, how the back key asks before exiting, and how the static hide and
 * show calls change the banner. Every test reads the static Kancho.adView after its own launch.
 */
package com.drarivel.Kancho;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Resolves the launcher class from the package manager's launch intent, so the test follows
     * the manifest; setup() drives the activity through create, start and resume, and the cast
     * throws if the launcher is not Kancho.
     */
    private static Kancho launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (Kancho) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, so about five seconds, idling the main looper each
     * round so work posted to it from other threads gets run; the final assert fails the test on
     * timeout.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Only the ACTION_DOWN half of the key is sent; the result says whether the activity handled
     * it.
     */
    private static boolean press(Kancho kancho, int keyCode) {
        return kancho.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void start() throws Exception {
        ViewGroup content = launch().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertSame(Kancho.adView, content.getChildAt(1));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) Kancho.adView.getLayoutParams();
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, params.gravity);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
        assertEquals(View.VISIBLE, Kancho.adView.getVisibility());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) Kancho.adView.getBackground()).getColor());
        assertSame(AdSize.BANNER, Kancho.adView.getAdSize());
        assertEquals("ca-app-pub-0000000000000000/0000000000", Kancho.adView.getAdUnitId());
        assertNotNull(Kancho.adView.getLoadedRequest());
    }

    @Test
    public void onlyXlargeScreensGetTheLeaderboard() throws Exception {
        // Qualifiers are set before each launch because the activity reads the screen size when it
        // is created.
        RuntimeEnvironment.setQualifiers("xlarge");
        launch();
        assertSame(AdSize.LEADERBOARD, Kancho.adView.getAdSize());
        RuntimeEnvironment.setQualifiers("large");
        launch();
        assertSame(AdSize.BANNER, Kancho.adView.getAdSize());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Kancho kancho = launch();
        press(kancho, KeyEvent.KEYCODE_A);
        assertNull(getLatestAlertDialog());

        assertTrue(press(kancho, KeyEvent.KEYCODE_BACK));
        AlertDialog first = getLatestAlertDialog();
        assertEquals("Exit the game?", shadowOf(first).getMessage());
        // The negative button carries the "Yes" label, so the positive button is the one that
        // keeps the game running.
        assertEquals("Yes", first.getButton(BUTTON_NEGATIVE).getText());
        first.getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(first.isShowing());
        assertFalse(kancho.isFinishing());

        press(kancho, KeyEvent.KEYCODE_BACK);
        AlertDialog second = getLatestAlertDialog();
        // A back press after the first dialog was dismissed builds a fresh dialog rather than
        // reusing the old one.
        assertNotSame(first, second);
        press(kancho, KeyEvent.KEYCODE_BACK); // the dialog is open: no second one
        assertSame(second, getLatestAlertDialog());

        // Starts at -1 so that the later check for 0 proves checkExit really ran.
        int[] status = {-1};
        // checkPermission is emptied so every other check passes, including the one that clearing
        // the manager in finally needs; checkExit records the status and throws so System.exit
        // cannot stop the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {}

            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                throw new SecurityException("exit trapped");
            }
        });
        try {
            second.getButton(BUTTON_NEGATIVE).performClick();
            idle();
        } catch (SecurityException trapped) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
    }

    @Test
    public void theGameHidesAndShowsTheBanner() throws Exception {
        Kancho kancho = launch();
        ViewGroup content = kancho.findViewById(android.R.id.content);
        // Called statically with no activity reference; the visibility change lands
        // asynchronously, hence the polling.
        Kancho.JavaJniAdHiddenFunc();
        idleUntil(() -> Kancho.adView.getVisibility() == View.INVISIBLE);

        // Puts another view on top so the last assert shows that showing the banner moves it back
        // to the topmost child.
        content.addView(new View(kancho));
        Kancho.JavaJniAdShowFunc();
        idleUntil(() -> Kancho.adView.getVisibility() == View.VISIBLE);
        assertSame(Kancho.adView, content.getChildAt(content.getChildCount() - 1));
    }
}
