// Stand-in for the host IDE's API: holds only what this project calls.
package org.jdom

/** An XML element of saved state. */
open class Element(val name: String)
