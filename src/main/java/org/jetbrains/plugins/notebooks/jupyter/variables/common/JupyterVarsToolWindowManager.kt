package org.jetbrains.plugins.notebooks.jupyter.variables.common

import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

/**
 * Prefix for each tab title, read once at class load; the tab name is this plus the notebook file
 * name.
 */
var JUPYTER_VARIABLES_TAB_PREFIX: String = JupyterBundle.message("jupyter.variables.prefix")
