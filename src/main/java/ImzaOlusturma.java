/*
 * Signs a file with a smart card as CAdES and verifies CAdES signature files, reporting outcomes
 * through appended text fields rather than exceptions. olustur loads the JNI bridge for the JVM's
 * bit width, finds a vendor library and reader that opens a card session, logs in, loads root
 * certificates and checks the card certificate, then passes the open card to imzala. imzala signs,
 * timestamps when possible, merges with any existing parallel signatures, writes the result and
 * closes the card session in its finally block. cadesimzadogrula checks serial signatures, or else
 * parallel ones, for validity, revocation and timestamp. hatamesaji and imzamesaji are never reset
 * here, so text accumulates across calls.
 */
import com.pelnovia.api.SertifikaBilgiNesnesi;
import com.pelnovia.api.cades.ImzaIslemNesnesi;
import com.pelnovia.api.cades.UzunDonemliIslemler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.prefs.Preferences;

/**
 * Each instance keeps its own message buffers, so results from olustur and cadesimzadogrula run on
 * the same instance are appended to the same text.
 */
public class ImzaOlusturma {
    // Akıllı kart ile CAdES imza oluşturma ve imzalı dosya doğrulama işlemleri.

    // Kök sertifikaların ve JNI kütüphanelerinin (32 bit için smartcard.dll, 64 bit için smartcard_x64.dll) yolları
    public String kartPIN;
    public String eshs_sertifikasi_dosya_adi = "c:\\windows\\TURKTRUST_Elektronik_Sertifika_Hizmet_Saglayicisi_h7.crt";
    /**
     * Prefix joined to each root certificate file name by plain string concatenation, so it must
     * end with a path separator; with this value the first entry of shsFiles resolves to that name
     * directly under the Windows directory.
     */
    public String kok_sertifikalari_path = "c:\\windows\\";
    /**
     * Used by olustur when the JVM does not report a 64-bit data model; smartcardx_path below is
     * used when it does.
     */
    public String smartcard_path = "c:\\windows\\smartcard.dll";
    public String smartcardx_path = "c:\\windows\\smartcard_x64.dll";

    public String imzalanacakdosya = "";
    public String imzalidosya;
    public String arsivlidosya;
    public String karakter_seti = "UTF-8";

    // İşlemler sırasında biriktirilen hata ve imza bilgi mesajları
    public String hatamesaji = "";
    /**
     * During signing this receives certificate and timestamp details; during verification it
     * receives one numbered line per check, plus the root-loading error text when a root
     * certificate is rejected.
     */
    public String imzamesaji = "";

    /**
     * Holds the card signature from the last imzala call before any timestamp is added; the
     * written file may carry the timestamped form instead.
     */
    public byte[] imzaSonuc;
    public StringBuilder ImzaSonucuBilgiler = new StringBuilder();

    Preferences pref = Preferences.userRoot();

    /**
     * Returns true only when imzala returns true; each earlier failure appends to hatamesaji and
     * returns false, and any exception is caught, printed and reported the same way.
     */
    public boolean olustur(String imzalanacakdosya, String pinkodu, String sonucdosya) {

        try {
            ImzaIslemNesnesi imzanesnesi = imzaNesnesiAl();

            // İmzalanacak belge okunuyor.
            FileInputStream instream = new FileInputStream(imzalanacakdosya);
            // The buffer is sized from available() and filled by a single read() call; veri is
            // what gets signed later.
            byte[] veri = new byte[instream.available()];
            instream.read(veri);
            instream.close();

            // Both start at -1 meaning nothing succeeded yet; akilliKartIndeks stays -1 until some
            // reader opens a session, which is exactly what the check after the vendor loop tests.
            int result = -1;
            int akilliKartIndeks = -1;
            // jni kütüphanesini yükler. java 32 bit ortamına göre smartcard.dll,  java 64 bit ortamına göre smartcard_x64.dll

            String javabitmodeli = System.getProperty("sun.arch.data.model"); // JVM'in 32/64 bit bilgisi

            // Any value other than "64", including "32", picks the 32-bit DLL; if the property
            // were absent getProperty returns null, equals would throw, and the catch at the end
            // reports it.
            if (javabitmodeli.equals("64")) { // 64 Bit
                result = imzanesnesi.jniKutuphanesiYukle(new File(smartcardx_path));
                System.out.println("java 64 bit");
            } else {
                result = imzanesnesi.jniKutuphanesiYukle(new File(smartcard_path));
                System.out.println("Java 32 bit");
            }

            // 11 is the success code the library returns throughout this class; any other result
            // from the JNI load aborts before card access is attempted.
            if (result != 11) {
                System.out.println("JNI kutuphanesi yuklenemedi");
                hatamesaji += "\nJNI kütüphanesi yüklenemedi";
                hatamesaji += "c:\\Windows Dizini altında smartcard.dll dosyasının olduğundan emin olunuz.\n";
                hatamesaji += "32 Bit Java yüklü olduğundan emin olunuz.\n";
                hatamesaji += "Dilerseniz açılacak pencereden yeniden kurulum yapınız. \n";
                return false;
            }

            // Vendor libraries are tried in this order and the first one under which some reader
            // opens a session wins, so later ones are not loaded. Example: if the first loads but
            // no reader opens, its card operations are ended and the second is tried; if a library
            // fails to load, its code is recorded in hatamesaji and the loop moves on.
            String[] kutuphaneler = {"akisp11.dll", "eTPKCS11.dll", "aetpkss1.dll"};
            for (String kutuphane : kutuphaneler) {
                result = imzanesnesi.akilliKartFirmaKutuphanesiYukle(kutuphane);
                if (result == 11) {

                    // The reader index must be set before akilliKartOturumuAc so the session opens
                    // on that reader; the first reader that returns 11 is kept and the inner loop
                    // stops.
                    for (int okuyucu = 0; okuyucu < imzanesnesi.akilliKartOkuyucuSayisiAl(); okuyucu++) {

                        System.out.println("Okuyucu(" + okuyucu + "): " + imzanesnesi.akilliKartOkuyucuIsmiAl(okuyucu));

                        imzanesnesi.akilliKartOkuyucuIndeksiBelirle(okuyucu);
                        result = imzanesnesi.akilliKartOturumuAc();
                        if (result == 11) {
                            akilliKartIndeks = okuyucu;
                            break;
                        }
                    }

                    if (akilliKartIndeks > -1) {
                        break;// Başarılı ise de döngüden çık.
                    }
                    // Ends card operations for a library whose readers all failed, before the next
                    // library is loaded; a successful library skips this so its session stays
                    // open.
                    imzanesnesi.akilliKartIslemleriniSonlandir(); // Başarısız ise sonlandır ve diğer kütüphanelere geç
                } else {
                    System.out.println("firma kütüphanesi yüklenemedi(" + kutuphane + "): " + result);
                    hatamesaji += "\n " + kutuphane + " Kütüphanesi Yüklenemedi. Hata kodu:" + result;
                }
            }

            // Reached when every library either failed to load or had no reader that opened; the
            // load errors gathered above remain in hatamesaji alongside this line.
            if (akilliKartIndeks == -1) {
                System.out.println("Karta Erişilemedi");
                hatamesaji += "\nAkıllı karta erişilemedi.";

                return false;
            }

            // One certificate info object is reused: each pass loads a card certificate into it
            // and reads it within that same pass.
            SertifikaBilgiNesnesi sbn = new SertifikaBilgiNesnesi();

            Vector shsIDVec = imzanesnesi.tumSertifikalarinIDleriniAl();

            // Every certificate on the card adds a block of five lines to imzamesaji, so a card
            // holding two certificates contributes two blocks.
            for (int i = 0; i < shsIDVec.size(); i++) {

                byte[] shsID = (byte[]) shsIDVec.elementAt(i);

                byte[] shsSertifika = imzanesnesi.akilliKarttakiSertifikayiAl(shsID);
                sbn.sertifikaYukle(shsSertifika);

                System.out.println(sbn.sertifikaSahibiIsimAl());

                Date zaman = sbn.sertifikaGecerlilikBitisAl();

                SimpleDateFormat bicim = new SimpleDateFormat("dd-MM-yyyy");
                System.out.println("sertifika bitiş tarihi : "
                        + bicim.format(zaman));

                System.out.println("İmzalayan Kişinin TC kimlik No: " + sbn.sertifikaSahibiTanimlayiciNoAl());

                imzamesaji += "\nİmzalayan Kişinin Adı Soyadı: " + sbn.sertifikaSahibiIsimAl();
                imzamesaji += "\nİmzalayan Kişinin TC kimlik No: " + sbn.sertifikaSahibiTanimlayiciNoAl();
                imzamesaji += "\nE-imza Sertifika Bitiş Tarihi: " + bicim.format(zaman);
                imzamesaji += "\nE-imza Sağlayıcı ESHS: " + sbn.sertifikaKokKurumAl();
                imzamesaji += "\nE-imza Seri No: " + sbn.sertifikaSeriNoAl();

            }

            // Login comes after certificate listing, so the listing above does not depend on the
            // PIN. Codes handled: 11 continues, 31 is reported as no card inserted, 14 as a wrong
            // PIN, and any other code is reported with its number; every non-11 case returns
            // false.
            int pinhatakodu = imzanesnesi.akilliKartLogin(pinkodu);

            if (pinhatakodu == 11) {

            } else if (pinhatakodu == 31) {
                hatamesaji += "Lütfen Akıllı Kart Takınız.";

                return false;
            } else if (pinhatakodu == 14) {
                hatamesaji += "PIN Kodu hatalı yazıldı düzeltiniz.";

                return false;
            } else {
                hatamesaji += "Hata!!! Hata kodu:" + pinhatakodu;

                return false;

            }

            // Created here so the same root list loaded for signing also feeds timestamp
            // verification when imzala adds the timestamp.
            UzunDonemliIslemler udi = new UzunDonemliIslemler();

            // Root and intermediate certificate file names, each resolved under
            // kok_sertifikalari_path; cadesimzadogrula keeps its own copy of the same list, so a
            // change must be made in both places.
            String[] shsFiles = {"PELNOVIA_Elektronik_Sertifika_Hizmet_Saglayicisi_h4.crt",
                "PELNOVIA_Nitelikli_Elektronik_Sertifika_Hizmetleri_h4.crt",
                "PELNOVIA_Nitelikli_Elektronik_Sertifika_Hizmetleri_h7.crt",
                "PELNOVIA_Elektronik_Sertifika_Hizmet_Saglayicisi_h7.crt",
                "TBB_PELNOVIA_Nitelikli_Elektronik_Sertifika_Hizmetleri_h7.crt",
                "etugra_Kok_2.crt",
                "etugra_NES_Alt_Kok_2.crt",
                "eimzatr_altkok_v1.crt",
                "eimzatr_kok_v1.crt",
                "eimzatr_altkok_v2.crt",
                "eimzatr_kok_v2.crt",
                "eguvenkoks2.crt",
                "e-guvenness2.crt",
                "e-guven_kok_elektronik_sertifika_hizmet_saglayicisi_s6.crt",
                "e-guven_nitelikli_elektronik_sertifika_hizmet_saglayicisi_s6.crt",
                "KamuSM_Kok_5.crt",
                "KamuSM_Nes_AltKok_5.crt",
                "etugra_v3ne_nes.crt",
                "etugra_v3nr_root.crt",
                "etugra_v3nr_nes.crt",
                "etugra_v3ne_root.crt",
                "tnbkoksertifika.cer",
                "nb-e-imza-nes-hizmet-saglayicisi-s6.crt",
                "e-gueven-nitelikli-elektronik-sertifika-hizmet-sağlayıcısı-s7.crt",
                "e-guven-kok-elektronik-sertifika-hizmet-sağlayicisi-s7-1.crt",
                "KOKSHS.V6.crt",
                "NESHS.v6.cer",
                "neshs-v3.crt",
                "kokshs-v3.crt"
            };

            // For signing, loading is all-or-nothing on the signer side: the first file the
            // signing object rejects stops the whole operation, while a rejection on the timestamp
            // side only prints a message and the loop continues.
            for (int i = 0; i < shsFiles.length; i++) {
                int eshs_sertifika_yukleme_hatakodu = imzanesnesi.shsSertifikasiYukle(new File(kok_sertifikalari_path + shsFiles[i]));
                //eğer 11 ise kok sertifikanin sorun olmadigi anlaşılır
                if (eshs_sertifika_yukleme_hatakodu == 11) {
                    //eshs sertifikasi yuklendi
                } else {
                    // The failure code also goes to the general log held by the form class, in
                    // addition to hatamesaji.
                    EImzaForm.genellog += "\nKök sertifika yüklenemedi: Hata Kodu:" + eshs_sertifika_yukleme_hatakodu;
                    System.out.println("ESHS sertifikasi (2) yuklenemedi");
                    hatamesaji += "ESHS sertifikasi (2) yüklenemedi";
                    return false;
                }
                //zaman damgası doğrulamasında kullanılacak kök sertifika eklenir.
                if (udi.zamanDamgasiDogrulamaIcinShsSertifikasiEkle(new File(kok_sertifikalari_path + shsFiles[i])) == 11) {
                    // eshs sertifikasi zaman damgasi icin yuklendi

                } else {
                    System.out.println("Sertifika Hizmet Saglayici kok sertifikasi yuklenemedi, lutfen belirttiginiz dosyayi kontrol edin");
                }
            }
            // Runs after the roots are loaded because the card certificate is checked against
            // them; a non-11 result stops before any signing.
            int dsonuc = imzanesnesi.akilliKarttakiSertifikayiDogrula();

            if (dsonuc != 11) {
                System.out.println("Sertifika dogrulanamadi: " + dsonuc);
                hatamesaji += "Sertifika doğrulanamadı";
                return false;
            }
            // From here the outcome is imzala's, and imzala also closes the card session on every
            // path.
            return imzala(imzanesnesi, udi, veri, sonucdosya);
        } catch (Exception exc) {
            // Any exception, including a missing input file or a null bit-model property, lands
            // here; the method then falls through to return false.
            exc.printStackTrace();
            hatamesaji += "\nİmzalama işlemi tamamlanamadı: " + exc.getMessage();
        }

        return false;
    }

    // İmza nesnesi; PAdES için PDFImzaOlustur PDF nesnesini verir.
    protected ImzaIslemNesnesi imzaNesnesiAl() {
        // Both public operations obtain their signing object only through this call, so overriding
        // it changes the object used by signing and by verification alike.
        return new ImzaIslemNesnesi();
    }

    // Kart açılıp doğrulandıktan sonra veriyi imzalar ve sonucu dosyaya yazar (CAdES).
    protected boolean imzala(ImzaIslemNesnesi imzanesnesi, UzunDonemliIslemler udi, byte[] veri, String sonucdosya) {

        // Returns true only after the output file is written; a null signature or any exception
        // appends to hatamesaji and returns false. The finally block closes the session and ends
        // card operations on every path, including the early return, so imzanesnesi is not usable
        // for card work afterwards.
        try {
            // For a plain document the vector is null or empty and the raw bytes are signed; when
            // the input already carries signatures, the new one is made over the embedded original
            // content so it sits beside the existing ones.
            Vector paralelimzalar = imzanesnesi.paralelImzalariAl(veri);
            System.out.println("vectOR" + paralelimzalar);
            if (paralelimzalar != null && paralelimzalar.size() > 0) {
                // Dosya zaten imzalı ise imza orijinal veri üzerinden atılır
                byte[] asilveri = imzanesnesi.orijinalVeriyiAl(veri);
                imzaSonuc = imzanesnesi.akilliKarttaImzala(asilveri, true);
            } else {

                imzaSonuc = imzanesnesi.akilliKarttaImzala(veri, true);
            }
            if (imzaSonuc != null) {
                // The timestamped signature replaces imzaSonuc in the output only when this call
                // returns non-null.
                byte[] zdSonuc = udi.imzayaZamanDamgasiEkle(imzaSonuc,
                        "http://timestamp.pelnovia.com.tr", false, false, -1, "ornek.kullanici", "PAROLA_PLACEHOLDER");

                if (zdSonuc != null) {
                    // Only a 707 result with a readable time adds the timestamp lines to
                    // imzamesaji; any other verification result adds nothing, yet the timestamped
                    // bytes are still written below.
                    int zdDogrulamaSonuc = udi.imzadakiZamanDamgasiniDogrula(zdSonuc);
                    if (zdDogrulamaSonuc == 707) {
                        Date zaman = udi.imzadanZamanDamgasiOku(zdSonuc);
                        if (zaman != null) {
                            SimpleDateFormat bicim = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            System.out.println("Zaman damgasi basariyla eklendi");
                            System.out.println("Zaman damgasi zamani : " + bicim.format(zaman));
                            imzamesaji += "\nZaman Damgası Eklendi. ";
                            imzamesaji += " Zaman Damgası Tarihi: " + bicim.format(zaman) + "\n";
                        }
                    }
                } else {
                    System.out.println("Zaman damgasi eklenemedi, hata kodu = "
                            + udi.zamanDamgasiOlusturmaBasariDurumunuAl());
                    // Zaman damgası alınamazsa imza damgasız kaydedilir.
                    imzamesaji += "\nZaman Damgası Eklenemedi. İmza zaman damgasız kaydedildi.\n";
                    // Falls back to the untimestamped signature so the write steps below always
                    // have bytes to save.
                    zdSonuc = imzaSonuc;
                }

                // İmza, varsa mevcut paralel imzalara eklenir ve dosyaya kaydedilir.
                if (paralelimzalar != null && paralelimzalar.size() > 0) {

                    // The new signature is appended to the vector read from the input and all are
                    // combined into one file; an input carrying two signatures yields an output
                    // carrying three.
                    paralelimzalar.add(zdSonuc);
                    byte[] paralelimza = imzanesnesi.paralelImzalariBirlestir(paralelimzalar);
                    System.out.println("imzalandı");
                    // FileOutputStream truncates an existing file at sonucdosya before the
                    // combined bytes are written.
                    FileOutputStream fosimzali = new FileOutputStream(sonucdosya);
                    fosimzali.write(paralelimza);
                    fosimzali.close();
                    System.out.println("PAralel Dosya imzalandı");
                } else {
                    System.out.println("imzalandı");
                    FileOutputStream fosimzali = new FileOutputStream(sonucdosya);
                    fosimzali.write(zdSonuc);
                    fosimzali.close();
                    System.out.println("Tek Dosya imzalandı");
                }
            } else {
                hatamesaji += "\nİmza oluşturulamadı.";
                return false;
            }

            System.out.println("Islemler tamamlandi");

        } catch (Exception exc) {
            exc.printStackTrace();
            hatamesaji += "\nİmzalama işlemi tamamlanamadı: " + exc.getMessage();
            return false;
        } finally {
            imzanesnesi.akilliKartOturumuKapat();
            imzanesnesi.akilliKartIslemleriniSonlandir();
        }

        return true;
    }

    /**
     * Returns true once every signature found has been checked, whatever the checks conclude;
     * per-signature results live only in imzamesaji. A rejected root certificate or any exception
     * returns false, and the exception handler records nothing in either message field.
     */
    public boolean cadesimzadogrula(String imzalidosya) {

        ImzaIslemNesnesi imzanesnesi = imzaNesnesiAl();
        try {

            UzunDonemliIslemler udi = new UzunDonemliIslemler();

            // İmzalı dosya okunuyor.
            FileInputStream instream = new FileInputStream(imzalidosya);

            byte[] imza = new byte[instream.available()];
            instream.read(imza);
            instream.close();

            // Doğrulama için kök sertifikalar yüklenir.
            String[] shsFiles = {"PELNOVIA_Elektronik_Sertifika_Hizmet_Saglayicisi_h4.crt",
                "PELNOVIA_Nitelikli_Elektronik_Sertifika_Hizmetleri_h4.crt",
                "PELNOVIA_Nitelikli_Elektronik_Sertifika_Hizmetleri_h7.crt",
                "PELNOVIA_Elektronik_Sertifika_Hizmet_Saglayicisi_h7.crt",
                "TBB_PELNOVIA_Nitelikli_Elektronik_Sertifika_Hizmetleri_h7.crt",
                "etugra_Kok_2.crt",
                "etugra_NES_Alt_Kok_2.crt",
                "eimzatr_altkok_v1.crt",
                "eimzatr_kok_v1.crt",
                "eimzatr_altkok_v2.crt",
                "eimzatr_kok_v2.crt",
                "eguvenkoks2.crt",
                "e-guvenness2.crt",
                "e-guven_kok_elektronik_sertifika_hizmet_saglayicisi_s6.crt",
                "e-guven_nitelikli_elektronik_sertifika_hizmet_saglayicisi_s6.crt",
                "KamuSM_Kok_5.crt",
                "KamuSM_Nes_AltKok_5.crt",
                "etugra_v3ne_nes.crt",
                "etugra_v3nr_root.crt",
                "etugra_v3nr_nes.crt",
                "etugra_v3ne_root.crt",
                "tnbkoksertifika.cer",
                "nb-e-imza-nes-hizmet-saglayicisi-s6.crt",
                "e-gueven-nitelikli-elektronik-sertifika-hizmet-sağlayıcısı-s7.crt",
                "e-guven-kok-elektronik-sertifika-hizmet-sağlayicisi-s7-1.crt",
                "KOKSHS.V6.crt",
                "NESHS.v6.cer",
                "neshs-v3.crt",
                "kokshs-v3.crt"
            };

            // Unlike olustur, a rejected root is reported in imzamesaji rather than hatamesaji and
            // is not added to the form log.
            for (int i = 0; i < shsFiles.length; i++) {
                int eshs_sertifika_yukleme_hatakodu = imzanesnesi.shsSertifikasiYukle(new File(kok_sertifikalari_path + shsFiles[i]));
                if (eshs_sertifika_yukleme_hatakodu == 11) {
                    //eshs sertifikasi yuklendi
                } else {
                    System.out.println("ESHS sertifikasi (2) yuklenemedi");
                    imzamesaji += "ESHS sertifikasi (2) yüklenemedi";
                    return false;
                }
                //zaman damgası doğrulamasında kullanılacak kök sertifika eklenir.
                if (udi.zamanDamgasiDogrulamaIcinShsSertifikasiEkle(new File(kok_sertifikalari_path + shsFiles[i])) == 11) {
                    // eshs sertifikasi zaman damgasi icin yuklendi

                } else {
                    System.out.println("Sertifika Hizmet Saglayici kok sertifikasi yuklenemedi, lutfen belirttiginiz dosyayi kontrol edin");
                }
            }

            SertifikaBilgiNesnesi sbn = new SertifikaBilgiNesnesi();

            // Called with true before any signature is examined; if timestamp operations then
            // throw, the catch at the end returns false and the remaining signatures are skipped.
            udi.zamanDamgasiHatalarindaExceptionKullanimi(true);

            Vector dikeyimzalar;
            
            // İmzadaki seri (dikey) imzaları alır.
            dikeyimzalar = imzanesnesi.dikeyImzalariAl(imza);

            // Serial signatures take precedence: when any are found, only they are checked and the
            // method returns without looking at parallel ones.
            if (dikeyimzalar.size() > 0) {
                System.out.println("Seri Dikey imza : " + dikeyimzalar);
                // k is the 1-based number shown at the start of each result line and always equals
                // i + 1.
                int k = 0;
                for (int i = 0; i < dikeyimzalar.size(); i++) {
                    k += 1;
                    byte[] tekimza = (byte[]) dikeyimzalar.get(i);

                    byte[] shs = imzanesnesi.imzadanSertifikaAl(tekimza);

                    sbn.sertifikaYukle(shs);

                    
                    // İmzadaki sertifikanın iptal durumu OCSP ile sorgulanır.
                   int ocspsonuc = imzanesnesi.imzadanSertifikaOCSPSorgusuYap(tekimza);
                   
                    // 560 and 561 are the OCSP outcomes the code distinguishes as good and
                    // revoked; any other value is only printed and does not by itself mark the
                    // signature invalid.
                    if (ocspsonuc == 560) {
                        System.out.println("OCSP sertifika Geçerli");
                    }else if(ocspsonuc == 561){
                        System.out.println("OCSP sertifika İptal Edilmiş.");
                    }else{
                        System.out.println("OCSP"+ocspsonuc);
                    }
                                        
                    System.out.println("Dikey imza : " + dikeyimzalar.size());
                    // Example of the decision below: imzaDogrula giving 20 with OCSP 561 is
                    // reported invalid, while 20 with any OCSP code other than 561 is reported
                    // valid; a result that is neither 20 nor 21, without revocation, is reported
                    // as not verifiable.
                    int dsonuc = imzanesnesi.imzaDogrula(tekimza);
                    
                    // 20 ise geçerli, 21 ise geçersiz imza; iptal edilmiş sertifika ile atılan imza geçersiz sayılır
                    if (dsonuc == 20 && ocspsonuc != 561) {
                        System.out.println("İmza Geçerli = " + dsonuc);

                        imzamesaji += k + ". İmza Geçerli. " + "\u2714"
                                + " İmza Sahibi: " + sbn.sertifikaSahibiIsimAl() + " TC: "
                                + sbn.sertifikaSahibiTanimlayiciNoAl() + "\n";

                        // The organisation line is added only when the loaded certificate carries
                        // one.
                        if (sbn.sertifikaSahibiKurumAl() != null) {
                            imzamesaji += "    Kurum: " + sbn.sertifikaSahibiKurumAl() + "\n";
                        }

                    } else if (dsonuc == 21 || ocspsonuc == 561) {
                        System.out.println("İmza Geçersiz.");
                        imzamesaji += k + ". İmza Geçersiz. " + "\u2716"
                                + " İmza Sahibinin Adı Soyadı: " + sbn.sertifikaSahibiIsimAl()
                                + " TC: " + sbn.sertifikaSahibiTanimlayiciNoAl() + "\n";
                    } else {
                        System.out.println("Imza dogrulanamadı, hata kodu = " + dsonuc);
                        imzamesaji += k + ". İmza doğrulanamadı. " + "\n";
                    }

                    // A signature with no readable timestamp time is reported as missing and its
                    // timestamp is not verified; when a time exists, 707 is reported valid, 708 as
                    // not verifiable, and other codes are only printed.
                    Date zaman = udi.imzadanZamanDamgasiOku(tekimza);
                    if (zaman != null) {
                        int zdSonuc = udi.imzadakiZamanDamgasiniDogrula(tekimza);
                        if (zdSonuc == 707) {
                            System.out.println("Zaman Damgası İmza Geçerli = " + zdSonuc);
                            SimpleDateFormat bicim = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            System.out.println("Doğrulama zaman bilgisi : " + bicim.format(zaman));
                            imzamesaji += k + ". Zaman damgası geçerli. " + "\u2714"
                                    + " Zaman Bilgisi: " + bicim.format(zaman) + "\n";
                        } else if (zdSonuc == 708) {
                            imzamesaji += k + ". Zaman damgası doğrulanamadı. " + "\u2716" + "\n";
                        } else {
                            System.out.println("Zaman Damgası dogrulanamadı, hata kodu = " + zdSonuc);
                        }
                    } else {
                        imzamesaji += k + ". Zaman damgası bulunamadı. " + "\u2716" + "\n";
                    }
                }
                return true;
            }
            
            // İmzadaki paralel imzalar alınır ve ayrı ayrı doğrulanır.
            Vector paralelimzalar = imzanesnesi.paralelImzalariAl(imza);
            System.out.println("Paralel imzasayısı : " + paralelimzalar);
            int k = 0;
            for (int i = 0; i < paralelimzalar.size(); i++) {
                k += 1;
                byte[] tekimza = (byte[]) paralelimzalar.get(i);

                System.out.println("paralel imza : " + tekimza);
                
                byte[] shs = imzanesnesi.imzadanSertifikaAl(tekimza);
                
                // The checks from here on mirror the serial branch line for line, so any change to
                // the validity rules must be made in both loops.
                sbn.sertifikaYukle(shs);

                int ocspsonuc = imzanesnesi.imzadanSertifikaOCSPSorgusuYap(tekimza);
                if (ocspsonuc == 560) {
                    System.out.println("OCSP sertifika Geçerli");
                } else if (ocspsonuc == 561) {
                    System.out.println("OCSP sertifika İptal Edilmiş.");
                } else {
                    System.out.println("OCSP" + ocspsonuc);
                }
                
                int dsonuc = imzanesnesi.imzaDogrula(tekimza);
                if (dsonuc == 20 && ocspsonuc != 561) {
                    System.out.println("İmza Geçerli = " + dsonuc);

                    imzamesaji += k + ". İmza Geçerli. " + "\u2714"
                            + " İmza Sahibi: " + sbn.sertifikaSahibiIsimAl() + " TC: "
                            + sbn.sertifikaSahibiTanimlayiciNoAl() + "\n";

                    if (sbn.sertifikaSahibiKurumAl() != null) {
                        imzamesaji += "    Kurum: " + sbn.sertifikaSahibiKurumAl() + "\n";
                    }

                } else if (dsonuc == 21 || ocspsonuc == 561) {
                    System.out.println("İmza Geçersiz.");
                    imzamesaji += k + ". İmza Geçersiz. " + "\u2716"
                            + " İmza Sahibinin Adı Soyadı: " + sbn.sertifikaSahibiIsimAl()
                            + " TC: " + sbn.sertifikaSahibiTanimlayiciNoAl() + "\n";
                } else {
                    System.out.println("Imza dogrulanamadı, hata kodu = " + dsonuc);
                    imzamesaji += k + ". İmza doğrulanamadı. " + "\n";
                }

                Date zaman = udi.imzadanZamanDamgasiOku(tekimza);
                if (zaman != null) {
                    int zdSonuc = udi.imzadakiZamanDamgasiniDogrula(tekimza);
                    if (zdSonuc == 707) {
                        System.out.println("Zaman Damgası İmza Geçerli = " + zdSonuc);
                        SimpleDateFormat bicim = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        System.out.println("Doğrulama zaman bilgisi : " + bicim.format(zaman));
                        imzamesaji += k + ". Zaman damgası geçerli. " + "\u2714"
                                + " Zaman Bilgisi: " + bicim.format(zaman) + "\n";
                    } else if (zdSonuc == 708) {
                        imzamesaji += k + ". Zaman damgası doğrulanamadı. " + "\u2716" + "\n";
                    } else {
                        System.out.println("Zaman Damgası dogrulanamadı, hata kodu = " + zdSonuc);
                    }
                } else {
                    imzamesaji += k + ". Zaman damgası bulunamadı. " + "\u2716" + "\n";
                }
            }

            return true;
        } catch (Exception exc) {
            // Any exception, including a missing signature file, returns false after printing a
            // generic line; the exception message is not recorded anywhere.
            System.out.println("Hataya düştü");
            return false;
        }

    }

}
