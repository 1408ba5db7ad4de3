#!/usr/bin/env bash
# Points every placeholder *.example host named in src/main at this machine, for the JVM:
# writes target/local-hosts/hosts (for -Djdk.net.hosts.file) and a certificate for those names,
# server.p12 (-Djavax.net.ssl.keyStore, for the stand-in servers) and trust.p12
# (-Djavax.net.ssl.trustStore, for the app's clients). Password: changeit. Run from the project.
set -euo pipefail
out=target/local-hosts
mkdir -p "$out"
names=$(grep -rhoP '[A-Za-z0-9.-]+\.example(?![\w.-])' src/main | tr A-Z a-z | sort -u | tr '\n' ' ')
loopback=$(getent ahostsv4 localhost | awk 'NR==1{print $1}')
printf '%s localhost %s\n' "$loopback" "$names" > "$out/hosts.new"
if cmp -s "$out/hosts.new" "$out/hosts" && [ -f "$out/trust.p12" ]; then rm "$out/hosts.new"; exit 0; fi
mv "$out/hosts.new" "$out/hosts"
rm -f "$out/server.p12" "$out/trust.p12" "$out/server.crt"
san=$(for n in $names; do printf 'dns:%s,' "$n"; done)
keytool -genkeypair -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -alias server \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=local stand-in servers" -ext "SAN=${san%,}" >/dev/null 2>&1
keytool -exportcert -keystore "$out/server.p12" -storepass changeit -alias server -file "$out/server.crt" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$out/trust.p12" -storetype PKCS12 -storepass changeit -alias server \
  -file "$out/server.crt" >/dev/null 2>&1
