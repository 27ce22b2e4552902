#!/usr/bin/env bash
# The start command: builds if needed, starts the local outside-server stand-in, launches the app
# under Robolectric from its launcher (StartActivity), prints what the screen shows and saves
# target/screens/*.png; with a steps file it performs the steps one by one (the step words are
# in src/test/java/start/StartDriver.java) and prints the screen after each.
#   build/start.sh [steps-file]
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -d target/test-classes ] || [ -n "$(find src stubs res AndroidManifest.xml pom.xml -newer target/test-classes -print -quit)" ]; then
  mvn -q -B test-compile
  touch target/test-classes
fi
build/servers.sh start
trap 'build/servers.sh stop' EXIT
steps=""; [ $# -gt 0 ] && steps=$(realpath "$1")
mvn -q -B surefire:test -Dtest=StartDriver -Dstart.steps="$steps" -Dsurefire.failIfNoSpecifiedTests=false
