// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.highlighter

/** Colours an editor's text. */
interface EditorHighlighter
