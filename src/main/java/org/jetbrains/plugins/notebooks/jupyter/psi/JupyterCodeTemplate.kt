package org.jetbrains.plugins.notebooks.jupyter.psi

/** The code of the code cells, parsed in the notebook's code language. */
class JupyterCodeTemplate : JupyterTemplateDataElementType("JUPYTER_CODE_TEMPLATE", JupyterTypes.CODE_SOURCE)
