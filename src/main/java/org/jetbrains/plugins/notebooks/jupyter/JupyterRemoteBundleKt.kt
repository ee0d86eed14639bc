/*
 * Holds the remote bundle's name as a private, non-localizable constant.
 */
package org.jetbrains.plugins.notebooks.jupyter

import org.jetbrains.annotations.NonNls

@NonNls
private const val BUNDLE: String = "messages.JupyterRemoteBundle"
