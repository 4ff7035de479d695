// Stand-in for the ad request of the ads SDK, which no registry here serves: it holds what the
// builder was given.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    /**
     * A fixed label, unlike the real SDK, whose emulator ID is a different hashed string.
     */
    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    private final List<String> testDevices;
    private final boolean childDirected;

    private AdRequest(Builder builder) {
        testDevices = builder.testDevices;
        childDirected = builder.childDirected;
    }

    @Override
    public String toString() {
        return "AdRequest{testDevices=" + testDevices + ", childDirected=" + childDirected + "}";
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private boolean childDirected;

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tag) {
            childDirected = tag;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
