// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.lookup

/** A change of the completion popup. */
class LookupEvent(val lookup: Lookup, val item: LookupElement?)
