/*
 * Drives the launcher list screen against local web hosts that serve files from a fresh temporary
 * folder per test. The geo reply is read from ipinfo.io/json and the feed from
 * feeds.example/cricket/schedule.txt. start writes these files, and launch points the hosts at the
 * folder, starts the launcher activity and pumps the main looper until the spinner hides. The
 * tests then read the list adapter, toasts, started intents and, by reflection, the activity's
 * private ad fields to check list choice, error handling, tap targets and ad timing.
 */
package com.evderix.iplcricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import stubs.LocalWebHosts;

@RunWith(RobolectricTestRunner.class)
public class ChiragListActivityTest {
    /**
     * Two lists whose first titles differ, "live" for 'evderix' and "schedule" for 'chiragschd',
     * so firstTitle shows which list the screen chose; the three 'evderix' entries cover the three
     * kinds of target the tap test expects.
     */
    private static final String LISTS = "'evderix': [{'chirag_n': 'live', 'chirag_u': 'https://x.example/defaultandroidact'},"
            + " {'chirag_n': 'web', 'chirag_u': 'https://x.example/chiragwebview'},"
            + " {'chirag_n': 'video', 'chirag_u': 'https://x.example/video.mp4'}],"
            + " 'chiragschd': [{'chirag_n': 'schedule', 'chirag_u': 'https://x.example/schedule.mp4'}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Written with single quotes and turned into JSON by replacing each one with a double quote.
     * For example, feed("none", "true", "GB") gives {"chirag_g": "none", "chirag_f": "none",
     * "chirag_fb_preload": "true", "chiraglivenation": "GB", ...}. An argument containing an
     * apostrophe would therefore corrupt the JSON.
     */
    private static String feed(String adId, String fbPreload, String liveNation) {
        return ("{'chirag_g': '" + adId + "', 'chirag_f': '" + adId + "', 'chirag_fb_preload': '" + fbPreload
                + "', 'chiraglivenation': '" + liveNation + "', " + LISTS + "}").replace('\'', '"');
    }

    /** Serves GEO and FEED (null: no such file) from a new folder and starts the list. */
    private ActivityController<? extends Activity> start(String geo, String feed) throws Exception {
        // A new folder per call keeps files from earlier calls out of this run, since the web
        // server itself is shared and only its folder is swapped.
        File root = folder.newFolder();
        new File(root, "ipinfo.io").mkdir();
        new File(root, "feeds.example/cricket").mkdirs();
        // A null argument leaves the file out, so the server answers 404 for that request.
        if (geo != null) Files.writeString(new File(root, "ipinfo.io/json").toPath(), geo);
        if (feed != null) Files.writeString(new File(root, "feeds.example/cricket/schedule.txt").toPath(), feed);
        return launch(root);
    }

    /** Starts the app as the launcher does and waits, bounded, until the spinner hides. */
    private static ActivityController<? extends Activity> launch(File root) throws Exception {
        LocalWebHosts.serve(root);
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the manifest decides which activity
        // starts; launcherShowsSampleFeed checks that this is ChiragListActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Loading finishes off the main thread and posts back, so the loop idles the looper to run
        // those posts and sleeps to let background work progress. After 20 s it gives up silently
        // and leaves failures to the assertions.
        long end = System.currentTimeMillis() + 20000;
        while (spinner(controller.get()).getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs anything posted just as the spinner hid, such as the ad stubs' load callbacks,
        // before the test inspects fields.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View spinner(Activity activity) {
        // Relies on the spinner being the second child of chirag_relayout; reordering the layout
        // breaks every test here.
        return ((RelativeLayout) activity.findViewById(R.id.chirag_relayout)).getChildAt(1);
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    private static Object field(Activity activity, String name) throws Exception {
        // Reads private fields of ChiragListActivity by name, so renaming chiragG_AD or chiragF_AD
        // makes these tests throw NoSuchFieldException.
        Field field = ChiragListActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private static Intent tap(Activity activity, int position) {
        list(activity).performItemClick(null, position, position);
        // Consumes the started intent, so each tap sees only its own, and gives null when the tap
        // started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String firstTitle(String geo, String liveNation) throws Exception {
        return (String) list(start(geo, feed("none", "true", liveNation)).get()).getAdapter().getItem(0);
    }

    @Test
    public void launcherShowsSampleFeed() throws Exception {
        // A relative path, resolved against the working directory, pointing at the sample content
        // kept for both hosts.
        Activity activity = launch(new File("stubs/web")).get();
        assertTrue(activity instanceof ChiragListActivity);
        assertEquals(2, list(activity).getAdapter().getCount());
        assertEquals("Live: Match 1", list(activity).getAdapter().getItem(0));
        assertEquals("Live: Score page", list(activity).getAdapter().getItem(1));
        assertEquals(View.INVISIBLE, spinner(activity).getVisibility());
    }

    @Test
    public void liveNationChoosesTheList() throws Exception {
        // US is not in the list named "chiraglivenation", so the test expects "live". "IN" with
        // "GB, IN" gives the schedule list, while lower-case "gb,in" does not, so the expected
        // match is case-sensitive and tolerates a space after the comma.
        assertEquals("live", firstTitle("{\"country\": \"US\"}", "chiraglivenation"));
        assertEquals("live", firstTitle("{\"country\": \"IN\"}", "gb,in"));
        assertEquals("schedule", firstTitle("{\"country\": \"IN\"}", "GB, IN"));
    }

    @Test
    public void geoFailureOrNoCountryCountsAsNull() throws Exception {
        // A 404 geo reply and a reply without "country" both keep the "live" list even though the
        // nation list contains "NULL".
        assertEquals("live", firstTitle(null, "GB,NULL"));
        assertEquals("live", firstTitle("{}", "GB,NULL"));
    }

    @Test
    public void feedFailureOrMissingKeyShowsToastAndNoList() throws Exception {
        // Renaming the preload key reproduces a feed that lacks it while staying valid JSON.
        String missingKey = feed("none", "true", "GB").replace("\"chirag_fb_preload\"", "\"other\"");
        for (String feed : new String[] {null, missingKey}) {
            // Clears toasts from the previous loop pass, so the assertion sees this run's toast.
            ShadowToast.reset();
            Activity activity = start("{}", feed).get();
            assertEquals("System Error, Please Retry!", ShadowToast.getTextOfLatestToast());
            assertEquals(View.INVISIBLE, spinner(activity).getVisibility());
            assertNull(list(activity).getAdapter());
        }
    }

    @Test
    public void tapOpensTargetByKindAtOnceWithoutAds() throws Exception {
        // With the ad id "short", the test expects neither ad object to be created, so each tap
        // starts its target directly.
        Activity activity = start("{}", feed("short", "true", "chiraglivenation")).get();
        assertNull(field(activity, "chiragG_AD"));
        assertNull(field(activity, "chiragF_AD"));

        Intent view = tap(activity, 0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://x.example/defaultandroidact"), view.getData());

        Intent web = tap(activity, 1);
        assertEquals(UserInterfaceActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://x.example/chiragwebview", web.getStringExtra("uiwebkitpath"));

        Intent video = tap(activity, 2);
        assertEquals(ChiragExoMedActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://x.example/video.mp4", video.getStringExtra("exomedpath"));
    }

    @Test
    public void googleAdShowsOnTapAndTargetOpensWhenItCloses() throws Exception {
        Activity activity = start("{}", feed("ad-unit-id", "true", "chiraglivenation")).get();
        assertTrue(((com.google.android.gms.ads.InterstitialAd) field(activity, "chiragG_AD")).isLoaded());
        // With a loaded Google ad, the tap shows the ad instead of starting anything. The stub's
        // show() posts onAdClosed, which the next idle runs, and only then is the video screen
        // started.
        assertNull(tap(activity, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://x.example/video.mp4", shadowOf(activity).getNextStartedActivity().getStringExtra("exomedpath"));
    }

    @Test
    public void facebookAdShowsAtOnceOrOnNextResumeWhenPreloaded() throws Exception {
        // With preload "false", the Facebook ad is shown as soon as it loads, which clears the
        // stub's loaded flag by the time launch returns.
        Activity shown = start("{}", feed("placement", "false", "GB")).get();
        com.facebook.ads.InterstitialAd shownAd = (com.facebook.ads.InterstitialAd) field(shown, "chiragF_AD");
        assertNotNull(shownAd);
        assertFalse(shownAd.isAdLoaded());

        ActivityController<? extends Activity> preloaded = start("{}", feed("placement", "true", "GB"));
        com.facebook.ads.InterstitialAd waitingAd = (com.facebook.ads.InterstitialAd) field(preloaded.get(), "chiragF_AD");
        assertTrue(waitingAd.isAdLoaded());
        // With preload "true", the loaded ad waits until the pause and resume, and showing it then
        // clears the flag.
        preloaded.pause().resume();
        assertFalse(waitingAd.isAdLoaded());
    }
}
