#!/usr/bin/env bash
# Builds the pack and starts the stand-in host (Fabric entry points; add --neoforge for NeoForge's).
# Console lines are read from standard input until EOF; see README.md for the words.
set -euo pipefail
export JAVA_HOME="${JAVA_HOME:-/usr/lib/jvm/temurin-25-jdk-amd64}"
cd "$(dirname "$0")"
"$JAVA_HOME/bin/java" -version >/dev/null 2>&1 || { echo "JAVA_HOME must point at a JDK 25" >&2; exit 1; }
JAVA_HOME="$JAVA_HOME" mvn -B -q -DskipTests package >&2
exec "$JAVA_HOME/bin/java" ${JAVA_OPTS:-} -javaagent:stubs/target/stubs-1.0.0-agent.jar -cp "$(cat start/target/classpath.txt)" standin.Host "$@"
