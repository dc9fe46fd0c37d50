/*
 * Stand-in for AndroidAutoSize's AutoSizeConfig (the real library is not served by any registry
 * reachable here). The real one configures density scaling; this one only keeps the flags and scales
 * nothing.
 */
package me.jessyan.autosize;

public final class AutoSizeConfig {

    private static final AutoSizeConfig sInstance = new AutoSizeConfig();

    private boolean isExcludeFontScale;
    private boolean isCustomFragment;
    private boolean isLog;

    public static AutoSizeConfig getInstance() {
        return sInstance;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        isExcludeFontScale = excludeFontScale;
        return this;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        isCustomFragment = customFragment;
        return this;
    }

    public AutoSizeConfig setLog(boolean log) {
        isLog = log;
        return this;
    }
}
