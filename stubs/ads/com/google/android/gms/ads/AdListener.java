// Stand-in for Google's ad SDK, which no registry here serves: only the members AndroidLauncher calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
