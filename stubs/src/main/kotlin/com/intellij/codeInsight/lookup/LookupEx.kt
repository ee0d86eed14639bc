// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.lookup

/** The completion popup, with more of its state. */
interface LookupEx : Lookup
