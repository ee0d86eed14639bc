/*
 * Builds the Swing components that show image outputs of notebook cells. Base64 output data is
 * decoded, and for a dark editor it may be inverted in color and re-encoded as PNG. The result is
 * loaded into an ImageComponent, which sits inside a panel that keeps the image's aspect ratio; if
 * building fails, an error label takes its place. Every created component goes into a weak set,
 * which lets match recognise it and lets the look-and-feel listener re-render images on a pooled
 * thread when the dark-editor state flips. Render errors are logged once per hash bucket, with the
 * image data attached.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.icons.AllIcons
import com.intellij.ide.CopyProvider
import com.intellij.ide.DataManager
import com.intellij.ide.ui.LafManager
import com.intellij.ide.ui.LafManagerListener
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.util.NlsSafe
import com.intellij.testFramework.BinaryLightVirtualFile
import com.intellij.ui.PopupHandler
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.ui.UIUtil
import java.awt.Dimension
import java.awt.GraphicsConfiguration
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.BitSet
import java.util.Locale
import javax.imageio.ImageIO
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants
import kotlin.math.absoluteValue
import kotlin.math.max
import org.intellij.images.ui.ImageComponent
import org.intellij.images.vfs.IfsUtil
import org.jetbrains.plugins.notebooks.editor.settings.JupyterDSSettings
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.fitToRatioOf
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory.Companion.EP_NAME
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory.Companion.getGutterPainter
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory.CreatedComponent
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory.Match
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory.WidthStretching
import org.jetbrains.plugins.notebooks.visualization.outputs.OUTPUT_LISTENER
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.ImageInverter

class JupyterImageOutputComponentFactory :
  NotebookOutputComponentFactory<JupyterImageOutputComponentFactory.ImageOutputComponentBase, JupyterImageOutputDataKey> {

  /**
   * Common base that lets the factory and LafListener handle successful and failed renders through
   * one type; match compares originalImage against the output data.
   */
  sealed class ImageOutputComponentBase : JPanel()  {
    // Can only be `null` in error case
    abstract val imageComponent: ImageComponent?

    abstract val originalImage: String

    abstract fun collapsedText(): @NlsSafe String

    class ImageComponentWrapper(
      override val imageComponent: ImageComponent,
      val editor: EditorImpl,
      override val originalImage: String
    ) : ImageOutputComponentBase(), CopyProvider {
      /**
       * Captured once at construction; preferred size and layout always scale against this, so
       * later changes to the displayed image do not change the ratio used.
       */
      private val initialImageDimension: Dimension = imageComponent.document.bounds.size

      init {
        // Starts at the image size plus 4 pixels on each axis, which matches the 4-pixel margin
        // that doLayout subtracts.
        size = defaultSize()
        add(imageComponent)
        // For ORIGINAL_IMAGE this yields a pair of the lowercase format name and the untouched
        // base64 source; for COPY_PROVIDER it yields this panel, so copy actions land in
        // performCopy.
        DataManager.registerDataProvider(this) { key ->
          when {
            ORIGINAL_IMAGE.`is`(key) -> imageComponent.document.format.lowercase(Locale.getDefault()) to originalImage
            PlatformDataKeys.COPY_PROVIDER.`is`(key) -> this
            else -> null
          }
        }

        // A right-click shows the action group registered as "JupyterImageOutputPopupActions",
        // wrapped by ImageComponentGroupWrapper, at the "EditorTab" place.
        PopupHandler.installPopupMenu(this,
                                      ImageComponentGroupWrapper(ActionManager.getInstance().getAction("JupyterImageOutputPopupActions")),
                                      "EditorTab")
      }

      override fun updateUI() {
        // updateUI can reset opacity when the look and feel changes, so transparency is set again
        // after every update.
        super.updateUI()
        isOpaque = false
      }

      /**
       * Once laid out, the current size is adjusted to the initial image's aspect ratio; before
       * that, with zero width or height, the default padded size is returned.
       */
      override fun getPreferredSize(): Dimension =
        if (width > 0 && height > 0) {
          Dimension(size).also {
            it.fitToRatioOf(initialImageDimension)
          }
        }
        else {
          defaultSize()
        }

      private fun defaultSize(): Dimension = Dimension(initialImageDimension.width + 4, initialImageDimension.height + 4)

      /**
       * The single child is placed by hand, and the asserts pin the rule that the 4-pixel margin
       * is the only spacing. Example: a 204x104 panel gives a 200x100 canvas, which is then fitted
       * to the image ratio.
       */
      override fun doLayout() {
        assert(componentCount == 1)
        val insets = insets
        assert(insets.top + insets.bottom + insets.left + insets.right == 0)
        val component = getComponent(0)
        val canvasSize = Dimension(max(0, width - 4), max(0, height - 4))
        // An empty canvas or a zero-size image gives the child a 0x0 size and skips both the ratio
        // fit and the size notification.
        if (canvasSize.width == 0 || canvasSize.height == 0 || initialImageDimension.width == 0 || initialImageDimension.height == 0) {
          component.setSize(0, 0)
          return
        }
        canvasSize.fitToRatioOf(initialImageDimension)
        // Revalidation and outputSizeUpdated fire only when the size really changes, so repeated
        // layouts at the same size do not notify listeners again.
        if (component.size != canvasSize) {
          component.size = canvasSize
          revalidate()
          val publisher = ApplicationManager.getApplication().messageBus.syncPublisher(OUTPUT_LISTENER)
          publisher.outputSizeUpdated(editor, null)
        }
      }

      override fun collapsedText(): String {
        val image = imageComponent.document.value
        return JupyterBundle.message("notebook.collapsed.image.output.text", image.width, image.height)
      }

      override fun performCopy(dataContext: DataContext) {
        // Copies the image as currently displayed, which in a dark editor is the inverted one, not
        // the original data.
        val image = imageComponent.document.value
        val transferable = ImageTransferable(image)
        CopyPasteManager.getInstance().setContents(transferable)
      }

      override fun isCopyEnabled(dataContext: DataContext): Boolean {
        return true
      }

      override fun isCopyVisible(dataContext: DataContext): Boolean {
        return true
      }

      /**
       * Copy availability is queried on the EDT.
       */
      override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.EDT
      }
    }

    /**
     * Holds the source data without an ImageComponent, so match can still compare it with new
     * output data.
     */
    class Error(override val originalImage: String) : ImageOutputComponentBase() {
      override val imageComponent: ImageComponent? = null

      init {
        add(JLabel(collapsedText(), AllIcons.Ide.ErrorPoint, SwingConstants.LEADING))
      }

      override fun collapsedText(): String = JupyterBundle.message("jupyter.output.failed.to.render.the.image")
    }
  }

  /**
   * Recomputes images only when the dark-editor state differs from the last one seen; the first
   * call always proceeds, because the stored state starts as null.
   */
  internal class LafListener : LafManagerListener {
    private var wasDarkEditor: Boolean? = null

    override fun lookAndFeelChanged(source: LafManager) {
      val isDarkEditor = isDarkEditor()
      if (this.wasDarkEditor == isDarkEditor) return
      this.wasDarkEditor = isDarkEditor
      // Reaches the tracked components through the registered factory instance; if none is
      // registered, nothing happens.
      val imageOutputFactory = EP_NAME.findExtension(JupyterImageOutputComponentFactory::class.java) ?: return
      imageOutputFactory.imageComponents.forEach { component ->
        component.imageComponent?.let { imageComponent ->
          val outputData = component.originalImage
          // The graphics configuration is read before the switch to a pooled thread, where
          // decoding and inversion run; the result is applied later under any modality, so open
          // dialogs do not hold it back.
          val graphicsConfiguration = imageComponent.graphicsConfiguration

          ApplicationManager.getApplication().executeOnPooledThread {
            val fitResult = fitImage(outputData, graphicsConfiguration)

            invokeLater(ModalityState.any(), FitImageApplier(imageComponent, fitResult))
          }
        }
      }
    }
  }

  /**
   * A weak set, so tracked outputs do not stay in memory only because match and theme updates need
   * to find them.
   */
  private val imageComponents = ContainerUtil.createWeakSet<ImageOutputComponentBase>()

  override val componentClass: Class<ImageOutputComponentBase> = ImageOutputComponentBase::class.java

  override val outputDataKeyClass: Class<JupyterImageOutputDataKey> = JupyterImageOutputDataKey::class.java

  /**
   * SAME only for a component this factory created, with identical base64 data and a gutter
   * painter the key does not ask to refresh; anything else returns NONE.
   */
  override fun match(component: ImageOutputComponentBase, outputDataKey: JupyterImageOutputDataKey): Match =
    when {
      component in imageComponents && component.originalImage == outputDataKey.data && !outputDataKey.shouldUpdate(component.getGutterPainter()) ->
        Match.SAME
      else ->
        Match.NONE
    }

  override fun updateComponent(editor: EditorImpl, component: ImageOutputComponentBase, outputDataKey: JupyterImageOutputDataKey) {
    error("Should never be called")
  }

  override fun createComponent(editor: EditorImpl, output: JupyterImageOutputDataKey): CreatedComponent<ImageOutputComponentBase> {
    val component = try {
      val imageComponent = ImageComponent()
      imageComponent.isOpaque = false
      imageComponent.setBorderVisible(false)
      imageComponent.document.apply {
        // Example: format PNG gives the file name "output.png".
        val imageName = "output.${output.imageFormat.name.lowercase(Locale.getDefault())}"

        // The loaded bytes come from fitImage, so a dark editor shows the inverted PNG while
        // originalImage keeps the untouched base64.
        val fitResult = fitImage(output.data, editor.component.graphicsConfiguration)
        val imageFile = BinaryLightVirtualFile(imageName, fitResult.image)
        format = IfsUtil.getFormat(imageFile)
        value = IfsUtil.getImageProvider(imageFile)
      }
      ImageOutputComponentBase.ImageComponentWrapper(imageComponent, editor, output.data)
    }
    catch (err: Throwable) {
      logImageError(err, "Failed to render an image of the ${output.imageFormat} format.", output.data)

      ImageOutputComponentBase.Error(output.data)
    }
    // Error components are tracked as well, so match returns SAME for them when the data is
    // unchanged.
    imageComponents.add(component)
    return CreatedComponent(
      component,
      WidthStretching.STRETCH_AND_SQUEEZE,
      output.createGutterPainter(),
      cacheable = false,
      foldable = when (component) {
        is ImageOutputComponentBase.Error -> false
        is ImageOutputComponentBase.ImageComponentWrapper -> true
      },
      collapseText = CollapsedTextFunction(component),
    )
  }

  companion object {
    val ORIGINAL_IMAGE = DataKey.create<Pair<String, String>>(JupyterImageOutputComponentFactory::class.java.simpleName + ".ORIGINAL_IMAGE")

    private val LOG = logger<JupyterImageOutputComponentFactory>()

    /**
     * Created on first use; its size() sets how many hash buckets logImageError uses.
     */
    private val reportedErrorImageHashes: BitSet by lazy(ReportedErrorImageHashesProvider())

    /**
     * Inversion is considered only when all three hold: Darcula UI, a dark editor scheme and the
     * setting being enabled.
     */
    private fun isDarkEditor() = UIUtil.isUnderDarcula()
                                 && EditorColorsManager.getInstance().isDarkEditor
                                 && JupyterDSSettings.getInstance().invertImageOutputsUnderDarkTheme

    /**
     * wasFitted is true only when the bytes were inverted and re-encoded as PNG.
     */
    internal data class FitResult(val wasFitted: Boolean, val image: ByteArray)

    /**
     * The MIME decoder accepts line breaks in the data. On invalid base64 the raw string bytes are
     * returned unfitted, and loading them then decides whether an Error component results.
     */
    private fun fitImage(outputData: String, graphicsConfiguration: GraphicsConfiguration) = try {
      val bytes = Base64.getMimeDecoder().decode(outputData)
      fitImage(bytes, graphicsConfiguration)
    }
    catch (e: IllegalArgumentException) {
      logImageError(e, "Attempt to decode image that is not valid base64", outputData)
      FitResult(wasFitted = false, outputData.toByteArray())
    }

    /**
     * When inversion is off, the input bytes come back without being decoded as an image.
     * Otherwise the image is read and checked by ImageInverter against the scheme's foreground and
     * background colors, and it is inverted and re-encoded as PNG only if shouldInvert agrees.
     */
    private fun fitImage(bytes: ByteArray, graphicsConfiguration: GraphicsConfiguration): FitResult {
      val colorScheme = EditorColorsManager.getInstance().globalScheme
      if (!isDarkEditor()) {
        return FitResult(wasFitted = false, bytes)
      }

      val imageInverter = ImageInverter(colorScheme.defaultForeground, colorScheme.defaultBackground)
      val image = ImageIO.read(ByteArrayInputStream(bytes))

      return if (imageInverter.shouldInvert(image)) {
        ByteArrayOutputStream()
          .use { outputStream ->
            ImageIO.write(imageInverter.invert(image), "png", outputStream)
            outputStream.flush()

            FitResult(wasFitted = true, outputStream.toByteArray())
          }
      }
      else FitResult(wasFitted = false, bytes)
    }

    private fun logImageError(e: Throwable, message: String, image: String) {
      // Each hash bucket is reported only once
      val imageHash = image.hashCode().absoluteValue % reportedErrorImageHashes.size()
      if (!reportedErrorImageHashes.get(imageHash)) {
        reportedErrorImageHashes.set(imageHash)

        // The attachment is named after the bucket so the log message can point to it, and it is
        // not included by default because it holds the raw image.
        val attachment = Attachment("image-$imageHash.txt", image).apply {
          isIncluded = false
        }

        // Adding it as a suppressed exception carries the attachment along with the logged error.
        e.addSuppressed(RuntimeExceptionWithAttachments("", attachment))

        LOG.error("${message}\n If you're asked to send a bug report, please attach the 'image-$imageHash.txt' file. " +
                  "The file is the image that caused the failure, so it might contain personal data.", e)
      }
    }
  }
}
