/*
 * Adds a home-screen launcher shortcut for the app, guarded by a stored flag. It finds the
 * launcher's settings provider by scanning installed packages for a provider guarded by the
 * launcher's read permission, or else its write permission. It then queries that provider's
 * favorites for an entry titled with the app name and broadcasts an install-shortcut intent only
 * if none is found. The haveCreatedShortCut flag in GameContext is set after the broadcast, so
 * later calls skip all of this.
 */
package org.cocos2dx.lib;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import org.cocos2dx.FishingJoy2.R;

public final class ShortCutHelper
{
   /**
    * Launch target for the shortcut; when null, the current activity's class is used instead.
    */
   private static Class mainActivityClass = null;

   /**
    * Finds the authority of an installed content provider guarded by the given permission.
    *
    * @param permission read or write permission of the provider
    * @return the provider's authority, or null if none matches
    */
   private static String findProviderAuthority(Context context, String permission) {
      String authority;
      // A null permission cannot match any provider, so the result is null at once.
      if (permission == null) {
         authority = null;
      } else {
         // 8 = PackageManager.GET_PROVIDERS
         List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(8);
         if (installedPackages != null) {
            // The first match in install-list order wins, with readPermission checked before
            // writePermission for each provider; if two packages both declare a matching provider,
            // the one listed first gives the authority.
            for (PackageInfo packageInfo : installedPackages) {
               ProviderInfo[] providers = packageInfo.providers;
               // Packages that declare no providers leave this array null, hence the guard.
               if (providers != null) {
                  for (ProviderInfo providerInfo : providers) {
                     if (permission.equals(providerInfo.readPermission)) {
                        return providerInfo.authority;
                     }
                     if (permission.equals(providerInfo.writePermission)) {
                        return providerInfo.authority;
                     }
                  }
               }
            }
         }
         authority = null;
      }
      return authority;
   }

   /**
    * Creates a launcher shortcut once, unless the launcher already has one with the app's name.
    */
   public static void createShortCut() {
      // The native switch is checked on every call; when it is off, only a log line is written.
      boolean enabled = NativeWrapper.nativeShortCutEnabled();
      if (!enabled) {
         GameContext.log("ShortCut", "nativeEnabled return false!");
      }

      if (enabled && !GameContext.getBoolean("haveCreatedShortCut")) {
         ContentResolver contentResolver = GameContext.getActivity().getContentResolver();
         // The read permission is tried first, and the write permission is a fallback only when no
         // provider names the read one.
         String authority = findProviderAuthority(GameContext.getActivity().getApplicationContext(), "com.android.launcher.permission.READ_SETTINGS");
         if (authority == null) {
            authority = findProviderAuthority(GameContext.getActivity().getApplicationContext(), "com.android.launcher.permission.WRITE_SETTINGS");
         }

         // Selects favorites rows whose title equals the app name; only the row count is used and
         // the requested columns are not read.
         Cursor cursor = contentResolver.query(Uri.parse("content://" + authority + "/favorites?notify=true"),
               new String[]{"title", "iconResource"}, "title=?",
               new String[]{GameContext.getActivity().getString(R.string.app_name)}, null);
         // A null cursor counts as no existing shortcut, so the shortcut is still requested.
         boolean exists = cursor != null && cursor.getCount() > 0;
         if (!exists) {
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // duplicate false asks the launcher not to add a second copy when it already has one.
            shortcutIntent.putExtra("duplicate", false);
            shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", GameContext.getActivity().getString(R.string.app_name));
            shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                  Intent.ShortcutIconResource.fromContext(GameContext.getActivity().getApplicationContext(), R.drawable.icon));
            Class activityClass = mainActivityClass == null ? GameContext.getActivity().getClass() : mainActivityClass;

            Intent launchIntent = new Intent(GameContext.getActivity().getApplicationContext(), activityClass);
            // MAIN with the LAUNCHER category makes the shortcut start the activity the way the
            // app icon would.
            launchIntent.setAction("android.intent.action.MAIN");
            launchIntent.addCategory("android.intent.category.LAUNCHER");
            shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
            GameContext.getActivity().sendBroadcast(shortcutIntent);
            // The flag is written only after sending, so when the query finds an existing shortcut
            // the flag stays unset and the query runs again on the next call.
            GameContext.setBoolean("haveCreatedShortCut", true);
         }
      }
   }
}
