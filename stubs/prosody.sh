#!/usr/bin/env bash
# Starts Debian's prosody as the app's XMPP server (stubs/prosody.cfg.lua), with the certificate
# local-hosts.sh makes for the *.example names, which the test JVM trusts. Needs root. Run from the project.
set -euo pipefail
bash stubs/local-hosts.sh
crt=/etc/prosody/certs/chat.example
openssl pkcs12 -in target/local-hosts/server.p12 -passin pass:changeit -nokeys -out "$crt.crt"
openssl pkcs12 -in target/local-hosts/server.p12 -passin pass:changeit -nocerts -nodes -out "$crt.key"
chgrp prosody "$crt".* && chmod 640 "$crt".*
cp stubs/prosody.cfg.lua /etc/prosody/conf.d/chat.example.cfg.lua
install -d -o prosody -g prosody /run/prosody
prosodyctl restart >/dev/null 2>&1
