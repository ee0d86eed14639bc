/*
 * Looks up full-line language supporters by language and checks what they produce. It covers the
 * enclosure lexemes found for Kotlin and JavaScript, Kotlin's string markers, the TypeScript
 * supporter's path mapping and Kotlin's local model version. Each test first creates a
 * FullLineTestHost only for the application and settings it installs.
 */
package org.jetbrains.completion.full.line.language

import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.JavascriptLanguage
import org.jetbrains.completion.full.line.FullLineTestHost
import org.jetbrains.completion.full.line.js.supporters.TSFullLineSupporter
import org.jetbrains.completion.full.line.language.enclosure.EnclosureLexeme
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.kotlin.idea.KotlinLanguage
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class LanguageSupportersTest {
    /**
     * Each lexeme is written as "+" for Open or "-" for Close, then its symbol, then its offset,
     * so "+(1" is an opening parenthesis at offset 1.
     */
    private fun List<EnclosureLexeme>.show() = joinToString(" ") {
        val kind = when (it) {
            is EnclosureLexeme.Open -> "+"
            is EnclosureLexeme.Close -> "-"
        }
        "$kind${it.sym}${it.offset}"
    }

    @Test
    fun `the Kotlin lexer sees brackets, quotes and templates, but no bracket inside a string`() {
        FullLineTestHost("<caret>", KotlinLanguage.INSTANCE)
        val supporter = FullLineLanguageSupporter.getInstance(KotlinLanguage.INSTANCE)!!
        val code = "val s = \"a(\${x + f(y)}\" + foo(bar[1], 'c')"
        // In `val s = "a(${x + f(y)}"`, the ( at offset 10 is string text and is absent. The
        // template's { at 12 is present, and so is the call f( at 18 inside it, so Kotlin
        // templates are lexed as code.
        assertEquals("+\"8 +{12 +(18 -)20 -}21 -\"22 +(29 +[33 -]35 +'38 -'40 -)41", supporter.enclosuresLexer.accept(code).show())
        // The backtick is included alongside both quote characters.
        assertEquals(setOf('"', '\'', '`'), supporter.enclosures.stringMarkers)
    }

    @Test
    fun `the JavaScript lexer sees template strings and regular expressions as strings`() {
        FullLineTestHost("<caret>", JavascriptLanguage.INSTANCE, "a.js")
        val supporter = FullLineLanguageSupporter.getInstance(JavascriptLanguage.INSTANCE)!!
        val code = "f(`a(\${b}`, /x)/g, a / 2)"
        // Unlike Kotlin, nothing inside the template string from 2 to 9 is reported, not even
        // ${b}. The regex /x)/ spans 12 to 15 and its ) at 14 is hidden. The division slash at 21
        // is not reported as an enclosure.
        assertEquals("+(1 +`2 -`9 +/12 -/15 -)24", supporter.enclosuresLexer.accept(code).show())
    }

    @Test
    fun `each language has its supporter, TypeScript files keep a ts path`() {
        FullLineTestHost("<caret>", KotlinLanguage.INSTANCE)
        val typeScript = FullLineLanguageSupporter.getInstance(JavaScriptSupportLoader.TYPESCRIPT)
        // assertIs also smart-casts the nullable result, so customizeFilePath can be called on it
        // directly.
        assertIs<TSFullLineSupporter>(typeScript)
        // A .tsx path is given back with a .ts extension.
        assertEquals("src/a.ts", typeScript.customizeFilePath("src/a.tsx"))
        // The safe call turns missing settings into null, which fails the assertion instead of
        // throwing.
        assertEquals("0.1.36-jvm-onnx", FullLineLanguageSupporter.localModelSettingsFor(KotlinLanguage.INSTANCE)?.modelVersion)
    }
}
