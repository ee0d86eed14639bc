// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations;

import javax.swing.Icon;

/** Something the user runs, as a run configuration says. */
public interface RunConfiguration {
  String getName();

  default Icon getIcon() {
    return null;
  }
}
