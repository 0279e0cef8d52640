// Stand-in for Google Mobile Ads' InitializationStatus (no ad service here, so no adapter states).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
