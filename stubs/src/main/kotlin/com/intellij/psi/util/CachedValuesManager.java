// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

/** The stand-in's PSI does not change under a running start, so values are computed each time. */
public final class CachedValuesManager {
  public static <T> T getCachedValue(PsiElement element, CachedValueProvider<T> provider) {
    return provider.compute().getValue();
  }
}
