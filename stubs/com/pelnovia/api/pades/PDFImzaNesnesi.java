// Stand-in for the card SDK's PAdES object: signs a PDF's byte range with the stand-in card as a detached
// CMS (ETSI.CAdES.detached), embeds it with PDFBox and saves incrementally, so earlier signatures stay. Each
// signature of a PDF is handed out as a one-signer CMS with its signed bytes attached, so that the CAdES
// checks of ImzaIslemNesnesi serve PAdES too.
package com.pelnovia.api.pades;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Vector;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1InputStream;

import com.pelnovia.api.cades.ImzaIslemNesnesi;

public class PDFImzaNesnesi extends ImzaIslemNesnesi {

    // 11 başarılı; diğerleri hata kodu.
    public int pdfImzala(byte[] pdf, String sonucdosya) {
        try (PDDocument belge = Loader.loadPDF(pdf)) {
            PDSignature imza = new PDSignature();
            imza.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            imza.setSubFilter(PDSignature.SUBFILTER_ETSI_CADES_DETACHED);
            imza.setSignDate(Calendar.getInstance());
            belge.addSignature(imza, icerik -> {
                byte[] cms = akilliKarttaImzala(icerik.readAllBytes(), false);
                if (cms == null) {
                    throw new IOException("Kart ile imzalanamadı");
                }
                return cms;
            });
            try (OutputStream cikis = new FileOutputStream(sonucdosya)) {
                belge.saveIncremental(cikis);
            }
            return 11;
        } catch (Exception e) {
            e.printStackTrace();
            return 12;
        }
    }

    // PDF'teki her imza; PDF okunamazsa boş.
    @Override
    public Vector paralelImzalariAl(byte[] pdf) {
        Vector imzalar = new Vector();
        try (PDDocument belge = Loader.loadPDF(pdf)) {
            for (PDSignature imza : belge.getSignatureDictionaries()) {
                // İmza alanındaki dolgu sıfırları atılır.
                byte[] cms = new ASN1InputStream(imza.getContents()).readObject().getEncoded();
                imzalar.add(birlestir(Collections.singletonList(cms), imza.getSignedContent(pdf)).getEncoded());
            }
        } catch (Exception e) {
            // PDF değil
        }
        return imzalar;
    }

    // PAdES imzalarında dikey imza yoktur.
    @Override
    public Vector dikeyImzalariAl(byte[] pdf) {
        return new Vector();
    }
}
