#!/usr/bin/env bash
# Stand-in for the reader hardware: a virtual serial line made by socat, for tests and tries.
# Usage: stubs/serial-device.sh N
# One end is linked at /dev/ttyS<N-1>, where the library opens COM port N on Linux; bytes written to
# the other end, /tmp/com<N>-device, reach the library as the device's. Stopping the script unplugs
# the device, starting it again plugs it back.
set -eu
n=${1:?usage: serial-device.sh COM-port-number}
exec socat pty,raw,echo=0,ignoreeof,link=/dev/ttyS$((n - 1)) pty,raw,echo=0,ignoreeof,link=/tmp/com$n-device
