// Stand-in for the ads request (com.google.android.gms.ads, not served here), for tests and runs: a plain
// request that AdView takes and loads nothing for.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
