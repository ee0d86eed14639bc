// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.vgo.mod.psi

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.tree.LeafPsiElement

/** A module path and version in a require directive. */
class VgoModuleSpec(file: PsiFile, parent: PsiElement, range: TextRange) : LeafPsiElement(file, parent, range) {
  lateinit var identifier: PsiElement
  var moduleVersion: PsiElement? = null
}
