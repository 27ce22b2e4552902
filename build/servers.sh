#!/usr/bin/env bash
# Local stand-in of the outside servers (stubs/localserver/OutsideServers.java, data in
# stubs/localserver/data): makes a self-signed certificate whose SANs name every host the app
# calls and a truststore for the app's JVM (target/servers/), then runs the server on port 443
# of a free loopback address; once it listens it writes target/hosts ("127.0.0.x host" lines).
# The app's JVM gets -Djdk.net.hosts.file=target/hosts and the truststore (pom.xml, surefire).
#   build/servers.sh        run in the foreground, ends with its parent (Maven runs it async)
#   build/servers.sh wait   wait until the server listens (target/hosts written)
#   build/servers.sh start  run in the background for the start command; stop: build/servers.sh stop
set -euo pipefail
cd "$(dirname "$0")/.."
S=stubs/localserver; T=target/servers; PW=outside-servers
mode=${1:-run}
if [ "$mode" = wait ]; then
  for _ in $(seq 1 120); do [ -s target/hosts ] && exit 0; sleep 0.5; done
  echo "outside servers did not start (see $T/server.log)" >&2; exit 1
fi
if [ "$mode" = stop ]; then
  [ -f "$T/pid" ] && kill "$(cat "$T/pid")" 2>/dev/null || true; rm -f "$T/pid"; exit 0
fi
mkdir -p "$T"; rm -f target/hosts
hosts=$(sed -n '/HOSTS = {/,/};/p' "$S/OutsideServers.java" | grep -o '"[a-z0-9.-]*"' | tr -d '"')
san=$(printf 'dns:%s,' $hosts); san=${san%,}
if [ ! -f "$T/truststore.p12" ] || [ "$(cat "$T/san" 2>/dev/null)" != "$san" ]; then
  rm -f "$T/server.p12" "$T/truststore.p12" "$T/server.pem"
  keytool -genkeypair -alias outside -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -dname "CN=outside-servers.local" -ext "SAN=$san" -keystore "$T/server.p12" \
    -storepass "$PW" -keypass "$PW" >/dev/null 2>&1
  keytool -exportcert -rfc -alias outside -keystore "$T/server.p12" -storepass "$PW" -file "$T/server.pem" >/dev/null 2>&1
  keytool -importcert -noprompt -alias outside -file "$T/server.pem" -storetype PKCS12 \
    -keystore "$T/truststore.p12" -storepass "$PW" >/dev/null 2>&1
  echo "$san" > "$T/san"
fi
JAVA=java; [ -n "${JAVA_HOME:-}" ] && JAVA="$JAVA_HOME/bin/java"
args=(-Djava.awt.headless=true "$S/OutsideServers.java" "$S/data" "$T/server.p12" "$PW" target/hosts)
if [ "$mode" = start ]; then
  nohup "$JAVA" "${args[@]}" 0 >"$T/server.log" 2>&1 &
  echo $! > "$T/pid"
  exec "$0" wait
fi
exec "$JAVA" "${args[@]}"
