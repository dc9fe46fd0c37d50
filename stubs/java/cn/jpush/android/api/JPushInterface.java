/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api); the real SDK is not served by any
 * registry reachable here. No push service is built: setAlias only keeps the alias, in the shared
 * preferences file "jpush" under the key "alias" (and the sequence under "alias_sequence").
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                .putString("alias", alias)
                .putInt("alias_sequence", sequence)
                .apply();
    }
}
