// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi;

import com.intellij.pom.Navigatable;

public interface NavigatablePsiElement extends PsiElement, Navigatable {
  @Override default void navigate(boolean requestFocus) { System.out.println("Navigate to " + getContainingFile().getName() + " at " + getTextOffset()); }

  @Override default boolean canNavigate() { return true; }

  @Override default boolean canNavigateToSource() { return true; }
}
