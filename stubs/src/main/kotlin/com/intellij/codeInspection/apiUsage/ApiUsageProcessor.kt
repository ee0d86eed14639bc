// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection.apiUsage

import com.intellij.psi.PsiModifierListOwner
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UExpression

/** Told of each reference to an API in code. */
interface ApiUsageProcessor {
  fun processReference(sourceNode: UElement, target: PsiModifierListOwner, qualifier: UExpression?) {}
}
