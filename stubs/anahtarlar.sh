#!/usr/bin/env bash
# Stand-in keys (never committed): makes into the run folder, when missing, a stand-in CA, the stand-in smart
# card (a PKCS#12 file whose password is the card PIN), the time-stamp authority's key and the web service's TLS
# key, plus what the Windows machine would hold: the CA certificate under each root certificate file name that
# ImzaOlusturma loads from c:\windows\, an empty placeholder for the JNI library and an empty revocation list.
set -e
cd "$(dirname "$0")"
kaynak=$PWD/../src/main/java/ImzaOlusturma.java
mkdir -p "../${1:-calisma}" && cd "../${1:-calisma}"
[ -f kart.p12 ] && exit 0

S=sifre123        # CA, TSA, web service and trust store password
PIN=123456        # stand-in card PIN
# Certificates stay readable without the PIN, as on a card; the key needs it.
kt() { keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE "$@"; }

kt -genkeypair -keystore ca.p12 -storepass $S -alias ca -keyalg RSA -keysize 2048 -validity 3650 \
   -dname "CN=Sahte Kok SHS, O=Sahte ESHS, C=TR" -ext bc:c
kt -exportcert -rfc -keystore ca.p12 -storepass $S -alias ca -file ca.crt

# yeni STORE ALIAS PAROLA DNAME GENCERT-EK...: CA tarafından imzalanmış anahtar
yeni() {
  local ks=$1 ad=$2 p=$3 dn=$4; shift 4
  kt -genkeypair -keystore $ks -storepass $p -alias $ad -keyalg RSA -keysize 2048 -dname "$dn"
  kt -certreq -keystore $ks -storepass $p -alias $ad \
    | kt -gencert -keystore ca.p12 -storepass $S -alias ca -validity 730 -rfc "$@" > $ad.crt
  kt -importcert -keystore $ks -storepass $p -alias kok -file ca.crt -noprompt
  kt -importcert -keystore $ks -storepass $p -alias $ad -file $ad.crt
  kt -delete -keystore $ks -storepass $p -alias kok
}
yeni kart.p12 kart $PIN "CN=Ayse Yilmaz, SERIALNUMBER=12345678901, O=Ornek Hukuk Burosu, C=TR" \
  -ext KU:critical=digitalSignature,nonRepudiation -ext AIA=ocsp:uri:http://ocsp.kart.example/ocsp
yeni tsa.p12 tsa $S "CN=Sahte Zaman Damgasi, O=Sahte ESHS, C=TR" -ext EKU:critical=timeStamping
yeni web.p12 web $S "CN=api.service.example" \
  -ext SAN=dns:api.service.example,dns:www.service.example -ext EKU=serverAuth
kt -importcert -keystore guven.p12 -storepass $S -alias ca -file ca.crt -noprompt

grep -o '"[^"\\]*\.\(crt\|cer\)"' "$kaynak" | tr -d '"' | sort -u | while read -r ad; do
  cp ca.crt "c:\\windows\\$ad"
done
: > 'c:\windows\smartcard.dll'
: > 'c:\windows\smartcard_x64.dll'
: > iptal.txt
