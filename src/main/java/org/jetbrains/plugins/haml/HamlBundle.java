/*
 * Loads the HAML UI texts from the messages.HamlBundle resources through one shared instance.
 */
package org.jetbrains.plugins.haml;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * The HAML support's texts, from messages/HamlBundle.properties.
 */
public final class HamlBundle extends DynamicBundle {
  private static final String BUNDLE = "messages.HamlBundle";
  private static final HamlBundle INSTANCE = new HamlBundle();

  private HamlBundle() {
    super(BUNDLE);
  }

  /**
   * Looks up key and formats it with params. The PropertyKey annotation lets the IDE check keys
   * against the bundle.
   */
  public static @Nls @NotNull String message(@PropertyKey(resourceBundle = BUNDLE) @NotNull String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }
}
