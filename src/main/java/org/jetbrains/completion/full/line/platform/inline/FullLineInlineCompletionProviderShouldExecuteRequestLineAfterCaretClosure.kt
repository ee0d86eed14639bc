/*
 * Reads the text from the request's end offset to the end of that line, without the line break.
 * checkCanceled runs first, so a canceled progress throws before the document is read.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.TextRange

internal class FullLineInlineCompletionProviderShouldExecuteRequestLineAfterCaretClosure(private val request: InlineCompletionRequest) : () -> String {
    override fun invoke(): String {
        ProgressManager.checkCanceled()
        val endOfLineOffset = request.document.getLineEndOffset(request.document.getLineNumber(request.endOffset))
        return request.document.getText(TextRange(request.endOffset, endOfLineOffset))
    }
}
