#!/usr/bin/env bash
# The start command: starts the backend stand-in (stubs/), then the app under Robolectric against
# it, sending the text given on the command line; stops the stand-in at the end.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-18080}
mvn -q -B -ntp install -DskipTests
gson=$(find ~/.m2/repository/com/google/code/gson/gson/2.10.1 -name 'gson-2.10.1.jar')
java -Djava.awt.headless=true -cp "$gson" stubs/BackendStub.java "$port" &
trap 'kill $! 2>/dev/null' EXIT
mvn -q -B -ntp test -pl app -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dmeldelia.baseUrl="http://127.0.0.1:$port/" -Dmeldelia.text="${*:-Hello}"
