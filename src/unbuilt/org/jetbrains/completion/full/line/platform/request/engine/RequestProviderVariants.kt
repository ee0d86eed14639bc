/*
 * Asks one provider for variants, stamps each variant with the provider class and its elapsed
 * time, and sends the batch to the request's channel. On any failure it marks the provider
 * finished and returns without sending. Timeouts and cancellations pass silently, while other
 * errors are logged and recorded on the tracker.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import com.intellij.openapi.progress.ProcessCanceledException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.platform.logs.InvocationTracker
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider

private suspend fun FullLineCompletionProvider.requestVariants(
    request: ProviderRequestExecutor.GetCompletionAsyncRequest,
    startTime: Long
) {
    val providerRequest = request.tracker?.providerRequested(this)

    val variants = try {
        val start = System.currentTimeMillis()
        val variants = request.getVariants(this, request.query)
        val time = System.currentTimeMillis() - start

        ProviderRequestExecutor.LOG.debug("Get variants from provider $id took $time ms")
        variants
    } catch (e: Throwable) {
        // Runs on the failure path as well, so the request learns this provider is done even when
        // no variants are sent.
        request.providerFinished()

        when (e) {
            is TimeoutException,
            is ProcessCanceledException,
            is CancellationException -> {
                // OK, request timed out or was canceled
            }
            else -> {
                // something unexpected happened and should be fixed
                providerRequest?.finishedWithException()
                ProviderRequestExecutor.LOG.error(e)
            }
        }

        return
    }

    // set additional metadata
    for (v in variants) {
        v.details.provider = javaClass
        // Measured from startTime rather than from start, so it includes time spent before this
        // provider was called. For example, startTime 1000 and a current time of 1250 give 250.
        v.details.inferenceTime = (System.currentTimeMillis() - startTime).toInt()
    }

    providerRequest?.itemsContributed(variants)
    request.channel.send(variants)
    // Signalled only after send returns, so the variants are already in the channel when the
    // provider is marked finished.
    request.providerFinished()
}
