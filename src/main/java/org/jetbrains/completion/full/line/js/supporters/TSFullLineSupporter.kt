/*
 * TypeScript counterpart of the JavaScript supporter, also experimental and off by default. It
 * differs by using a TypeScript local model, the TypeScript unresolved-reference inspection for
 * import fixing, and a TypeScript lexer. It also rewrites file paths so that TSX files are
 * reported with the plain TypeScript extension.
 */
package org.jetbrains.completion.full.line.js.supporters

import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.TypeScriptFileType
import com.intellij.lang.typescript.inspections.TypeScriptUnresolvedReferenceInspection
import org.jetbrains.completion.full.line.js.supporters.utils.JSDialectEnclosuresLexer
import org.jetbrains.completion.full.line.js.supporters.utils.JSImportFixer
import org.jetbrains.completion.full.line.js.supporters.utils.TSEnclosuresLexer
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.autoimport.ImportFixer

class TSFullLineSupporter : BaseJSDialectFullLineSupporter() {

    override val isExperimental = true

    override val langState = LangState(enabledByDefault = false)

    override val localModelSettings: ModelSettings = ModelSettings(
        language = JavaScriptSupportLoader.TYPESCRIPT,
        modelVersion = "0.1.16-jvm-onnx",
        nativeVersion = "0.1.29-native-onnx",
        contextSize = 8
    )

    override val importFixer: ImportFixer = JSImportFixer(TypeScriptUnresolvedReferenceInspection())

    /**
     * Gets the same inherited enclosures as the JavaScript lexer.
     */
    override val enclosuresLexer: JSDialectEnclosuresLexer = TSEnclosuresLexer(enclosures)

    /**
     * Paths that already end with the default extension are returned unchanged. Otherwise a
     * trailing "tsx" is replaced, so "App.tsx" becomes "App.ts", and paths such as "a.js" pass
     * through because the anchored regex does not match.
     */
    override fun customizeFilePath(path: String) =
        if (path.endsWith(TypeScriptFileType.defaultExtension)) {
            path
        } else {
            path.replace("tsx$".toRegex(), TypeScriptFileType.defaultExtension)
        }
}
