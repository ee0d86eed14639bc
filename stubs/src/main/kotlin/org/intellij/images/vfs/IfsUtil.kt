// Stand-in for the host IDE's API: holds only what this project calls.
package org.intellij.images.vfs

import com.intellij.openapi.vfs.VirtualFile
import java.awt.image.BufferedImage
import java.io.IOException
import javax.imageio.ImageIO

/** Reads image files. */
object IfsUtil {
  /** The image format of the file's bytes (`png`, `JPEG` ...). */
  @JvmStatic
  fun getFormat(file: VirtualFile): String {
    ImageIO.createImageInputStream(file.contentsToByteArray().inputStream()).use { input ->
      val reader = ImageIO.getImageReaders(input).asSequence().firstOrNull() ?: throw IOException("Not an image: ${file.name}")
      return reader.formatName
    }
  }

  /** The image of the file; fails on bytes that are not an image. */
  @JvmStatic
  fun getImageProvider(file: VirtualFile): BufferedImage =
    ImageIO.read(file.contentsToByteArray().inputStream()) ?: throw IOException("Not an image: ${file.name}")
}
