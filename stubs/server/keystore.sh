#!/bin/bash
# Stand-in for the dealer backend: makes the key pair of the stand-in server with keytool, once.
# Usage: keystore.sh <dir> [java.home]. Writes <dir>/standin.p12 (PKCS12, password "standin"),
# a self-signed certificate for 127.0.0.1 and localhost; the server uses it as its key and the
# test JVM as its trust store (pom.xml, surefire javax.net.ssl.trustStore).
set -euo pipefail
dir="$1"
keytool="${2:+$2/bin/}keytool"
[ -s "$dir/standin.p12" ] && exit 0
mkdir -p "$dir"
"$keytool" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=127.0.0.1, OU=Stand-in, O=CALDEDEX Mobile" -ext "SAN=ip:127.0.0.1,dns:localhost" \
  -storetype PKCS12 -keystore "$dir/standin.p12" -storepass standin -keypass standin -noprompt >/dev/null 2>&1
