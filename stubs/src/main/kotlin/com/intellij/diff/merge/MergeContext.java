// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.merge;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

/** Where a merge is shown: its project. */
public class MergeContext extends UserDataHolderBase {
  private final Project project;

  public MergeContext(Project project) { this.project = project; }

  public Project getProject() { return project; }
}
