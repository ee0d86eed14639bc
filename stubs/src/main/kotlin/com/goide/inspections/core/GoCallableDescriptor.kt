// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.inspections.core

import com.goide.psi.GoCallExpr

/** What a call calls; the stand-in resolves no Go calls. */
sealed class GoCallableDescriptor {
  companion object {
    @JvmStatic
    fun of(call: GoCallExpr, strict: Boolean): GoCallableDescriptor? = null
  }
}
