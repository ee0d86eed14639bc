/*
 * Lists the reasons a completion location is skipped, each paired with a readable explanation of
 * why the feature is unavailable there.
 */
package org.jetbrains.completion.full.line.language

enum class SkipLocationReason(val explanation: String) {
    JS_IMPORT_STRING_LITERAL("Full Line is unavailable in js/ts import string literals"),
    COMMENT("Full line is unavailable in comments"),
    KOTLIN_DSL_SCRIPT("Disabled in gradle kotlin dsl scripts"),
    TRIGGER_MODEL("Cancelled by trigger model")
}
