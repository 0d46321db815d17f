/*
 * Holds static configuration values; only the enabled flag can be read from outside, and nothing
 * in the class changes it from false.
 */
package org.cocos2dx.FishingJoy2;

public final class AppConfig {
  public static boolean isEnabled()
  {
    return enabled;
  }
  
  private static String configUrl = "http://config.example/bydr/index.php?Buyu2androidlock/getConfig/";
  private static int limit = 8;
  private static boolean enabled = false;
}
