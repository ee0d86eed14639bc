// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.pom;

/** Something the user can go to. */
public interface Navigatable {
  void navigate(boolean requestFocus);

  boolean canNavigate();

  boolean canNavigateToSource();
}
