// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.source

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable

/** The stand-in reformats nothing after PSI changes. */
class PostprocessReformattingAspect {
  fun <T> disablePostprocessFormattingInside(computable: Computable<T>): T = computable.compute()

  companion object {
    // A new object each call, unlike the host, where this is one project service.
    @JvmStatic
    fun getInstance(project: Project): PostprocessReformattingAspect = PostprocessReformattingAspect()
  }
}
