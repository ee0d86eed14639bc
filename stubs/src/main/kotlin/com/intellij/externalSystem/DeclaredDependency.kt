// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.externalSystem

import com.intellij.psi.PsiElement

/** A dependency in a build script. */
class DeclaredDependency(val coordinates: UnifiedCoordinates, val psiElement: PsiElement?)
