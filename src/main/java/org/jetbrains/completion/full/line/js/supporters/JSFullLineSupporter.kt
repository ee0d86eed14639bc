/*
 * Experimental JavaScript supporter that is off by default. It combines the shared dialect
 * behaviour with a local JavaScript model, an import fixer driven by the JavaScript
 * unresolved-reference inspection, and a JavaScript enclosures lexer.
 */
package org.jetbrains.completion.full.line.js.supporters

import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.inspections.JSUnresolvedReferenceInspection
import org.jetbrains.completion.full.line.js.supporters.utils.JSEnclosuresLexer
import org.jetbrains.completion.full.line.js.supporters.utils.JSImportFixer
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings

class JSFullLineSupporter : BaseJSDialectFullLineSupporter() {

    override val isExperimental = true

    override val langState = LangState(enabledByDefault = false)

    override val localModelSettings: ModelSettings = ModelSettings(
        language = JavascriptLanguage.INSTANCE,
        modelVersion = "0.1.12-jvm-onnx",
        nativeVersion = "0.1.26-native-onnx",
        contextSize = 8
    )

    /**
     * Import fixing looks at the references that this inspection reports as unresolved.
     */
    override val importFixer = JSImportFixer(JSUnresolvedReferenceInspection())

    /**
     * Built from the inherited enclosures, so the lexer sees the quote, backtick and slash
     * delimiters as well as the brackets.
     */
    override val enclosuresLexer: JSEnclosuresLexer = JSEnclosuresLexer(enclosures)
}
