/*
 * Stand-in for the OEM framework's feature configuration service (com.oplus.content.OplusFeatureConfigManager),
 * which is part of the device image and served nowhere. The features this device declares are read from the
 * comma-separated system property "oplus.features" (none when unset).
 */
package com.oplus.content;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class OplusFeatureConfigManager {

    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    private OplusFeatureConfigManager() {
    }

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        Set<String> features = new HashSet<>(Arrays.asList(System.getProperty("oplus.features", "").split(",")));
        return features.contains(name);
    }
}
