/*
 * A global, mutable switch for whether ads are enabled.
 */
package com.bribelia.mp3player;

public class AppConfig {
    public static boolean adsEnabled = true;
}
