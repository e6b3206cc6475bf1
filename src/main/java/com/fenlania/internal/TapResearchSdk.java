package com.fenlania.internal;

/**
 * The SDK's listener storage under the name the survey screen reads it by.
 */
public class TapResearchSdk extends ListenerManager {

    public static TapResearchSdk getInstance() {
        return INSTANCE;
    }
}
