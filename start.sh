#!/usr/bin/env bash
# Starts the app: the stub server from stubs/server, then a launcher that plays the host's part
# (Robolectric): it starts GuideActivity against that server and saves the screen to a PNG.
set -eu
cd "$(dirname "$0")"
port=${1:-8085}
java stubs/server/StubServer.java "$port" > target-server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
until grep -q listening target-server.log 2>/dev/null; do sleep 0.2; done
mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dbyd.server="http://127.0.0.1:$port/"
