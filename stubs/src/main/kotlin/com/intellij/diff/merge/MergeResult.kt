// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.merge

/** How the user ended a merge. */
enum class MergeResult { CANCEL, LEFT, RIGHT, RESOLVED }
