// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileChooser

/** What a save dialog asks for: a title and the file extensions. */
class FileSaverDescriptor(val title: String, val description: String, vararg val extensions: String)
