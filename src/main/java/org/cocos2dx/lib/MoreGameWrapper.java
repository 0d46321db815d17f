/*
 * Keeps one static more-games adapter and forwards show, award-check and release calls to it. Each
 * forward, and storing the adapter itself, depends on the native enable flag. That flag is read
 * again through NativeWrapper on every call and is not cached.
 */
package org.cocos2dx.lib;

public final class MoreGameWrapper {
   private static MoreGameAdapter adapter = null;
   private static boolean adapterFlag = false;

   /**
    * When native code reports more-games disabled, the new adapter is dropped without notice, and
    * later forwards find the old value or null.
    */
   public static void setCurrentAdapter(MoreGameAdapter adapter) {
      GameContext.log("MoreGameWrapper", "setCurrentAdapter");
      if(isNativeEnabled()) {
         MoreGameWrapper.adapter = adapter;
         if(adapterFlag) {
            ;
         }
      }

   }

   /**
    * Only the false result is logged, so a disabled feature shows up in the log on every gated
    * call.
    */
   public static boolean isNativeEnabled() {
      boolean enabled = NativeWrapper.nativeMoreGameEnabled();
      if(!enabled) {
         GameContext.log("MoreGameWrapper", "nativeEnabled return false!");
      }

      return enabled;
   }

   public static void showMoreGame() {
      GameContext.log("MoreGameWrapper", "showMoreGame");
      // The adapter is checked before the native flag, so no native query happens while no adapter
      // is set.
      if(adapter != null && isNativeEnabled()) {
         adapter.showMoreGame();
      }

   }

   public static void checkAppPromotionAward() {
      GameContext.log("MoreGameWrapper", "checkAppPromotionAward");
      if(adapter != null && isNativeEnabled()) {
         adapter.checkAppPromotionAward();
      }

   }

   public static void release() {
      GameContext.log("MoreGameWrapper", "release");
      if(adapter != null && isNativeEnabled()) {
         adapter.release();
      }

   }
}
