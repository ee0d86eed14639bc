/*
 * Renders SVG notebook output inside an off-screen JCEF browser that sits in a Swing panel. The
 * factory creates a JupyterSvgComponent and gives it the SVG text. match reports SAME when the
 * stored text is equal and COMPATIBLE otherwise, so updateComponent can reload the existing
 * component with the new text. update wraps the SVG in an HTML page whose script reports the image
 * size or aspect ratio back through a JS query. The query handler stores that data and
 * revalidates, and getPreferredSize and doLayout then size the browser from it and from the panel
 * width.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Disposer
import com.intellij.ui.jcef.JBCefBrowser
import com.intellij.ui.jcef.JBCefBrowserBase
import com.intellij.ui.jcef.JBCefJSQuery
import java.awt.Dimension
import java.lang.ref.WeakReference
import java.security.SecureRandom
import java.util.Base64
import javax.swing.JPanel
import kotlin.math.ceil
import org.jetbrains.plugins.notebooks.extensions.jsCodeSettingBackgroundToEditorColor
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.fitToRatioOf
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory
import org.jetbrains.plugins.notebooks.visualization.outputs.OUTPUT_LISTENER
import org.jetbrains.plugins.notebooks.visualization.outputs.resetOutputInlayCustomHeight

class JupyterSvgOutputComponentFactory : NotebookOutputComponentFactory<JupyterSvgOutputComponentFactory.JupyterSvgComponent, JupyterSvgDataKey> {
  override val componentClass: Class<JupyterSvgComponent> = JupyterSvgComponent::class.java

  override val outputDataKeyClass: Class<JupyterSvgDataKey> = JupyterSvgDataKey::class.java

  override fun match(component: JupyterSvgComponent, outputDataKey: JupyterSvgDataKey): NotebookOutputComponentFactory.Match {
    // Returning COMPATIBLE rather than NONE for different text lets the framework keep this
    // component and reload its page instead of building a new browser.
    return if (component.compare(outputDataKey.svg))
      NotebookOutputComponentFactory.Match.SAME
    else
      NotebookOutputComponentFactory.Match.COMPATIBLE
  }

  override fun updateComponent(editor: EditorImpl, component: JupyterSvgComponent, outputDataKey: JupyterSvgDataKey) {
    component.update(outputDataKey.svg)
  }

  override fun createComponent(editor: EditorImpl, output: JupyterSvgDataKey): NotebookOutputComponentFactory.CreatedComponent<JupyterSvgComponent> {
    val component = JupyterSvgComponent(editor)
    component.update(output.svg)
    // Height is not limited because the component computes its own height from the image's aspect
    // ratio.
    return NotebookOutputComponentFactory.CreatedComponent(
      component,
      NotebookOutputComponentFactory.WidthStretching.STRETCH_AND_SQUEEZE,
      gutterPainter = null,
      isLimitHeight = false,
      isOutputCollapsibleIfItIsNotTheOnlyOneInCell = true,
      disabledText = { JupyterBundle.getMessage("notebook.collapsed.svg.output.text") },
    )
  }

  /**
   * The panel has a null layout, so its only child, the browser component, is placed by doLayout.
   */
  class JupyterSvgComponent(private val editor: EditorImpl) : JPanel(null), Disposable {
    private var svg: String? = null

    private var browser: JBCefBrowserBase = JBCefBrowser.createBuilder()
      .setOffScreenRendering(true)
      .setMouseWheelEventEnable(false)
      .build()

    init {
      // Registering the browser as a child disposable disposes it together with this panel, even
      // though dispose() itself is empty.
      Disposer.register(this, browser)
    }

    private val resizeJsQuery: JBCefJSQuery = JBCefJSQuery.create(browser)

    /**
     * Holds the image's width and height in pixels, rounded up, when the SVG declares both. It is
     * null when only a viewBox ratio was reported.
     */
    private var initialImageDimension: Pair<Int, Int>? = null

    /**
     * Stores height divided by width. A value of 0.0 means the page has not reported yet.
     */
    private var reverseAspectRatio: Double = 0.0

    init {
      val weakThis = WeakReference(this)
      // The handler holds only a weak reference, so the registered query does not keep the panel
      // reachable.
      resizeJsQuery.addHandler { payload -> weakThis.get()?.resizeJsQueryHandler(payload) }
      add(browser.component!!)
      updateUiImpl()
    }

    override fun dispose() {}

    override fun updateUI() {
      super.updateUI()
      updateUiImpl()
    }

    override fun getPreferredSize(): Dimension = getStretchedSize()

    private fun getStretchedSize(): Dimension {
      val initialImageDimension = initialImageDimension
      return when {
        // Until the page reports a ratio, or while the panel has no width yet, the preferred size
        // is empty.
        reverseAspectRatio <= 0.0 || width <= 0 -> Dimension(0, 0)
        // When the panel is at least as wide as the declared image width, the image is shown at
        // its declared size and is not upscaled.
        initialImageDimension != null && width >= initialImageDimension.first ->
          Dimension(initialImageDimension.first, initialImageDimension.second)
        else -> Dimension(width, ceil(width * reverseAspectRatio).toInt()).apply {
          fitToRatioOf(Dimension(10000, 2000))
        }
      }
    }

    override fun doLayout() {
      assert(componentCount == 1)
      val child = getComponent(0)
      val stretchedSize = getStretchedSize()
      // Revalidation happens only for a real size that differs from the child's current size, so
      // layout stops repeating once the sizes agree.
      if (stretchedSize.width > 0 && stretchedSize.height > 0 && child.size != stretchedSize) {
        revalidate()
      }
      child.setBounds(0, 0, stretchedSize.width, stretchedSize.height)
      ApplicationManager.getApplication().messageBus.syncPublisher(OUTPUT_LISTENER).outputSizeUpdated(editor, null)
    }

    fun compare(svg: String): Boolean = this.svg == svg

    fun update(svg: String) {
      this.svg = svg
      // Clears the size and measurements from the previous SVG, so nothing stale is used before
      // the new page reports.
      size = Dimension(0, 0)
      initialImageDimension = null
      reverseAspectRatio = 0.0
      resetOutputInlayCustomHeight(parent)
      // Drops a first line starting with "<!", such as a DOCTYPE, because the SVG is embedded
      // inside an HTML body.
      val svgWithoutDoctype =
        if (svg.startsWith("<!")) svg.substring(svg.lineSequence().first().length)
        else svg
      // A fresh nonce is made for each load. The Content-Security-Policy lets only scripts
      // carrying this nonce run, which includes the page's own script.
      val nonce = newScriptNonce()
      // The script sends "w h" when the SVG has positive width and height attributes, and "R" plus
      // viewBox height/width otherwise. It then removes width and height so the SVG scales to the
      // page.
      val html = "<!doctype html>\n<html>\n<head>\n" +
                 "<meta http-equiv='Content-Security-Policy' content=\"script-src 'nonce-$nonce'; object-src 'none'\">\n" +
                 "<style type='text/css'>\nbody {\n  margin: 0;\n  overflow-y: hidden;\n}\n" +
                 "svg {\n  max-height: 100vh;\n}\n</style>\n</head>\n<body>\n" +
                 svgWithoutDoctype +
                 "\n<script type='text/javascript' nonce='$nonce'>\n" +
                 jsCodeSettingBackgroundToEditorColor() +
                 ";\n\nlet payload;\n\nlet svg = document.getElementsByTagName(\"svg\")[0];\n" +
                 "svg.setAttribute(\"preserveAspectRatio\", \"xMinYMin meet\");\n" +
                 "if (svg.hasAttribute(\"width\") && svg.hasAttribute(\"height\")) {\n" +
                 "  let w = svg.width.baseVal.value;\n  let h = svg.height.baseVal.value;\n" +
                 "  if (w > 0 && h > 0) {\n    payload = w + ' ' + h;\n  }\n}\n" +
                 "if (!payload) {\n  payload = 'R' + svg.viewBox.baseVal.height / svg.viewBox.baseVal.width;\n}\n" +
                 "svg.removeAttribute(\"width\");\nsvg.removeAttribute(\"height\");\n\nwindow." +
                 resizeJsQuery.funcName +
                 "({request: payload});\n</script>\n</body>\n</html>\n"
      browser.loadHTML(html)
    }

    private fun newScriptNonce(): String {
      val bytes = ByteArray(16)
      // 16 random bytes encoded in Base64 give a 24-character nonce.
      SecureRandom().nextBytes(bytes)
      return Base64.getEncoder().encodeToString(bytes)
    }

    private fun updateUiImpl() {
      // The browser is not yet initialized when updateUI() is called from the JPanel constructor.
      @Suppress("SENSELESS_COMPARISON", "UNNECESSARY_SAFE_CALL")
      browser?.cefBrowser?.run {
        // Reapplies the editor background color to the loaded page, for example after a theme
        // change.
        executeJavaScript(jsCodeSettingBackgroundToEditorColor(), url, 0)
      }
    }

    // The payload is either "R<height to width ratio>" or "<width> <height>".
    private fun resizeJsQueryHandler(payload: String): JBCefJSQuery.Response {
      try {
        if (payload.startsWith("R")) {
          initialImageDimension = null
          reverseAspectRatio = payload.substring(1).toDouble()
        }
        else {
          // For example, "300.5 200" gives initialImageDimension 301 to 200 and a ratio of about
          // 0.666.
          val (width, height) = payload.split(' ', limit = 2).map(String::toDouble)
          initialImageDimension = ceil(width).toInt() to ceil(height).toInt()
          reverseAspectRatio = height / width
        }
        revalidate()
      }
      catch (err: Exception) {
        thisLogger().error("Failed to get height of an SVG image rendered via JCef, payload: $payload", err)
      }
      return JBCefJSQuery.Response("")
    }
  }
}
