// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.tree

import com.intellij.lang.Language

open class IFileElementType(language: Language?) : IElementType("FILE", language)
