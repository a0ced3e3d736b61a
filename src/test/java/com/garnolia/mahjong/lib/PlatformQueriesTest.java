/*
 * Checks the static queries the engine makes of Mahjong about the device: screen, locale, build,
 * time zone, memory, network, installed packages, clipboard, status bar and vibrator. The game is
 * launched through its launcher first. The screen values start from Robolectric's default
 * qualifiers, and the tests change qualifiers, shadows and process-wide defaults to reach each
 * branch. Locale and time zone are global, so they are captured when each test instance is built
 * and put back after every test. The last test covers Date's formatting helpers, which read the
 * same default locale and time zone.
 */
package com.garnolia.mahjong.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Vibrator;
import android.view.WindowManager;

import com.garnolia.mahjongfree.Game;
import com.garnolia.mahjongfree.MahjongFree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** What the engine asks of the running game about the device, and Date's formats. */
@RunWith(RobolectricTestRunner.class)
public class PlatformQueriesTest {
   /**
    * The launched activity; the system services shadowed below are fetched from it.
    */
   private MahjongFree game;
   /**
    * Captured when JUnit builds the instance for a test, before that test changes anything, so
    * restore() can put back the values every other test expects.
    */
   private final Locale locale = Locale.getDefault();
   private final TimeZone zone = TimeZone.getDefault();

   @Before
   public void launch() {
      game = Game.launch().get();
   }

   @After
   public void restore() {
      Locale.setDefault(locale);
      TimeZone.setDefault(zone);
   }

   @Test
   public void screenQueries() {
      // Expected for the default screen. The diagonal follows from these numbers: sqrt(320² +
      // 470²) = sqrt(323300) ≈ 568.6 pixels, and 568.6 / 160 ≈ 3.55 inches.
      assertEquals(320, Mahjong.GetScreenWidth());
      assertEquals(470, Mahjong.GetScreenHeight());
      assertEquals(1f, Mahjong.GetScale(), 0);
      assertEquals(160, Mahjong.GetPixelsPerInch());
      assertEquals(3.55f, Mahjong.GetScreenInches(), 0.01f);
      assertFalse(Mahjong.IsTablet());
      assertFalse(Mahjong.IsLongDevice());

      // The leading + adds these qualifiers to the current ones. The test expects an xhdpi screen
      // to report scale 2, and a large screen of 360 by 780 dp to count as both long and a tablet.
      RuntimeEnvironment.setQualifiers("+w360dp-h780dp-large-xhdpi");
      assertEquals(2f, Mahjong.GetScale(), 0);
      assertTrue(Mahjong.IsLongDevice());
      assertTrue(Mahjong.IsTablet());
   }

   @Test
   public void localeModelAndVersionQueries() {
      Locale.setDefault(Locale.CANADA_FRENCH);
      // Language and country are read from the default locale on each call, so they change without
      // relaunching the game.
      assertEquals("fr", Mahjong.GetLanguageCode());
      assertEquals("CA", Mahjong.GetCountryCode());
      ShadowBuild.setManufacturer("Acme");
      ShadowBuild.setModel("Tile 9");
      ShadowBuild.setVersionRelease("15");
      assertEquals("Acme Tile 9", Mahjong.GetModelString());
      // Only the release in brackets is set by this test; the number before it is the SDK level
      // the test runs at.
      assertEquals("35 (15)", Mahjong.GetOSVersion());
      assertEquals("1.1.10.120", Mahjong.GetGameVersion());
   }

   @Test
   public void timeZoneQueries() throws ParseException {
      TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
      // Kolkata is UTC+5:30 all year, and 5.5 × 3600 = 19800 seconds.
      assertEquals(19800, Mahjong.GetTimeZoneSecondsFromGMT("2024-07-01"));
      assertEquals("IST", Mahjong.GetTimeZoneAbbreviation());
      TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
      // The offset is taken for the given date, not for now: New York is UTC-4 in July (-14400)
      // and UTC-5 in January (-18000).
      assertEquals(-14400, Mahjong.GetTimeZoneSecondsFromGMT("2024-07-01"));
      assertEquals(-18000, Mahjong.GetTimeZoneSecondsFromGMT("2024-01-15"));
      // A date that does not parse in the year-month-day form throws, instead of falling back to
      // some offset.
      assertThrows(ParseException.class, () -> Mahjong.GetTimeZoneSecondsFromGMT("July 1"));
   }

   @Test
   public void deviceQueries() {
      ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
      // 3 << 30 is 3 × 2^30 bytes, and it is expected back unchanged.
      mem.totalMem = 3L << 30;
      shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
      assertEquals(3L << 30, Mahjong.GetTotalDeviceMemory());

      ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
      // A Bluetooth-only transport does not count as connected. Adding Wi-Fi to the same
      // capabilities object, without setting it again, makes the next query true.
      shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH);
      shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
      assertFalse(Mahjong.IsConnectedToNetwork());
      shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
      assertTrue(Mahjong.IsConnectedToNetwork());
      // With no active network info the answer is false, even though capabilities are still set.
      shadowOf(cm).setActiveNetworkInfo(null);
      assertFalse(Mahjong.IsConnectedToNetwork());

      // Only an installed and enabled package counts. The disabled com.facebook.android leaves
      // IsFacebookAppInstalled false, while the enabled com.facebook.katana makes it true.
      assertFalse(Mahjong.IsAppInstalled("com.example.other"));
      assertFalse(Mahjong.IsFacebookAppInstalled());
      install("com.example.other", true);
      assertTrue(Mahjong.IsAppInstalled("com.example.other"));
      install("com.facebook.android", false);
      assertFalse(Mahjong.IsFacebookAppInstalled());
      install("com.facebook.katana", true);
      assertTrue(Mahjong.IsFacebookAppInstalled());

      Mahjong.CopyToClipboard("Game 123");
      ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
      assertEquals("Game 123", clip.getPrimaryClip().getItemAt(0).getText().toString());

      // The flag change reaches the window only after idleMain, since it runs on the main looper.
      Mahjong.SetStatusBarShowing(false);
      Game.idleMain();
      assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
      Mahjong.SetStatusBarShowing(true);
      Game.idleMain();
      assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

      Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
      // Haptic support follows the vibrator's hasVibrator, both ways.
      shadowOf(vibrator).setHasVibrator(false);
      assertFalse(Mahjong.SupportsHapticFeedback());
      shadowOf(vibrator).setHasVibrator(true);
      assertTrue(Mahjong.SupportsHapticFeedback());
   }

   /**
    * Registers a package with the shadow package manager, with the enabled flag on its application
    * info that the install checks above depend on.
    */
   private void install(String name, boolean enabled) {
      PackageInfo info = new PackageInfo();
      info.packageName = name;
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = name;
      info.applicationInfo.enabled = enabled;
      shadowOf(game.getPackageManager()).installPackage(info);
   }

   @Test
   public void dateFormats() {
      Locale.setDefault(Locale.US);
      TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
      long t = 1704047400000L; // 2024-01-01 00:00 at +5:30, still 2023 in UTC
      // The int is year × 10000 + month × 100 + day in the local zone: 2024 × 10000 + 1 × 100 + 1
      // = 20240101.
      assertEquals(20240101, Date.GetDateIntRepresentation(t));
      assertEquals("2024-01-01", Date.ToStringConsistentDate(t));
      // The persistable form stops at whole seconds, so the extra 999 ms do not show.
      assertEquals("20240101000000", Date.ToStringPersistable(t + 999));
      assertEquals("2024", Date.ToStringYear(t));
      assertEquals("Jan 1, 2024", Date.ToStringMediumDate(t));
      assertEquals("1/1/24", Date.ToStringShortDate(t));
      // Thirteen hours after local midnight is 1:00 PM. The dot in the pattern matches whatever
      // single space character the formatter puts before PM.
      assertTrue(Date.ToStringShortDateAndTime(t + 13 * 3600_000L).matches("1/1/24, 1:00.PM"));
      // The first day of the week follows the default locale: Sunday for the US, Monday for
      // France.
      assertEquals(Calendar.SUNDAY, Date.LocalizedFirstDayOfWeek());
      Locale.setDefault(Locale.FRANCE);
      assertEquals(Calendar.MONDAY, Date.LocalizedFirstDayOfWeek());
   }
}
