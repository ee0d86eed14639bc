package org.jetbrains.completion.full.line.models

/** Where full-line suggestions are shown: in the completion popup, or as grey text in the editor. */
enum class FullLineUXMode {
    ShowInLookup,
    ShowInLookupWithOneSuggestion,
    InlineOnlyAction,
    Inline,
    InlineExtension,
    InlineSemiExtension;

    /**
     * Checked by membership, so a new extension mode must be added here too.
     */
    companion object {
        /** The modes where grey text extends the item selected in the completion popup. */
        val inlineExtensionModes = setOf(InlineExtension, InlineSemiExtension)
    }
}
