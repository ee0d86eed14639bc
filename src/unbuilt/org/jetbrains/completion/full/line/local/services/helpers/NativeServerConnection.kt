/*
 * Starts a native inference server as a child process after checking its binary and signature,
 * waits for the process to report a port, and talks to it over a plaintext gRPC channel on
 * localhost. The companion's create runs validation, launch and channel setup in that order, then
 * hands the process handler, channel and coroutine stub to a new connection. Each request method
 * forwards to the stub and routes gRPC StatusException through the shared exception factory.
 * shutdown closes the channel before destroying the process.
 */
package org.jetbrains.completion.full.line.local.services.helpers

import com.intellij.execution.process.OSProcessHandler
import io.grpc.ConnectivityState
import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import io.grpc.StatusException
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.withTimeoutOrNull
import org.jetbrains.completion.full.line.LocalInferenceParameters
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.local.generation.model.remote.NativeServerDiagnosticCallback
import org.jetbrains.completion.full.line.local.server.stubs.OnnxNative
import org.jetbrains.completion.full.line.local.server.stubs.native_inferenceGrpcKt
import org.jetbrains.completion.full.line.local.services.NativeProcessHandlerManager
import org.jetbrains.completion.full.line.local.services.SignManager

/**
 * The private constructor means instances come only from create, so the process is running and the
 * channel is built by the time any request method can be called.
 */
class NativeServerConnection private constructor(
    private val osProcessHandler: OSProcessHandler,
    private val channel: ManagedChannel,
    private val stub: native_inferenceGrpcKt.native_inferenceCoroutineStub,
    private val exceptionFactory: NativeServerExceptionFactory
) {
    suspend fun initLogProbs(request: OnnxNative.init_request): OnnxNative.init_response {
        return boxGrpcExceptions {
            stub.initLogProbs(request)
        }
    }

    suspend fun getLogProbs(request: OnnxNative.get_request): OnnxNative.get_response {
        return boxGrpcExceptions {
            stub.getLogProbs(request)
        }
    }

    suspend fun terminate(): OnnxNative.empty {
        return boxGrpcExceptions {
            stub.terminate(OnnxNative.empty.getDefaultInstance())
        }
    }

    /**
     * Being inline lets the block call suspend stub methods. Only StatusException is converted;
     * other exceptions pass through unchanged. Because T is generic, the catch branch type-checks
     * only if throwException never returns normally.
     */
    private inline fun <T> boxGrpcExceptions(block: () -> T): T {
        return try {
            block()
        } catch (e: StatusException) {
            exceptionFactory.throwException(e)
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    fun shutdown() {
        // Asks for a graceful close, waits at most 100 ms, then forces it. These blocking calls
        // are why the inspection is suppressed.
        channel.shutdown()
        channel.awaitTermination(100, TimeUnit.MILLISECONDS)
        channel.shutdownNow()
        // The process is destroyed only after the channel is closed.
        osProcessHandler.destroyProcess()
    }

    companion object {
        suspend fun create(
            serverPath: File,
            serverSignPath: File,
            modelPath: File,
            localModelDescriptor: LocalModelDescriptor,
            inferenceParameters: LocalInferenceParameters,
            diagnosticCallback: NativeServerDiagnosticCallback,
            serverStartTimeLimit: Duration
        ): NativeServerConnection {
            val exceptionFactory = NativeServerExceptionFactory(serverPath, diagnosticCallback)
            // The checks run in order, so only the first failing condition is reported.
            if (!serverPath.exists()) {
                exceptionFactory.throwException(IllegalArgumentException("Server file doesn't exist"))
            }
            if (!serverPath.isFile()) {
                exceptionFactory.throwException(IllegalArgumentException("Server file is not a regular file"))
            }
            if (!serverSignPath.exists()) {
                exceptionFactory.throwException(IllegalArgumentException("Server sign file doesn't exist"))
            }
            if (!serverSignPath.isFile()) {
                exceptionFactory.throwException(IllegalArgumentException("Server sign file is not a regular file"))
            }

            try {
                // The signature is checked before the file is made executable and launched, so a
                // failed check stops the launch.
                SignManager.getInstance().verify(serverPath, serverSignPath)
            } catch (e: SignManager.VerifyException) {
                exceptionFactory.throwException(e)
            }
            serverPath.setExecutable(true)
            val parameters = chooseParameters(modelPath, localModelDescriptor, inferenceParameters)
            val osProcessHandler = NativeProcessHandlerManager.getInstance().create(serverPath, parameters)
            osProcessHandler.addProcessListener(diagnosticCallback)
            // Both listeners are attached before startNotify, so they receive the process output
            // from its first line.
            val controlMessagesListener = ControlMessagesListener()
            osProcessHandler.addProcessListener(controlMessagesListener)
            osProcessHandler.startNotify()

            // On timeout, withTimeoutOrNull yields null; the process is then destroyed so it does
            // not keep running without a connection.
            val serverStartInfo = withTimeoutOrNull(serverStartTimeLimit) {
                controlMessagesListener.waitForTheStart()
            } ?: run {
                osProcessHandler.destroyProcess()
                exceptionFactory.throwException(RuntimeException("Cannot start the native server"))
            }
            val hostname = "localhost"
            val port = serverStartInfo.port
            // The inbound size limit is raised to Int.MAX_VALUE so large responses are not
            // rejected, and channel work runs on the IO dispatcher.
            val channel = ManagedChannelBuilder
                .forAddress(hostname, port)
                .usePlaintext()
                .maxInboundMessageSize(Int.MAX_VALUE)
                .executor(Dispatchers.IO.asExecutor())
                .build()
            // notifyWhenStateChanged registers a one-off callback that fires when the channel
            // leaves the given state. Each callback therefore fires at most once and reports the
            // name of the state being left, not the new state.
            for (state in ConnectivityState.values()) {
                channel.notifyWhenStateChanged(state) {
                    diagnosticCallback.grpcChannelStateChanged(state.name)
                }
            }

            diagnosticCallback.connectionAddress(hostname, port)
            val stub = native_inferenceGrpcKt.native_inferenceCoroutineStub(channel)

            return NativeServerConnection(osProcessHandler, channel, stub, exceptionFactory)
        }
    }
}
