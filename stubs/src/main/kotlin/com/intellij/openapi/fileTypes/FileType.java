// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

/** A kind of file, known by its name and default extension. */
public interface FileType {
  String getName();

  String getDefaultExtension();

  default String getDescription() { return getName(); }

  default Icon getIcon() { return null; }

  default boolean isBinary() { return false; }
}
