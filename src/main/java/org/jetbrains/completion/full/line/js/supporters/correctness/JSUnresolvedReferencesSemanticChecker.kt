/*
 * Unresolved-reference checker instance backed by the JavaScript inspection, shared as a
 * singleton.
 */
package org.jetbrains.completion.full.line.js.supporters.correctness

import com.intellij.lang.javascript.inspections.JSUnresolvedReferenceInspection

object JSUnresolvedReferencesSemanticChecker : JSDialectUnresolvedReferencesSemanticCheckerBase(
    JSUnresolvedReferenceInspection()
)
