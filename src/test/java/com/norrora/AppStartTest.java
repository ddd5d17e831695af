package com.norrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norrora.Activitys.LoginActivity;
import com.norrora.Activitys.SplashScreen;
import com.norrora.Controller.AppController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherStartsSplashThroughTheAppControllerAndOpensLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        final SplashScreen splash = open(SplashScreen.class);
        final TextView copyRight = splash.findViewById(R.id.copy_right);
        waitUntil(() -> nextStarted(splash) != null);
        assertEquals("Copyright 2024 Demo Retail Services Pvt. Ltd.", copyRight.getText().toString());
        // next fails unless the started screen is LoginActivity.
        LoginActivity login = next(splash, LoginActivity.class);
        assertTrue(login.findViewById(R.id.login).isShown());
    }
}
