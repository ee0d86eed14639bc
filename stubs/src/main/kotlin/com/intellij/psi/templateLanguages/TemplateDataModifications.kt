// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.templateLanguages

/** The ranges of a template text that belong to the outer language. */
class TemplateDataModifications {
  val outerRanges = ArrayList<IntRange>()
}
