// Stand-in for the card SDK's CAdES signing object. The real SDK drives a smart card through a native (JNI)
// library and the card maker's PKCS#11 drivers, none of which this machine has. Here the card is a PKCS#12
// file named by the system property pelnovia.kart, whose password is the PIN: no property or no file means
// no card in the reader. The signing, parallel/counter signature handling, verification and OCSP query are
// real, done with BouncyCastle. Codes: 11 success, 14 wrong PIN, 31 no card, 20 valid, 21 invalid,
// 560 OCSP good, 561 revoked; anything else is an error.
package com.pelnovia.api.cades;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.CollectionStore;

/**
 * Imitates a smart-card CAdES signer with a PKCS#12 file named by the pelnovia.kart system
 * property. akilliKartOturumuAc must run first: it loads the file without a password and keeps the
 * alias of the last key entry found. akilliKartLogin then reopens the file with the PIN to get the
 * private key. Signing, splitting parallel and counter signatures into one-signer CMS,
 * verification and OCSP queries use BouncyCastle, and share imzaci and imzaciSertifikasi, which
 * pick the counter signer when there is one. Trust checks look for a certificate loaded with
 * shsSertifikasiYukle that issued the signer's certificate and verifies its signature.
 */
public class ImzaIslemNesnesi {

    static final int BASARILI = 11, HATALI_PIN = 14, KART_YOK = 31, HATA = 12;
    static final int GECERLI = 20, GECERSIZ = 21, GUVENILMEYEN = 22;
    static final int OCSP_GECERLI = 560, OCSP_IPTAL = 561, OCSP_HATA = 562;

    private KeyStore kart;
    private String kartAnahtarAdi;
    private PrivateKey kartAnahtari;
    private final List<X509Certificate> shsSertifikalari = new ArrayList<>();

    public int jniKutuphanesiYukle(File kutuphane) {
        return kutuphane.isFile() ? BASARILI : HATA;
    }

    // Yerine geçen sürücü her firma kütüphanesi adına yanıt verir; tek okuyucu vardır.
    public int akilliKartFirmaKutuphanesiYukle(String kutuphane) {
        return BASARILI;
    }

    public int akilliKartOkuyucuSayisiAl() {
        return 1;
    }

    public String akilliKartOkuyucuIsmiAl(int okuyucu) {
        return "Yerine gecen kart okuyucu " + okuyucu;
    }

    public void akilliKartOkuyucuIndeksiBelirle(int okuyucu) {
    }

    // Karttaki sertifikalar PIN'siz okunur; anahtar ancak akilliKartLogin ile açılır.
    public int akilliKartOturumuAc() {
        String dosya = System.getProperty("pelnovia.kart");
        if (dosya == null || !new File(dosya).isFile()) {
            return KART_YOK;
        }
        try (InputStream in = new FileInputStream(dosya)) {
            kart = KeyStore.getInstance("PKCS12");
            kart.load(in, null);
            for (String ad : Collections.list(kart.aliases())) {
                if (kart.isKeyEntry(ad)) {
                    kartAnahtarAdi = ad;
                }
            }
            return kartAnahtarAdi == null ? KART_YOK : BASARILI;
        } catch (Exception e) {
            return HATA;
        }
    }

    public int akilliKartLogin(String pin) {
        if (kart == null) {
            return KART_YOK;
        }
        try (InputStream in = new FileInputStream(System.getProperty("pelnovia.kart"))) {
            KeyStore acik = KeyStore.getInstance("PKCS12");
            acik.load(in, pin.toCharArray());
            kartAnahtari = (PrivateKey) acik.getKey(kartAnahtarAdi, pin.toCharArray());
            return BASARILI;
        } catch (IOException e) {
            return e.getCause() instanceof UnrecoverableKeyException ? HATALI_PIN : KART_YOK;
        } catch (Exception e) {
            return HATA;
        }
    }

    public void akilliKartOturumuKapat() {
        kartAnahtari = null;
    }

    public void akilliKartIslemleriniSonlandir() {
        akilliKartOturumuKapat();
        kart = null;
        kartAnahtarAdi = null;
    }

    public Vector tumSertifikalarinIDleriniAl() {
        Vector idler = new Vector();
        idler.add(kartAnahtarAdi.getBytes(StandardCharsets.UTF_8));
        return idler;
    }

    public byte[] akilliKarttakiSertifikayiAl(byte[] id) throws Exception {
        return kart.getCertificate(new String(id, StandardCharsets.UTF_8)).getEncoded();
    }

    public int shsSertifikasiYukle(File dosya) {
        return sertifikaEkle(dosya, shsSertifikalari);
    }

    // Kart sertifikası geçerlilik süresi içinde ve yüklenen bir sertifikaca verilmişse 11.
    public int akilliKarttakiSertifikayiDogrula() {
        try {
            X509Certificate sertifika = (X509Certificate) kart.getCertificate(kartAnahtarAdi);
            sertifika.checkValidity();
            return yayinci(sertifika, shsSertifikalari) != null ? BASARILI : GUVENILMEYEN;
        } catch (Exception e) {
            return HATA;
        }
    }

    // Veriyi kart anahtarıyla imzalar; ekli ise içerik CMS'in içine konur. Hata durumunda null.
    public byte[] akilliKarttaImzala(byte[] veri, boolean ekli) {
        try {
            X509Certificate sertifika = (X509Certificate) kart.getCertificate(kartAnahtarAdi);
            ESSCertIDv2 sertifikaKimligi = new ESSCertIDv2(
                    MessageDigest.getInstance("SHA-256").digest(sertifika.getEncoded()));
            AttributeTable oznitelikler = new AttributeTable(new Attribute(
                    PKCSObjectIdentifiers.id_aa_signingCertificateV2, new DERSet(new SigningCertificateV2(sertifikaKimligi))));
            CMSSignedDataGenerator uretici = new CMSSignedDataGenerator();
            uretici.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(oznitelikler))
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(kartAnahtari), sertifika));
            uretici.addCertificates(new JcaCertStore(Arrays.asList(kart.getCertificateChain(kartAnahtarAdi))));
            return uretici.generate(new CMSProcessableByteArray(veri), ekli).getEncoded();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Her imzacı, içerik ve sertifikalarla birlikte tek imzacılı bir CMS olarak verilir; CMS olmayan veri için boş.
    public Vector paralelImzalariAl(byte[] imza) {
        Vector imzalar = new Vector();
        try {
            CMSSignedData cms = new CMSSignedData(imza);
            for (SignerInformation imzaci : cms.getSignerInfos()) {
                imzalar.add(CMSSignedData.replaceSigners(cms, new SignerInformationStore(imzaci)).getEncoded());
            }
        } catch (Exception e) {
            // CMS değil: paralel imza yok
        }
        return imzalar;
    }

    // Her karşı (dikey) imza, bağlı olduğu imzacının tek imzacılı CMS'i içinde yalnız kendisiyle verilir.
    public Vector dikeyImzalariAl(byte[] imza) throws Exception {
        Vector imzalar = new Vector();
        CMSSignedData cms = new CMSSignedData(imza);
        for (SignerInformation imzaci : cms.getSignerInfos()) {
            for (SignerInformation karsiImza : imzaci.getCounterSignatures()) {
                AttributeTable tablo = new AttributeTable(new Attribute(
                        CMSAttributes.counterSignature, new DERSet(karsiImza.toASN1Structure())));
                SignerInformation tekil = SignerInformation.replaceUnsignedAttributes(imzaci, tablo);
                imzalar.add(CMSSignedData.replaceSigners(cms, new SignerInformationStore(tekil)).getEncoded());
            }
        }
        return imzalar;
    }

    public byte[] orijinalVeriyiAl(byte[] imza) throws CMSException {
        return (byte[]) new CMSSignedData(imza).getSignedContent().getContent();
    }

    public byte[] paralelImzalariBirlestir(Vector imzalar) throws Exception {
        return birlestir(imzalar, null).getEncoded();
    }

    public byte[] imzadanSertifikaAl(byte[] imza) throws Exception {
        return imzaciSertifikasi(new CMSSignedData(imza)).getEncoded();
    }

    // İmza doğruysa ve sertifikası yüklenen bir sertifikaca verilmişse 20, imza tutmuyorsa 21.
    public int imzaDogrula(byte[] imza) {
        try {
            CMSSignedData cms = new CMSSignedData(imza);
            X509Certificate sertifika = new JcaX509CertificateConverter().getCertificate(imzaciSertifikasi(cms));
            try {
                if (!imzaci(cms).verify(new JcaSimpleSignerInfoVerifierBuilder().build(sertifika))) {
                    return GECERSIZ;
                }
            } catch (CMSException e) {
                return GECERSIZ; // özet tutmuyor ya da sertifika imza anında geçersiz
            }
            return yayinci(sertifika, shsSertifikalari) != null ? GECERLI : GUVENILMEYEN;
        } catch (Exception e) {
            return HATA;
        }
    }

    // İmzacı sertifikası için, AIA uzantısındaki OCSP sunucusuna sorar: 560 geçerli, 561 iptal.
    public int imzadanSertifikaOCSPSorgusuYap(byte[] imza) {
        try {
            X509CertificateHolder sertifika = imzaciSertifikasi(new CMSSignedData(imza));
            X509Certificate yayinci = yayinci(new JcaX509CertificateConverter().getCertificate(sertifika), shsSertifikalari);
            String adres = null;
            AuthorityInformationAccess aia = AuthorityInformationAccess.fromExtensions(sertifika.getExtensions());
            for (AccessDescription erisim : aia == null ? new AccessDescription[0] : aia.getAccessDescriptions()) {
                if (erisim.getAccessMethod().equals(AccessDescription.id_ad_ocsp)) {
                    adres = DERIA5String.getInstance(erisim.getAccessLocation().getName()).getString();
                }
            }
            if (yayinci == null || adres == null) {
                return OCSP_HATA;
            }
            CertificateID kimlik = new CertificateID(new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1),
                    new JcaX509CertificateHolder(yayinci), sertifika.getSerialNumber());
            OCSPResp yanit = new OCSPResp(httpGonder(adres, "application/ocsp-request",
                    new OCSPReqBuilder().addRequest(kimlik).build().getEncoded()));
            BasicOCSPResp temel = (BasicOCSPResp) yanit.getResponseObject();
            if (temel == null || !temel.isSignatureValid(new JcaContentVerifierProviderBuilder().build(yayinci))) {
                return OCSP_HATA;
            }
            for (SingleResp tekil : temel.getResponses()) {
                if (tekil.getCertID().equals(kimlik)) {
                    if (tekil.getCertStatus() == CertificateStatus.GOOD) {
                        return OCSP_GECERLI;
                    }
                    return tekil.getCertStatus() instanceof RevokedStatus ? OCSP_IPTAL : OCSP_HATA;
                }
            }
            return OCSP_HATA;
        } catch (Exception e) {
            return OCSP_HATA;
        }
    }

    // Tek imzacılı CMS'leri tek CMS'te toplar; içerik verilmezse ilk CMS'in içeriği kullanılır.
    protected static CMSSignedData birlestir(List<byte[]> imzalar, byte[] icerik) throws CMSException {
        CMSSignedDataGenerator uretici = new CMSSignedDataGenerator();
        Set<X509CertificateHolder> sertifikalar = new LinkedHashSet<>();
        for (byte[] imza : imzalar) {
            CMSSignedData cms = new CMSSignedData(imza);
            if (icerik == null) {
                icerik = (byte[]) cms.getSignedContent().getContent();
            }
            uretici.addSigners(cms.getSignerInfos());
            sertifikalar.addAll(cms.getCertificates().getMatches(null));
        }
        uretici.addCertificates(new CollectionStore<>(sertifikalar));
        return uretici.generate(new CMSProcessableByteArray(icerik), true);
    }

    // Dikey imzada karşı imzacı, aksi halde CMS'in imzacısı.
    static SignerInformation imzaci(CMSSignedData cms) {
        SignerInformation imzaci = cms.getSignerInfos().iterator().next();
        Collection<SignerInformation> karsiImzalar = imzaci.getCounterSignatures().getSigners();
        return karsiImzalar.isEmpty() ? imzaci : karsiImzalar.iterator().next();
    }

    static X509CertificateHolder imzaciSertifikasi(CMSSignedData cms) {
        return (X509CertificateHolder) cms.getCertificates().getMatches(imzaci(cms).getSID()).iterator().next();
    }

    static int sertifikaEkle(File dosya, List<X509Certificate> liste) {
        try (InputStream in = new FileInputStream(dosya)) {
            liste.add((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in));
            return BASARILI;
        } catch (Exception e) {
            return HATA;
        }
    }

    // Sertifikayı veren ve imzası tutan yüklü sertifika; yoksa null.
    static X509Certificate yayinci(X509Certificate sertifika, List<X509Certificate> yuklu) {
        for (X509Certificate aday : yuklu) {
            try {
                if (aday.getSubjectX500Principal().equals(sertifika.getIssuerX500Principal())) {
                    sertifika.verify(aday.getPublicKey());
                    return aday;
                }
            } catch (Exception e) {
                // bu aday vermemiş
            }
        }
        return null;
    }

    static byte[] httpGonder(String adres, String tur, byte[] govde) throws IOException {
        HttpURLConnection baglanti = (HttpURLConnection) new URL(adres).openConnection();
        baglanti.setConnectTimeout(10000);
        baglanti.setReadTimeout(10000);
        baglanti.setDoOutput(true);
        baglanti.setRequestProperty("Content-Type", tur);
        try (OutputStream out = baglanti.getOutputStream()) {
            out.write(govde);
        }
        try (InputStream in = baglanti.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
