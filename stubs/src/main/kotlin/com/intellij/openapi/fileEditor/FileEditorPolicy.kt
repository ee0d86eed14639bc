// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor

enum class FileEditorPolicy { NONE, HIDE_DEFAULT_EDITOR, PLACE_BEFORE_DEFAULT_EDITOR, PLACE_AFTER_DEFAULT_EDITOR }
