// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeHighlighting

/** The highlighting passes that run in the background for an editor. */
interface BackgroundEditorHighlighter
