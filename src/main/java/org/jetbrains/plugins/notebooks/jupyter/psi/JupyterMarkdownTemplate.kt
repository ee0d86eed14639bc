package org.jetbrains.plugins.notebooks.jupyter.psi

/** The text of the markdown cells, parsed as markdown. */
class JupyterMarkdownTemplate : JupyterTemplateDataElementType("JUPYTER_MARKDOWN_TEMPLATE", JupyterTypes.MARKDOWN_SOURCE)
