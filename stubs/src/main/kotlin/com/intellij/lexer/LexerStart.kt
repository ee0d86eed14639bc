// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("LexerStart")
package com.intellij.lexer

fun Lexer.start(buffer: CharSequence) = start(buffer, 0, buffer.length, 0)
