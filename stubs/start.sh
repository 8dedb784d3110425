#!/usr/bin/env bash
# Starts stubs/server.py in the background (harmless when it already runs) and returns once it
# answers. Makes its key and the trust store the JVM is given (stubs/target) on first use.
cd "$(dirname "$0")"
up() { (exec 3<>/dev/tcp/127.0.0.1/80 && printf 'GET /ping HTTP/1.0\r\n\r\n' >&3 && grep -q ok <&3) 2>/dev/null \
    && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
up && exit 0
mkdir -p target
if [ ! -f target/trust.p12 ]; then
    rm -f target/server.p12
    keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
        -ext SAN=dns:www.googleapis.com,dns:i.ytimg.com,dns:videoapp.example,dns:www.randomvideogenerator.com \
        -keystore target/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
    openssl pkcs12 -in target/server.p12 -passin pass:changeit -nodes -out target/server.pem 2>/dev/null
    keytool -exportcert -alias stubs -keystore target/server.p12 -storepass changeit -file target/server.crt >/dev/null 2>&1
    keytool -importcert -noprompt -alias stubs -file target/server.crt -keystore target/trust.p12 \
        -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
nohup python3 server.py target/server.pem target/server.pem > target/server.log 2>&1 &
for _ in $(seq 50); do up && exit 0; sleep 0.2; done
echo "stub server did not start; see stubs/target/server.log" >&2
exit 1
