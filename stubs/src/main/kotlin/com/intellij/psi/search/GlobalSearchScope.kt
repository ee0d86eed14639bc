// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.search

import com.intellij.openapi.project.Project

/** Files to search in. */
class GlobalSearchScope private constructor(val project: Project?) {
  companion object {
    @JvmStatic
    fun allScope(project: Project): GlobalSearchScope = GlobalSearchScope(project)
  }
}
