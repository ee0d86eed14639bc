/*
 * Tests the call-tree models built from collapsed-stack text, where readCollapsedStacks turns
 * lines such as "main;a;b 10" into a tree of sample counts. It checks callee lists with total and
 * own values, diffs of two snapshots, and excluding or focusing on a call. It also checks merged
 * callees, back traces with recursion, and the fractions the UI model gives each node. Every
 * expected number follows from adding the sample counts of the paths that pass through a node.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.api.Fraction
import com.intellij.profiler.model.diff.DiffCallTreeNode
import com.intellij.profiler.ui.callusage.UIVisibleCallTreeModel
import com.intellij.profiler.ui.callusage.UIVisibleCallTreeNodeInfo
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class CallTreeModelTest {
  /**
   * Each argument becomes one line of the temp file; the trailing number of a line is the sample
   * count of that path.
   */
  private fun snapshot(vararg stacks: String): MutableCallTreeNode<CallStackElement> =
    readCollapsedStacks(File.createTempFile("stacks", ".txt").apply { writeText(stacks.joinToString("\n")); deleteOnExit() })

  private fun call(name: String) = CallStackElement(name)

  /**
   * Maps each callee-list item's name to its (total, own) pair.
   */
  private fun regular(root: CallTreeNode<CallStackElement>) =
    CalleesListModelBuilder.Regular<CallStackElement>().calleesList(root).items.associate { it.call.name to (it.totalValue to it.ownValue) }

  @Test
  fun `callee list of a snapshot gives each method its total and own time`() {
    // a totals 10+5+3 = 18 and owns 5+3 = 8 where it is the leaf; b totals 10+3 = 13 but owns only
    // the 10 where it ends a path.
    assertEquals(mapOf("main" to (18L to 0L), "a" to (18L to 8L), "b" to (13L to 10L)),
                 regular(snapshot("main;a;b 10", "main;a 5", "main;b;a 3")))
  }

  @Test
  fun `a recursive call counts its total once on a path but its own time at every level`() {
    // a appears twice on main;a;b;a, yet its total is 4+6 = 10, one count per path; its own time
    // is 4+6 = 10 as the leaf of both paths.
    assertEquals(mapOf("main" to (10L to 0L), "a" to (10L to 10L), "b" to (4L to 0L)),
                 regular(snapshot("main;a;b;a 4", "main;a 6")))
  }

  @Test
  fun `callee list of two snapshots compared, with a method found in one only`() {
    // The first snapshot is the baseline and the second the new one, as the value pairs below
    // show.
    val diff = DiffCallTreeNode.compare<BaseCallStackElement>(snapshot("main;a;b 10", "main;a 5"), snapshot("main;a;b 12", "main;c 4"))
    val items = CalleesListModelBuilder.Diff().calleesList(diff).items.associate { it.call.toString() to (it.baselineValue to it.newValue) }
    // main is 10+5 = 15 against 12+4 = 16, and c is absent from the baseline, so its baseline
    // value is 0.
    assertEquals(mapOf("main" to (15L to 16L), "a" to (15L to 12L), "b" to (10L to 12L), "c" to (0L to 4L)), items)
  }

  @Test
  fun `leaving a call out takes its time from its callers, in the diff callee list too`() {
    val diff = DiffCallTreeNode.compare<BaseCallStackElement>(snapshot("main;a;b 10", "main;b;a 3", "main 2"), snapshot("main;a;b 12", "main;b;a 1", "main;c 4"))
    val view = CommonTransformationsProxyCallTreeNode.excludeCall<BaseCallStackElement>(diff, call("a"))
    // Excluding a drops the subtrees under a. main keeps 15 - 10 - 3 = 2 in the baseline and 17 -
    // 12 - 1 = 4 in the new one. b under main loses its 3 and 1 and shows 0 -> 0.
    assertEquals("<root>\n  main 2 -> 4\n    b 0 -> 0\n    c 0 -> 4", view.presentableTree())
    val items = CalleesListModelBuilder.DiffForProxy().calleesList(view).items.associate { it.call.toString() to (it.baselineValue to it.newValue) }
    assertEquals(mapOf("main" to (2L to 4L), "b" to (0L to 0L), "c" to (0L to 4L)), items)
    // The root of the view carries the same reduced totals as main.
    assertEquals(ValueType.Diff(2, 4), view.wrappedValue)
  }

  @Test
  fun `merged callees and back traces fold recursion both ways`() {
    val root = snapshot("main;a;b;a;c 4", "main;a 6", "main;d;a;c 2")
    // a occurs inside its own call under main;a;b, giving a recursion count of 1.
    val merged = assertIs<MergedCallTree.Recursive<CallStackElement>>(mergedCallees(listOf(root), call("a")))
    assertEquals(1, merged.recursionCount)
    // The unfolded total 12 is 4+6+2, the samples of every path through a.
    assertEquals("a 12\n  b 4\n    a 4\n      c 4\n  c 2", merged.unfolded.presentableTree())
    // The folded form adds the nested a's 4 again, giving 16, and sums c's 4 and 2 into 6 under a.
    assertEquals("a 16\n  c 6\n  b 4\n    a 4\n      c 4", merged.folded.presentableTree())
    // c never occurs inside itself, so its merged tree is not recursive.
    assertIs<MergedCallTree.NotRecursive<CallStackElement>>(mergedCallees(listOf(root), call("c")))

    val traces = assertIs<BackTracesCallTree.Recursive<CallStackElement>>(backTraces(root, call("a")))
    // From the roots, a's 12 splits into main 4+6 = 10 and d 2.
    assertEquals("a 12\n  main 10\n  d 2\n    main 2", traces.fromRoots.presentableTree())
    // Here the children b 4 and d 2 add up to the 6 on a.
    assertEquals("a 6\n  b 4\n    a 4\n      main 4\n  d 2\n    main 2", traces.fromLeafs.presentableTree())
  }

  @Test
  fun `the call tree view gives each node its share of its parent and of the root`() {
    // The root totals 10+5+5+20 = 40, and main totals 20.
    val root = snapshot("main;a;b 10", "main;a 5", "main;b 5", "other 20")
    val model = UIVisibleCallTreeModel(root)
    val main = root.children.first()
    val a = main.children.first()
    // main's 20 is half of both its parent and the root, since its parent is the root.
    assertEquals(UIVisibleCallTreeNodeInfo.Regular(20, Fraction(20, 40), Fraction(20, 40)), model.getUIVisibleNode(main).uiInfo)
    // a totals 10+5 = 15, which is 15/20 of main and 15/40 of the root.
    assertEquals(UIVisibleCallTreeNodeInfo.Regular(15, Fraction(15, 20), Fraction(15, 40)), model.getUIVisibleNode(a).uiInfo)

    // a focused view: a's occurrences are the top level, and children come back as base nodes
    val focused = UIVisibleCallTreeModel(CommonTransformationsProxyCallTreeNode.focusOnCall(root, call("b")))
    val tops = focused.getDataModelBaseChildren(root)
    // The two occurrences of b, under a and directly under main, become the top level in that
    // order.
    assertEquals(listOf(a.children.first(), main.children[1]), tops)
    // The focused root totals b's 10+5 = 15, so the first b's 10 is 10/15 of it.
    assertEquals(Fraction(10, 15), (focused.getUIVisibleNode(tops.first()).uiInfo as UIVisibleCallTreeNodeInfo.Regular).fractionOfRootValue)
  }
}
