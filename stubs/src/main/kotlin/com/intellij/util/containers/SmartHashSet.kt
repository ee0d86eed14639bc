// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.containers

/** A hash set that is small while it holds few elements. */
class SmartHashSet<T> : java.util.HashSet<T>()
