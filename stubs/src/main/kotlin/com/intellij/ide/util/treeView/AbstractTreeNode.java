// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.util.treeView;

import com.intellij.ide.projectView.NodeSortOrder;
import com.intellij.ide.projectView.NodeSortSettings;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import java.util.Collection;
import java.util.Objects;

/** A node of a tree (the project view's): a value, its children, and how it shows ({@link #update(PresentationData)}). */
public abstract class AbstractTreeNode<T> implements Navigatable {
  private final Project myProject;
  private final T myValue;
  private AbstractTreeNode<?> myParent;

  protected AbstractTreeNode(Project project, T value) {
    myProject = project;
    myValue = value;
  }

  public Project getProject() { return myProject; }

  public T getValue() { return myValue; }

  public AbstractTreeNode<?> getParent() { return myParent; }

  public void setParent(AbstractTreeNode<?> parent) { myParent = parent; }

  public abstract Collection<? extends AbstractTreeNode<?>> getChildren();

  protected abstract void update(PresentationData presentation);

  /** The presentation as the node draws it now. */
  public PresentationData getPresentation() {
    PresentationData presentation = new PresentationData();
    update(presentation);
    return presentation;
  }

  public boolean isAlwaysLeaf() { return false; }

  public int getWeight() { return 30; }

  public NodeSortOrder getSortOrder(NodeSortSettings settings) { return NodeSortOrder.UNSPECIFIED; }

  public Comparable<?> getTypeSortKey() { return null; }

  @Override
  public void navigate(boolean requestFocus) {}

  @Override
  public boolean canNavigate() { return false; }

  @Override
  public boolean canNavigateToSource() { return false; }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && Objects.equals(((AbstractTreeNode<?>)o).myValue, myValue);
  }

  @Override
  public int hashCode() { return Objects.hashCode(myValue); }

  /** The node's text as the tree shows it. */
  @Override
  public String toString() { return getPresentation().toString(); }
}
