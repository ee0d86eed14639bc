// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("PsiTreeUtilKt")
package com.intellij.psi.util

import com.intellij.psi.PsiElement

/** This element and all below it, depth first. */
fun PsiElement.descendants(): Sequence<PsiElement> = sequence {
  yield(this@descendants)
  for (child in children) yieldAll(child.descendants())
}
