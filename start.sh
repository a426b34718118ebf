#!/usr/bin/env bash
# The start: builds the game, then runs it under Robolectric (com.bratevia.host.Start) with this script's standard
# input as its command stream; see README.md. Maven's own output goes to standard error.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start.classpath </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.logging=stdout \
  -cp "target/test-classes:target/classes:$(cat target/start.classpath)" com.bratevia.host.Start
