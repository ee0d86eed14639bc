// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileChooser

/** What a file chooser lets the user pick. */
open class FileChooserDescriptor(val chooseFiles: Boolean, val chooseFolders: Boolean)
