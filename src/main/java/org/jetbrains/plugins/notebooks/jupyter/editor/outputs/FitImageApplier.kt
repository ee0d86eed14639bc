/*
 * Swaps the image shown by an ImageComponent for the bytes in a fit result, wrapped in an
 * in-memory file.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.testFramework.BinaryLightVirtualFile

import java.util.Locale

import org.intellij.images.ui.ImageComponent
import org.intellij.images.vfs.IfsUtil

internal class FitImageApplier(
  private val imageComponent: ImageComponent,
  private val fitResult: JupyterImageOutputComponentFactory.Companion.FitResult
) : () -> Unit {
  override fun invoke() {
    // The extension follows the document's current format, so format PNG gives the name
    // output.png.
    val imageName = "output." + imageComponent.document.format.lowercase(Locale.getDefault())
    val file = BinaryLightVirtualFile(imageName, fitResult.image)
    imageComponent.document.value = IfsUtil.getImageProvider(file)
  }
}
