/*
 * Forwards login, auth and friend requests to one static adapter set by setAdapter, and does
 * nothing while none is set. logOut writes a stored MultiModeLogout flag, and afterwards
 * isAuthValid reports false whatever the adapter says. Nothing here sets that flag back.
 */
package org.cocos2dx.lib;

public final class MultiModeWrapper
{
   private static MultiModeAdapter adapter = null;

   public static void logIn() {
      GameContext.log("MultiModeWrapper", "logIn");
      if (adapter != null) {
         adapter.logIn();
      }
   }

   /**
    * Passes the three token strings through unchanged and, unlike the other forwards, writes no
    * log line.
    */
   public static void logInWithTokens(String userId, String token, String tokenSecret) {
      if (adapter != null) {
         adapter.logInWithTokens(userId, token, tokenSecret);
      }
   }

   /**
    * Accepts null, which turns every forward into a no-op.
    */
   public static void setAdapter(MultiModeAdapter newAdapter) {
      adapter = newAdapter;
   }

   /**
    * After logOut, getBoolean returns true, the adapter is skipped and z stays false; with no
    * adapter the result is also false.
    */
   public static boolean isAuthValid() {
      boolean z = false;
      if (!GameContext.getBoolean("MultiModeLogout") && adapter != null) {
         z = adapter.isAuthValid();
      }
      GameContext.log("MultiModeWrapper", "isAuthValid " + z);
      return z;
   }

   public static void ensureAdapter() {
      if (adapter != null) {
         MultiModeAdapter current = adapter;
      }
   }

   public static void requestMyUserInfo() {
      GameContext.log("MultiModeWrapper", "requestMyUserInfo");
      if (adapter != null) {
         adapter.requestMyUserInfo();
      }
   }

   public static void requestFriendsInfo() {
      GameContext.log("MultiModeWrapper", "requestFriendsInfo");
      if (adapter != null) {
         adapter.requestFriendsInfo();
      }
   }

   public static void requestFriendCanInvited() {
      GameContext.log("MultiModeWrapper", "requestFriendCanInvited");
      if (adapter != null) {
         adapter.requestFriendCanInvited();
      }
   }

   public static void logOut() {
      GameContext.log("MultiModeWrapper", "logOut");
      // The flag is set before the adapter call, so it is recorded even when no adapter exists.
      GameContext.setBoolean("MultiModeLogout", true);
      if (adapter != null) {
         adapter.logOut();
      }
   }

   public static void uploadScore() {
      GameContext.log("MultiModeWrapper", "uploadScore");
      if (adapter != null) {
         MultiModeAdapter current = adapter;
      }
   }
}
