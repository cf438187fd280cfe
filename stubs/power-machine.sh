#!/usr/bin/env bash
# Stand-in for a remote Linux on POWER machine: this machine, reached over SSH. sshd listens on a
# local port inside a private mount namespace, where plain files give it the identity of a POWER
# machine (/etc/os-release, /proc/cpuinfo, uname -m) and /etc/hosts sends the package server's host
# name to 127.0.0.1. The user "power" (password power4u) has sudo rights; every command runs for
# real. The machine is written into the connections settings file of the stubs. Run as root.
# Usage: power-machine.sh NAME PORT OS_RELEASE|- ARCH|-   (- keeps this machine's own)
set -e
here=$(cd "$(dirname "$0")" && pwd)
name=$1 port=$2 release=$3 arch=$4
state=$here/target/machine-$port
host=$(sed -n 's#^IBM_FTP_URL=ftp://\([^/]*\)/.*#\1#p' "$here/../src/main/resources/com/ibm/sdk/lop/remotesetup/utils/MessageUtils.properties")
mkdir -p "$state" /run/sshd

id -u power > /dev/null 2>&1 || useradd -m -s /bin/bash power
echo power:power4u | chpasswd
usermod -aG sudo power
ssh-keygen -A > /dev/null

{ cat /etc/hosts; echo "127.0.0.1 $host"; } > "$state/hosts"
mounts="mount --bind $state/hosts /etc/hosts; mount --bind $here/machine/cpuinfo /proc/cpuinfo"
[ "$release" = - ] || mounts="$mounts; mount --bind $here/machine/$release /etc/os-release"
if [ "$arch" != - ]; then
	cp /usr/bin/uname "$state/uname.real"
	printf '#!/bin/sh\n[ "$1" = -m ] && echo %s && exit 0\nexec %s "$@"\n' "$arch" "$state/uname.real" > "$state/uname"
	chmod 755 "$state/uname"
	mounts="$mounts; mount --bind $state/uname /usr/bin/uname"
fi

[ -f "$state/sshd.pid" ] && kill "$(cat "$state/sshd.pid")" 2> /dev/null && sleep 1
unshare -m --propagation private sh -c "$mounts; exec /usr/sbin/sshd -p $port -o ListenAddress=127.0.0.1 \
	-o PasswordAuthentication=yes -o PidFile=$state/sshd.pid"

connections=$here/target/connections
touch "$connections"
sed -i "/^$name\t/d" "$connections"
printf '%s\tlocalhost\t%s\tpower\tpower4u\n' "$name" "$port" >> "$connections"
