# Stand-in for the host IDE's pydev helper constants: how values are loaded.
from enum import Enum


class ValuesPolicy(Enum):
    SYNC = 0
    ASYNC = 1
    ON_DEMAND = 2
