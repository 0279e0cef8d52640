// Stand-in for Firebase Remote Config's settings (no remote config service here, so nothing is fetched
// and the fetch interval has nothing to govern).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        /**
         * Keeps nothing and accepts a negative value, which Firebase's rejects with
         * IllegalArgumentException.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
