package org.jetbrains.completion.full.line.js.formatters

import com.intellij.lang.Language
import com.intellij.psi.PsiFile

/** The JavaScript dialect of a file: its language. */
open class DefaultJSDialectDetector {
    /**
     * The file's own language; a subclass may tell dialects apart further.
     */
    open fun detect(file: PsiFile): Language = file.language
}
