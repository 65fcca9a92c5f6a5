/* Stand-in for the Google Mobile Ads SDK (not served, and an ad service is not rebuilt): a request. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
