// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.colors

/** The fonts of a colour scheme. */
enum class EditorFontType { PLAIN, BOLD, ITALIC, BOLD_ITALIC, CONSOLE_PLAIN, CONSOLE_BOLD, CONSOLE_ITALIC, CONSOLE_BOLD_ITALIC }
