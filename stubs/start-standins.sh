#!/usr/bin/env bash
# Starts the stand-ins that the tests and a try of the plug-in use: the package server and three
# remote machines (a supported Ubuntu POWER machine, a POWER machine with an unsupported
# distribution, and this machine as it is, whose architecture is not supported). Run as root.
set -e
here=$(cd "$(dirname "$0")" && pwd)
"$here/package-server.sh"
"$here/power-machine.sh" ubuntu-power 2222 ubuntu-os-release ppc64le
"$here/power-machine.sh" debian-power 2223 - ppc64le
"$here/power-machine.sh" plain-host 2224 - -
