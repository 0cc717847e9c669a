import com.pelnovia.api.cades.ImzaIslemNesnesi;
import com.pelnovia.api.cades.UzunDonemliIslemler;
import com.pelnovia.api.pades.PDFImzaNesnesi;

public class PDFImzaOlustur extends ImzaOlusturma {
    // Akıllı kart ile PAdES imza oluşturma ve imzalı PDF doğrulama işlemleri.
    // Kart akışı, kontroller ve mesajlar ImzaOlusturma ile ortaktır; yalnızca imzanın kendisi PDF'e gömülür.

    @Override
    protected ImzaIslemNesnesi imzaNesnesiAl() {
        return new PDFImzaNesnesi();
    }

    @Override
    protected boolean imzala(ImzaIslemNesnesi imzanesnesi, UzunDonemliIslemler udi, byte[] veri, String sonucdosya) {
        PDFImzaNesnesi pdfnesnesi = (PDFImzaNesnesi) imzanesnesi;
        // PDF'in bayt aralığı üzerinde ayrık (ETSI.CAdES.detached) imza atılır; önceki imzalar artımlı kayıtla korunur.
        int sonuc = pdfnesnesi.pdfImzala(veri, sonucdosya);
        pdfnesnesi.akilliKartOturumuKapat();
        pdfnesnesi.akilliKartIslemleriniSonlandir();
        if (sonuc != 11) {
            System.out.println("PDF imzalanamadı: " + sonuc);
            hatamesaji += "PDF imzalanamadı. Hata kodu:" + sonuc;
            return false;
        }
        System.out.println("PDF imzalandı");
        return true;
    }

    // PDF'teki her imza, CAdES doğrulamasıyla aynı satırlarla imzamesaji'na yazılır.
    public boolean imzadogrula(String pdf) {
        int oncekiUzunluk = imzamesaji.length();
        if (cadesimzadogrula(pdf) && imzamesaji.length() > oncekiUzunluk) {
            return true;
        }
        imzamesaji += "İmza Doğrulanamadı. PDF okunamadı ya da imza bulunamadı.\n";
        return false;
    }
}
