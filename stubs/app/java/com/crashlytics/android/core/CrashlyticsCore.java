package com.crashlytics.android.core;

/**
 * Stand-in for CrashlyticsCore (not served here): only the builder the app configures.
 */
public class CrashlyticsCore {

    public static class Builder {
        public Builder disabled(boolean disabled) {
            // Ignores the flag; the real builder turns reporting off.
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
