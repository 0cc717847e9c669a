import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// İmzalama ve doğrulamanın dayandığı kurallar, ImzaOlusturma ve PDFImzaOlustur üzerinden.
class ImzaKurallariTest {

    @BeforeAll
    static void ortam() throws Exception {
        TestOrtami.hazirla();
    }

    private static File cadesImzala(File dosya) {
        File imzali = new File(TestOrtami.KLASOR, "signed_" + dosya.getName() + ".p7s");
        assertTrue(new ImzaOlusturma().olustur(dosya.getPath(), TestOrtami.PIN, imzali.getPath()));
        return imzali;
    }

    private static String cadesDogrula(File imzali) {
        ImzaOlusturma dogrulama = new ImzaOlusturma();
        assertTrue(dogrulama.cadesimzadogrula(imzali.getPath()));
        return dogrulama.imzamesaji;
    }

    @Test
    void imzaliDosyaYenidenImzalanincaIkiParalelImzaOlur() throws Exception {
        File ikinci = cadesImzala(cadesImzala(TestOrtami.metinBelgesi("paralel.txt")));
        String sonuc = cadesDogrula(ikinci);
        assertTrue(sonuc.contains("1. İmza Geçerli."));
        assertTrue(sonuc.contains("2. İmza Geçerli."));
        assertTrue(sonuc.contains("2. Zaman damgası geçerli."));
    }

    @Test
    void zamanDamgasiAlinamazsaImzaDamgasizKaydedilir() throws Exception {
        SahteSunucu.zamanDamgasiKapali = true;
        try {
            String sonuc = cadesDogrula(cadesImzala(cadesImzala(TestOrtami.metinBelgesi("damgasiz.txt"))));
            assertTrue(sonuc.contains("2. İmza Geçerli."));
            assertTrue(sonuc.contains("2. Zaman damgası bulunamadı."));
        } finally {
            SahteSunucu.zamanDamgasiKapali = false;
        }
    }

    @Test
    void belgeOkunamazVeyaImzaYazilamazsaBasariSayilmaz() throws Exception {
        assertFalse(new ImzaOlusturma().olustur(new File(TestOrtami.KLASOR, "silinmis.txt").getPath(), TestOrtami.PIN, "silinmis.p7s"));
        File klasor = new File(TestOrtami.KLASOR, "signed_yazilamaz.txt.p7s");
        klasor.mkdirs();
        ImzaOlusturma imza = new ImzaOlusturma();
        assertFalse(imza.olustur(TestOrtami.metinBelgesi("yazilamaz.txt").getPath(), TestOrtami.PIN, klasor.getPath()));
        assertTrue(imza.hatamesaji.contains("İmzalama işlemi tamamlanamadı"));
    }

    @Test
    void icerigiDegisenVeOkunamayanImzaGecerliSayilmaz() throws Exception {
        File cades = TestOrtami.degistir(cadesImzala(TestOrtami.metinBelgesi("degisen.txt")));
        assertTrue(cadesDogrula(cades).contains("1. İmza Geçersiz. ✖"));

        File pdf = new File(TestOrtami.KLASOR, "signed_degisen.pdf");
        assertTrue(new PDFImzaOlustur().olustur(TestOrtami.pdfBelgesi("degisen.pdf").getPath(), TestOrtami.PIN, pdf.getPath()));
        PDFImzaOlustur pades = new PDFImzaOlustur();
        assertTrue(pades.imzadogrula(TestOrtami.degistir(pdf).getPath()));
        assertTrue(pades.imzamesaji.contains("1. İmza Geçersiz. ✖"));

        assertFalse(new ImzaOlusturma().cadesimzadogrula(new File(TestOrtami.KLASOR, "olmayan.p7s").getPath()));
        assertFalse(new PDFImzaOlustur().imzadogrula(TestOrtami.pdfBelgesi("imzasiz.pdf").getPath()));
    }

    @Test
    void iptalEdilmisSertifikaIleImzaGecersizdir() throws Exception {
        File imzali = cadesImzala(TestOrtami.metinBelgesi("iptal.txt"));
        Path iptaller = Path.of("iptal.txt");
        try (InputStream kart = new FileInputStream("kart.crt")) {
            X509Certificate sertifika = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(kart);
            Files.writeString(iptaller, sertifika.getSerialNumber().toString(16) + "\n");
        }
        try {
            assertTrue(cadesDogrula(imzali).contains("1. İmza Geçersiz. ✖"));
        } finally {
            Files.writeString(iptaller, "");
        }
    }

    @Test
    void kartTakiliDegilseKartaErisilemez() throws Exception {
        String kart = System.clearProperty("pelnovia.kart");
        try {
            ImzaOlusturma imza = new ImzaOlusturma();
            assertFalse(imza.olustur(TestOrtami.metinBelgesi("kartsiz.txt").getPath(), TestOrtami.PIN, "kartsiz.p7s"));
            assertEquals("\nAkıllı karta erişilemedi.", imza.hatamesaji);
        } finally {
            System.setProperty("pelnovia.kart", kart);
        }
    }
}
