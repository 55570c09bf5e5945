/*
 * A volatile flag for foreground state, starting as background until onBecameForeground runs.
 */
package app.offline;

public class AppState {
    private static volatile boolean background = true;

    public static void onBecameForeground() {
        background = false;
    }

    public static void onBecameBackground() {
        background = true;
    }

    public static boolean isAppBackground() {
        return background;
    }
}
