package com.norrator.ksp.activitys;

/**
 * An empty class with no fields or methods.
 */
public class AdSDKActivity {
}
