import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.Timer;

// İletiyi ve %100'e kadar sayan bir ilerleme çubuğunu gösteren, dolunca kendini kapatan küçük pencere.
public class CountUpProgressBar extends JWindow {

    private final JProgressBar cubuk = new JProgressBar(0, 100);

    public CountUpProgressBar(String message) {
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        cubuk.setStringPainted(true);
        panel.add(cubuk, BorderLayout.CENTER);
        setContentPane(panel);
        setSize(260, 70);
        setLocationRelativeTo(null);
        setVisible(true);

        Timer sayac = new Timer(20, null);
        sayac.addActionListener(e -> {
            cubuk.setValue(cubuk.getValue() + 1);
            if (cubuk.getValue() >= 100) {
                sayac.stop();
                dispose();
            }
        });
        sayac.start();
    }
}
