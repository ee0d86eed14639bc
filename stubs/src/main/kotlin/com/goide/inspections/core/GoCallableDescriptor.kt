// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.inspections.core

import com.goide.psi.GoCallExpr
import com.goide.psi.GoFile

/** What a call calls: the stand-in knows calls of imported packages' functions. */
sealed class GoCallableDescriptor {
  companion object {
    @JvmStatic
    fun of(call: GoCallExpr, strict: Boolean): GoCallableDescriptor? =
      (call as? GoFile.CallExpr)?.let { GoFunctionDescriptor(it.importPath, it.name) }
  }
}
