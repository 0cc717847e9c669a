// PAdES arşivleme: EImzaForm yalnızca arşiv mesajını okur ve siler.
public class PDFImzaArsivle {

    public String arsivmesaji = "";
}
