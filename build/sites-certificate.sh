#!/usr/bin/env bash
# Run by Maven in target/: a self-signed certificate for the sites stand-in, naming every host of
# its hosts file, and a trust store holding it for the JVM that runs the app.
# Arguments: hosts file, password.
set -e
hosts=$1 password=$2
[ -f sites-trust.p12 ] && exit 0
san=$(awk '!/^#/ && NF {printf "%sdns:%s", s, $2; s=","}' "$hosts")
keytool -genkeypair -alias sites -keyalg RSA -keysize 2048 -validity 3650 -dname CN=sites -ext "SAN=$san" \
  -keystore sites.p12 -storetype PKCS12 -storepass "$password" -keypass "$password"
keytool -exportcert -alias sites -keystore sites.p12 -storepass "$password" -file sites.cer
keytool -importcert -noprompt -alias sites -file sites.cer -keystore sites-trust.p12 -storetype PKCS12 -storepass "$password"
