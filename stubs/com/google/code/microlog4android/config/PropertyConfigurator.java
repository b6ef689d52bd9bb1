// Stand-in for microlog4android's com.google.code.microlog4android.config.PropertyConfigurator,
// written from the app's one call (getConfigurator(context).configure()). configure() loads
// assets/microlog.properties and logs through android.util.Log when it is missing; the app gets
// no microlog Logger, so the loaded settings have nothing further to set up.
package com.google.code.microlog4android.config;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyConfigurator {

    public static final String DEFAULT_PROPERTIES_FILENAME = "microlog.properties";

    private final Context context;
    private final Properties properties = new Properties();

    private PropertyConfigurator(Context context) {
        this.context = context;
    }

    public static PropertyConfigurator getConfigurator(Context context) {
        return new PropertyConfigurator(context);
    }

    public void configure() {
        InputStream in = null;
        try {
            in = context.getAssets().open(DEFAULT_PROPERTIES_FILENAME);
            properties.load(in);
        } catch (IOException e) {
            Log.e("Microlog", "Failed to load " + DEFAULT_PROPERTIES_FILENAME + " from assets: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
