package org.jetbrains.completion.full.line.local.generation.model.remote

import org.jetbrains.completion.full.line.local.server.stubs.OnnxNative

/**
 * Both helpers read the lateinit connection, so launch must have completed before either is
 * called.
 */
internal suspend fun GrpcModelSessionWrapper.getLogDistributionResponse(request: OnnxNative.get_request): OnnxNative.get_response =
    connection.getLogProbs(request)

// The native server is terminated before a new log distribution is initialized.
internal suspend fun GrpcModelSessionWrapper.initLogDistributionResponse(request: OnnxNative.init_request): OnnxNative.init_response {
    connection.terminate()
    return connection.initLogProbs(request)
}
