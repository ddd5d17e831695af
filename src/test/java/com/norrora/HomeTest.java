/*
 * Checks that each of the 11 rows of Home's list starts its screen, matching the row's index
 * against `screens` in order.
 */
package com.norrora;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.norrora.Activitys.*;

import org.junit.Test;

public class HomeTest extends AppTestBase {

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        signIn();
        MainActivity home = open(MainActivity.class);
        Class<?>[] screens = {DMRLogin.class, WalletActivity.class, AddMoneyInWallet.class, AddFundRequest.class,
                AddFundRequestHistory.class, RechargeHistory.class, TransactionHistory.class, MemberRegistration.class,
                ChangePassword.class, ChangePin.class, ContactUs.class};
        for (int i = 0; i < screens.length; i++) {
            click(home.findViewById(R.id.home_list), i);
            // Taking the next started intent also removes it, so each check sees only the screen
            // its own click started.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
