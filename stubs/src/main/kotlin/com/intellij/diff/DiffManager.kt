// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff

import com.intellij.diff.merge.MergeContext
import com.intellij.diff.merge.MergeRequest
import com.intellij.diff.merge.MergeTool
import com.intellij.diff.merge.TextMergeTool
import com.intellij.diff.requests.DiffRequest
import com.intellij.diff.tools.simple.SimpleDiffTool
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/**
 * Shows diffs and merges: the first registered tool (`diff.DiffTool`, `diff.merge.MergeTool`) that can show the request,
 * else the host's text tools; tools that a suppressive tool hides are skipped. The viewer's `init` shows it (printed).
 */
object DiffManager {
  private val DIFF_TOOLS = ExtensionPointName.create<DiffTool>("com.intellij.diff.DiffTool")
  private val MERGE_TOOLS = ExtensionPointName.create<MergeTool>("com.intellij.diff.merge.MergeTool")

  @JvmStatic
  fun getInstance(): DiffManager = this

  /**
   * The host opens a window and returns nothing; this stub prints and returns the viewer.
   */
  fun showDiff(project: Project?, request: DiffRequest): FrameDiffTool.DiffViewer {
    val context = DiffContext(project)
    val tools = DIFF_TOOLS.extensionList.filterIsInstance<FrameDiffTool>().filter { it.canShow(context, request) }
    val suppressed = tools.filterIsInstance<SuppressiveDiffTool>().flatMap { it.getSuppressedTools() }
    val tool = tools.firstOrNull { tool -> suppressed.none { it.isInstance(tool) } } ?: SimpleDiffTool
    println("Diff: ${request.title ?: ""} (${tool.getName()})")
    return tool.createComponent(context, request).also { it.init() }
  }

  fun showMerge(project: Project?, request: MergeRequest): MergeTool.MergeViewer {
    val context = MergeContext(project)
    val tool = MERGE_TOOLS.extensionList.firstOrNull { it.canShow(context, request) } ?: TextMergeTool
    println("Merge: ${request.getTitle() ?: ""} (${tool.javaClass.simpleName})")
    return tool.createComponent(context, request).also { it.init() }
  }
}
