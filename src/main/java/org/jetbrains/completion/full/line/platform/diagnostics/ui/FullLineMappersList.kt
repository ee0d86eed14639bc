/*
 * Keeps a scrollable list of lines about proposal mappers: one summary line per mapper, and one
 * line for each proposal that a mapper changed.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.ui

import com.intellij.ui.components.JBScrollPane
import javax.swing.DefaultListModel
import javax.swing.JComponent
import javax.swing.JList
import org.jetbrains.completion.full.line.FullLineProposal
import org.jetbrains.completion.full.line.platform.DiagnosableProposalTransformer

/** The transformations of proposals: what each mapper changed, and the proposals before and after. */
class FullLineMappersList(val title: String) {
    private val model = DefaultListModel<String>()

    val tab: JComponent = JBScrollPane(JList(model))

    /**
     * Pairs proposals by position, and zip stops at the shorter list, so extra proposals on either
     * side are not shown; unchanged pairs add nothing. For example, [a, b] and [a, c] add only "b
     * -> c".
     */
    fun afterTransformations(before: List<FullLineProposal>, after: List<FullLineProposal>) =
        before.zip(after).filter { (b, a) -> b.suggestion != a.suggestion }.forEach { (b, a) -> model.addElement("${b.suggestion} -> ${a.suggestion}") }

    /**
     * The total time is printed with three decimals, using the default locale's separator.
     */
    fun addMapper(diagnostics: DiagnosableProposalTransformer.MapperDiagnostics) =
        model.addElement("${diagnostics.name}: ${diagnostics.mappings.size} of ${diagnostics.invocations} changed in ${"%.3f".format(diagnostics.totalTimeMs)} ms")
}
