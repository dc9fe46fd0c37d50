/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize); the real library is not served by any registry
 * reachable here. The real one only rescales the layout density to the design width; this one does
 * nothing, so layouts keep the device's own density.
 */
package me.jessyan.autosize;

import android.content.Context;

public final class AutoSize {

    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
    }
}
