// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collection;
import java.util.List;

/** A node of the project view, over a file of a project. */
public class ProjectViewNode<T> extends AbstractTreeNode<T> {
  private final VirtualFile myVirtualFile;
  private final ViewSettings mySettings;

  public ProjectViewNode(Project project, T value, VirtualFile virtualFile) {
    super(project, value);
    myVirtualFile = virtualFile;
    mySettings = null;
  }

  protected ProjectViewNode(Project project, T value, ViewSettings settings) {
    super(project, value);
    myVirtualFile = null;
    mySettings = settings;
  }

  public VirtualFile getVirtualFile() { return myVirtualFile; }

  public final ViewSettings getSettings() { return mySettings; }

  /** Whether the file lies under this node (for select-in and autoscroll). */
  public boolean contains(VirtualFile file) { return false; }

  /**
   * No children here; the IDE's ProjectViewNode leaves this abstract.
   */
  @Override
  public Collection<? extends AbstractTreeNode<?>> getChildren() { return List.of(); }

  @Override
  protected void update(PresentationData presentation) {}
}
