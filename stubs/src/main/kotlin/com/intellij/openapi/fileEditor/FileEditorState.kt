// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor

interface FileEditorState {
  companion object {
    @JvmField
    val INSTANCE: FileEditorState = object : FileEditorState {}
  }
}
