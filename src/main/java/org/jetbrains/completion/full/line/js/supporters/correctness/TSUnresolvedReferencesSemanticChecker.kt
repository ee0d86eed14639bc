/*
 * Unresolved-reference checker instance backed by the TypeScript inspection, shared as a singleton
 * object.
 */
package org.jetbrains.completion.full.line.js.supporters.correctness

import com.intellij.lang.typescript.inspections.TypeScriptUnresolvedReferenceInspection

object TSUnresolvedReferencesSemanticChecker : JSDialectUnresolvedReferencesSemanticCheckerBase(
    TypeScriptUnresolvedReferenceInspection()
)
