package org.jetbrains.plugins.scss.psi

import com.intellij.psi.PsiElement

/**
 * The `with (...)` part of a `@use` rule, which configures the variables of the module that it loads.
 */
interface SassScssUseWith : PsiElement
