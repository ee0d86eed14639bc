/*
 * Highlights notebook cell outputs that differ between two or three diff editors. Callers first
 * store each editor's output components with loadOutputComponents and compute ranges with
 * loadOutputKeysDifferences, passing the editors in the same order each time. The
 * highlightChangedOutputs overloads then read both stored lists, paint each changed output and
 * return its inner component per side. Two-way and three-way ranges live in separate fields, so
 * each highlight overload only sees ranges from the matching load overload. The insert and delete
 * helpers ignore stored state and paint every output inlay of one editor.
 */
package com.intellij.jupyter.diff.outputs

import com.intellij.diff.util.MergeRange
import com.intellij.diff.util.Range
import com.intellij.diff.util.Side
import com.intellij.diff.util.TextDiffType
import com.intellij.diff.util.ThreeSide
import com.intellij.openapi.editor.Editor
import javax.swing.JComponent

class JupyterDiffOutputViewer {
  /**
   * The outer index is the editor's position in the loadOutputComponents arguments, and the inner
   * index is the output's position in that editor. Comparator range indices point into these inner
   * lists, so both must list outputs in the same order, or indexing goes out of bounds.
   */
  private var outputComponents: List<List<JComponent>> = listOf()
  private var outputChangeRanges = listOf<Range>()
  private var outputChangeMergeRanges = listOf<MergeRange>()

  /**
   * Used when a whole side is new; the cast fails if any renderer is not a JComponent.
   */
  fun highlightOutputsInsert(editor: Editor) {
    val outputComponents = ComponentExtractor.getOutputInlays(editor).map { it.renderer as JComponent }
    DiffPainter.paintAllComponents(outputComponents, editor, TextDiffType.INSERTED)
  }

  fun highlightOutputsDelete(editor: Editor) {
    val outputComponents = ComponentExtractor.getOutputInlays(editor).map { it.renderer as JComponent }
    DiffPainter.paintAllComponents(outputComponents, editor, TextDiffType.DELETED)
  }

  fun highlightChangedOutputs(editor1: Editor, editor2: Editor): Pair<List<JComponent>, List<JComponent>> {
    val leftChangedComponents = mutableListOf<JComponent>()
    val rightChangedComponents = mutableListOf<JComponent>()

    // Ranges are half-open. For left keys [a, b] and right keys [a, c], the one range is start1 =
    // 1, end1 = 2, start2 = 1, end2 = 2, so output 1 is painted on each side. A side whose start
    // equals its end adds nothing on that side.
    for (change in outputChangeRanges) {
      val (start1, end1) = change.start1 to change.end1
      val (start2, end2) = change.start2 to change.end2

      for (i in start1 until end1) {
        val component = outputComponents[0][i]
        leftChangedComponents += getChangedComponent(component)
        DiffPainter.paintDiffComponentTwoSide(component, editor1, Side.LEFT)
      }

      for (i in start2 until end2) {
        val component = outputComponents[1][i]
        rightChangedComponents += getChangedComponent(component)
        DiffPainter.paintDiffComponentTwoSide(component, editor2, Side.RIGHT)
      }
    }

    return leftChangedComponents to rightChangedComponents
  }


  fun highlightChangedOutputs(editor1: Editor, editor2: Editor, editor3: Editor): Triple<ArrayList<JComponent>, ArrayList<JComponent>, ArrayList<JComponent>> {
    val leftChangedComponents = arrayListOf<JComponent>()
    val baseChangedComponents = arrayListOf<JComponent>()
    val rightChangedComponents = arrayListOf<JComponent>()

    // Sides 1 and 3 of each MergeRange are left and right, and side 2 is the base, so editor2 and
    // outputComponents[1] must belong to the base.
    for (change in outputChangeMergeRanges) {
      val (start1, end1) = change.start1 to change.end1
      val (start2, end2) = change.start2 to change.end2
      val (start3, end3) = change.start3 to change.end3

      for (i in start1 until end1) {
        val component = outputComponents[0][i]
        leftChangedComponents += getChangedComponent(component)
        DiffPainter.paintDiffComponentThreeSide(component, editor1, ThreeSide.LEFT)
      }

      for (i in start2 until end2) {
        val component = outputComponents[1][i]
        baseChangedComponents += getChangedComponent(component)
        DiffPainter.paintDiffComponentThreeSide(component, editor2, ThreeSide.BASE)
      }

      for (i in start3 until end3) {
        val component = outputComponents[2][i]
        rightChangedComponents += getChangedComponent(component)
        DiffPainter.paintDiffComponentThreeSide(component, editor3, ThreeSide.RIGHT)
      }
    }

    return Triple(leftChangedComponents, baseChangedComponents, rightChangedComponents)
  }

  fun loadOutputKeysDifferences(editor1: Editor, editor2: Editor) {
    val editors = listOf(editor1, editor2)
    val (keys1, keys2) = editors.map { DataExtractor.getOutputDataKeys(it) }
    outputChangeRanges = OutputKeysComparator.compare(keys1, keys2)

  }

  fun loadOutputKeysDifferences(editor1: Editor, editor2: Editor, editor3: Editor) {
    val editors = listOf(editor1, editor2, editor3)
    val (keys1, keys2, keys3) = editors.map { DataExtractor.getOutputDataKeys(it) }
    outputChangeMergeRanges = OutputKeysComparator.compare(keys1, keys2, keys3)
  }

  fun loadOutputComponents(vararg editors: Editor) {
    outputComponents = editors.map { ComponentExtractor.getOutputComponents(it) }
  }

  /**
   * Reflects only the two-way ranges; the three-way load leaves this field unchanged.
   */
  fun isOutputDiffChangesEmpty(): Boolean {
    return outputChangeRanges.isEmpty()
  }

  fun getOutputChangesCount(): Int {
    return outputChangeRanges.count()
  }

  private fun getChangedComponent(outputComponent: JComponent): JComponent {
    // first() throws NoSuchElementException when the output has no children.
    val firstComponent = outputComponent.components.first()
    return firstComponent as? JComponent
           ?: throw AssertionError("Output component $outputComponent must have one JComponent inside, but it has $firstComponent")
  }
}
