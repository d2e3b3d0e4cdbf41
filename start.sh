#!/bin/bash
# Starts the app: the server stand-in on 127.0.0.1 in the background, then the app under Robolectric
# from the launcher of the manifest (AppLaunch through AppHarness), pointed at that server.
# Prints each screen's texts; the PNGs go to $BUILD/screens. Extra arguments go to mvn (e.g. -o).
# BUILD (default target) is the build directory, PORT (default 10910; 0 = a free one) the server's port.
set -e
cd "$(dirname "$0")"
BUILD=${BUILD:-target}
PORT=${PORT:-10910}
MVN="mvn -q -DbuildDir=$BUILD $*"

$MVN test-compile
$MVN dependency:build-classpath -Dmdep.outputFile="$BUILD/cp.txt" >/dev/null
java -cp "$BUILD/classes:$(cat "$BUILD/cp.txt")" stubs.server.PnpServer "$PORT" -1 >"$BUILD/server.log" 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null; wait $SERVER 2>/dev/null || true' EXIT
for i in $(seq 50); do
	grep -q listening "$BUILD/server.log" && break
	kill -0 $SERVER 2>/dev/null || { cat "$BUILD/server.log"; exit 1; }
	sleep 0.2
done
cat "$BUILD/server.log"
PORT=$(sed -n 's/.*listening on 127.0.0.1:\([0-9]*\).*/\1/p' "$BUILD/server.log")

rm -rf "$BUILD/screens"
$MVN surefire:test -Dtest=AppLaunch -Dstart.port="$PORT" \
	>"$BUILD/start.log" 2>&1 || { tail -50 "$BUILD/start.log"; exit 1; }
grep -E '^(==|   )' "$BUILD/start.log"
echo "Screens (PNG): $(ls "$BUILD"/screens/*.png | tr '\n' ' ')"
echo "Full log: $BUILD/start.log"
