// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

/** The token type of an element, for leaves. */
@get:JvmName("elementType")
val PsiElement?.elementType: IElementType? get() = this?.node?.elementType

fun PsiElement?.getElementType(): IElementType? = elementType
