// Stand-in for the face-beauty SDK wrapper (com.quararen.beautify): no beauty engine here, init answers false.
package com.quararen.beautify;

import android.content.Context;

public class BeautifyManager {
    public static boolean init(Context context, BeautyConfig config) { return false; }
}
