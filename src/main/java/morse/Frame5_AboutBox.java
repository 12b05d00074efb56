package morse;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The HELP › VERSION dialog: the owner's title, which holds the program's name and version, and an
 * OK button that closes it.
 */
public class Frame5_AboutBox extends JDialog {

    public Frame5_AboutBox(Frame5 owner, boolean modal) {
        super(owner, "VERSION", modal);

        JLabel jlbTitle = new JLabel(owner.getTitle().trim());
        jlbTitle.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));

        JButton jBnOk = new JButton("OK");
        jBnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        JPanel jPanelButton = new JPanel();
        jPanelButton.add(jBnOk);

        getContentPane().add(jlbTitle, BorderLayout.CENTER);
        getContentPane().add(jPanelButton, BorderLayout.SOUTH);
        setResizable(false);
        pack();
    }
}
