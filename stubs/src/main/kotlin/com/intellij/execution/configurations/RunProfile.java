// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations;

import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;
import javax.swing.Icon;

/** Something that can be run. */
public interface RunProfile {
  String getName();

  default Icon getIcon() {
    return null;
  }

  /**
   * Null by default; abstract in the IDE.
   */
  default RunProfileState getState(Executor executor, ExecutionEnvironment environment) {
    return null;
  }
}
