@file:JvmName("FullLineEnclosuresLexerKt")

package org.jetbrains.completion.full.line.language.enclosure

/** Extracts brackets from list of enclosures lexemes. */
fun List<EnclosureLexeme>.brackets() = filterIsInstance<EnclosureLexeme.Bracket>()

/** Extracts string markers from list of enclosures lexemes. */
fun List<EnclosureLexeme>.stringMarkers() = filterIsInstance<EnclosureLexeme.StringMarker>()
