// Stand-in for Google's ad SDK, which is not served here: only the members this app calls.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
