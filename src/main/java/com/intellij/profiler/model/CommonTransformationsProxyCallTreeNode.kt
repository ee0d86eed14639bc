package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.model.diff.produceDiffDependentValue
import java.util.IdentityHashMap

/**
 * A node of a view of a call tree that focuses on a call or leaves one out. Its data is the node itself: the base
 * node's call with the value after the transformation, [wrappedValue].
 */
class CommonTransformationsProxyCallTreeNode<Call : BaseCallStackElement> private constructor(
  override val baseNode: CallTreeNode<Call>,
  override val parent: CommonTransformationsProxyCallTreeNode<Call>?,
  override val factory: Transformation<Call>,
) : ProxyCallTreeNode<Call>, CallWithValue<Call> {
  /**
   * Depth in the view, counted from the view's parent, not the base node's.
   */
  override val depth: Int = if (parent == null) 0 else parent.depth + 1
  /**
   * A node is its own data, so readers of data see the transformed value and not the base node's.
   */
  override val data: CallWithValue<Call>? get() = if (baseNode.data == null) null else this
  /**
   * Only valid when the base node has data; toString checks data first.
   */
  override val call: Call get() = baseNode.data!!.call
  /**
   * Computed once a node, on first access.
   */
  val wrappedValue: ValueType by lazy { factory.valueOf(baseNode) }
  /**
   * A compared value shows its new side, as DiffCallWithValue.value does.
   */
  override val value: Long
    get() = when (val wrapped = wrappedValue) {
      is ValueType.Regular -> wrapped.value
      is ValueType.Diff -> wrapped.newValue
    }
  /**
   * Built once, through wrap, so a child is always the same proxy instance.
   */
  override val children: List<CommonTransformationsProxyCallTreeNode<Call>> by lazy { factory.childrenOf(baseNode).map { factory.wrap(it) } }

  override fun toString() = data?.let { "$call $wrappedValue" } ?: "<root>"

  /** Makes one node a base node, each with its parent in the view. */
  abstract class Transformation<Call : BaseCallStackElement>(protected val root: CallTreeNode<Call>) : ProxyCallTreeNode.Factory<Call> {
    /**
     * By identity: one proxy a base node, so parent links and children agree.
     */
    private val nodes = IdentityHashMap<CallTreeNode<*>, CommonTransformationsProxyCallTreeNode<Call>>()

    override fun wrap(baseNode: CallTreeNode<out Call>): CommonTransformationsProxyCallTreeNode<Call> =
      nodes.getOrPut(baseNode) { CommonTransformationsProxyCallTreeNode(baseNode, parentInView(baseNode)?.let(::wrap), this) }

    abstract fun childrenOf(baseNode: CallTreeNode<Call>): List<CallTreeNode<Call>>
    protected abstract fun parentInView(baseNode: CallTreeNode<Call>): CallTreeNode<Call>?
    abstract fun valueOf(baseNode: CallTreeNode<Call>): ValueType
  }

  private class FocusOnCall<Call : BaseCallStackElement>(root: CallTreeNode<Call>, call: Call) : Transformation<Call>(root) {
    /**
     * Found once, when the view is made.
     */
    private val focusedRoots = outermost(root, CommonTransformationsProxyCallTreeNodeCompanionFocusOnCallFocusedRootsClosure(call),
                                         CommonTransformationsProxyCallTreeNodeCompanionFocusOnCallFocusedRootsClosure2(call))

    /**
     * The root's children in the view are the outermost focused calls; below them the base tree is
     * kept.
     */
    override fun childrenOf(baseNode: CallTreeNode<Call>) = if (baseNode === root) focusedRoots else baseNode.children
    override fun parentInView(baseNode: CallTreeNode<Call>) = when {
      baseNode === root -> null
      // A focused call hangs under the root in the view, whatever its base parent is.
      focusedRoots.any { it === baseNode } -> root
      else -> baseNode.parent
    }
    override fun valueOf(baseNode: CallTreeNode<Call>) = valueTypeOf(baseNode)
  }

  private class ExcludeCall<Call : BaseCallStackElement>(root: CallTreeNode<Call>, private val call: Call) : Transformation<Call>(root) {
    override fun childrenOf(baseNode: CallTreeNode<Call>) = baseNode.children.filter(CommonTransformationsProxyCallTreeNodeCompanionExcludeCallToBeExcludedClosure(call))
    override fun parentInView(baseNode: CallTreeNode<Call>) = if (baseNode === root) null else baseNode.parent

    /** The base value less the values of the outermost excluded calls below. */
    override fun valueOf(baseNode: CallTreeNode<Call>): ValueType {
      // Only the outermost ones, so a value nested inside an excluded call is not taken off twice.
      val toBeExcluded = outermost(baseNode, CommonTransformationsProxyCallTreeNodeCompanionExcludeCallToBeExcludedClosure(call),
                                   CommonTransformationsProxyCallTreeNodeCompanionExcludeCallToBeExcludedClosure2(call))
      // E.g. a node of 100 with excluded calls of 30 and 20 below keeps 50. The casts hold because
      // one tree never mixes plain and compared values.
      return toBeExcluded.map(::valueTypeOf).fold(valueTypeOf(baseNode)) { value, excluded ->
        when (value) {
          is ValueType.Regular -> ValueType.Regular(value.value - (excluded as ValueType.Regular).value)
          is ValueType.Diff -> (excluded as ValueType.Diff).let { ValueType.Diff(value.baselineValue - it.baselineValue, value.newValue - it.newValue) }
        }
      }
    }
  }

  companion object {
    /** A view whose top level holds the outermost calls of [call], each with the calls under it. */
    @JvmStatic
    fun <Call : BaseCallStackElement> focusOnCall(root: CallTreeNode<Call>, call: Call): CommonTransformationsProxyCallTreeNode<Call> =
      FocusOnCall(root, call).wrap(root)

    /** A view without [call] and what it calls, its time taken from its callers. */
    @JvmStatic
    fun <Call : BaseCallStackElement> excludeCall(root: CallTreeNode<Call>, call: Call): CommonTransformationsProxyCallTreeNode<Call> =
      ExcludeCall(root, call).wrap(root)

    /** The nodes below [node] that [matches] accepts, looking only under the nodes that [descend] accepts. */
    private fun <Call : BaseCallStackElement> outermost(node: CallTreeNode<Call>, descend: (CallTreeNode<*>) -> Boolean, matches: (CallTreeNode<*>) -> Boolean): List<CallTreeNode<Call>> =
      node.children.flatMap { if (matches(it)) listOf(it) else if (descend(it)) outermost(it, descend, matches) else emptyList() }

    /**
     * A node with data gives its own value. A technical node sums its children that have data, and
     * one without such children gives Regular(0).
     */
    private fun valueTypeOf(node: CallTreeNode<*>): ValueType =
      node.data?.produceDiffDependentValue({ ValueType.Regular(it) }, { baseline, new -> ValueType.Diff(baseline, new) })
      ?: node.children.filter { it.data != null }.map(::valueTypeOf).reduceOrNull(::addValues)
      ?: ValueType.Regular(0L)

    /**
     * Both values must be of the same kind; a mixed pair throws ClassCastException.
     */
    private fun addValues(a: ValueType, b: ValueType): ValueType = when (a) {
      is ValueType.Regular -> ValueType.Regular(a.value + (b as ValueType.Regular).value)
      is ValueType.Diff -> (b as ValueType.Diff).let { ValueType.Diff(a.baselineValue + it.baselineValue, a.newValue + it.newValue) }
    }
  }
}
