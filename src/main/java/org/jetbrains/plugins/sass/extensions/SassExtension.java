package org.jetbrains.plugins.sass.extensions;

import com.intellij.openapi.extensions.AreaInstance;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Sass extension (org.jetbrains.plugins.sass.extension): it is started for each module of an open project and for
 * each module added later, and stopped for a module before the module is removed (SassExtensionsStartupActivity).
 */
public abstract class SassExtension {
  public static final ExtensionPointName<SassExtension> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.sass.extension");

  /**
   * The extensions registered in the area: a project's, or the application's for null.
   */
  public static @NotNull List<SassExtension> getAllExtensions(@Nullable AreaInstance area) {
    // A null area gives the application's extensions rather than a project's.
    return EP_NAME.getExtensionList(area);
  }

  public abstract void startActivity(@NotNull Module module);

  /**
   * Called for a module that was started, before the module is removed.
   */
  public abstract void stopActivity(@NotNull Module module);
}
