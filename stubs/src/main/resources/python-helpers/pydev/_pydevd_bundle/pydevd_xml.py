# Stand-in for the host IDE's pydev helper that writes values as XML: the values policy it follows.
from _pydevd_bundle import pydevd_constants

LOAD_VALUES_POLICY = pydevd_constants.ValuesPolicy.SYNC
