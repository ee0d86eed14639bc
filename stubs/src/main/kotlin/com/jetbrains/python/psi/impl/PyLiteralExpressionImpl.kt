// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.impl

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.jetbrains.python.psi.PyLiteralExpression

/** A number, string, `True`, `False` or `None`. */
class PyLiteralExpressionImpl(parent: PsiElement, range: TextRange) : PyExpressionImpl(parent, range, null), PyLiteralExpression
