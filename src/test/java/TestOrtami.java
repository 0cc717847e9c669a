import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

// Testlerin ortak ortamı: sahte sunucu bu JVM'de çalışır (çalışma klasörü: calisma/), belgeler calisma/tb altındadır.
final class TestOrtami {

    static final String TC = "12345678901";
    static final String PIN = "123456";
    static final File KLASOR = new File("tb").getAbsoluteFile();
    private static boolean basladi;

    static synchronized void hazirla() throws Exception {
        if (!basladi) {
            SahteSunucu.baslat(new File("."), new File("../stubs"));
            basladi = true;
        }
        KLASOR.mkdirs();
    }

    static File metinBelgesi(String ad) throws Exception {
        File dosya = new File(KLASOR, ad);
        Files.writeString(dosya.toPath(), "Sözleşme bedeli 100 TL");
        return dosya;
    }

    // Metni sıkıştırılmadan okunabilen bir PDF.
    static File pdfBelgesi(String ad) throws Exception {
        File dosya = new File(KLASOR, ad);
        try (PDDocument belge = new PDDocument()) {
            belge.addPage(new PDPage());
            belge.getDocumentInformation().setTitle("Sozlesme bedeli 100 TL");
            belge.save(dosya, CompressParameters.NO_COMPRESSION);
        }
        return dosya;
    }

    // İmzalı dosyada imzalanan metni değiştirir.
    static File degistir(File imzali) throws Exception {
        byte[] veri = Files.readAllBytes(imzali.toPath());
        int yer = new String(veri, "ISO-8859-1").indexOf("100 TL");
        veri[yer] = '9';
        File degisik = new File(KLASOR, "degisik_" + imzali.getName());
        Files.write(degisik.toPath(), veri);
        return degisik;
    }

    static <T> List<T> bul(Container kap, Class<T> tur) {
        List<T> bulunan = new ArrayList<>();
        for (java.awt.Component c : kap.getComponents()) {
            if (tur.isInstance(c)) {
                bulunan.add(tur.cast(c));
            }
            if (c instanceof Container) {
                bulunan.addAll(bul((Container) c, tur));
            }
        }
        return bulunan;
    }

    private static <T> T pencereBekle(Class<T> tur) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !bul((JDialog) w, tur).isEmpty()) {
                    return bul((JDialog) w, tur).get(0);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(tur.getSimpleName() + " penceresi açılmadı");
    }

    // Açılan ileti penceresinin başlığını ve iletisini döndürür, verilen düğmeyle (null ise ilkiyle) kapatır.
    static String iletiyiKapat(String dugmeYazisi) throws Exception {
        JOptionPane ileti = pencereBekle(JOptionPane.class);
        String metin = ((JDialog) SwingUtilities.getWindowAncestor(ileti)).getTitle() + "\n" + ileti.getMessage();
        JButton dugme = bul(ileti, JButton.class).stream()
                .filter(d -> dugmeYazisi == null || d.getText().equals(dugmeYazisi)).findFirst().orElseThrow();
        SwingUtilities.invokeAndWait(dugme::doClick);
        return metin;
    }

    static void dosyaSeciminiOnayla(File dosya) throws Exception {
        JFileChooser secici = pencereBekle(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            secici.setSelectedFile(dosya);
            secici.approveSelection();
        });
    }

    // Olay kuyruğundaki işler bitene kadar bekler.
    static void bekle() throws Exception {
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            Thread.sleep(50);
        }
    }
}
