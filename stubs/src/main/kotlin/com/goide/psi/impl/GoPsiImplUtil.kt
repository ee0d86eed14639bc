// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.psi.impl

import com.goide.psi.GoType
import com.intellij.psi.PsiElement

object GoPsiImplUtil {
  /**
   * Gives the type itself here, not the type reference inside it as the Go plugin does.
   */
  @JvmStatic
  fun findTypeReference(type: GoType?): PsiElement? = type
}
