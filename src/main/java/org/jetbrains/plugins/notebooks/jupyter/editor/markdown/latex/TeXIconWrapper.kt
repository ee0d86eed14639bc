/*
 * Renders TeX source to jlatexmath icons and lets text refer to them by a numeric id. create
 * appends each wrapper to a per-editor list kept in the editor's user data and uses its position
 * in that list as the id. toString emits a latex tag that carries the id. getFromEditor reads the
 * id back from a document element's attribute and returns the same wrapper.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.markdown.latex

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import java.awt.Color
import javax.swing.text.Element
import org.scilab.forge.jlatexmath.JMathTeXException
import org.scilab.forge.jlatexmath.TeXConstants
import org.scilab.forge.jlatexmath.TeXFormula
import org.scilab.forge.jlatexmath.TeXIcon

class TeXIconWrapper private constructor(val icon: TeXIcon, private val iconId: Int) {

  override fun toString(): String = "<$TAG_NAME $ICON_ID_FIELD='$iconId'>"

  companion object {

    const val TAG_NAME = "latex"

    private val key: Key<MutableList<TeXIconWrapper>> = Key.create("latexDocumentKey")

    private const val ICON_ID_FIELD = "iconid"

    fun create(
      tex: String,
      editor: UserDataHolder,
      fontSize: Float,
      fontColor: Color
    ): TeXIconWrapper? {
      var icons = editor.getUserData(key)
      if (icons  == null) {
        icons = mutableListOf()
        editor.putUserData(key, icons)
      }
      val icon = texToIcon(tex, fontSize, fontColor) ?: return null
      // The id is the list size before adding, so ids run 0, 1, 2 with no gaps; a failed render
      // returns before this line and takes no id.
      val wrapper = TeXIconWrapper(icon, icons.size)
      icons.add(wrapper)
      return wrapper
    }

    private fun texToIcon(
      tex: String,
      fontSize: Float,
      fontColor: Color
    ): TeXIcon? {
      return try {
        TeXFormula(tex)
          .createTeXIcon(TeXConstants.STYLE_DISPLAY, fontSize)
          .apply { setForeground(fontColor) }
      }
      catch (e: JMathTeXException) {
        Logger.getInstance(TeXIconWrapper::class.java).warn(e)
        null
      }
    }

    fun getFromEditor(editor: EditorImpl, element: Element): TeXIconWrapper {
      // Expects the element's iconid attribute to hold an id that create issued for this same
      // editor's list.
      val iconId = element.attributes.getAttribute(ICON_ID_FIELD).toString().toInt()
      return editor.getUserData(key)!![iconId]
    }

    /**
     * All inline formulas should be aligned like this:
     * ###### formula formula ##
     * ###### formula formula ##
     * ###### formula formula ##
     * ###### formula formula ##
     */
    fun alignToSameHeight(inlineFormulas: Collection<TeXIconWrapper>) {
      if (inlineFormulas.isEmpty()) return

      // Each box's depth and then its height is raised to the largest value in the group, e.g.
      // depths 2 and 5 both become 5.
      val maxDepth = inlineFormulas.maxOf { it.icon.box.depth }
      inlineFormulas.forEach { it.icon.box.depth = maxDepth }

      val maxHeight = inlineFormulas.maxOf { it.icon.box.height }
      inlineFormulas.forEach { it.icon.box.height = maxHeight }
    }
  }
}
