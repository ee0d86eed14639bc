// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection

enum class ProblemHighlightType { GENERIC_ERROR_OR_WARNING, GENERIC_ERROR, WARNING, WEAK_WARNING, INFORMATION, LIKE_UNKNOWN_SYMBOL }
