// Stand-in for the hosts this machine lacks, in one program:
//  - the web service (HTTPS, port 443, api.service.example and www.service.example): /init, /user/login,
//    /user/profile, /user/coin and /lisans_indir/setup.exe, answering in the shapes EImzaForm parses;
//  - the time-stamp authority (RFC 3161, HTTP port 80, path /) that ImzaOlusturma names;
//  - the OCSP responder (HTTP port 80, path /ocsp) named in the stand-in card's AIA extension, signed by the
//    stand-in CA; serial numbers (hex) listed in iptal.txt in the run folder are answered revoked.
// It is a billing stand-in and answers unpaid: every user's credit is 0, and no start, setting, argument,
// file or endpoint raises it. Only test code may put a credit into `kontorler`.
// Use: java SahteSunucu <run folder with the keys of anahtarlar.sh> <stubs folder with the data files>
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.Req;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.UnknownStatus;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class SahteSunucu {

    // Kullanıcıların kontörü (TC → kontör); kaydı olmayanınki 0.
    static final Map<String, Integer> kontorler = new ConcurrentHashMap<>();
    // Oturumlar (erişim anahtarı → TC).
    private static final Map<String, String> oturumlar = new ConcurrentHashMap<>();
    // Yalnızca testler açar: zaman damgası sunucusu yanıt vermez (500).
    static volatile boolean zamanDamgasiKapali;
    private static final char[] SIFRE = "sifre123".toCharArray();

    public static void main(String[] args) throws Exception {
        baslat(new File(args[0]), new File(args[1]));
        System.out.println("Sahte sunucu çalışıyor: 80 (zaman damgası, OCSP) ve 443 (web servisi)");
    }

    public static void baslat(File calisma, File veri) throws Exception {
        KeyStore ca = depo(new File(calisma, "ca.p12"));
        KeyStore tsa = depo(new File(calisma, "tsa.p12"));
        PrivateKey caAnahtari = (PrivateKey) ca.getKey("ca", SIFRE);
        X509CertificateHolder caSertifikasi = new JcaX509CertificateHolder((X509Certificate) ca.getCertificate("ca"));
        DigestCalculatorProvider ozetler = new JcaDigestCalculatorProviderBuilder().build();

        TimeStampTokenGenerator damgaUretici = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", (PrivateKey) tsa.getKey("tsa", SIFRE),
                        (X509Certificate) tsa.getCertificate("tsa")),
                ozetler.get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)), new ASN1ObjectIdentifier("1.2.3.4.1"));
        damgaUretici.addCertificates(new JcaCertStore(Collections.singletonList(tsa.getCertificate("tsa"))));

        HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
        http.createContext("/", isleyici("application/timestamp-reply", d -> {
            if (zamanDamgasiKapali) {
                throw new IllegalStateException("Zaman damgası sunucusu kapalı");
            }
            TimeStampRequest istek = new TimeStampRequest(d.getRequestBody().readAllBytes());
            synchronized (damgaUretici) {
                return new TimeStampResponseGenerator(damgaUretici, TSPAlgorithms.ALLOWED)
                        .generate(istek, BigInteger.valueOf(System.nanoTime()), new Date()).getEncoded();
            }
        }));
        http.createContext("/ocsp", isleyici("application/ocsp-response", d -> {
            OCSPReq istek = new OCSPReq(d.getRequestBody().readAllBytes());
            String iptaller = Files.readString(new File(calisma, "iptal.txt").toPath()).toLowerCase();
            BasicOCSPRespBuilder uretici = new BasicOCSPRespBuilder(caSertifikasi.getSubjectPublicKeyInfo(),
                    ozetler.get(CertificateID.HASH_SHA1));
            for (Req r : istek.getRequestList()) {
                CertificateID kimlik = r.getCertID();
                String seriNo = kimlik.getSerialNumber().toString(16);
                uretici.addResponse(kimlik, !kimlik.matchesIssuer(caSertifikasi, ozetler) ? new UnknownStatus()
                        : iptaller.lines().anyMatch(s -> s.trim().replaceFirst("^0+", "").equals(seriNo))
                                ? new RevokedStatus(new Date(), CRLReason.unspecified) : CertificateStatus.GOOD);
            }
            return new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, uretici.build(
                    new JcaContentSignerBuilder("SHA256withRSA").build(caAnahtari),
                    new X509CertificateHolder[] {caSertifikasi}, new Date())).getEncoded();
        }));
        http.start();

        KeyManagerFactory anahtarlar = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        anahtarlar.init(depo(new File(calisma, "web.p12")), SIFRE);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(anahtarlar.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/init", isleyici("application/json", d -> json(new JSONObject().put("success", true)
                .put("data", new JSONObject().put("version", new JSONObject().put("eimzala",
                        Integer.parseInt(Files.readString(new File(veri, "surum.txt").toPath()).trim())))))));
        https.createContext("/user/login", isleyici("application/json", d -> {
            String tcno = new JSONObject(new String(d.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).optString("tcno");
            boolean kayitli = Files.readAllLines(new File(veri, "kullanicilar.txt").toPath()).stream()
                    .anyMatch(satir -> satir.trim().equals(tcno));
            if (!kayitli) {
                return json(new JSONObject().put("success", false).put("errorMessage", "Kullanıcı bulunamadı."));
            }
            String anahtar = UUID.randomUUID().toString();
            oturumlar.put(anahtar, tcno);
            return json(new JSONObject().put("success", true).put("data", new JSONObject().put("access_key", anahtar)));
        }));
        https.createContext("/user/profile", isleyici("application/json", d -> kontor(d, false)));
        https.createContext("/user/coin", isleyici("application/json", d -> kontor(d, true)));
        https.createContext("/lisans_indir/setup.exe", isleyici("application/octet-stream",
                d -> Files.readAllBytes(new File(veri, "setup.exe").toPath())));
        https.start();
    }

    // Kalan kontörü verir; harca ise önce, varsa, bir kontör düşer.
    private static byte[] kontor(HttpExchange d, boolean harca) {
        String tc = oturumlar.get(String.valueOf(d.getRequestHeaders().getFirst("AccessToken")));
        if (tc == null) {
            return json(new JSONObject().put("success", false).put("errorMessage", "Oturum bulunamadı."));
        }
        int kalan = harca ? kontorler.compute(tc, (k, v) -> v == null || v <= 0 ? 0 : v - 1)
                : kontorler.getOrDefault(tc, 0);
        return json(new JSONObject().put("success", true)
                .put("data", new JSONArray().put(new JSONObject().put("kontor_miktar", kalan))));
    }

    private static byte[] json(JSONObject nesne) {
        return nesne.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static KeyStore depo(File dosya) throws Exception {
        return KeyStore.getInstance(dosya, SIFRE);
    }

    private interface Yanit {
        byte[] olustur(HttpExchange d) throws Exception;
    }

    private static HttpHandler isleyici(String tur, Yanit yanit) {
        return d -> {
            byte[] govde;
            int durum = 200;
            try {
                govde = yanit.olustur(d);
            } catch (Exception e) {
                durum = 500;
                govde = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            d.getResponseHeaders().set("Content-Type", tur);
            d.sendResponseHeaders(durum, govde.length);
            try (OutputStream out = d.getResponseBody()) {
                out.write(govde);
            }
        };
    }
}
