// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

/** Where a diff is shown: its project. */
public class DiffContext extends UserDataHolderBase {
  private final Project project;

  public DiffContext(Project project) { this.project = project; }

  public Project getProject() { return project; }
}
