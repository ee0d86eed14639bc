// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

import java.util.function.Supplier
import javax.swing.Icon

/** What a tool window registered in code is. */
class RegisterToolWindowTask(
  val id: String,
  val anchor: ToolWindowAnchor = ToolWindowAnchor.BOTTOM,
  val canCloseContent: Boolean = true,
  val icon: Icon? = null,
  val stripeTitle: Supplier<String>? = null,
)
