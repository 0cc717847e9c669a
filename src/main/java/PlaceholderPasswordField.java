import java.awt.Graphics;

import javax.swing.JPasswordField;

// Boşken gri bir yer tutucu yazı gösteren parola kutusu.
public class PlaceholderPasswordField extends JPasswordField {

    private String placeholder;

    public PlaceholderPasswordField(String text) {
        super(text);
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        PlaceholderTextField.yerTutucuCiz(this, g, placeholder);
    }
}
