/*
 * Checks that, with the network gone and the app's request queue stopped, an open screen shows the
 * offline snackbar when a connectivity broadcast arrives, and that each of eighteen screens shows
 * the same snackbar right after setup. The test puts a remitter into the static
 * AppController.dataObj before opening any screen. The @After method sets it back to null so later
 * tests start without it.
 */
package com.norrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norrora.Activitys.AddBeneficiaryRegistration;
import com.norrora.Activitys.AddFundRequest;
import com.norrora.Activitys.AddFundRequestHistory;
import com.norrora.Activitys.AddMoneyInWallet;
import com.norrora.Activitys.BeneficiaryDeleteVerify;
import com.norrora.Activitys.ChangePassword;
import com.norrora.Activitys.ChangePin;
import com.norrora.Activitys.ContactUs;
import com.norrora.Activitys.DMRLogin;
import com.norrora.Activitys.LoginActivity;
import com.norrora.Activitys.MemberRegistration;
import com.norrora.Activitys.RechargeHistory;
import com.norrora.Activitys.RegistrationVerify;
import com.norrora.Activitys.RemitterRegistration;
import com.norrora.Activitys.ScrollableTabsActivity;
import com.norrora.Activitys.SplashScreen;
import com.norrora.Activitys.TariffPlanActivity;
import com.norrora.Activitys.TransactionHistory;
import com.norrora.Controller.AppController;
import com.norrora.Models.Data;
import com.norrora.Models.Remitter;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OfflineSnackbarTest extends AppTestBase {

    /**
     * Compared character for character with the snackbar text, so it must match the app's message
     * exactly, including the spacing around the "!".
     */
    private static final String OFFLINE = "Device Not ! Connected to Internet";

    /**
     * Extras are read as key/value pairs: ("MobileNo", "9000011111") adds one string extra. An odd
     * count throws ArrayIndexOutOfBoundsException at extras[i + 1]. Only string extras can be
     * added here.
     */
    private static Intent intent(Class<? extends Activity> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    @Test
    public void everyScreenShowsTheOfflineSnackbarAndAConnectivityBroadcastReachesTheOpenScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signIn();
        // Remitter id 5001 matches the "RemitterId" extras given below. An empty beneficiary list,
        // rather than null, is what any screen reading dataObj finds.
        Remitter remitter = new Remitter();
        remitter.setId("5001");
        remitter.setMobile("9123456789");
        remitter.setName("Suresh Patil");
        AppController.dataObj = new Data();
        AppController.dataObj.setRemitter(remitter);
        AppController.dataObj.setBeneficiary(new ArrayList<>());
        // Offline, nothing the screens send is answered (and no reply's snackbar covers the one checked).
        AppController.getInstance().getRequestQueue().stop();

        ContactUs contact = open(ContactUs.class);
        // Asserting no snackbar while still connected shows that the one checked below comes from
        // the broadcast and not from opening the screen.
        assertNull(snackbarText(contact));
        // With no active network the device counts as offline. Nothing in this test restores it,
        // so every screen opened later also starts offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(OFFLINE, snackbarText(contact));

        // The helper only adds string extras, so TariffPlanActivity's int "circle" is chained on
        // with putExtra, which returns the same Intent.
        Intent[] screens = {intent(SplashScreen.class), intent(LoginActivity.class), intent(AddMoneyInWallet.class),
                intent(AddFundRequest.class), intent(AddFundRequestHistory.class), intent(RechargeHistory.class),
                intent(TransactionHistory.class), intent(ChangePassword.class), intent(ChangePin.class),
                intent(ContactUs.class), intent(MemberRegistration.class), intent(DMRLogin.class),
                intent(RemitterRegistration.class, "MobileNo", "9000011111"), intent(AddBeneficiaryRegistration.class),
                intent(RegistrationVerify.class, "BeneficiaryId", "7002", "RemitterId", "5001", "Verify", "VerifyNow"),
                intent(BeneficiaryDeleteVerify.class, "BeneficiaryId", "7001", "RemitterId", "5001"),
                intent(ScrollableTabsActivity.class),
                intent(TariffPlanActivity.class, "operator", "OPA", "mobile", "9812345000", "rctype", "FTT").putExtra("circle", 10)};
        for (Intent screen : screens) {
            // The class is recovered from the intent's component. asSubclass throws
            // ClassCastException if the name is not an Activity.
            Class<? extends Activity> type = Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the screen through create, start and resume, so a snackbar raised in
            // any of these is visible when it is checked.
            Activity shown = Robolectric.buildActivity(type, screen).setup().get();
            // The screen's simple name is the failure message, so a failure tells which of the
            // eighteen screens lacked the snackbar.
            assertEquals(type.getSimpleName(), OFFLINE, snackbarText(shown));
        }
    }

    @After
    public void forgetTheRemitter() {
        // dataObj is static and outlives the test. Without this, later tests would see this
        // remitter.
        AppController.dataObj = null;
    }
}
