#!/usr/bin/env bash
# Runs the given command with the backend stand-in (Server.java) up on 127.0.0.1:443 and :80,
# then stops it. The server's certificate, made here with keytool, names the app's hosts; the
# trust store beside it is what the app's JVM trusts (see pom.xml's surefire argLine).
set -eu
cd "$(dirname "$0")/../.."
out=target/server
mkdir -p $out
if [ ! -f $out/truststore.jks ]; then
    rm -f $out/keystore.p12
    keytool -genkeypair -keystore $out/keystore.p12 -storepass changeit -alias server -keyalg RSA -validity 3650 \
        -dname CN=audiobooks.example -ext SAN=dns:audiobooks.example,dns:api.example,dns:www.app-backend.example,dns:images.example
    keytool -exportcert -rfc -keystore $out/keystore.p12 -storepass changeit -alias server -file $out/server.cer
    keytool -importcert -noprompt -keystore $out/truststore.jks -storetype JKS -storepass changeit -alias server -file $out/server.cer
fi
java stubs/server/Server.java $out/keystore.p12 changeit > $out/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
for i in $(seq 100); do
    grep -q "server ready" $out/server.log && break
    kill -0 $server || { cat $out/server.log; exit 1; }
    sleep 0.2
done
"$@"
