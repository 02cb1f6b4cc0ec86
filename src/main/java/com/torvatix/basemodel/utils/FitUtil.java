/*
 * Overwrites density, scaledDensity and densityDpi on both the application's and the activity's
 * display metrics, so dp values resolved afterwards scale to the chosen screen side.
 */
package com.torvatix.basemodel.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen fit: scales the density so that the design size (360 x 640 dp) fills the screen width
 * (isBaseOnWidth) or height.
 */
public class FitUtil {

    private static final float DESIGN_WIDTH_DP = 360f;
    private static final float DESIGN_HEIGHT_DP = 640f;

    public static void autoFit(Activity activity, boolean isBaseOnWidth) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics appMetrics = activity.getApplication().getResources().getDisplayMetrics();
        // Example: a 1080 px wide screen gives 1080 / 360 = 3.0, and densityDpi becomes 3.0 × 160
        // = 480.
        float density = isBaseOnWidth ? appMetrics.widthPixels / DESIGN_WIDTH_DP
                : appMetrics.heightPixels / DESIGN_HEIGHT_DP;
        // Keeps the system font-scale ratio, so a user's larger text setting still enlarges sp
        // sizes.
        float scaledDensity = density * (system.scaledDensity / system.density);
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        for (DisplayMetrics dm : new DisplayMetrics[]{appMetrics, activity.getResources().getDisplayMetrics()}) {
            dm.density = density;
            dm.scaledDensity = scaledDensity;
            dm.densityDpi = densityDpi;
        }
    }
}
