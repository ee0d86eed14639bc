// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public abstract class AbstractElementManipulator<T extends PsiElement> {
  public abstract T handleContentChange(T element, TextRange range, String newContent);
}
