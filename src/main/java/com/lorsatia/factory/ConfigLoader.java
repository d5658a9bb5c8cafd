package com.lorsatia.factory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p>The library's settings: the class-path resource <code>lorsatia.properties</code>, if there is one,
 * over the defaults it was created with; a system property of the same name overrides both.</p>
 */
public class ConfigLoader {

  private static final String RESOURCE_NAME = "lorsatia.properties";
  private static ConfigLoader instance;

  private final Properties settings;
  private boolean loaded;

  public ConfigLoader() {
    this(new Properties());
  }

  public ConfigLoader(Properties defaults) {
    settings = new Properties(defaults);
  }

  /**
   * @return the shared settings, loaded
   */
  public static synchronized ConfigLoader getInstance() {
    if (instance == null) {
      instance = new ConfigLoader();
      instance.load();
    }
    return instance;
  }

  public static ConfigLoader instance() {
    return getInstance();
  }

  /**
   * @return a copy of the shared settings, for use as the defaults of another loader
   */
  public static Properties getDefaults() {
    Properties defaults = new Properties();
    defaults.putAll(getInstance().settings);
    return defaults;
  }

  /**
   * Reads the settings resource from the class path, once.
   */
  public synchronized void load() {
    if (loaded) {
      return;
    }
    loaded = true;
    InputStream in = ConfigLoader.class.getClassLoader().getResourceAsStream(RESOURCE_NAME);
    if (in == null) {
      return;
    }
    try {
      settings.load(in);
    } catch (IOException e) {
      throw new IllegalStateException(RESOURCE_NAME, e);
    } finally {
      try {
        in.close();
      } catch (IOException e) {
        // nothing more to read
      }
    }
  }

  public void initialize() {
    load();
  }

  public String getProperty(String key) {
    return System.getProperty(key, settings.getProperty(key));
  }

  public String resolve(String key) {
    return getProperty(key);
  }

  public boolean getBoolean(String key) {
    return getBoolean(key, false);
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    String value = getProperty(key);
    return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
  }

  /**
   * @param key a setting's name
   * @param configuration further settings, consulted when neither a system property nor this loader has the key
   * @return whether the setting is true
   */
  public boolean isEnabled(String key, Properties configuration) {
    String value = getProperty(key);
    if (value == null && configuration != null) {
      value = configuration.getProperty(key);
    }
    return value != null && Boolean.parseBoolean(value.trim());
  }
}
