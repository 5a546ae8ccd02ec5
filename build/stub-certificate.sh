#!/usr/bin/env bash
# Makes the stand-in back end's self-signed certificate for its four host names, and a trust store
# that holds it, for the test JVM (see stubs/host/StubServer.java).
# Usage: stub-certificate.sh <key store> <trust store>
set -euo pipefail
keys=$1 trust=$2
[ -e "$trust" ] && exit 0
rm -f "$keys" "$keys.cer"
keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=app.example" -keystore "$keys" -storetype PKCS12 -storepass stubpass \
  -ext SAN=dns:app.example,dns:shop-api.example,dns:app.shop.example,dns:members-portal.example,ip:127.0.0.1
keytool -exportcert -noprompt -alias stub -keystore "$keys" -storepass stubpass -file "$keys.cer"
keytool -importcert -noprompt -alias stub -file "$keys.cer" -keystore "$trust" -storetype PKCS12 -storepass stubpass
