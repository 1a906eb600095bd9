/*
 * Loads application.properties from the classpath once into a shared Properties object and answers
 * key lookups from it, loading on the first get. The object is assigned only after load succeeds,
 * so no thread sees a half-filled set. On IOException it stays null and get then throws
 * NullPointerException.
 */
package com.zenvilix.asterisk.base.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.io.Resources;

public class ConfigValue {
    private static Properties properties;
    private static final Class<ConfigValue> CLASS_LOCK = ConfigValue.class;

    private ConfigValue() {
    }

    public static void initProperties() {
        String resource = "application.properties";
        try (InputStream inputStream = Resources.getResourceAsStream(resource)) {
            synchronized (CLASS_LOCK) {
                if (properties == null) {
                    Properties loaded = new Properties();
                    loaded.load(inputStream);
                    properties = loaded;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Object get(String key) {
        if (ObjectUtils.isEmpty(properties)) {
            initProperties();
        }
        return properties.getProperty(key);
    }
}
