// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.psi

import com.intellij.psi.PsiElementVisitor

open class GoVisitor : PsiElementVisitor() {
  open fun visitCallExpr(o: GoCallExpr) {
    visitElement(o)
  }
}
