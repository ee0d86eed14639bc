// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.tree

import com.intellij.lang.Language

/** The text of another language in a template file. */
open class OuterLanguageElementType(debugName: String, language: Language?) : IElementType(debugName, language)
