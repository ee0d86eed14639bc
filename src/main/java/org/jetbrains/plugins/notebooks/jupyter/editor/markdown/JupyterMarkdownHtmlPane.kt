/*
 * Renders a notebook Markdown cell as read-only HTML inside a Swing editor pane. The Markdown
 * first has its LaTeX turned into images, then is parsed and rendered by flexmark using a parser,
 * renderer and CSS bundle cached per editor. The pane puts that CSS plus bundled base and dark
 * sheets into one layer under a root stylesheet. It rebuilds that layer, the font and the body
 * width whenever the UI or the visible width changes. Its size never drops below the editor's text
 * area width; clicks go to a callback and http(s) links open in the browser.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.markdown

import com.intellij.execution.process.ConsoleHighlighter
import com.intellij.ide.BrowserUtil
import com.intellij.ide.KeyboardAwareFocusOwner
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.event.VisibleAreaEvent
import com.intellij.openapi.editor.event.VisibleAreaListener
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.ColorUtil
import com.intellij.util.ui.HTMLEditorKitBuilder
import com.intellij.util.ui.JBUI
import com.vladsch.flexmark.ext.definition.DefinitionExtension
import com.vladsch.flexmark.ext.footnotes.FootnoteExtension
import com.vladsch.flexmark.ext.gfm.strikethrough.SubscriptExtension
import com.vladsch.flexmark.ext.gitlab.GitLabExtension
import com.vladsch.flexmark.ext.superscript.SuperscriptExtension
import com.vladsch.flexmark.ext.tables.TablesExtension
import com.vladsch.flexmark.ext.typographic.TypographicExtension
import com.vladsch.flexmark.ext.wikilink.WikiLinkExtension
import com.vladsch.flexmark.html.HtmlRenderer
import com.vladsch.flexmark.parser.Parser
import com.vladsch.flexmark.util.data.MutableDataSet
import org.intellij.lang.annotations.Language
import org.jetbrains.plugins.notebooks.jupyter.editor.markdown.latex.LatexFontConfigImpl
import org.jetbrains.plugins.notebooks.jupyter.editor.markdown.latex.LatexMarkdownConverter
import org.jetbrains.plugins.notebooks.jupyter.editor.markdown.latex.LatexView
import org.jetbrains.plugins.notebooks.visualization.ui.getTextEditingAreaWidth
import java.awt.Dimension
import java.awt.Font
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import java.io.BufferedReader
import java.nio.charset.Charset
import javax.swing.JEditorPane
import javax.swing.KeyStroke
import javax.swing.event.HyperlinkEvent
import javax.swing.plaf.TextUI
import javax.swing.text.DefaultStyledDocument
import javax.swing.text.Element
import javax.swing.text.SimpleAttributeSet
import javax.swing.text.View
import javax.swing.text.html.HTMLEditorKit
import javax.swing.text.html.StyleSheet

/**
 * The HTML is built once at construction; afterwards only colors, styling, font and width change,
 * and width updates arrive only after registerEditorSizeListener is called.
 */
internal class JupyterMarkdownHtmlPane(
  private val editor: EditorImpl,
  private val onMouseClick: ((Int) -> Unit)?,
  markdown: String
) : JEditorPane(), VisibleAreaListener, KeyboardAwareFocusOwner {

  /**
   * Widths are never negative, so -1 makes the first visible-area event always restyle.
   */
  private var lastWidth: Int = -1

  @NlsSafe
  @Language("HTML")
  private val html: String = run {
    val file = FileDocumentManagerImpl.getInstance().getFile(editor.document)

    """<!DOCTYPE HTML PUBLIC "-//W3C//DTD HTML 3.2 Final//EN">
      <html>
      <head>
        <base href="file:///${file!!.path}">
      </head>
      <body>
      <div>
      ${markdownToHtml(markdown, editor)}
      </div>
      </body>
      </html>
    """
  }

  /**
   * Handed to the editor kit once; per-change sheets are swapped beneath it so styling changes
   * without rebuilding the kit.
   */
  private val rootStyle = StyleSheet()
  /**
   * Kept so the previous layer is removed before the next is added, stopping layers from piling
   * up.
   */
  private var currentStyle: StyleSheet? = null

  override fun updateUI() {
    putClientProperty("caretWidth", MARKDOWN_CARET_MARGIN)
    super.updateUI()
    border = JBUI.Borders.empty()
    // JTextComponent's constructor calls updateUI before this class's properties are set, so
    // editor is really null on that first call despite its type.
    if (editor != null) {
      onUiChange()
    }
  }

  init {
    // Runs before the HTML kit exists, filling rootStyle, colors and font; the body-width step
    // only applies on later calls once the document is a DefaultStyledDocument.
    onUiChange()
    contentType = "text/html"
    // Elements named "latex" are drawn by LatexView; returning null leaves every other element to
    // the kit's default views.
    val factory: (Element, View) -> View? = { elem, _ ->
      if (elem.name == "latex") LatexView(elem, editor) else null
    }
    val kit = HTMLEditorKitBuilder().withViewFactoryExtensions(factory).withStyleSheet(rootStyle).build()
    editorKit = kit
    // Set after the kit so the HTML is parsed with the latex view factory and rootStyle.
    text = html
    putClientProperty("JEditorPane.w3cLengthUnits", true)
    putClientProperty("JEditorPane.honorDisplayProperties", true)
    isEditable = false
    autoscrolls = false
    isOpaque = false

    addMouseListener(object : MouseListener {
      override fun mouseReleased(e: MouseEvent) = Unit

      override fun mouseEntered(e: MouseEvent) = Unit

      override fun mouseClicked(e: MouseEvent) {
        // The click count is passed through, so 2 means a double click.
        onMouseClick?.invoke(e.clickCount)
      }

      override fun mouseExited(e: MouseEvent) = Unit

      override fun mousePressed(e: MouseEvent) = Unit

    })

    addHyperlinkListener {
      if (it.eventType != HyperlinkEvent.EventType.ACTIVATED) {
        return@addHyperlinkListener
      }
      val protocol = it.url.protocol
      // Only protocols starting with "http" open in the browser; other links, such as file: ones
      // resolved through the base href, do nothing.
      if (protocol.startsWith("http")) {
        BrowserUtil.browse(it.url)
      }
    }
  }

  private fun onUiChange() {
    val colors = MarkdownColors()
    background = colors.background
    foreground = colors.foreground

    if (currentStyle != null) {
      rootStyle.removeStyleSheet(currentStyle!!)
    }

    val style = StyleSheet().also {
      // The editor-wide sheet comes first, then base.css, then darcula.css only on a dark
      // background.
      it.addStyleSheet(editor.getBrowserConfig().css)
      it.addStyleSheet(loadCss("base.css"))
      if (ColorUtil.isDark(background)) {
        it.addStyleSheet(loadCss("darcula.css"))
      }
    }

    rootStyle.addStyleSheet(style)
    currentStyle = style
    val document = document as? DefaultStyledDocument
    if (document != null) {
      // Re-create the "body" style with its width set to the editor's text area width
      val newWidth = getTextEditingAreaWidth(editor) - 1
      if (newWidth > 0) {
        val styleName = "body"
        val originalStyle = document.getStyle(styleName) ?: SimpleAttributeSet()
        document.removeStyle(styleName)
        val newStyle = document.addStyle(styleName, null)
        // Every attribute of the old "body" style is copied except width, which is replaced below.
        for (name in originalStyle.attributeNames) {
          if (name != "width") {
            newStyle.addAttribute(name, originalStyle.getAttribute(name))
          }
        }
        newStyle.addAttribute("width", newWidth.toString())
      }
    }

    val (fontSize, fontFace) = getFontConfig()
    font = Font(fontFace, Font.PLAIN, fontSize)
  }

  companion object {
    // Keys that are never kept from the IDE key event dispatcher
    private val keysToForward = setOf(
      KeyEvent.VK_ENTER,
      KeyEvent.VK_ESCAPE,
      KeyEvent.VK_UP,
      KeyEvent.VK_DOWN,
      KeyEvent.VK_LEFT,
      KeyEvent.VK_RIGHT
    )
  }

  override fun skipKeyEventDispatcher(event: KeyEvent): Boolean {
    val keyStroke = KeyStroke.getKeyStrokeForEvent(event)

    // The listed keys always return false; any other key skips the dispatcher only when the pane's
    // own input map binds that keystroke.
    if (keysToForward.contains(keyStroke.keyCode)) {
      return false
    }

    return inputMap[keyStroke] != null
  }

  fun registerEditorSizeListener(inlay: Inlay<*>) {
    editor.scrollingModel.addVisibleAreaListener(this)
    // Removal is tied to the inlay's disposal, so inlay must be a Disposable; it is skipped when
    // the editor is already disposed.
    Disposer.register(inlay as Disposable, Disposable { if (!editor.isDisposed) editor.scrollingModel.removeVisibleAreaListener(this) })
  }

  override fun getPreferredSize(): Dimension {
    val size = size
    val coerceAtLeastAtEditorWidth = size.coerceAtLeastAtEditorWidth()
    // Widening the component itself first makes the HTML layout, which depends on the current
    // width, run at least at text-area width. For example, with a 600-wide text area a 400x200
    // pane becomes 600x200.
    if (size != coerceAtLeastAtEditorWidth) {
      this.size = coerceAtLeastAtEditorWidth
    }
    val old = super.getPreferredSize()
    return old.coerceAtLeastAtEditorWidth()
  }

  override fun visibleAreaChanged(e: VisibleAreaEvent) {
    // Only width changes restyle; vertical scrolling at the same width does nothing.
    if (e.newRectangle.width != lastWidth) {
      lastWidth = e.newRectangle.width
      onUiChange()
      revalidate()
    }
  }

  private fun Dimension.coerceAtLeastAtEditorWidth(): Dimension {
    val minWidth = getTextEditingAreaWidth(editor)
    if (minWidth <= width) {
      return this
    }
    // Widens to the text area width while keeping the height.
    return Dimension(minWidth, this.height)
  }
}

/**
 * Stores the config together with the TextUI it was created under.
 */
private val jupyterMarkdownBrowserConfigKey = Key<Pair<TextUI, BrowserConfig>>("BrowserConfig")

private fun EditorImpl.getBrowserConfig(): BrowserConfig {
  // The cached config is reused only while the content component has the same UI instance; after a
  // UI change a new config is built and stored.
  val com = getUserData(jupyterMarkdownBrowserConfigKey)?.takeIf { it.first === contentComponent.ui }?.second
  if (com != null) return com
  return createBrowserConfig().also {
    putUserData(jupyterMarkdownBrowserConfigKey, contentComponent.ui to it)
  }
}

private fun markdownToHtml(markdown: String, editor: EditorImpl): String {
  val options = editor.getBrowserConfig()
  val parser = options.parser
  // LaTeX is converted before parsing, drawn in the foreground color of the console red
  // attributes.
  val modifiedMarkdown = LatexMarkdownConverter.Companion.convertTexToImageInMarkdown(markdown, editor, LatexFontConfigImpl(editor.colorsScheme.getAttributes(ConsoleHighlighter.RED).foregroundColor))
  val document = parser.parse(modifiedMarkdown)
  val rendered = options.renderer.render(document)
  return rendered
}

private fun createBrowserConfig(): BrowserConfig {
  val options = MutableDataSet()
  // Single newlines in the Markdown become HTML line breaks.
  options.set(HtmlRenderer.SOFT_BREAK, "<br>\n")
  options.set(Parser.EXTENSIONS, listOf(
    TablesExtension.create(),
    TypographicExtension.create(),
    SuperscriptExtension.create(),
    GitLabExtension.create(),
    FootnoteExtension.create(),
    DefinitionExtension.create(),
    WikiLinkExtension.create(),
    SubscriptExtension.create()
  ))
  val parser = Parser.builder(options).build()
  val renderer = HtmlRenderer.builder(options).build()

  val cssRes = StyleSheet()
  // The stylesheet shipped with Swing's HTMLEditorKit, followed by the font style.
  cssRes.addStyleSheet(loadCss("default.css", HTMLEditorKit::class.java))
  cssRes.addStyleSheet(getFontStyle())
  return BrowserConfig(parser, renderer, cssRes)
}

/**
 * Resources resolve relative to kClass, so by default base.css and darcula.css sit beside this
 * class; the reader is closed by use.
 */
private fun loadCss(fileName: String, kClass: Class<*> = JupyterMarkdownHtmlPane::class.java): StyleSheet {
  val result = StyleSheet()
  kClass.getResourceAsStream(fileName).reader(Charset.forName("UTF-8")).let {
    (it as? BufferedReader ?: BufferedReader(it)).use { reader -> result.loadRules(reader, null) }
  }
  return result
}

// Caret width set on the pane in updateUI
private const val MARKDOWN_CARET_MARGIN = 1
