// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.json.psi

import com.intellij.psi.PsiElement

/** A JSON value. */
interface JsonValue : PsiElement
