/*
 * Builds a Swing window that signs and verifies files with an e-signature smart card in two
 * formats: CAdES, which writes a separate .p7s file, and PAdES, which signs inside a PDF. Before
 * the frame is built, main asks a remote service for the current version and can download and run
 * an installer. Each signing button follows the same order: check the user's ID number, the chosen
 * file and the PIN; get an access key by HTTPS login; read the remaining credit; call the signer
 * object; and deduct credit only after a successful signature. All instances share static state:
 * the signer objects, the raw ID number and a user Preferences node that keeps the access key. A
 * file must be chosen first, because the chooser handler sets the output paths that the signers
 * read.
 */
import com.pelnovia.api.SertifikaBilgiNesnesi;
import com.pelnovia.api.pades.PDFImzaNesnesi;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Blob;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.border.MatteBorder;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main frame. The handlers are anonymous classes inside initComponents, and they talk to the
 * signer objects and the remote service through the static fields and static helper methods below.
 */
public class EImzaForm extends JFrame {

	
	/**
	 * The static signer objects are shared by every EImzaForm, so message fields set on them by
	 * one frame are seen by any other frame built later.
	 */
	public static PDFImzaNesnesi imza_nesnesi = new PDFImzaNesnesi();
	//Cades imzalama
	public static ImzaOlusturma imza = new ImzaOlusturma();
	//Pades imzalama
	public static PDFImzaOlustur pdfimza = new PDFImzaOlustur();
	//Pades arşivleme
	public static PDFImzaArsivle pdfarsivle = new PDFImzaArsivle();
	public static SertifikaBilgiAl sertifikabilgial = new SertifikaBilgiAl();

	public String eshs_sertifikasi_dosya_adi = "c:\\windows\\TURKTRUST_Elektronik_Sertifika_Hizmet_Saglayicisi_h7.crt";
	public String kok_sertifikalari_path = "c:\\windows\\";
	public Blob imzalanacak_veri;
	public String karakter_seti ="UTF-8";
	public boolean baglantivar=false;
	/**
	 * Running log text that the installer download appends the download URL to.
	 */
	public static String genellog="Tüm İmza Logları";
	/**
	 * Error text from the most recent failed login, taken from the server's errorMessage field.
	 * The focus listener and the signing buttons read it after getaccessToken returns an empty
	 * string.
	 */
	public static String loginhatasi="";
	DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	SertifikaBilgiNesnesi sertiff = new SertifikaBilgiNesnesi();

	public int karttakilimi = 1;
	/**
	 * Build number of this client. main compares it with the number the server reports and offers
	 * an update when the two differ.
	 */
	public static int version=3; 
	
	private JMenu jMenu;
    /**
     * Copy/paste popup filled by addAction and attached to text components by setPopup.
     */
    JPopupMenu popupMenu = new JPopupMenu();
    private JLabel jLabel1;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JLabel lblKalanKredi;


	private JScrollPane jScrollPane;
	private JTextField txtKartPin;
	private JTextField txtKullaniciAdi;

	/**
	 * Create the frame.
	 */
	public EImzaForm() {
		
		getContentPane().setBackground(new Color(255, 255, 255));
		setResizable(false);
		// initComponents must run after the content pane background is set, because it builds
		// every child and installs the layout.
		initComponents();
	
		
	}

	 private void initComponents()  {

	        // The menu has to exist before addAction runs, since addAction adds an item to it.
	        jMenu = new JMenu("Edit");

	        // Registers Ctrl+C for copy. The same action object goes into both the menu and the
	        // popup.
	        addAction(new DefaultEditorKit.CopyAction(), KeyEvent.VK_C, "Kopyala");
	        addAction(new DefaultEditorKit.PasteAction(), KeyEvent.VK_V, "Yapıştır");
	        

	        jPanel1 = new JPanel();
	        jLabel1 = new JLabel();
	        jLabel1.setForeground(new Color(255, 255, 255));
	        jLabel1.setFont(new Font("Verdana", Font.PLAIN, 12));
	        jLabel1.setBounds(184, 0, 452, 14);
	        
	        // This is a local variable that hides the field of the same name. The focus listener
	        // below and the rest of this method use this instance.
	        PlaceholderTextField txtKullaniciAdi = new PlaceholderTextField("");
	        txtKullaniciAdi.setColumns(20);
	        txtKullaniciAdi.setPlaceholder("KULLANICI ADI");
	        Font f = txtKullaniciAdi.getFont();
	        // The font is set again further down to 11 pt Verdana, and that later setting is the
	        // one that takes effect.
	        txtKullaniciAdi.setFont(new Font(f.getName(), f.getStyle(), 30));
	        txtKullaniciAdi.setText("");
	        
	        //Kullanıcı adına TC girilip alandan çıkıldığında çalışır.
	        txtKullaniciAdi.addFocusListener(new FocusAdapter() {
	        	@Override
	        	public void focusLost(FocusEvent e) {
	        		// Boşsa ya da TC zaten maskelenmişse yeniden işlenmez.
	        		if(txtKullaniciAdi.getText().trim().equals("") || txtKullaniciAdi.getText().contains("*"))
					{
					}
	        		else
	        		{
		            
			            String tcNum = txtKullaniciAdi.getText();
			            // kimlikno holds the unmasked value that the signing buttons validate and
			            // print; the visible field shows only the masked form.
			            kimlikno=txtKullaniciAdi.getText();
			            
			            //Oturum anahtarı yoksa kullanıcıyı sorgula
			            if(pref.get("accesskey", "")=="")
			            {
			            	// Logs in with the ID alone. getaccessToken returns an empty string
			            	// literal on every failure path; on success the key goes into the
			            	// Preferences node so later clicks reuse it.
			            	String accesskey = getaccessToken(tcNum,"");
			            	if(accesskey!="")
			            	{
			            		pref.put("accesskey", accesskey);
			            	}
			            	else if(loginhatasi.equals("Kullanıcı bulunamadı."))
			            	{
			            		JOptionPane.showMessageDialog(null, "Üyeliğiniz bulunmuyor. Kullanıcı kaydı için info@service.example a talep maili gönderebilirsiniz.", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
			            		txtKullaniciAdi.setText("");
			            		txtKullaniciAdi.requestFocus();
			            		return;
			            	}
			            }
			            
			            //TC KİMLİK NUMARASI MASKELEME
						  int STARTLENGTH=3;
						  int ENDLENGTH=3;
						  // Keeps the first 3 and last 3 characters and stars the rest. For
						  // example, "12345678901" (length 11) gives maskedLength 5 and becomes
						  // "123*****901".
						  int maskedLength=tcNum.length()-(STARTLENGTH+ENDLENGTH);
			
						  StringBuilder sb=new StringBuilder();
						  for(int i=0;i<maskedLength;i++)
						  {
						    sb.append("*");
						  }
						  // With fewer than 6 characters, maskedLength is negative and the text is
						  // shown unchanged. With exactly 6 characters no stars are added.
						  String maskedTc= maskedLength<0 ? tcNum : tcNum.substring(0,STARTLENGTH)+sb+tcNum.substring(tcNum.length()-ENDLENGTH,tcNum.length());
						  System.out.println("\nTC: "+maskedTc);
						  txtKullaniciAdi.setText(maskedTc);
						  // Grey text marks the field as holding a masked value.
						  txtKullaniciAdi.setForeground(new Color(153, 153, 153));
	        		}
	            }
	        });
	        
	        
	        
	        
	        
	        
	        txtKullaniciAdi.setFont(new Font("Verdana", Font.PLAIN, 11));
	        txtKullaniciAdi.setToolTipText("Bu alana E-İmza kartını kullanmaya yetkilinin TC sini giriniz");
	        txtKullaniciAdi.setBounds(183, 25, 208, 26);
	        
	        jLabel4 = new JLabel();

	        lblKalanKredi = new JLabel();
	        lblKalanKredi.setFont(new Font("Verdana", Font.PLAIN, 12));
	        lblKalanKredi.setBounds(17, 132, 152, 14);
	        
	        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	        setTitle("service.example");
	        setBackground(new Color(255, 255, 255));
	        setFont(new Font("Verdana", Font.PLAIN, 10));
	        // Closing the window removes the stored access key and user name from the user
	        // Preferences node. Because that node outlives the process, this makes the next launch
	        // log in again.
	        addWindowListener(new WindowAdapter() {
	    			public void windowClosing(WindowEvent evt) {
	    				pref.remove("accesskey");
	    				pref.remove("kullanici");
	    			}
	    		});

	        jPanel1.setBackground(new Color(255, 255, 255));

	        jLabel1.setBackground(new Color(255, 255, 255));
	        jLabel1.setText("Lütfen e-imza token cihazının bilgisayara takılı olduğundan emin olunuz.");
	        
	        
	        

	        jLabel4.setBackground(new Color(204, 204, 204));
	        jLabel4.setFont(new Font("Verdana", Font.ITALIC, 10));
	        jLabel4.setForeground(new Color(102, 102, 102));
	        jLabel4.setText("<html> E-imza uygulamasını kullanabilmek için kart sürücüsünün bilgisayarınıza <br>kurulmuş olması gerekmektedir. Kart PIN Kodu alanına kullandığınız <br>e-imza kartının PIN Kodunu yazınız.</html>");
	        jLabel4.setToolTipText("");
	        
	               
	        
	        
	        
	        lblKalanKredi.setBackground(new Color(255, 255, 255));
	        
	        JLabel lblEimzaimg = new JLabel("");
	        lblEimzaimg.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(
					this.getClass().getResource("logoeimzala.png"))));
	        lblEimzaimg.setInheritsPopupMenu(false);
	        lblEimzaimg.setIconTextGap(2);
	        // The content pane stacks jPanel1 above a row holding the driver hint label and the
	        // logo. Only jPanel1 stretches, up to Short.MAX_VALUE.
	        GroupLayout layout = new GroupLayout(getContentPane());
	        layout.setHorizontalGroup(
	            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
	            .addGroup(layout.createSequentialGroup()
	                .addContainerGap()
	                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 393, GroupLayout.PREFERRED_SIZE)
	                .addGap(56, 56, 56)
	                .addComponent(lblEimzaimg)
	                .addContainerGap())
	        );
	        layout.setVerticalGroup(
	            layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
	            .addGroup(layout.createSequentialGroup()
	                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 294, Short.MAX_VALUE)
	                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                    .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
	                    .addComponent(lblEimzaimg))
	                .addContainerGap())
	        );

	        // With a null layout, every child of the panel is placed by its own setBounds call.
	        jPanel1.setLayout(null);
	        jPanel1.add(txtKullaniciAdi);

	        jPanel1.add(jLabel1);
	        jPanel1.add(lblKalanKredi);
	             
	        // Another local that hides a field. The button handlers below read the PIN from this
	        // instance.
	        PlaceholderPasswordField txtKartPin = new PlaceholderPasswordField("");
	        txtKartPin.setPlaceholder("E-İMZA PİN KODU");
	        txtKartPin.setEchoChar('*');
	        txtKartPin.setFont(new Font("Verdana", Font.PLAIN, 11));
	        txtKartPin.setToolTipText("Bu alana E-İmza kartının PIN kodunu giriniz");
	        txtKartPin.setBounds(449, 25, 187, 26);
	        jPanel1.add(txtKartPin);
	        getContentPane().setLayout(layout);
	        
	        jScrollPane = new JScrollPane();
	        jScrollPane.setBounds(10, 150, 627, 140);
	        jPanel1.add(jScrollPane);
	        
	        // Output area where verification and signing messages are appended.
	        txtbilgi = new JTextArea();
	        jScrollPane.setViewportView(txtbilgi);
	        txtbilgi.setRows(5);
	        txtbilgi.setColumns(20);
	        txtbilgi.setForeground(Color.BLUE);
	        
	        
	        // main calls pack afterwards, which resizes the frame to the preferred size of the
	        // GroupLayout.
	        setBounds(0, 0, 585, 383);
	        
	        /*Oturum açan kullanıcı varsa ekrana getirelim*/
	        if(pref.get("kullanici", "")!="")
	        {
	        	txtKullaniciAdi.setText(pref.get("kullanici", ""));
	        }
	        /*Oturum açan kullanıcı varsa ekrana getirelim*/
	        
	        
	        
	     // Pades imza doğrulama
	      			JButton btnPadDog = new JGradientButtonSimple("İMZA DOĞRULAMA",new Color(156, 185, 210,1), new Color(107,198,215,1));
	      			// PAdES verification. It accepts only paths whose extension compares equal to
	      			// ".pdf" ignoring case, then appends the verifier's message whether or not
	      			// verification succeeded.
	      			btnPadDog.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent event) {

	      					// Math.max(0, …) covers a name with no dot: lastIndexOf gives -1, so
	      					// the whole text is compared. The initial " DOSYA ADI" therefore fails
	      					// the check, while "C:\x\a.PDF" yields ".PDF" and passes.
	      					String extension = txtDosyaAdi.getText().substring(Math.max(0, txtDosyaAdi.getText().lastIndexOf(".")));
      						boolean filetype=extension.equalsIgnoreCase(".pdf");
      						System.out.println("Dosya Uzantısı:"+(extension.equalsIgnoreCase(".pdf"))+"\n");
      						
      						if(!filetype)
      						{
      							JOptionPane.showMessageDialog(null, "Lütfen PDF dosyası seçiniz.", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
      							return;
      							
      						}
      						
      						
      						if(pdfimza.imzadogrula(txtDosyaAdi.getText()))
	      					{
	      						// The progress bar is created only after imzadogrula has already
	      						// returned.
	      						new CountUpProgressBar("Belge doğrulanıyor...");
	      						
	      						txtbilgi.append(pdfimza.imzamesaji);
	      					}
	      					else
	      					{
	      						System.out.println("Doğrulamada hata var");
	      						txtbilgi.append(pdfimza.imzamesaji);
	      					}
	      				}
	      			});
	      			btnPadDog.setBounds(496, 117, 139, 29);
	      			btnPadDog.setBackground(new Color(156,185,210,1));
	      			btnPadDog.setBorder(BorderFactory.createMatteBorder(
	      					0, 0, 1, 1, Color.black));
	      			jPanel1.add(btnPadDog);
	     // Pades imza doğrulama
	      			
	      			//Cades imza doğrulama
                    JButton btnCadDog = new JGradientButtonSimple("İMZA DOĞRULAMA",new Color(156, 185, 210,1), new Color(107,198,215,1));
                    // CAdES verification. It has no extension check, and it clears the message
                    // fields and the output area first so results from an earlier run are not
                    // mixed in.
                    btnCadDog.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent event)
                        {
                            imza.imzamesaji="";
                            imza.hatamesaji="";
                            txtbilgi.setText("");
                            if(imza.cadesimzadogrula(txtDosyaAdi.getText()))
                            {
                                new CountUpProgressBar("Belge doğrulanıyor...");
                                txtbilgi.append(imza.imzamesaji);
                            }
                            else
                            {
                                System.out.println("Doğrulamada hata var");
                                txtbilgi.append("İmza Doğrulanamadı.");
                                txtbilgi.append(imza.imzamesaji);
                            }
                        }
                    });
                    btnCadDog.setBounds(268, 116, 142, 30);
                    btnCadDog.setBackground(new Color(156,185,210,1));
                    btnCadDog.setBorder(BorderFactory.createMatteBorder(
                            0, 0, 1, 1, Color.black));
                    jPanel1.add(btnCadDog);
	      			
	      			
	      		// Pades imzalama butonu
	      			
	      			JButton btnPadImzala = new JGradientButtonSimple("İMZALA",new Color(156, 185, 210,1), new Color(107,198,215,1));
	      			// PAdES signing. The checks run in a fixed order: PDF extension, ID present,
	      			// 11 characters, file chosen, numeric ID, PIN present. Then come the token,
	      			// the credit check, signing and the credit deduction. Each failed check shows
	      			// a dialog and returns.
	      			btnPadImzala.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent event) {
	      					
	      					System.out.println("Pades İmzalama :" +kimlikno);
	      					
	      				        	
	      				        	
      						String extension = txtDosyaAdi.getText().substring(Math.max(0, txtDosyaAdi.getText().lastIndexOf(".")));
      						boolean filetype=extension.equalsIgnoreCase(".pdf");
      						
      						if(!filetype)
      						{
      							JOptionPane.showMessageDialog(null, "Lütfen PDF dosyası seçiniz.", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
      							return;
      							
      						}
      						
      						// kimlikno stays null until the user-name field has lost focus once
      						// with text in it.
      						if(kimlikno==null)
      						{
      							JOptionPane.showMessageDialog(null, "Kullanıcı adını girmelisiniz.", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
      							return;
      						}
      						if(kimlikno.isEmpty())
      						{
      							JOptionPane.showMessageDialog(null, "Kullanıcı adını girmelisiniz.", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
      							return;
      						}
      						if(kimlikno.length()!=11)
      						{
      							JOptionPane.showMessageDialog(null, "Kullanıcı adı 11 haneli olmalıdır.", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
      							return;
      						}
	      					
	      					// imzalanacakdosya is set by the file chooser handler.
	      					if(imza.imzalanacakdosya=="")
	      					{
	      						JOptionPane.showMessageDialog(null, "İmzalanacak dosyayı seçmelisiniz.", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
	      						return;
	      					}
	      					
	      					  try {
	      					    // parseDouble only confirms that the 11 characters parse as a
	      					    // number. The parsed value is not used.
	      					    Double.parseDouble(kimlikno);
	      					  } catch (NumberFormatException nfe) {
	      						JOptionPane.showMessageDialog(null, "Kullanıcı adı TC Kimlik numarası olmalıdır. Harf içeremez...!", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
	      					    return;
	      					  }
	      					
	      					if(txtKartPin.getText().isEmpty())
    						{
    
    							JOptionPane.showMessageDialog(null, "Kart PIN Numarasını girmelisiniz.", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
    							return;
    						}
	      					
	      					// Reuses a stored access key. Only when the lookup gives back the
	      					// empty default does it log in, passing the entered PIN along.
	      					if(pref.get("accesskey", "")=="")
		      				{
		      				String accesskey = getaccessToken(kimlikno,txtKartPin.getText());
		      				if(accesskey=="")
		      				{
		      		
		      					txtbilgi.setText("");
		      					txtbilgi.append(loginhatasi);
		      					return;
		      				}
		      				else
		      				{
		      					
			      				  pref.put("accesskey", accesskey);
			      				  System.out.println("Token : alındı");
		      				}
		      				}
	      					
	      					// The credit balance comes back as text. For example, "3" lets signing
	      					// continue and "0" stops it with a message.
	      					String kalankontor = kredisorgula(pref.get("accesskey", ""));
	      					
      						lblKalanKredi.setText("Kalan Kredi: " + kalankontor);
      						if(Integer.parseInt(kalankontor)<=0)
      						{
      							System.out.println("Krediniz Bitti: " + Integer.parseInt(kalankontor));
      							txtbilgi.append("Yeterli kontörünüz bulunmadığı için imzalama yapılamıyor !\n");
      							return;
      						}
	      					
	      					// The output path was built by the file chooser. For example,
	      					// "C:\docs\a.pdf" becomes "C:\docs\signed_a.pdf".
	      					String imzalipdf= imza.imzalidosya;
	      					
	      					// Arguments are the source path, the PIN and the output path. The PIN
	      					// field is cleared only on success.
	      					if(pdfimza.olustur(txtDosyaAdi.getText(),txtKartPin.getText(),imzalipdf))
	      					{
	      						new CountUpProgressBar("Belge imzalanıyor...");
	      						
	      						System.out.println("İmza başarılı");
	      						txtKartPin.setText("");                                                
	      						txtbilgi.append("İmzalama işlemi başarıyla gerçekleştirildi. İmza geçerli. ✔");
	      						
	      						txtbilgi.append(pdfimza.imzamesaji);
	      						
	      						
	      						//Kredi düşümü ve ekranda gerekli güncellemeler
		      					kalankontor = kredidusumu(pref.get("accesskey", ""));
		
		      					System.out.println("Kalan Kontör Düşümü : " + Integer.parseInt(kalankontor));
		      					lblKalanKredi.setText("Kalan Kredi: " + kalankontor);
	                           // Builds a second, hidden frame only to use its copy/paste popup;
	                           // setPopup attaches that popup to this frame's output area.
	                           EImzaForm support = new EImzaForm();
	 						 	support.setPopup(txtbilgi);
	      					}
	      					else
	      					{
	      						// If the native library could not be loaded, the installer is
	      						// fetched and run. Any other error text is appended to the output
	      						// area.
	      						if(pdfimza.hatamesaji=="JNI kütüphanesi yüklenemedi")
	      						{
	      							guncelkurulumindir();
	      						}
	      						else
	      						{
	      							System.out.println("hata var");
	      							txtbilgi.append(pdfimza.hatamesaji);
	      						}
	      					}
	      				}
	      			});

	      			btnPadImzala.setBackground(new Color(156,185,210));
	      			btnPadImzala.setFont(new Font("Verdana", Font.PLAIN, 11));
	      			btnPadImzala.setBounds(496, 90, 139, 26);
	      			btnPadImzala.setBorder(BorderFactory.createMatteBorder(
	      					1, 0, 0, 1, Color.black));
	      			jPanel1.add(btnPadImzala);
		     // Pades imzalama butonu
	      			
		      // Cades imzalama butonu
	      			JButton btnCadImzala = new JGradientButtonSimple("İMZALA",new Color(156, 185, 210,1), new Color(107,198,215,1));
	      			// CAdES signing. It has the same user and PIN checks as PAdES, but any file
	      			// type is accepted, and the extension only decides the output name.
	      			btnCadImzala.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent event) {
	      					
	      					System.out.println("Cades İmzalama :" +kimlikno);
	      					
	      				        	
		      				    //Kullanıcı bilgileri kontrolü
	      				        	
      						if(kimlikno==null)
      						{
      							JOptionPane.showMessageDialog(null, "Kullanıcı adını girmelisiniz.", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
      							return;
      						}
      						if(kimlikno.isEmpty())
      						{
      							JOptionPane.showMessageDialog(null, "Kullanıcı adını girmelisiniz.", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
      							return;
      						}
      						if(kimlikno.length()!=11)
      						{
      							JOptionPane.showMessageDialog(null, "Kullanıcı adı 11 haneli olmalıdır.", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
      							return;
      						}
	      					
	      					if(imza.imzalanacakdosya=="")
	      					{
	      						JOptionPane.showMessageDialog(null, "İmzalanacak dosyayı seçmelisiniz.", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
	      						return;
	      					}
	      					
	      					  try {
	      					    Double.parseDouble(kimlikno);
	      					  } catch (NumberFormatException nfe) {
	      						JOptionPane.showMessageDialog(null, "Kullanıcı adı TC Kimlik numarası olmalıdır. Harf içeremez...!", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
	      					    return;
	      					  }
	      					
	      					if(txtKartPin.getText().isEmpty())
    						{
    
    							JOptionPane.showMessageDialog(null, "Kart PIN Numarasını girmelisiniz.", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
    							return;
    						}
	      					
	      					
	      					
	      					
	      				//Kullanıcı bilgileri kontrolü bittiğinde
	      					
	      					
	      					
	      					if(pref.get("accesskey", "")=="")
		      				{
		      				String accesskey = getaccessToken(kimlikno,txtKartPin.getText());
		      				if(accesskey=="")
		      				{
		      		
		      					txtbilgi.setText("");
		      					txtbilgi.append(loginhatasi);
		      					return;
		      				}
		      				else
		      				{
			      				  pref.put("accesskey", accesskey);
			      				  System.out.println("Token : alındı");
		      				}
		      				}
	      					
	      					
	      					// Balance is read and checked before signing; the output name is
	      					// worked out only after the credit check passes.
	      					String kalankontor = kredisorgula(pref.get("accesskey", ""));
	      					
	      					System.out.println("KALAN KONTOR : " + kalankontor);
      						lblKalanKredi.setText("Kalan Kredi: " + kalankontor);
      						if(Integer.parseInt(kalankontor)<=0)
      						{
      							System.out.println("Krediniz Bitti: " + Integer.parseInt(kalankontor));
      							txtbilgi.append("Yeterli kontörünüz bulunmadığı için imzalama yapılamıyor !\n");
      							return;
      						}
	      					
	      				    String extension = txtDosyaAdi.getText().substring(Math.max(0, txtDosyaAdi.getText().lastIndexOf(".")));
      						// The output name gets ".p7s" only when the input lacks it. For
      						// example, "C:\d\a.txt" gives "C:\d\signed_a.txt.p7s", while
      						// "C:\d\x.p7s" gives "C:\d\signed_x.p7s".
      						boolean cadesfile=extension.equalsIgnoreCase(".p7s");
      						String caduzanti ="";
      						if(!cadesfile)
      							caduzanti=".p7s";
	      					String imzalidosya= imza.imzalidosya+caduzanti;
	      					System.out.println("Cades UZANTI: " +imzalidosya);
	      					
	      					// Signing uses the path shown in the file field, the entered PIN and
	      					// the output name computed above.
	      					if(imza.olustur(txtDosyaAdi.getText(),txtKartPin.getText(),imzalidosya))	
	      					{
	      						System.out.println("İmza başarılı");
	      						new CountUpProgressBar("Belge imzalanıyor...");
	      						
	      						txtKartPin.setText("");
	      						txtbilgi.append("İmzalama işlemi başarıyla gerçekleştirildi. İmza geçerli. ✔");
	      						txtbilgi.append(imza.imzamesaji);

	      						
	      						
	      						kalankontor = kredidusumu(pref.get("accesskey", ""));
	      
	      						System.out.println("Kalan Kontör Düşümü : " + Integer.parseInt(kalankontor));
	      						lblKalanKredi.setText("Kalan Kredi: " + kalankontor);
	                           EImzaForm support = new EImzaForm();
	 						 	support.setPopup(txtbilgi);
	      					}
	      					else
	      					{
	      						// A native-library failure triggers the installer download, the
	      						// same as in the PAdES handler.
	      						if(imza.hatamesaji=="JNI kütüphanesi yüklenemedi")
	      						{
	      							guncelkurulumindir();
	      						}
	      						else
	      						{
		      						txtbilgi.append(imza.hatamesaji);
		      						System.out.println("hata var");
	      						}
	      					}
	      				}
	      			});

	      			btnCadImzala.setBounds(268, 90, 142, 26);
	      			btnCadImzala.setBackground(new Color(156,185,210,1));
	      			btnCadImzala.setBorder(BorderFactory.createMatteBorder(
	      					1, 0, 0, 1, Color.black));
	      			jPanel1.add(btnCadImzala);
		     // Cades imzalama butonu
	      			
	      			//Dosya adı metin kutusu
	      			txtDosyaAdi= new JTextField(" DOSYA ADI");
	      			txtDosyaAdi.setForeground(Color.GRAY);
	      			txtDosyaAdi.setBorder(new MatteBorder(1, 1, 1, 1, SystemColor.activeCaption));
	      			txtDosyaAdi.setFont(new Font("Verdana", Font.PLAIN, 11));
	      			txtDosyaAdi.setEditable(false);
	      			txtDosyaAdi.setBounds(183, 59, 342, 26);
	      			jPanel1.add(txtDosyaAdi);
	      			txtDosyaAdi.setColumns(10);
	      			
	      			//DOSYA ADI TEXTBOX FOCUSLISTENER
	      			txtDosyaAdi.addFocusListener(new FocusListener() {
	      				@Override
	      				public void focusGained(FocusEvent e) {
	      					// Clears the placeholder text when the field gains focus, if the text
	      					// matches exactly.
	      					if (txtDosyaAdi.getText().equals("DOSYA ADI")) {
	      						txtDosyaAdi.setText("");
	      						txtDosyaAdi.setForeground(Color.BLACK);
	      					}
	      				}

	      				@Override
	      				public void focusLost(FocusEvent e) {
	      					// Puts the grey placeholder back when the field loses focus empty.
	      					if (txtDosyaAdi.getText().isEmpty()) {
	      						txtDosyaAdi.setForeground(Color.GRAY);
	      						txtDosyaAdi.setText("DOSYA ADI");
	      					}
	      				}
	      			});
	      			
	      	      //Dosya Seç butonu
	      			
	      			JButton btnDosyaSec = new JButton("DOSYA SEÇ");
	      			
	      			// After a file is approved, this handler sets the input path and two
	      			// Windows-style output paths on the shared imza object, which the PAdES
	      			// handler also reads. It then clears stale messages on all three signer
	      			// objects.
	      			btnDosyaSec.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent e) {
	      					JFileChooser fc = new JFileChooser();
	      					fc.setDialogTitle("İmzalanacak dosyayı seçiniz");
	      					fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	      					
	      					if (fc.showOpenDialog(null)==JFileChooser.APPROVE_OPTION)
	      					{	
	      						String filename = fc.getSelectedFile().getName();
	      						String path = fc.getCurrentDirectory().toString();
	      						System.out.println("Klasör Adı : " + path);
	      						System.out.println("Dosya Adı : " + filename);
	      						System.out.println(fc.getSelectedFile().getAbsolutePath());
	      						txtDosyaAdi.setText(fc.getSelectedFile().getAbsolutePath());
	      						txtDosyaAdi.setForeground(Color.BLACK);
	      						// For example, "C:\docs\a.pdf" gives "C:\docs\signed_a.pdf" here
	      						// and "C:\docs\(arsivli)a.pdf" as the archive path.
	      						imza.imzalidosya = path+"\\"+"signed_"+filename;
	      						imza.arsivlidosya = path+"\\"+"(arsivli)"+filename;
	      						imza.imzalanacakdosya = fc.getSelectedFile().getAbsolutePath();
	      						
	      						txtbilgi.setText("");
	          						imza.imzamesaji="";
	          						imza.hatamesaji="";
	          						
	          						pdfimza.imzamesaji="";
	          						pdfimza.hatamesaji="";
	          						
	          						pdfarsivle.arsivmesaji="";

	      					}
	      					else
	      					{	
	      					}
	      				}
	      			});

	      			btnDosyaSec.setToolTipText("İmzalanacak dosyayı seçiniz.");
	      			btnDosyaSec.setBounds(527, 59, 109, 26);
	      			jPanel1.add(btnDosyaSec);
	      			
	      			JLabel lblDosyaAd = new JLabel();
	      			lblDosyaAd.setFont(new Font("Verdana", Font.PLAIN, 11));
	      			jPanel1.add(lblDosyaAd);
		     // Dosya Seç butonu
	      			
		     // Logo etiketi
	      			ImageIcon logo = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
	      			        this.getClass().getResource("logo1.png")
	      			    ));
	      			
	      			Image img = logo.getImage();
	      			
	      			lblBaroimg = new JLabel("");
	    	         lblBaroimg.setInheritsPopupMenu(false);
	    	         lblBaroimg.setIconTextGap(2);
	    	         lblBaroimg.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(
	    						this.getClass().getResource("logoeimzala.png"))));
	      			// The bounds must be set before scaling, because getScaledInstance reads the
	      			// label's width and height (159×50).
	      			lblBaroimg.setBounds(17, 44, 159, 50);
	      			Image newimg = img.getScaledInstance(lblBaroimg.getWidth(), lblBaroimg.getHeight(),  java.awt.Image.SCALE_SMOOTH );
	      			
	      			ImageIcon image = new ImageIcon(newimg);
	      			// This replaces the icon set above with logo1 scaled to the label's size.
	      			lblBaroimg.setIcon(image);
	      			jPanel1.add(lblBaroimg);
	      				      			
		     // Logo etiketi
	      			
	      			
	      			JButton buttoncades = new JGradientButtonSimple("CAdES >",new Color(156, 185, 210,1), new Color(107,198,215,1));
	      			buttoncades.setForeground(Color.BLACK);
	      			buttoncades.setBounds(182, 90, 85, 56);
	      			buttoncades.setBorder(BorderFactory.createMatteBorder(
	      					1, 1, 1, 0, Color.black));
	      			jPanel1.add(buttoncades);
	      			
	      			JButton buttonpades = new JGradientButtonSimple("PAdES >",new Color(156, 185, 210,1), new Color(107,198,215,1));
	      			buttonpades.setBackground(new Color(156,185,210));
	      			buttonpades.setForeground(Color.BLACK);
	      			buttonpades.setBounds(415, 90, 80, 56);
	      			buttonpades.setBorder(BorderFactory.createMatteBorder(
	      					1, 1, 1, 0, Color.black));
	      			jPanel1.add(buttonpades);
	      				      					  

	      			
	      			
	      			JLabel lblArkaPlan = new JLabel("New label");
	      			lblArkaPlan.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(
	      					this.getClass().getResource("bg.jpg"))));
	      			lblArkaPlan.setBounds(0, 0, 650, 350);
	      			// The background is added last. In a Swing container the child with the higher
	      			// index is painted behind the others, so this image stays underneath.
	      			jPanel1.add(lblArkaPlan);

	 }
	    /**
	     * Gives a text action a Ctrl+key accelerator and a display name, and adds it to both the
	     * Edit menu and the shared popup.
	     */
	    private void addAction(TextAction action, int key, String text) {
	        action.putValue(Action.ACCELERATOR_KEY,
	            KeyStroke.getKeyStroke(key, KeyEvent.CTRL_DOWN_MASK));
	        action.putValue(Action.NAME, text);
	        jMenu.add(new JMenuItem(action));
	        popupMenu.add(new JMenuItem(action));
	    }
	    
	    /**
	     * Draws a vertical gradient behind the label: background fading to white over the top
	     * third, then white fading back to background below. With a height of 30, rows 0–10 go
	     * from background to white and rows 10–30 from white to background.
	     */
	    private static final class JGradientButton extends JButton {
	        private JGradientButton(String text) {
	            super(text);
	            // Turning off content-area filling stops super.paintComponent from painting over
	            // the gradient, so it draws only the text and icon.
	            setContentAreaFilled(false);
	        }

	        @Override
	        protected void paintComponent(Graphics g) {
	            // Painting happens on a copy of the Graphics object, and the copy is disposed
	            // afterwards, so the paint changes do not leak into the caller's context.
	            Graphics2D g2 = (Graphics2D) g.create();
	            g2.setPaint(new GradientPaint(
	                new Point(0, 0),
	                getBackground(),
	                new Point(0, getHeight() / 3),
	                Color.WHITE));
	            g2.fillRect(0, 0, getWidth(), getHeight() / 3);
	            g2.setPaint(new GradientPaint(
	                new Point(0, getHeight() / 3),
	                Color.WHITE,
	                new Point(0, getHeight()),
	                getBackground()));
	            g2.fillRect(0, getHeight() / 3, getWidth(), getHeight());
	            g2.dispose();
	            super.paintComponent(g);
	        }
	    }
	    
	    /**
	     * Attaches the shared popup menu to each component given. An explicit null array is
	     * ignored.
	     */
	    public void setPopup(JTextComponent ... components) {
	        if (components == null) {
	            return;
	        }
	        for (JTextComponent tc : components) {
	            tc.setComponentPopupMenu(popupMenu);
	        }
	    }
	    
	    
	    public JMenu getMenu() {
	        return jMenu;
	    }
	    
	    public void setTextArea(String text) {
	    }

	   
	   /**
	    * Logs in with the ID number. It reads data.access_key when success is true; otherwise it
	    * stores errorMessage in loginhatasi. It returns an empty string literal on failure,
	    * including network or JSON errors, which are only printed.
	    */
	   private static String getaccessToken(String tcno,String password)
		{

			try {

				// An empty ID shows a dialog and returns without contacting the server.
				if(tcno.isEmpty())
				{
					JOptionPane.showMessageDialog(null, "Kullanıcı adını girmelisiniz.", "Uyarı: ", JOptionPane.INFORMATION_MESSAGE);
					return "";
				}
				URL url = new URL("https://api.service.example/user/login");
				HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
				// optional default is GET
				connection.setRequestMethod("GET");

				//add request header
				connection.setRequestProperty("Content-Type","application/json");
				connection.setDoOutput(true);


				JSONObject cred = new JSONObject();
				cred.put("tcno", tcno);
				cred.put("password", "");

				// Send post request
				OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
				// Writing a body through getOutputStream makes HttpURLConnection send the request
				// as POST, even though GET was set.
				wr.write(cred.toString());
				wr.flush();

				StringBuilder response = new StringBuilder();
				BufferedReader  in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				String line;
				while ((line = in.readLine()) != null) {
					response.append(line);
				}
				in.close();

				JSONObject jsonObject = new JSONObject(response.toString());
                
				if(jsonObject.getBoolean("success"))
				{
					JSONObject keyResponse = jsonObject.getJSONObject("data");

					return keyResponse.getString("access_key");
				}
				System.out.println(jsonObject);
				loginhatasi = jsonObject.getString("errorMessage");
				return "";
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return "";
		}
	   
	   /**
	    * Reads data.version.eimzala from the init endpoint. It returns 0 for a non-200 response,
	    * success false, or any exception, and main treats 0 as unknown and skips the update
	    * prompt.
	    */
	   private static int versionkontrol()
		{

			try {

				
				URL url = new URL("https://api.service.example/init");
				HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
				// optional default is GET
				connection.setRequestMethod("GET");

				connection.setDoOutput(true);
		
                StringBuilder response = new StringBuilder();

				
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) { 
					BufferedReader  in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String line;
					while ((line = in.readLine()) != null) {
						response.append(line);
					}
					in.close();
					System.out.println(response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					if(jsonObject.getBoolean("success"))
					{
						JSONObject versResponse = jsonObject.getJSONObject("data").getJSONObject("version");
						System.out.println("E-imza version:" + versResponse.getInt("eimzala"));
						return versResponse.getInt("eimzala");
					}
					else
					{
						System.out.println(response.toString());
						return 0;
					}
				}
				else
				{
					System.out.println(connection.getResponseMessage());  
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return 0;
		}

	   
	   /**
	    * The card session is closed before card operations are ended, and ending them is kept as
	    * the final call.
	    */
	   private static void oturumkapat()
	   {
		   imza_nesnesi.akilliKartOturumuKapat();
		   imza_nesnesi.akilliKartIslemleriniSonlandir(); //EN SON
	   }
	   
	   /**
	    * Prepares a fixed folder: it deletes the entries directly inside it if it exists, or
	    * creates it. It then downloads the installer fully into memory, writes it to the folder
	    * and starts it with that folder as the working directory. Any exception ends the method
	    * without a message.
	    */
	   private static void guncelkurulumindir()
	   {

	      				File rootDir = new File("c:\\EImzalaKurulum");
	   	                if(rootDir.isDirectory()){
	   	                   // Klasör varsa içindeki dosyaları sil.
	   	                   for(String entry: rootDir.list()){
	   	                	      File currentFile = new File(rootDir.getPath(), entry);
	   	                	      currentFile.delete();
	   	                   }
	   	                }
	   	                else
	   	                {
	   	                	rootDir.mkdir();
	   	                }
	   	             
	   	                File exedosya = new File("c:\\EImzalaKurulum\\E-ImzalaKurulum.exe");
	  	                 try
	  	                 {
	  	                	exedosya.createNewFile();
	  	                	 URL url = new URL("https://www.service.example/lisans_indir/setup.exe");
	  	                	 genellog += "\ngüncel kurulum dosyası indirilecek url:"+"https://www.service.example/lisans_indir/setup.exe";
	  	                	 System.out.println("\ngüncel kurulum dosyası indirilecek url:"+"https://www.service.example/lisans_indir/setup.exe");
	  	                
	  	                	   InputStream in = new BufferedInputStream(url.openStream());
	  	                	   ByteArrayOutputStream out = new ByteArrayOutputStream();
	  	                	   byte[] buf = new byte[1024];
	  	                	   int n = 0;
	  	                	   // Copies in 1024-byte chunks until read returns -1 at end of
	  	                	   // stream.
	  	                	   while (-1!=(n=in.read(buf)))
	  	                	   {
	  	                	     out.write(buf, 0, n);
	  	                	   }
	  	                	   out.close();
	  	                	   in.close();
	  	                	   byte[] response = out.toByteArray();
	  	                        	           	        
	  	                        	   
	  	                	   	   FileOutputStream fos = new FileOutputStream(exedosya);
	  	                	   fos.write(response);
	  	                	   fos.close();
	  	                
	  	                	   // exec starts the installer and returns without waiting for it to
	  	                	   // finish.
	  	                	   Runtime.getRuntime().exec("c:\\EImzalaKurulum\\E-ImzalaKurulum.exe",null, rootDir);
	  	                	   
	  	                      } 
	  	         		catch (Exception e) {               
	  	         		}
		   
	   }
	   
	   
	   /**
	    * Sends the access key in an AccessToken header and returns the kontor_miktar of the first
	    * element of the data array as text. An empty array, success false or any error gives an
	    * empty string.
	    */
	   private static String kredisorgula(String accesskey)
		{

			try {

				
				URL url = new URL("https://api.service.example/user/profile");
				HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
				// optional default is GET
				connection.setRequestMethod("GET");

				//add request header
				connection.setRequestProperty("Content-Type","application/json");
				connection.setRequestProperty("AccessToken", accesskey);
				connection.setDoOutput(true);

							
				JSONObject cred = new JSONObject();
				// Send post request
				OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
				wr.write(cred.toString());
				wr.flush();

				StringBuilder response = new StringBuilder();
				BufferedReader  in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				String line;
				while ((line = in.readLine()) != null) {
					response.append(line);
				}
				in.close();

				JSONObject jsonObject = new JSONObject(response.toString());

				if(jsonObject.getBoolean("success"))
				{
					JSONArray arr = jsonObject.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++)
					{
						JSONObject kontResponse = arr.getJSONObject(i);
						return String.valueOf(kontResponse.getInt("kontor_miktar"));
					}
				}
				return "";
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return "";
		}
	   
	   
	   
	   
	   /**
	    * Same request and response shape as kredisorgula but against the deduction endpoint. The
	    * first element's kontor_miktar is taken as the balance after deduction.
	    */
	   private static String kredidusumu(String accesskey)
		{

			try {

				
				URL url = new URL("https://api.service.example/user/coin");
				HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
				// optional default is GET
				connection.setRequestMethod("GET");

				//add request header
				connection.setRequestProperty("Content-Type","application/json");
				connection.setRequestProperty("AccessToken", accesskey);
				connection.setDoOutput(true);

							
				JSONObject cred = new JSONObject();
				// Send post request
				OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
				wr.write(cred.toString());
				wr.flush();

				StringBuilder response = new StringBuilder();
				BufferedReader  in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				String line;
				while ((line = in.readLine()) != null) {
					response.append(line);
				}
				in.close();

				JSONObject jsonObject = new JSONObject(response.toString());

				if(jsonObject.getBoolean("success"))
				{
					JSONArray arr = jsonObject.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++)
					{
						JSONObject dusumResponse = arr.getJSONObject(i);
						return String.valueOf(dusumResponse.getInt("kontor_miktar"));
					}
				}
				return "";
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return "";
		}
	   
	   
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		
		try {
			// Runs before the frame exists, so the update prompt appears first. For example, a
			// local version of 3 and a server value of 4 lead to the prompt, while a server value
			// of 0 skips it.
			int guncelversion = versionkontrol();
					if(guncelversion != 0 && version != guncelversion)
					{
						System.out.println("Eşit değil");
						int n = JOptionPane.showOptionDialog(null,"\nE-İmza Uygulamasının Yeni Sürümü Mevcut. Tahmini indirme ve kurma süresi 30 saniyedir.","Yeni Sürüm Mevcut",JOptionPane.OK_CANCEL_OPTION,JOptionPane.INFORMATION_MESSAGE, null,new String[]{"Şimdi Kur (Önerilen)", "Daha Sonra Kur"},"default");
						// With a custom options array, showOptionDialog returns the index of the
						// chosen button. YES_OPTION is 0, so only the first button, "Şimdi Kur",
						// starts the download; closing the dialog returns -1.
						if(n == JOptionPane.YES_OPTION)
						{
							JOptionPane.showOptionDialog(null,"Yeni Sürümü Kurmak İçin;\n1-Lütfen açılacak ekrandan yeni sürümün kurulumu için EVET'i tıklayınız ve dosyayı indiriniz.\n2-Kurulum işlemini tamamlayınız.\n3-Çalışan E-İmza uygulamanız kapatılmalıdır. Kurulumdan sonra yeniden açınız.\nNot:Yeni kurulum C diski içindeki EImzalaKurulum klasörü içerisinden de yapılabilir durumdadır.","Kurulum Adımları",JOptionPane.OK_CANCEL_OPTION,JOptionPane.INFORMATION_MESSAGE, null,new String[]{"Tamam"},"default");
							guncelkurulumindir();
						}
					}
					else
					{
						System.out.println("Uyugulama sürümü:" + version + " veriabanındaki sürüm:" + guncelversion);
					}
			
			
			
		}
		catch (Exception e) {               
  			System.out.println(e);
		}
		
		try {
			// Picks the first installed look and feel with this name. If none is installed, the
			// default look and feel stays.
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			java.util.logging.Logger.getLogger(EImzaForm.class.getName()).log(
					java.util.logging.Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			java.util.logging.Logger.getLogger(EImzaForm.class.getName()).log(
					java.util.logging.Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			java.util.logging.Logger.getLogger(EImzaForm.class.getName()).log(
					java.util.logging.Level.SEVERE, null, ex);
		} catch (javax.swing.UnsupportedLookAndFeelException ex) {
			java.util.logging.Logger.getLogger(EImzaForm.class.getName()).log(
					java.util.logging.Level.SEVERE, null, ex);
		}

		// The frame is built on the event dispatch thread: pack sizes it to the layout,
		// setLocationRelativeTo(null) centres it, and setVisible shows it.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				EImzaForm imzaform = new EImzaForm();
				imzaform.pack();
				imzaform.setLocationRelativeTo(null);
				imzaform.setVisible(true);
				
			}
		});
	}
	/**
	 * Per-user preference store shared by all frames. It keeps the "accesskey" and "kullanici"
	 * entries across runs until the window-closing handler removes them.
	 */
	static java.util.prefs.Preferences pref = java.util.prefs.Preferences.userRoot();
	/**
	 * Raw, unmasked ID number from the user-name field. It is static, so every frame sees the last
	 * value entered.
	 */
	private static String kimlikno;
	private javax.swing.JTextArea txtbilgi;
	/**
	 * Holds the absolute path of the chosen file, which is passed to the signers and verifiers.
	 */
	private JTextField txtDosyaAdi;
	private JLabel lblBaroimg;
	private java.awt.Button button;
}
