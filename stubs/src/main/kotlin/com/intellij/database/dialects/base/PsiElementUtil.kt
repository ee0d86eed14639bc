// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.dialects.base

import com.intellij.psi.PsiElement

/** The offset in its file where the element starts. */
val PsiElement.startOffset: Int get() = textRange.startOffset
