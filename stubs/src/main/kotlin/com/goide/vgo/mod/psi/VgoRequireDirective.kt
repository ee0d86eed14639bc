// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.vgo.mod.psi

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.tree.LeafPsiElement

/** A require directive of go.mod. */
class VgoRequireDirective(file: PsiFile, range: TextRange) : LeafPsiElement(file, file, range)
