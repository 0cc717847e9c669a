import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// EImzaForm'un işleri, pencerenin kendi alanları ve düğmeleriyle, sahte sunucu ve sahte kartla.
class EImzaFormTest {

    private final Preferences pref = Preferences.userRoot();
    private EImzaForm form;
    private JTextArea sonuc;

    @BeforeAll
    static void ortam() throws Exception {
        TestOrtami.hazirla();
    }

    @BeforeEach
    void pencereAc() throws Exception {
        pref.remove("accesskey");
        SahteSunucu.kontorler.clear();
        EImzaForm.imza.imzalanacakdosya = "";
        Field kimlikno = EImzaForm.class.getDeclaredField("kimlikno");
        kimlikno.setAccessible(true);
        kimlikno.set(null, null);
        SwingUtilities.invokeAndWait(() -> form = new EImzaForm());
        sonuc = TestOrtami.bul(form, JTextArea.class).get(0);
    }

    @AfterEach
    void pencereKapat() throws Exception {
        pref.remove("accesskey");
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).forEach(Frame::dispose));
    }

    // sagda: PAdES satırı ve DOSYA SEÇ; solda: CAdES satırı
    private JButton dugme(String yazi, boolean sagda) {
        return TestOrtami.bul(form, JButton.class).stream()
                .filter(d -> d.getText().equals(yazi) && (d.getX() > 450) == sagda).findFirst().orElseThrow();
    }

    private PlaceholderTextField kullaniciAdi() {
        return TestOrtami.bul(form, PlaceholderTextField.class).get(0);
    }

    // KULLANICI ADI alanına TC yazılıp alandan çıkılır.
    private void tcGir(String tc) throws Exception {
        SwingUtilities.invokeLater(() -> kullaniciAdi().setText(tc));
        alandanCik();
    }

    private void alandanCik() {
        SwingUtilities.invokeLater(() -> {
            for (FocusListener dinleyici : kullaniciAdi().getFocusListeners()) {
                dinleyici.focusLost(new FocusEvent(kullaniciAdi(), FocusEvent.FOCUS_LOST));
            }
        });
    }

    private void dosyaSec(File dosya) throws Exception {
        SwingUtilities.invokeLater(dugme("DOSYA SEÇ", true)::doClick);
        TestOrtami.dosyaSeciminiOnayla(dosya);
        TestOrtami.bekle();
    }

    // Giriş yapar, dosyayı ve PIN'i verip İMZALA'ya basar.
    private void imzala(File dosya, String pin, boolean pades) throws Exception {
        tcGir(TestOrtami.TC);
        TestOrtami.bekle();
        dosyaSec(dosya);
        SwingUtilities.invokeAndWait(() -> {
            TestOrtami.bul(form, PlaceholderPasswordField.class).get(0).setText(pin);
            dugme("İMZALA", pades).doClick();
        });
    }

    private String kalanKredi() {
        return TestOrtami.bul(form, JLabel.class).stream().map(JLabel::getText)
                .filter(t -> t != null && t.startsWith("Kalan Kredi")).findFirst().orElse("");
    }

    @Test
    void surumAyniysaAnaPencereAcilir() throws Exception {
        pencereKapat();
        Thread baslangic = new Thread(() -> EImzaForm.main(new String[0]));
        baslangic.start();
        baslangic.join(20000);
        assertFalse(baslangic.isAlive(), "güncelleme sorusu açıldı");
        TestOrtami.bekle();
        assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof EImzaForm && f.isShowing()));
    }

    @Test
    void yeniSurumVarsaKurulumIndirilir() throws Exception {
        File kurulum = new File("c:\\EImzalaKurulum\\E-ImzalaKurulum.exe");
        kurulum.delete();
        EImzaForm.version = 2;
        try {
            Thread baslangic = new Thread(() -> EImzaForm.main(new String[0]));
            baslangic.start();
            assertTrue(TestOrtami.iletiyiKapat("Şimdi Kur (Önerilen)").startsWith("Yeni Sürüm Mevcut"));
            TestOrtami.iletiyiKapat("Tamam");
            baslangic.join(20000);
        } finally {
            EImzaForm.version = 3;
        }
        assertArrayEquals(Files.readAllBytes(new File("../stubs/setup.exe").toPath()), Files.readAllBytes(kurulum.toPath()));
    }

    @Test
    void kayitliTcIleGirisYapilirVeMaskelenir() throws Exception {
        tcGir(TestOrtami.TC);
        TestOrtami.bekle();
        assertEquals("123*****901", kullaniciAdi().getText());
        assertFalse(pref.get("accesskey", "").isEmpty());

        // Maskeli alandan yeniden çıkılınca TC korunur: imzalamada sıradaki PIN denetimine gelinir.
        alandanCik();
        dosyaSec(TestOrtami.metinBelgesi("maskeli.txt"));
        SwingUtilities.invokeLater(dugme("İMZALA", false)::doClick);
        assertTrue(TestOrtami.iletiyiKapat(null).contains("Kart PIN Numarasını girmelisiniz."));
    }

    @Test
    void kayitsizTcUyarilirVeAlanTemizlenir() throws Exception {
        tcGir("11111111110");
        assertTrue(TestOrtami.iletiyiKapat(null).contains("Üyeliğiniz bulunmuyor"));
        TestOrtami.bekle();
        assertEquals("", kullaniciAdi().getText());
        assertEquals("", pref.get("accesskey", ""));
    }

    @Test
    void dosyaSecilinceCiktiAdiHazirlanirVeMesajlarSilinir() throws Exception {
        sonuc.setText("eski mesaj");
        File dosya = TestOrtami.metinBelgesi("secilen.txt");
        dosyaSec(dosya);
        JTextField dosyaAdi = TestOrtami.bul(form, JTextField.class).stream()
                .filter(t -> !(t instanceof PlaceholderTextField) && !t.isEditable()).findFirst().orElseThrow();
        assertEquals(dosya.getPath(), dosyaAdi.getText());
        assertTrue(EImzaForm.imza.imzalidosya.endsWith("signed_secilen.txt"));
        assertEquals("", sonuc.getText());
    }

    @Test
    void dosyaSecilmedenImzalanmaz() throws Exception {
        tcGir(TestOrtami.TC);
        TestOrtami.bekle();
        SwingUtilities.invokeLater(dugme("İMZALA", false)::doClick);
        assertTrue(TestOrtami.iletiyiKapat(null).contains("İmzalanacak dosyayı seçmelisiniz."));
    }

    @Test
    void kontorYoksaCadesImzasiAtilmaz() throws Exception {
        imzala(TestOrtami.metinBelgesi("kontorsuz.txt"), TestOrtami.PIN, false);
        assertEquals("Kalan Kredi: 0", kalanKredi());
        assertTrue(sonuc.getText().contains("Yeterli kontörünüz bulunmadığı için imzalama yapılamıyor !"));
        assertFalse(new File(EImzaForm.imza.imzalidosya + ".p7s").exists());
    }

    @Test
    void kontorVarkenCadesImzalanirDogrulanirVeKontorDuser() throws Exception {
        SahteSunucu.kontorler.put(TestOrtami.TC, 2);
        imzala(TestOrtami.metinBelgesi("cades.txt"), TestOrtami.PIN, false);
        File imzali = new File(EImzaForm.imza.imzalidosya + ".p7s");
        assertTrue(imzali.isFile());
        assertTrue(sonuc.getText().contains("İmzalayan Kişinin TC kimlik No: 12345678901"));
        assertTrue(sonuc.getText().contains("Zaman Damgası Eklendi."));
        assertEquals("Kalan Kredi: 1", kalanKredi());

        dosyaSec(imzali);
        SwingUtilities.invokeAndWait(dugme("İMZA DOĞRULAMA", false)::doClick);
        assertTrue(sonuc.getText().contains("1. İmza Geçerli. ✔ İmza Sahibi: Ayse Yilmaz TC: 12345678901"));
        assertTrue(sonuc.getText().contains("1. Zaman damgası geçerli."));
    }

    @Test
    void padesYalnizcaPdfImzalar() throws Exception {
        SwingUtilities.invokeLater(dugme("İMZA DOĞRULAMA", true)::doClick);
        assertTrue(TestOrtami.iletiyiKapat(null).contains("Lütfen PDF dosyası seçiniz."));
        dosyaSec(TestOrtami.metinBelgesi("pdf_degil.txt"));
        SwingUtilities.invokeLater(dugme("İMZALA", true)::doClick);
        assertTrue(TestOrtami.iletiyiKapat(null).contains("Lütfen PDF dosyası seçiniz."));
        dosyaSec(TestOrtami.metinBelgesi("uzantisiz"));
        SwingUtilities.invokeLater(dugme("İMZALA", true)::doClick);
        assertTrue(TestOrtami.iletiyiKapat(null).contains("Lütfen PDF dosyası seçiniz."));
    }

    @Test
    void kontorVarkenPadesImzalanirVeDogrulanir() throws Exception {
        SahteSunucu.kontorler.put(TestOrtami.TC, 1);
        imzala(TestOrtami.pdfBelgesi("pades.pdf"), TestOrtami.PIN, true);
        File imzali = new File(EImzaForm.imza.imzalidosya);
        assertTrue(imzali.isFile());
        assertTrue(sonuc.getText().contains("İmzalama işlemi başarıyla gerçekleştirildi."));
        assertEquals("Kalan Kredi: 0", kalanKredi());

        dosyaSec(imzali);
        SwingUtilities.invokeAndWait(dugme("İMZA DOĞRULAMA", true)::doClick);
        assertTrue(sonuc.getText().contains("1. İmza Geçerli. ✔ İmza Sahibi: Ayse Yilmaz TC: 12345678901"));
    }

    @Test
    void yanlisPinMesajVerirVeKontorHarcanmaz() throws Exception {
        SahteSunucu.kontorler.put(TestOrtami.TC, 1);
        imzala(TestOrtami.metinBelgesi("yanlis_pin.txt"), "000000", false);
        assertTrue(sonuc.getText().contains("PIN Kodu hatalı yazıldı düzeltiniz."));
        assertEquals("Kalan Kredi: 1", kalanKredi());
    }

    @Test
    void imzadanSonraSonucAlaniKopyalaYapistirSunar() throws Exception {
        SahteSunucu.kontorler.put(TestOrtami.TC, 1);
        imzala(TestOrtami.metinBelgesi("kopyala.txt"), TestOrtami.PIN, false);
        JMenuItem[] ogeler = Arrays.stream(sonuc.getComponentPopupMenu().getComponents())
                .map(JMenuItem.class::cast).toArray(JMenuItem[]::new);
        assertEquals("Kopyala", ogeler[0].getText());
        assertEquals("Yapıştır", ogeler[1].getText());
        SwingUtilities.invokeAndWait(() -> {
            sonuc.select(0, 10);
            String secili = sonuc.getSelectedText();
            ogeler[0].getAction().actionPerformed(new ActionEvent(sonuc, ActionEvent.ACTION_PERFORMED, ""));
            sonuc.setCaretPosition(sonuc.getDocument().getLength());
            ogeler[1].getAction().actionPerformed(new ActionEvent(sonuc, ActionEvent.ACTION_PERFORMED, ""));
            assertTrue(sonuc.getText().endsWith(secili));
        });
    }

    @Test
    void kapatilincaOturumBilgileriSilinir() throws Exception {
        tcGir(TestOrtami.TC);
        TestOrtami.bekle();
        pref.put("kullanici", TestOrtami.TC);
        assertNotNull(pref.get("accesskey", null));
        for (WindowListener dinleyici : form.getWindowListeners()) {
            dinleyici.windowClosing(new WindowEvent(form, WindowEvent.WINDOW_CLOSING));
        }
        assertNull(pref.get("accesskey", null));
        assertNull(pref.get("kullanici", null));
    }
}
