// Stand-in for the Bungee activity-transition library (not served here): slide transitions built from the framework's own slide animations.
package spencerstudios.com.bungeelib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

public class Bungee {

    /** The new screen slides in from the right while the old one leaves to the left (going forward). */
    public static void slideLeft(Context context) {
        // android.R.anim has no public right-to-left slide; the framework's own slide_in_right and
        // slide_out_left are found by name, with a fade if a platform lacks them.
        slide(context,
                frameworkAnim("slide_in_right", android.R.anim.fade_in),
                frameworkAnim("slide_out_left", android.R.anim.fade_out));
    }

    /** The new screen slides in from the left while the old one leaves to the right (going back). */
    public static void slideRight(Context context) {
        slide(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private static void slide(Context context, int enter, int exit) {
        // Only an activity has a pending transition; any other context (or none) is left alone.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enter, exit);
        }
    }

    private static int frameworkAnim(String name, int fallback) {
        int id = Resources.getSystem().getIdentifier(name, "anim", "android");
        return id != 0 ? id : fallback;
    }
}
