@file:JvmName("CharsToTrim")

package org.jetbrains.completion.full.line.platform

/** The tab markers that a model writes for indents: no part of a single-line suggestion. */
val charsToTrim: Set<Char> = setOf('\u21E5', '\u21E4')

/** Characters that a suggestion should not end with: the user types them. */
val charsToTrimEnd: Set<Char> = setOf(',', ';')
