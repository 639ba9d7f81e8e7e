#!/usr/bin/env bash
# The program's start (README): builds, then runs the app under Robolectric (src/test/.../Start.java) with this
# terminal's input, so that a person can answer the app's questions. Argument: seconds to run (default 30).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native -Dstart.seconds="${1:-30}" \
  -cp "target/test-classes:target/classes:$(cat target/test.classpath)" org.junit.runner.JUnitCore com.ralvenor.huanling.Start
