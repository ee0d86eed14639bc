// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion

/** The kind of completion the user asked for. */
enum class CompletionType { BASIC, SMART, CLASS_NAME }
