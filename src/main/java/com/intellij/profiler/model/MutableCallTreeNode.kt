package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.util.containers.Interner
import java.io.File

/** A call tree node that is built up by adding stacks; the root has no call. */
class MutableCallTreeNode<Call : BaseCallStackElement>(override val parent: MutableCallTreeNode<Call>?, private val call: Call?) : CallTreeNode<Call> {
  var value: Long = 0
  /**
   * Keeps children in the order their calls were first added.
   */
  private val childrenByCall = LinkedHashMap<Call, MutableCallTreeNode<Call>>()

  /**
   * A fresh object on each access, holding the value as it is then.
   */
  override val data: CallWithValue<Call>? get() = call?.let { CallWithValueImpl(it, value) }
  /**
   * A copy, which later additions do not change.
   */
  override val children: List<MutableCallTreeNode<Call>> get() = childrenByCall.values.toList()
  override val depth: Int = if (parent == null) 0 else parent.depth + 1

  fun child(call: Call): MutableCallTreeNode<Call> = childrenByCall.getOrPut(call) { MutableCallTreeNode(this, call) }

  /** Adds [value] to this node and to the nodes of [stack] below it, outermost call first. */
  fun addStack(stack: List<Call>, value: Long) {
    this.value += value
    stack.fold(this) { node, call -> node.child(call).also { it.value += value } }
  }

  override fun toString() = data?.let { "${it.call} ${it.value}" } ?: "<root> $value"
}

/**
 * Reads a snapshot in the collapsed-stacks format: a line a stack, frames from the outermost separated by ';',
 * then a space and the sample count, e.g. `main;a;b 10`.
 */
fun readCollapsedStacks(file: File): MutableCallTreeNode<CallStackElement> {
  // One interner for the whole file, passed to every frame.
  val interner = Interner<String>()
  val root = MutableCallTreeNode<CallStackElement>(null, null)
  // Blank lines are skipped.
  file.readLines().filter { it.isNotBlank() }.forEach { line ->
    val frames = line.substringBeforeLast(' ').split(';').map { CallStackElement(it, interner) }
    // Only the last space separates the count, so frames may contain spaces. A count that is not a
    // number throws NumberFormatException.
    root.addStack(frames, line.substringAfterLast(' ').trim().toLong())
  }
  return root
}
