/*
 * Three outcomes of checking whether a remote file exists.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

enum class RemoteFileExistsCheckResult { YES, NO, UNKNOWN }
