// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor.impl.text

import com.intellij.openapi.fileEditor.FileEditorState

/** Where the caret and the scroll position of a text editor stand. */
class TextEditorState : FileEditorState
