// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.CaretAction
import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.EditorSettings
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.ScrollingModel
import com.intellij.openapi.editor.SelectionModel
import com.intellij.openapi.editor.colors.ColorKey
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.event.CaretEvent
import com.intellij.openapi.editor.event.CaretListener
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile

/**
 * An editor over a document: carets that follow the document's changes, each with its selection, and the line that
 * was last scrolled to. No painting: the start prints what the user would read.
 */
class EditorImpl(private val document: DocumentEx, private val project: Project?, private val virtualFile: VirtualFile?) :
  UserDataHolderBase(), EditorEx {
  val disposable: Disposable = Disposer.newDisposable()
  private val foldings = FoldingModelImpl()
  private var disposed = false
  private val carets = ArrayList<CaretImpl>().apply { add(CaretImpl()) }
  var lastScrolledLine: Int = 0
    private set
  private val inlays = com.intellij.openapi.editor.InlayModel()

  override fun getInlayModel() = inlays

  init {
    document.addDocumentListener(object : DocumentListener {
      override fun documentChanged(event: DocumentEvent) {
        inlays.moveWith(event)
        val shift = event.newLength - event.oldLength
        foldings.documentChanged(event.offset, event.oldLength, event.newLength)
        for (caret in carets) {
          // Each caret's offset is shifted, but a selection that ends past the change offset is
          // dropped rather than moved. The platform's selections follow edits like range markers.
          caret.caretOffset = caret.caretOffset.let { if (it > event.offset) maxOf(event.offset, it + shift) else it }
          if (caret.selectionEnd > event.offset) caret.removeSelection()
        }
      }
    }, disposable)
  }

  override fun getDocument(): DocumentEx = document
  override fun getProject(): Project? = project
  override fun getVirtualFile(): VirtualFile? = virtualFile
  override fun isDisposed(): Boolean = disposed
  private var viewer = false

  override fun isViewer(): Boolean = viewer

  override fun setViewer(isViewer: Boolean) {
    viewer = isViewer
  }

  private val settings = object : EditorSettings {
    private var useSoftWraps = false
    private var additionalPageAtBottom = false
    override fun isUseSoftWraps(): Boolean = useSoftWraps
    override fun setUseSoftWraps(use: Boolean) { useSoftWraps = use }
    override fun isAdditionalPageAtBottom(): Boolean = additionalPageAtBottom
    override fun setAdditionalPageAtBottom(add: Boolean) { additionalPageAtBottom = add }
  }

  override fun getSettings(): EditorSettings = settings

  private val colorsScheme = object : EditorColorsScheme by EditorColorsManager.getInstance().globalScheme {
    private val colors = HashMap<ColorKey, java.awt.Color?>()
    override fun getColor(key: ColorKey): java.awt.Color? = if (key in colors) colors[key] else EditorColorsManager.getInstance().globalScheme.getColor(key)
    override fun setColor(key: ColorKey, color: java.awt.Color?) { colors[key] = color }
  }

  override fun getColorsScheme(): EditorColorsScheme = colorsScheme

  private val contentComponent = EditorComponentImpl(this)

  override fun getContentComponent(): EditorComponentImpl = contentComponent

  /** The scroll pane around the content component, made when first asked for. */
  val scrollPane: javax.swing.JScrollPane by lazy { javax.swing.JScrollPane(contentComponent) }

  init {
    // The data that the host's editor component gives to actions and editor action handlers.
    com.intellij.ide.DataManager.registerDataProvider(contentComponent) { dataId ->
      when (dataId) {
        CommonDataKeys.EDITOR.name -> this
        CommonDataKeys.PROJECT.name -> project
        CommonDataKeys.VIRTUAL_FILE.name -> virtualFile
        CommonDataKeys.VIRTUAL_FILE_ARRAY.name -> virtualFile?.let { arrayOf(it) }
        CommonDataKeys.PSI_FILE.name -> project?.let { com.intellij.psi.PsiDocumentManager.getInstance(it).getPsiFile(document) }
        CommonDataKeys.CARET.name -> caretModel.currentCaret
        PlatformCoreDataKeys.CONTEXT_COMPONENT.name -> contentComponent
        // The host's rule for notebook actions: the editors around the focus, each with its caret offset.
        "EDITORS_WITH_OFFSETS_DATA_KEY" -> listOf(this to caretModel.offset)
        else -> null
      }
    }
  }

  private val caretListeners = java.util.concurrent.CopyOnWriteArrayList<CaretListener>()

  /** The mouse listeners, told of clicks until [parentDisposable] ends; the start does not click. */
  val mouseListeners = java.util.concurrent.CopyOnWriteArrayList<com.intellij.openapi.editor.event.EditorMouseListener>()

  fun addEditorMouseListener(listener: com.intellij.openapi.editor.event.EditorMouseListener, parentDisposable: Disposable) {
    mouseListeners.add(listener)
    Disposer.register(parentDisposable) { mouseListeners.remove(listener) }
  }

  fun release() {
    disposed = true
    Disposer.dispose(disposable)
  }

  private val caretModel = object : CaretModel {
    override fun getPrimaryCaret(): Caret = carets.last()
    override fun getCurrentCaret(): Caret = carets.last()
    override fun getAllCarets(): List<Caret> = carets.sortedBy { it.offset }
    override fun getCaretCount(): Int = carets.size
    override fun addCaret(position: LogicalPosition, makePrimary: Boolean): Caret =
      CaretImpl().also { it.moveToLogicalPosition(position); if (makePrimary) carets.add(it) else carets.add(0, it) }
    override fun removeCaret(caret: Caret): Boolean = carets.size > 1 && carets.remove(caret)
    override fun removeSecondaryCarets() {
      val primary = carets.last()
      carets.retainAll(listOf(primary))
    }
    override fun runBatchCaretOperation(runnable: Runnable) = runnable.run()
    override fun runForEachCaret(action: CaretAction) = getAllCarets().forEach(action::perform)
    override fun addCaretListener(listener: CaretListener) {
      caretListeners.add(listener)
    }
    override fun addCaretListener(listener: CaretListener, parentDisposable: Disposable) {
      caretListeners.add(listener)
      Disposer.register(parentDisposable) { caretListeners.remove(listener) }
    }
  }

  override fun getCaretModel(): CaretModel = caretModel

  override fun getSelectionModel(): SelectionModel = object : SelectionModel {
    override fun hasSelection(): Boolean = caretModel.primaryCaret.hasSelection()
    override fun hasSelection(anyCaret: Boolean): Boolean = if (anyCaret) carets.any { it.hasSelection() } else hasSelection()
    override fun getSelectionStart(): Int = caretModel.primaryCaret.selectionStart
    override fun getSelectionEnd(): Int = caretModel.primaryCaret.selectionEnd
    override fun setSelection(startOffset: Int, endOffset: Int) = caretModel.primaryCaret.setSelection(startOffset, endOffset)
    override fun removeSelection() = caretModel.primaryCaret.removeSelection()
    override fun getSelectedText(): String? = if (hasSelection()) document.charsSequence.substring(selectionStart, selectionEnd) else null
  }

  override fun getScrollingModel(): ScrollingModel = object : ScrollingModel {
    override fun scrollTo(position: LogicalPosition, scrollType: ScrollType) {
      // Only the line is kept here. The platform's scrolling model moves the viewport, and its
      // getVerticalScrollOffset gives pixels, not this line number.
      lastScrolledLine = position.line
    }
    override fun scrollToCaret(scrollType: ScrollType) {
      lastScrolledLine = caretModel.logicalPosition.line
    }
    override fun getVerticalScrollOffset(): Int = lastScrolledLine
  }

  private inner class CaretImpl : UserDataHolderBase(), Caret {
    var caretOffset = 0
    private var selectionStart = 0
    private var selectionEnd = 0

    override fun getEditor() = this@EditorImpl
    override fun getOffset(): Int = caretOffset
    override fun getLogicalPosition(): LogicalPosition = offsetToLogicalPosition(offset)
    override fun moveToOffset(offset: Int) {
      val old = caretOffset
      caretOffset = offset.coerceIn(0, document.textLength)
      if (old != caretOffset) {
        val event = CaretEvent(this@EditorImpl, this, offsetToLogicalPosition(old.coerceAtMost(document.textLength)), logicalPosition)
        caretListeners.forEach { it.caretPositionChanged(event) }
      }
    }
    override fun moveToLogicalPosition(position: LogicalPosition) = moveToOffset(logicalPositionToOffset(position))
    override fun hasSelection(): Boolean = selectionEnd > selectionStart
    override fun getSelectionStart(): Int = if (hasSelection()) selectionStart else caretOffset
    override fun getSelectionEnd(): Int = if (hasSelection()) selectionEnd else caretOffset
    override fun setSelection(startOffset: Int, endOffset: Int) {
      selectionStart = startOffset
      selectionEnd = endOffset
    }
    override fun removeSelection() {
      selectionStart = 0
      selectionEnd = 0
    }
    /**
     * A removed caret stays valid here, since only the editor's disposal ends validity. The
     * platform's caret turns invalid once it is removed.
     */
    override fun isValid(): Boolean = !disposed
  }

  override fun getFoldingModel(): FoldingModelImpl = foldings

  val backgroundColor: java.awt.Color get() = colorsScheme.defaultBackground ?: java.awt.Color.WHITE

  /** Whether the vertical scroll bar is on the left (as in the left side of a diff). */
  val isMirrored: Boolean get() = false

  val fontSize: Int get() = 13

  /** The highlighters of the editor, kept until removed; the start prints the gutter marks of their line-marker renderers. */
  private val highlighters = java.util.concurrent.CopyOnWriteArrayList<com.intellij.openapi.editor.ex.RangeHighlighterEx>()

  private val markupModel = object : com.intellij.openapi.editor.ex.MarkupModelEx {
    override fun addRangeHighlighterAndChangeAttributes(
      textAttributesKey: com.intellij.openapi.editor.colors.TextAttributesKey?, startOffset: Int, endOffset: Int, layer: Int,
      targetArea: com.intellij.openapi.editor.markup.HighlighterTargetArea?, isPersistent: Boolean,
      changeAttributesAction: java.util.function.Consumer<in com.intellij.openapi.editor.ex.RangeHighlighterEx>?,
    ): com.intellij.openapi.editor.ex.RangeHighlighterEx =
      super@EditorImpl.getMarkupModel().addRangeHighlighterAndChangeAttributes(textAttributesKey, startOffset, endOffset, layer, targetArea,
                                                                              isPersistent, changeAttributesAction).also { highlighters.add(it) }

    override fun getAllHighlighters() = highlighters.toTypedArray()

    // A removed highlighter still reports isValid as true here, while the platform's highlighter
    // turns invalid once it is removed.
    override fun removeHighlighter(highlighter: com.intellij.openapi.editor.markup.RangeHighlighter) {
      highlighters.remove(highlighter)
    }
  }

  override fun getMarkupModel(): com.intellij.openapi.editor.ex.MarkupModelEx = markupModel

  /** The ascent of the editor's font: the stand-in's lines are 16 pixels high. */
  val ascent: Int get() = 12
}
