package com.offertoro.sdk.imageloader.core.assist;

/**
 * How a loaded image is scaled (the names of Universal Image Loader's scale types).
 */
public enum ImageScaleType {
    NONE,
    NONE_SAFE,
    IN_SAMPLE_POWER_OF_2,
    IN_SAMPLE_INT,
    EXACTLY,
    EXACTLY_STRETCHED
}
