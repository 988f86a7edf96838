/*
 * Robolectric tests of app start-up, run against the stub server that AppRun.WithServer provides
 * in the server field. Each test starts the app through AppRun and then checks one outcome: the
 * values stored in secure preferences, the local databases against the stub server's own state,
 * the screen chosen by the APPTOUR flag, the tour pages, or the switch to Arabic. The last test
 * takes the port away from the stub server and puts it back at the end, so the shared server field
 * refers to a running stub again.
 */
package com.aldenor.ogbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aldenor.ogbusiness.activity.info.InfoActivity;
import com.aldenor.ogbusiness.activity.signin_signup.OneOgAccountActivity;
import com.aldenor.ogbusiness.activity.signin_signup.SignInActivity;
import com.aldenor.ogbusiness.data.db.CategoryDatabaseHelper;
import com.aldenor.ogbusiness.data.db.CityDatabaseHelper;
import com.aldenor.ogbusiness.data.db.CountryDatabaseHelper;
import com.aldenor.ogbusiness.data.db.RegionDatabaseHelper;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.stubserver.StubServer;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.aldenor.ogbusiness.activity.SplashActivity;

/** Start-up: the secret key and reference data, routing, the tour and the language switch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun.WithServer {

    @Test
    public void secretKeyAndReferenceDataAreStored() {
        AppRun.start();
        // Start-up must leave a non-empty secret key in secure preferences.
        assertFalse(AppRun.prefs().getString(SecurePrefConstant.SECUREKEY).isEmpty());
        android.content.Context c = RuntimeEnvironment.getApplication();
        // Countries and categories are compared by count with the stub server's lists. Regions and
        // cities are queried by their parent id, so they are only checked as non-empty for the
        // parent of the first server entry.
        assertEquals(server.state().Countries.size(), new CountryDatabaseHelper(c).getAllCountries().size());
        assertEquals(server.state().MerchantCats.size(), new CategoryDatabaseHelper(c).getAllCategories().size());
        String countryId = server.state().Regions.get(0).CountryId;
        assertFalse(new RegionDatabaseHelper(c).getAllRegionsByCountryID(countryId).isEmpty());
        String regionId = server.state().Cities.get(0).RegionID;
        assertFalse(new CityDatabaseHelper(c).getAllCitiesByRegionID(regionId).isEmpty());
    }

    @Test
    public void firstRunRoutesToTourAndLaterRunsToAccount() {
        // With APPTOUR unset, start lands on the tour; once it is "true", the same start goes
        // straight to the account screen.
        assertTrue(AppRun.start() instanceof InfoActivity);
        AppRun.prefs().put(SecurePrefConstant.APPTOUR, "true");
        assertTrue(AppRun.start() instanceof OneOgAccountActivity);
    }

    @Test
    public void tourPagesThroughToSignIn() {
        InfoActivity tour = AppRun.start();
        ViewPager pager = tour.findViewById(R.id.viewpager);
        // The pager starts at page 0, so three Next taps must move it to 1, 2 and 3 in turn.
        for (int page = 1; page <= 3; page++) {
            tour.findViewById(R.id.next).performClick();
            // The condition is already true, so it adds no check of its own; the call is there for
            // what AppRun does while it waits.
            AppRun.waitUntil(() -> true);
            assertEquals(page, pager.getCurrentItem());
        }
        // Page 3, the last one, shows the fourth text and reveals the get-started layout.
        assertEquals(tour.getString(R.string.info4text), ((TextView) tour.findViewById(R.id.infotext)).getText().toString());
        assertEquals(View.VISIBLE, tour.findViewById(R.id.getstartedlayout).getVisibility());
        tour.findViewById(R.id.getstarted).performClick();
        OneOgAccountActivity account = AppRun.follow();
        // Leaving the tour is what sets the APPTOUR flag that the routing test relies on.
        assertEquals("true", AppRun.prefs().getString(SecurePrefConstant.APPTOUR));
        account.findViewById(R.id.continuebtn).performClick();
        assertTrue(AppRun.follow() instanceof SignInActivity);
    }

    @Test
    public void arabicSwitchesTextsAndDirection() {
        InfoActivity tour = AppRun.start();
        tour.findViewById(R.id.langbtn).performClick();
        AppRun.waitUntil(() -> true);
        // The Arabic option is looked up from the window's decor view rather than the activity's
        // content view.
        tour.getWindow().getDecorView().findViewById(R.id.arabic).performClick();
        InfoActivity arabicTour = AppRun.follow();
        assertEquals("ar", AppRun.prefs().getString(SecurePrefConstant.LANGUAGE));
        TextView text = arabicTour.findViewById(R.id.infotext);
        // Any character in U+0600 to U+06FF (the Arabic block) counts as Arabic text.
        assertTrue(text.getText().toString().matches(".*[\\u0600-\\u06FF].*"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabicTour.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void secretKeyFailureShowsErrorAndStays() throws Exception {
        // The stub server is stopped to free its port for a socket that takes connections and
        // closes each one at once.
        server.stop();
        // a server that drops every connection
        try (ServerSocket dropping = new ServerSocket(StubServer.DEFAULT_PORT, 50, InetAddress.getLoopbackAddress())) {
            // accept() throws once try-with-resources closes the socket; the catch then ends the
            // loop and the thread.
            new Thread(() -> {
                try {
                    while (true)
                        dropping.accept().close();
                } catch (Exception closed) {
                }
            }).start();
            Robolectric.buildActivity(SplashActivity.class).setup();
            String expected = RuntimeEnvironment.getApplication().getString(R.string.ErrorSomeProblemOccurred);
            AppRun.waitUntil(() -> expected.equals(AppRun.dialogMessage()));
            assertNull(AppRun.nextStarted());
        }
        // A new stub on the default port is put back in the shared field for the other tests.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }
}
