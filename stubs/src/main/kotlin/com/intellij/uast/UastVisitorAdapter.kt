// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.uast

import com.intellij.codeInspection.apiUsage.ApiUsageUastVisitor
import com.intellij.psi.PsiElementVisitor

/** Visits the unified tree of each element; the stand-in makes no unified tree from Java or Kotlin. */
class UastVisitorAdapter(val visitor: ApiUsageUastVisitor, val directOnly: Boolean) : PsiElementVisitor()
