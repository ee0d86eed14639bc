// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi;

public final class ElementManipulators {
  /** The host replaces the element's text through its registered manipulator; without PSI the element stays. */
  public static <T extends PsiElement> T handleContentChange(T element, String text) { return element; }
}
