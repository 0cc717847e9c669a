// Stand-in for the card SDK's certificate information object (the SDK itself ships with a native part and
// is not served by any registry): reads the fields of an X.509 certificate with BouncyCastle.
package com.pelnovia.api;

import java.io.IOException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509CertificateHolder;

public class SertifikaBilgiNesnesi {

    private X509CertificateHolder sertifika;

    public void sertifikaYukle(byte[] der) throws IOException {
        sertifika = new X509CertificateHolder(der);
    }

    public String sertifikaSahibiIsimAl() {
        return alan(sertifika.getSubject(), BCStyle.CN);
    }

    // TC kimlik numarası, sertifika sahibinin SERIALNUMBER alanındadır.
    public String sertifikaSahibiTanimlayiciNoAl() {
        return alan(sertifika.getSubject(), BCStyle.SERIALNUMBER);
    }

    // Sertifika sahibinin kurumu; yoksa null.
    public String sertifikaSahibiKurumAl() {
        return alan(sertifika.getSubject(), BCStyle.O);
    }

    // Sertifikayı veren kurum.
    public String sertifikaKokKurumAl() {
        return alan(sertifika.getIssuer(), BCStyle.O);
    }

    public String sertifikaSeriNoAl() {
        return sertifika.getSerialNumber().toString(16);
    }

    public Date sertifikaGecerlilikBitisAl() {
        return sertifika.getNotAfter();
    }

    private static String alan(X500Name ad, ASN1ObjectIdentifier tur) {
        RDN[] rdn = ad.getRDNs(tur);
        return rdn.length == 0 ? null : ((ASN1String) rdn[0].getFirst().getValue()).getString();
    }
}
