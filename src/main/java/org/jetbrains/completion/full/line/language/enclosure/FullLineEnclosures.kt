package org.jetbrains.completion.full.line.language.enclosure

/**
 * The brackets (open to close) and the string markers of a language. A string marker opens and closes itself.
 */
data class FullLineEnclosures(
    val openToCloseBrackets: Map<Char, Char>,
    val stringMarkers: Set<Char>,
) {
    /**
     * Close symbols must differ: when two opens share a close, the last pair wins here.
     */
    val closeToOpenBrackets: Map<Char, Char> = openToCloseBrackets.entries.associate { (open, close) -> close to open }

    /** Close symbol to its open symbol, for brackets and string markers alike. */
    val closeToOpen: Map<Char, Char> = closeToOpenBrackets + stringMarkers.associateWith { it }

    fun isStringMarker(sym: Char) = sym in stringMarkers

    fun isOpenBracket(sym: Char) = sym in openToCloseBrackets

    fun isCloseBracket(sym: Char) = sym in closeToOpenBrackets

    companion object {
        /**
         * Double and single quotes each both open and close a string.
         */
        val DEFAULT = FullLineEnclosures(mapOf('(' to ')', '[' to ']', '{' to '}'), setOf('"', '\''))
    }
}
