// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileChooser

object FileChooserDescriptorFactory {
  @JvmStatic
  fun createSingleFolderDescriptor(): FileChooserDescriptor = FileChooserDescriptor(false, true)
}
