// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

/** The name of a file that ships with the IDE. */
data class FileName(val name: String)
