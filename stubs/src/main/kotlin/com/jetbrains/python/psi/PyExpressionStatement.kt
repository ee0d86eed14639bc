// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

/** A statement of one expression. */
interface PyExpressionStatement : PyStatement
