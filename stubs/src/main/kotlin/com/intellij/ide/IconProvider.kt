// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import com.intellij.psi.PsiElement
import javax.swing.Icon

/** Gives the icons of elements (registered as iconProvider). */
abstract class IconProvider {
  abstract fun getIcon(element: PsiElement, flags: Int): Icon?
}
