package org.jetbrains.completion.full.line.language.formatters

import com.intellij.psi.PsiFile

/** Turns the code of a file before an offset into the context a model reads. */
interface CodeFormatter {
    /**
     * The offset is a position in file.text; the result may be shorter than that.
     */
    fun format(file: PsiFile, offset: Int): String
}
