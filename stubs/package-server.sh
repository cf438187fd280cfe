#!/usr/bin/env bash
# Stand-in for the package server: anonymous FTP on 127.0.0.1:21 (Debian's python3-pyftpdlib)
# serving, under the path of IBM_FTP_URL, the Ubuntu tree that the catalog
# (src/main/resources/resources/remote-setup.xml) names: small packages built with dpkg-deb, each
# group's checksum file and an apt index of the whole tree (dpkg-scanpackages). The repository
# package installs /opt/ibm/lop/configure, which points apt at the same tree by a file: source,
# since apt has no ftp method. Run as root.
set -e
here=$(cd "$(dirname "$0")" && pwd)
url=$(sed -n 's/^IBM_FTP_URL=//p' "$here/../src/main/resources/com/ibm/sdk/lop/remotesetup/utils/MessageUtils.properties")
root=$here/target/ftp
tree=$root/${url#ftp://*/}ubuntu
rm -rf "$root"
mkdir -p "$tree"

# build DIR NAME VERSION: DIR/NAME_VERSION_all.deb, installing /opt/sdk-standin/NAME
build() {
	local work
	work=$(mktemp -d)
	mkdir -p "$work/DEBIAN" "$work/opt/sdk-standin" "$tree/$1"
	printf 'Package: %s\nVersion: %s\nArchitecture: all\nMaintainer: Stand-in <root@localhost>\nDescription: stand-in package %s\n' \
		"$2" "$3" "$2" > "$work/DEBIAN/control"
	echo "$2 $3" > "$work/opt/sdk-standin/$2"
	if [ "$2" = power-repo ]; then
		mkdir -p "$work/opt/ibm/lop"
		cat > "$work/opt/ibm/lop/configure" <<-CONFIGURE
		#!/bin/sh
		# Points apt at the package repository and reads its index.
		echo "Adding the package repository"
		echo "deb [trusted=yes] file:$tree ./" > /etc/apt/sources.list.d/power-repo.list
		apt-get update -o Dir::Etc::sourcelist=sources.list.d/power-repo.list -o Dir::Etc::sourceparts=- \\
			-o APT::Get::List-Cleanup=0
		CONFIGURE
		printf '#!/bin/sh\nrm -f /etc/apt/sources.list.d/power-repo.list\n' > "$work/DEBIAN/postrm"
		chmod 755 "$work/opt/ibm/lop/configure" "$work/DEBIAN/postrm"
	fi
	dpkg-deb --root-owner-group -b "$work" "$tree/$1/$2_$3_all.deb" > /dev/null
	rm -rf "$work"
}

build repo power-repo 1.0-1
for at in 11.0 12.0; do
	build at$at at$at-runtime $at-1
	build at$at at$at-devel $at-1
done
build sdk sdk-core 1.9-1
build sdk sdk-core 1.10-1
build sdk sdk-tools 1.0-1
build deps sdk-deps 1.0-1

cd "$tree"
for group in at11.0 at12.0 sdk deps; do
	dpkg-scanpackages -m $group > $group/Packages 2> /dev/null
done
dpkg-scanpackages -m . > Packages 2> /dev/null
chmod -R a+rX "$here/target"

pid=$here/target/ftpd.pid
[ -f "$pid" ] && kill "$(cat "$pid")" 2> /dev/null && sleep 1
/usr/bin/python3 -m pyftpdlib -i 127.0.0.1 -p 21 -d "$root" > "$here/target/ftpd.log" 2>&1 &
echo $! > "$pid"
for _ in $(seq 50); do
	wget -q --spider "ftp://127.0.0.1/" && exit 0
	sleep 0.2
done
echo "package server did not start" >&2
exit 1
