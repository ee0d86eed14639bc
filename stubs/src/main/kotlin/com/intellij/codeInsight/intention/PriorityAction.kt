// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.intention

/** A quick fix or intention that says where it goes in the list. */
interface PriorityAction {
  enum class Priority { TOP, HIGH, NORMAL, LOW, BOTTOM }

  fun getPriority(): Priority
}
