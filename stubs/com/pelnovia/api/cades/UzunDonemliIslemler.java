// Stand-in for the card SDK's long-term signature operations: adds an RFC 3161 time stamp, asked over HTTP of
// the time-stamp authority at the given URL, to each signer as its signatureTimeStampToken, reads it and checks
// it against the loaded root certificates, with BouncyCastle. Codes: 707 valid, 708 invalid; others are errors.
package com.pelnovia.api.cades;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TSPValidationException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * Adds, reads and checks RFC 3161 time stamps on CMS signatures with BouncyCastle. For each
 * signer, the SHA-256 of its signature value is sent over HTTP to a time-stamp server, and the
 * returned token is stored as that signer's signatureTimeStampToken unsigned attribute. Reading
 * and checking go through ImzaIslemNesnesi.imzaci, so a counter signer is used when there is one.
 * Trust rests on certificates added with zamanDamgasiDogrulamaIcinShsSertifikasiEkle. hata records
 * each failure as text, then either returns a default value or rethrows it as
 * IllegalStateException, as set by zamanDamgasiHatalarindaExceptionKullanimi.
 */
public class UzunDonemliIslemler {

    static final int ZD_GECERLI = 707, ZD_GECERSIZ = 708, ZD_HATA = 709;

    private final List<X509Certificate> shsSertifikalari = new ArrayList<>();
    private String zamanDamgasiHatasi = "";
    private boolean hatalardaException;

    public int zamanDamgasiDogrulamaIcinShsSertifikasiEkle(File dosya) {
        return ImzaIslemNesnesi.sertifikaEkle(dosya, shsSertifikalari);
    }

    public void zamanDamgasiHatalarindaExceptionKullanimi(boolean kullan) {
        hatalardaException = kullan;
    }

    public String zamanDamgasiOlusturmaBasariDurumunuAl() {
        return zamanDamgasiHatasi;
    }

    // Her imzacının imza değerine zaman damgası alıp imzasız özniteliklerine ekler; başarısızsa null.
    public byte[] imzayaZamanDamgasiEkle(byte[] imza, String adres, boolean b1, boolean b2, int i,
            String kullanici, String parola) {
        try {
            CMSSignedData cms = new CMSSignedData(imza);
            List<SignerInformation> imzacilar = new ArrayList<>();
            for (SignerInformation imzaci : cms.getSignerInfos()) {
                TimeStampRequestGenerator istekUretici = new TimeStampRequestGenerator();
                istekUretici.setCertReq(true);
                TimeStampRequest istek = istekUretici.generate(TSPAlgorithms.SHA256, ozet(imzaci),
                        new BigInteger(64, new SecureRandom()));
                TimeStampResponse yanit = new TimeStampResponse(
                        ImzaIslemNesnesi.httpGonder(adres, "application/timestamp-query", istek.getEncoded()));
                yanit.validate(istek);
                if (yanit.getTimeStampToken() == null) {
                    throw new TSPException("Zaman damgası verilmedi: " + yanit.getStatusString());
                }
                AttributeTable tablo = imzaci.getUnsignedAttributes() != null ? imzaci.getUnsignedAttributes()
                        : new AttributeTable(new ASN1EncodableVector());
                imzacilar.add(SignerInformation.replaceUnsignedAttributes(imzaci, tablo.add(
                        PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
                        yanit.getTimeStampToken().toCMSSignedData().toASN1Structure())));
            }
            return CMSSignedData.replaceSigners(cms, new SignerInformationStore(imzacilar)).getEncoded();
        } catch (Exception e) {
            return hata(e, null);
        }
    }

    // İmzadaki zaman damgasının zamanı; damga yoksa null.
    public Date imzadanZamanDamgasiOku(byte[] imza) {
        try {
            TimeStampToken damga = damga(ImzaIslemNesnesi.imzaci(new CMSSignedData(imza)));
            return damga == null ? null : damga.getTimeStampInfo().getGenTime();
        } catch (Exception e) {
            return hata(e, null);
        }
    }

    // Damga imzası, imza değerinin özeti ve damga sertifikasının yüklü bir kökçe verilmesi tutuyorsa 707.
    public int imzadakiZamanDamgasiniDogrula(byte[] imza) {
        try {
            SignerInformation imzaci = ImzaIslemNesnesi.imzaci(new CMSSignedData(imza));
            TimeStampToken damga = damga(imzaci);
            X509Certificate sertifika = new JcaX509CertificateConverter().getCertificate(
                    (X509CertificateHolder) damga.getCertificates().getMatches(damga.getSID()).iterator().next());
            damga.validate(new JcaSimpleSignerInfoVerifierBuilder().build(sertifika));
            boolean ozetTutuyor = Arrays.equals(damga.getTimeStampInfo().getMessageImprintDigest(), ozet(imzaci));
            return ozetTutuyor && ImzaIslemNesnesi.yayinci(sertifika, shsSertifikalari) != null ? ZD_GECERLI : ZD_GECERSIZ;
        } catch (TSPValidationException e) {
            return ZD_GECERSIZ;
        } catch (Exception e) {
            return hata(e, ZD_HATA);
        }
    }

    private static TimeStampToken damga(SignerInformation imzaci) throws Exception {
        AttributeTable tablo = imzaci.getUnsignedAttributes();
        Attribute oznitelik = tablo == null ? null : tablo.get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
        return oznitelik == null ? null
                : new TimeStampToken(ContentInfo.getInstance(oznitelik.getAttrValues().getObjectAt(0)));
    }

    private static byte[] ozet(SignerInformation imzaci) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(imzaci.getSignature());
    }

    private <T> T hata(Exception e, T deger) {
        zamanDamgasiHatasi = e.toString();
        if (hatalardaException) {
            throw new IllegalStateException(zamanDamgasiHatasi, e);
        }
        return deger;
    }
}
