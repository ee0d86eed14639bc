// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.merge

import com.intellij.openapi.util.UserDataHolderBase

/** What a merge window shows. */
abstract class MergeRequest : UserDataHolderBase() {
  abstract fun getTitle(): String?

  /** Called once with the user's choice. */
  abstract fun applyResult(result: MergeResult)
}
