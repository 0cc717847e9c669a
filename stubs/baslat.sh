#!/usr/bin/env bash
# Starts E-İmza with its stand-ins: builds, makes the run folder and stand-in keys when missing, starts the
# stand-in server (SahteSunucu), runs EImzaForm in the run folder with the stand-in card, the hosts file and the
# trust store, and stops the server when the program exits. Ports 80 and 443 need root.
set -e
export LC_ALL=C.UTF-8
cd "$(dirname "$0")/.."
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
bash stubs/anahtarlar.sh calisma
cp="$PWD/target/classes:$(cat target/cp.txt)"
java -cp "$cp" SahteSunucu calisma stubs &
sunucu=$!
trap 'kill $sunucu 2>/dev/null' EXIT
for _ in $(seq 100); do
  (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
  sleep 0.2
done
cd calisma
java -cp "$cp" -Dpelnovia.kart=kart.p12 -Djdk.net.hosts.file=../stubs/hosts \
  -Djavax.net.ssl.trustStore=guven.p12 -Djavax.net.ssl.trustStorePassword=sifre123 EImzaForm "$@"
