/*
 * Builds and shows the about dialog over the main frame. A 400x400 image panel with no layout
 * manager holds an HTML label, listing the current user, host name, OS and Java details and the
 * application versions, and a close button. A click anywhere on the image opens the manager's
 * website in the desktop browser. The constructor sizes, centres and shows the dialog itself. The
 * static getSuppl supplies the version-type suffix used in both the title and the version line.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.URI;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.Common;
import evrilio.common.LoggedDialog;
import evrilio.common.PanelImage;
import evrilio.common.Resource;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.gui.images.Images;

/**
 * The about foxta dialog 
 * 
 */
public class AboutDialog extends LoggedDialog
{
    /**
     * Creates an about foxta dialog
     * @param mainFrame the parent main frame
     */
    public AboutDialog(final MainFrame mainFrame)
    {
        // getSuppl is called before the superclass is constructed, which is why it has to be
        // static.
        super(mainFrame, Resource.getLabel("a_propos_de") + " FoXta" + getSuppl() + " v" + "4.1.17", true);

        JPanel jpFond = new PanelImage(Images.ABOUT.getIcon(400).getImage());
        // With a null layout, every child must be placed with setBounds, or it gets a zero size
        // and never shows.
        jpFond.setLayout(null);
        jpFond.setPreferredSize(new Dimension(400, 400));

        Properties systemProperties = System.getProperties();
        String systemName;
        try
        {
            // The local host name lookup can throw, for instance when the host cannot be resolved,
            // and "?" is shown instead.
            systemName = InetAddress.getLocalHost().getHostName();
        }
        catch(Exception e)
        {
            systemName = "?";
        }

        String text = "<html>" + Resource.getLabel("contenu_a_propos") + "<br/><br/>";
        text += Resource.getLabel("nom_utilisateur") + " : " + systemProperties.getProperty("user.name") + "<br/>";
        text += Resource.getLabel("nom_machine") + " : " + systemName + "<br/>";
        // The OS bit count comes from Common.is64BitOS, while the Java bit count on the next line
        // comes from the JVM property, so the two can differ.
        text += Resource.getLabel("version_systeme") + " : " + systemProperties.getProperty("os.name") + " " + (Common.is64BitOS() ? "64" : "32") + " bits<br/>";
        text += Resource.getLabel("version_java") + " : " + systemProperties.getProperty("java.version") + " " + System.getProperty("sun.arch.data.model") + " bits<br/>";
        text += Resource.getLabel("version_foxta") + " : " + "4.1.17" + getSuppl() + "<br/>";
        text += Resource.getLabel("version_tscommon") + " : " + "2.6.1" + "<br/><br/>";
        text += Resource.getLabel("contenu_iddn") + "<br/>";
        text += "</html>";
        JLabel jlTexte = new JLabel(text);
        jlTexte.setBounds(10, 60, 380, 250);
        jpFond.add(jlTexte);


        JButton closeButton = new JButton(Resource.getLabel("btn_fermer"));
        closeButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev)
            {
                dispose();
            }
        });
        closeButton.setBounds(160, 360, 70, 20);
        // Without its own cursor, the button would inherit the hand cursor set on the panel below.
        closeButton.setCursor(Cursor.getDefaultCursor());
        jpFond.add(closeButton);

        jpFond.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jpFond.setToolTipText(Resource.getLabel("naviguer_site"));
        jpFond.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e)
            {
                try
                {                    
                	System.out.println("clic");
                	// A missing Desktop browse support, a null or malformed website URL, or a
                	// browser failure all end in the catch, which only prints the stack trace and
                	// leaves the dialog open.
                	Desktop.getDesktop().browse(new URI(mainFrame.getManager().getWebsiteURL()));
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jpFond, BorderLayout.CENTER);
        // pack runs after setSize and resizes the dialog to its preferred size, so the panel's
        // 400x400 plus the window decorations decide the final size.
        setSize(400, 420);
        pack();
        setResizable(false);
        // Centres the dialog on the frame: a frame at x=100 that is 1000 wide and a dialog 400
        // wide give x = 100 + 500 - 200 = 400.
        setLocation(mainFrame.getX() + mainFrame.getWidth() / 2 - this.getWidth() / 2,
                mainFrame.getY() + mainFrame.getHeight() / 2 - this.getHeight() / 2);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setVisible(true);
    }

    /**
     * @return the suffix describing the current version type
     */
    private static String getSuppl()
    {
        // LT and PILES are appended after a space, EVALUATION goes in parentheses, and null shows
        // the localized demonstration label in parentheses. Any other type yields an empty suffix.
        String suppl = "";
        if(Launcher.getLastGoodVersionType() == VersionType.LT)
            suppl = " " + VersionType.LT.toString();
        else if(Launcher.getLastGoodVersionType() == VersionType.PILES)
                 suppl = " " + VersionType.PILES.toString();
             else if(Launcher.getLastGoodVersionType() == VersionType.EVALUATION)
                      suppl = " (" + VersionType.EVALUATION.toString() + ")";
                  else if(Launcher.getLastGoodVersionType() == null)
                       suppl = " (" + Resource.getLabel("demonstration") + ")";
        return suppl;

    }


}
