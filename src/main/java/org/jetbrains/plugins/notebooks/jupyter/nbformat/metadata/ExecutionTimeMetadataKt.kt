/*
 * Shared logger and error pattern for ExecutionTimeMetadata: {0} is the offending value and {1}
 * the exception message.
 */
@file:JvmName("ExecutionTimeMetadataKt")

package org.jetbrains.plugins.notebooks.jupyter.nbformat.metadata

import com.intellij.openapi.diagnostic.Logger

internal const val ERROR_PARSE_MSG = "Error while parsing local date from metadata {0}. {1}"

internal val LOG = Logger.getInstance(ExecutionTimeMetadata::class.java)
