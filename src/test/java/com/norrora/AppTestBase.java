package com.norrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norrora.Activitys.MainActivity;
import com.norrora.Controller.AppController;
import com.norrora.Utils.PrefManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PortalServer;

/**
 * Each test gets a fresh stand-in portal on a free port, with every address of AppController
 * pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String USER = "9876543210";
    public static final String PASSWORD = "pass123";

    protected PortalServer server;

    @Before
    public void startPortal() throws Exception {
        server = PortalServer.start(0);
        pointAppAt(server);
    }

    @After
    public void stopPortal() {
        AppController.getInstance().getRequestQueue().stop();
        server.stop();
    }

    public static void pointAppAt(PortalServer server) {
        AppController.domainName = server.baseUrl() + "/api/AndroidServices.aspx?";
        AppController.signupURL = server.baseUrl() + "/api/AndroidServices_SignupB2B.aspx";
        AppController.DMR_Url = server.baseUrl() + "/api/DMR_AndroidServices.aspx?";
        AppController.planURL = server.baseUrl() + "/api/PlanFetchAPI.aspx?";
    }

    /** The session LoginActivity stores after the seeded account logs in. */
    protected static void signIn() {
        new PrefManager(RuntimeEnvironment.getApplication()).createUserDetails("Ravi", USER, "1", "MB1001",
                "ravi@example.com", "Kumar", "Pune", USER, PASSWORD, "01/01/1990", "10.0.0.2", null);
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 15 s");
    }

    /** Builds the activity that `from` started last, from its intent, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen that `from` started, passing over permission requests, or null. */
    protected static Intent nextStarted(Activity from) {
        Intent intent;
        while ((intent = shadowOf(from).peekNextStartedActivity()) != null && intent.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Scrolls the list's row at position into view and clicks it. */
    protected static void click(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Signs in, opens Home and clicks its row at position. */
    protected static MainActivity homeRow(int position) throws Exception {
        signIn();
        MainActivity home = open(MainActivity.class);
        click(home.findViewById(R.id.home_list), position);
        return home;
    }

    /** The screen that Home's row at position opens, as a signed-in user reaches it. */
    protected static <T extends Activity> T fromHome(int position, Class<T> type) throws Exception {
        return next(homeRow(position), type);
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The text of the snackbar on the activity's screen, or null. */
    protected static String snackbarText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
