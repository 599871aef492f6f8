// Stand-in for Google Mobile Ads' banner sizes: BANNER is 320x50 dp, LEADERBOARD 728x90 dp.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();
}
