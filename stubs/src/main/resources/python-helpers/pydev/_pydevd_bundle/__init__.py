# Stand-in for the host IDE's pydev helpers: the package of the debugger's modules.
