/*
 * Loads the plugin's SVG icons once as static constants through the platform IconManager. Nested
 * holder classes group the status-bar and lookup icons.
 */
package com.intellij.fullLine.core.icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public final class FullLineIcons {
  public static final @NotNull Icon Cloud = load("icons/cloud.svg", -2037296070, 2);
  public static final @NotNull Icon Desktop_mac = load("icons/desktop_mac.svg", 1884042499, 2);
  public static final @NotNull Icon Desktop_windows = load("icons/desktop_windows.svg", -1038037002, 2);
  public static final @NotNull Icon FullLine = load("icons/full-line.svg", 555505525, 0);
  public static final @NotNull Icon Grazie = load("icons/grazie.svg", 187500303, 0);
  public static final @NotNull Icon Openai = load("icons/openai.svg", -579464493, 2);

  /**
   * Passes each path, cache key and flags unchanged to loadRasterizedIcon, always with
   * FullLineIcons' class loader, so the nested holders resolve their paths against the same
   * resources.
   */
  private static @NotNull Icon load(@NotNull String path, int cacheKey, int flags) {
    return IconManager.getInstance().loadRasterizedIcon(path, FullLineIcons.class.getClassLoader(), cacheKey, flags);
  }

  /**
   * As a separate class, StatusBar is initialized on its own, so its icon loads only when
   * StatusBar is first used.
   */
  public static final class StatusBar {
    public static final @NotNull Icon FullLine = load("icons/status-bar/full-line.svg", -268814134, 2);
  }

  public static final class Lookup {
    public static final @NotNull Icon RedCode = load("icons/lookup/red-code.svg", -1547138670, 2);
    public static final @NotNull Icon Regular = load("icons/lookup/regular.svg", -1359008519, 2);
  }
}
