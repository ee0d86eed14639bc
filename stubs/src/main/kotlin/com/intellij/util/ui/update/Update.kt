// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui.update

/** A task for a [MergingUpdateQueue]; tasks of equal identity merge. */
abstract class Update(val identity: Any) : Runnable {
  companion object {
    @JvmStatic
    fun create(identity: Any, runnable: Runnable): Update = object : Update(identity) {
      override fun run() = runnable.run()
    }
  }
}
