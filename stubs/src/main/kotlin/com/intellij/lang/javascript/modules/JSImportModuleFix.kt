// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript.modules

import com.intellij.codeInspection.LocalQuickFixOnPsiElement
import com.intellij.psi.PsiElement

/** Adds the import of a module that declares a reference. */
abstract class JSImportModuleFix(element: PsiElement) : LocalQuickFixOnPsiElement(element)
