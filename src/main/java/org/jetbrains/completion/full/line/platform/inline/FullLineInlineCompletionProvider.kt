package org.jetbrains.completion.full.line.platform.inline

import com.intellij.openapi.editor.Editor

/**
 * Identifier characters immediately before the caret; empty if the caret is at offset 0 or follows
 * a non-identifier character.
 */
fun Editor.prefix(): String {
    val editor = this
    val caretOffset = editor.caretModel.offset
    val documentText = editor.document.text

    var offset = caretOffset
    var index = offset - 1
    // Walks left while characters are Java identifier parts, e.g. "foo.bar|" yields "bar".
    while (index > -1 && Character.isJavaIdentifierPart(documentText[index])) {
        offset = index
        index--
    }

    return documentText.substring(offset, caretOffset)
}
