/*
 * Drives SplashScreen through four starts: with a stored session it opens home, a reply that is
 * not JSON still leads to login, a newer remote version first asks to update, and with no network
 * a snackbar offers offline mode. The update test sets a system property that
 * FirebaseRemoteConfig.fetch reads and rebuilds the app's start. Its finally block clears the
 * property, deletes the file and drops the config singleton, so the next test starts without them.
 */
package com.norrora;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norrora.Activitys.*;
import com.norrora.Controller.AppController;
import com.norrora.OfflineRecharge.OfflineModeActivity;
import com.norrora.Utils.PrefManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends AppTestBase {

    @Test
    public void withASessionSplashStoresTheCompanyAndOpensHome() throws Exception {
        signIn();
        SplashScreen splash = open(SplashScreen.class);
        // The next screen is started from a reply that comes later, so the test waits for it
        // before checking it is MainActivity.
        waitUntil(() -> nextStarted(splash) != null);
        next(splash, MainActivity.class);
        // The company logo path from the company reply is kept in PrefManager.
        assertEquals("images/logo.png", new PrefManager(splash).getKeyComLogo());
    }

    @Test
    public void aCompanyReplyThatIsNotJsonStillGoesOnToLogin() throws Exception {
        AppController.getInstance().getRequestQueue().stop(); // the reply below stands in for the server's
        SplashScreen splash = open(SplashScreen.class);
        // The handler gets an HTML body tagged "logo". It cannot be parsed as JSON, yet the splash
        // still moves on to LoginActivity.
        splash.onResponseHandler("<html>Service Unavailable</html>", "logo");
        next(splash, LoginActivity.class);
    }

    @Test
    public void aNewerRemoteVersionAsksToUpdateAndLaterGoesOnToLogin() throws Exception {
        File remote = File.createTempFile("remote-config", ".json");
        // The file holds one JSON object. Its key force_update_current_version with value "2.0" is
        // what fetch loads and activateFetched makes readable through getString.
        Files.write(remote.toPath(), "{\"force_update_current_version\": \"2.0\"}".getBytes("UTF-8"));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, remote.getPath());
        try {
            AppController.getInstance().onCreate(); // the app's start, now with the file to fetch
            SplashScreen splash = open(SplashScreen.class);
            // The update dialog appears only after the fetch completes, so the test waits for it.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("A new version(v 2.0) of the app is available! \nDo you want to update it now?",
                    ((TextView) update.findViewById(android.R.id.message)).getText().toString());
            // Declining the update lets the splash go on to LoginActivity.
            update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitUntil(() -> nextStarted(splash) != null);
            next(splash, LoginActivity.class);
        } finally {
            // The next test's app starts without the file, as a new process would.
            System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
            remote.delete();
            // The singleton keeps its activated values. Setting the private static field to null
            // makes the next getInstance build one with empty maps.
            Field instance = FirebaseRemoteConfig.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void offlineShowsASnackbarWhoseRetryOpensOfflineMode() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppController.getInstance().getRequestQueue().stop(); // offline: the company request is not answered
        SplashScreen splash = open(SplashScreen.class);
        assertEquals("Device Not ! Connected to Internet", snackbarText(splash));
        // The snackbar's action view is found in the window's decor view. Clicking it starts
        // OfflineModeActivity.
        splash.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        next(splash, OfflineModeActivity.class);
    }
}
