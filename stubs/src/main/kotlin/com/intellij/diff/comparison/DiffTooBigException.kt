// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.comparison

/** The texts are too big to be compared. */
class DiffTooBigException : RuntimeException()
