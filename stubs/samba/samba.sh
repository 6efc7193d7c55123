#!/usr/bin/env bash
# Starts or stops the stand-in SMB share of item pictures (smb.conf beside this file) on 127.0.0.1:445.
# Usage: bash stubs/samba/samba.sh start|stop   (needs Debian's samba and root)
set -e
here=$(cd "$(dirname "$0")" && pwd)
PATH="$PATH:/usr/sbin"
dir=$here/../../target/samba
case "$1" in
  start)
    mkdir -p "$dir"; dir=$(cd "$dir" && pwd)
    sed "s#@DIR@#$dir#g; s#@IMAGES@#$here/images#g" "$here/smb.conf" > "$dir/smb.conf"
    [ -f "$dir/smbd.pid" ] && kill -0 "$(cat "$dir/smbd.pid")" 2>/dev/null && exit 0
    smbd -D -s "$dir/smb.conf"
    for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/445) 2>/dev/null && exit 0; sleep 0.1; done
    echo "smbd did not start" >&2; exit 1;;
  stop)
    [ -f "$dir/smbd.pid" ] && kill "$(cat "$dir/smbd.pid")" 2>/dev/null || true
    for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/445) 2>/dev/null || exit 0; sleep 0.1; done
    echo "something still answers on 127.0.0.1:445" >&2; exit 1;;
  *) echo "usage: $0 start|stop" >&2; exit 2;;
esac
