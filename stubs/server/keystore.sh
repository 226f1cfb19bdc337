#!/bin/bash
# Stand-in for the dealer backend: makes the key pair of the stand-in server with keytool, and the
# hosts file that sends the app's fixed host to this machine.
# Usage: keystore.sh <dir> [java.home]. Writes
# - <dir>/standin.p12 (PKCS12, password "standin"), a self-signed certificate for 127.0.0.1,
#   localhost, www.dealerhub.example and chat.dealerhub.example; the server uses it as its key and the test JVM as its trust
#   store (pom.xml, surefire javax.net.ssl.trustStore). Made once (again if it lacks a name).
# - <dir>/hosts: www.dealerhub.example (urlPublication, urlMkt, urlImage of CALDEDEXConstants),
#   chat.dealerhub.example (urlChat, the chat stand-in in stubs/chat),
#   localhost and this machine's name at 127.0.0.1, for the test JVM's -Djdk.net.hosts.file (the
#   JVM then resolves only these names).
set -euo pipefail
dir="$1"
keytool="${2:+$2/bin/}keytool"
mkdir -p "$dir"
{
  echo "# Stand-in for the name service (stubs/server/keystore.sh): the app's fixed host is this machine."
  echo "127.0.0.1 localhost"
  echo "127.0.0.1 www.dealerhub.example"
  echo "127.0.0.1 chat.dealerhub.example"
  name="$(hostname 2>/dev/null || true)"
  if [ -n "$name" ] && [ "$name" != localhost ]; then echo "127.0.0.1 $name"; fi
} > "$dir/hosts"
if [ -s "$dir/standin.p12" ] && "$keytool" -list -v -keystore "$dir/standin.p12" -storepass standin 2>/dev/null \
    | grep -q "DNSName: chat.dealerhub.example"; then
  exit 0
fi
rm -f "$dir/standin.p12"
"$keytool" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=127.0.0.1, OU=Stand-in, O=CALDEDEX Mobile" -ext "SAN=ip:127.0.0.1,dns:localhost,dns:www.dealerhub.example,dns:chat.dealerhub.example" \
  -storetype PKCS12 -keystore "$dir/standin.p12" -storepass standin -keypass standin -noprompt >/dev/null 2>&1
