// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.containers

/** A hash set (the host's saves memory for sets of one element). */
class SmartHashSet<T> : HashSet<T>()
