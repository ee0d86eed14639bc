/*
 * Base class for proposal transformers that, only while debug logging is on, record how often and
 * how long their transformation runs and which proposals it changed. Subclasses wrap each
 * transformation in diagnoseMapping, and provideDiagnostics reports what has been gathered so far.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.platform.diagnostics.DiagnosticsService
import org.jetbrains.completion.full.line.platform.diagnostics.FullLineLogger
import org.jetbrains.completion.full.line.platform.diagnostics.FullLinePart
import kotlin.system.measureNanoTime
import kotlin.time.DurationUnit
import kotlin.time.toDuration

abstract class DiagnosableProposalTransformer(private val name: String) : ProposalTransformer {

  companion object {
    private val LOG: FullLineLogger = DiagnosticsService.getInstance().logger(FullLinePart.PRE_PROCESSING, Logger.getInstance(DiagnosableProposalTransformer::class.java))
  }

  private var totalTimeMs = 0.0

  private var invocations = 0

  private val mappings = mutableListOf<Mapping>()

  data class Mapping(val original: RawFullLineProposal, val transformed: RawFullLineProposal)

  data class MapperDiagnostics(
    val name: String,
    val totalTimeMs: Double,
    val invocations: Int,
    val mappings: List<Mapping>
  )

  /**
   * The live mappings list is passed along, not a snapshot, so later diagnosed calls keep adding
   * to it.
   */
  fun provideDiagnostics(): MapperDiagnostics {
    return MapperDiagnostics(name, totalTimeMs, invocations, mappings)
  }

  /**
   * getTransformed runs exactly once on either path; with debug off nothing is counted, so
   * diagnostics stay at zero.
   */
  protected fun diagnoseMapping(
    original: RawFullLineProposal,
    getTransformed: () -> RawFullLineProposal
  ): RawFullLineProposal {
    if (!LOG.isDebugEnabled) {
      return getTransformed()
    }

    invocations++
    val transformed: RawFullLineProposal
    val timeNs = measureNanoTime {
      transformed = getTransformed()
    }

    // Nanoseconds become fractional milliseconds, e.g. 1,500,000 ns adds 1.5 to the total.
    totalTimeMs += timeNs.toDuration(DurationUnit.NANOSECONDS).toDouble(DurationUnit.MILLISECONDS)

    // Only proposals the transformer actually changed, compared with equals, are kept as mappings.
    if (transformed != original) {
      mappings += Mapping(original, transformed)
    }

    return transformed
  }
}
