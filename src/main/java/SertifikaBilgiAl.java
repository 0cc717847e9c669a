// EImzaForm'da yalnızca nesnesi oluşturulur.
public class SertifikaBilgiAl {
}
