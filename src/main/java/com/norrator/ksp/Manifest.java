/*
 * Holds custom permission names as string constants inside a nested permission class, so other
 * code can refer to each name through one shared field instead of repeating the literal.
 */
package com.norrator.ksp;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER = "com.mozillaonline.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED = "com.mozillaonline.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        public static final String JPUSH_MESSAGE = "com.norrator.ksp.permission.JPUSH_MESSAGE";
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS = "com.mozillaonline.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }
}
