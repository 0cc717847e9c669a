import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;

// İki renk arasında dikey geçişli zemin boyayan düğme.
public class JGradientButtonSimple extends JButton {

    private final Color renk1;
    private final Color renk2;

    public JGradientButtonSimple(String text, Color renk1, Color renk2) {
        super(text);
        this.renk1 = renk1;
        this.renk2 = renk2;
        setContentAreaFilled(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setPaint(new GradientPaint(0, 0, renk1, 0, getHeight(), renk2));
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
        super.paintComponent(g);
    }
}
