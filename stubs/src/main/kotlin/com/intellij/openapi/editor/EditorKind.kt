// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

/** What an editor is used for. */
enum class EditorKind { UNTYPED, MAIN_EDITOR, CONSOLE, PREVIEW, DIFF }
