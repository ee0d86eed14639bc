// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.lookup

/** How a completion item is shown. */
class LookupElementPresentation {
  var itemText: String? = null
  var typeText: String? = null
}
