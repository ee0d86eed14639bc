package org.jetbrains.completion.full.line

import com.intellij.openapi.editor.Editor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupportHolder

/**
 * What the providers are asked: the code before the caret (read when the query is made), the typed prefix and the
 * file, for one language.
 */
class FullLineCompletionQuery(
    val holder: FullLineLanguageSupportHolder,
    editor: Editor,
    val prefix: String,
) {
    /**
     * Read once, when the query is made. context and textAfterCaret split the text there and
     * together give it whole: "foo(bar)" with the caret at 4 gives "foo(" and "bar)".
     */
    val offset: Int = editor.caretModel.offset
    val context: String = editor.document.text.substring(0, offset)
    val textAfterCaret: String = editor.document.text.substring(offset)
    /**
     * Read from the holder on each access.
     */
    val language get() = holder.language
}
