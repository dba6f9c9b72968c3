package com.google.android.gms.ads;

/**
 * Plain stand-in for AdMob's ad request (ads are not rebuilt).
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
