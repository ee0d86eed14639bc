// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.treeStructure;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

/** A node of a tree structure that draws itself through {@link #update(PresentationData)}. */
public abstract class SimpleNode {
  private final Project project;
  private final @Nullable SimpleNode parent;

  protected SimpleNode(Project project, @Nullable SimpleNode parent) {
    this.project = project;
    this.parent = parent;
  }

  public Project getProject() { return project; }

  public @Nullable SimpleNode getParent() { return parent; }

  public abstract SimpleNode[] getChildren();

  protected void update(PresentationData presentation) {}

  /** Asks the tree to draw the node again. */
  public void update() {}

  public PresentationData getPresentation() {
    PresentationData presentation = new PresentationData();
    update(presentation);
    return presentation;
  }

  @Override
  public String toString() { return getPresentation().toString(); }
}
