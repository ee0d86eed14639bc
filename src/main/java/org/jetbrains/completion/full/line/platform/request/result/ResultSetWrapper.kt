package org.jetbrains.completion.full.line.platform.request.result

import com.intellij.codeInsight.completion.CompletionResult
import org.jetbrains.completion.full.line.platform.FullLineLookupElement

/** Where the items of a full-line request in the completion popup go. */
interface ResultSetWrapper {
    fun addFullLine(elements: List<FullLineLookupElement>)

    /**
     * False once further full-line items would no longer be shown.
     */
    fun hasSpaceForFullLine(): Boolean

    fun addStandard(result: CompletionResult)
}
