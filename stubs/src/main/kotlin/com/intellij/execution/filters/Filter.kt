// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.filters

/** Turns parts of a console's output lines into links. */
interface Filter
