// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import java.awt.Component

object ComponentUtil {
  /** The nearest ancestor of [component] of type [cls]. */
  @JvmStatic
  fun <T> getParentOfType(cls: Class<out T>, component: Component?): T? =
    generateSequence(component?.parent) { it.parent }.firstOrNull { cls.isInstance(it) }?.let { cls.cast(it) }

  /** [component] or its nearest ancestor that meets [condition]. */
  @JvmStatic
  fun findParentByCondition(component: Component?, condition: (Component) -> Boolean): Component? =
    generateSequence(component) { it.parent }.firstOrNull(condition)
}
