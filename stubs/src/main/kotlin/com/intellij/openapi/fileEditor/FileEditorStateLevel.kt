// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor

enum class FileEditorStateLevel { FULL, UNDO, NAVIGATION }
