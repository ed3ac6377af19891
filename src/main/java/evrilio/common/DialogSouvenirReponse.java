package evrilio.common;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * 
 * Fenêtre permettant à l'utilisateur de faire un choix binaire avec possibilité
 * de se souvenir de cette réponse pour la prochaine fois.
 */
@SuppressWarnings("serial")
public class DialogSouvenirReponse extends LoggedDialog
{
    /**
     * This value is never assigned in this class; closing the window keeps the default answer.
     */
    public final static int CLOSED_OPTION = -1;

    /**
     * Réponse enregistrée si l'utilisateur a cliqué sur le bouton OK.
     */
    public final static int OK_OPTION = 0;

    /**
     * Réponse enregistrée si l'utilisateur a cliqué sur le bouton Cancel.
     */
    public final static int CANCEL_OPTION = 2;

    /**
     * Constante retournée si l'utilisateur a cliqué sur le bouton OK et sur
     * Conserver.
     */
    public final static int OK_ET_CONSERVE = 3;

    /**
     * Constante retournée si l'utilisateur a cliqué sur le bouton OK et sur
     * Oublier.
     */
    public final static int OK_ET_OUBLIE = 4;

    /**
     * Constante retournée si l'utilisateur a cliqué sur le bouton Annuler et
     * sur Conserver.
     */
    public final static int ANNULER_ET_CONSERVE = 5;

    /**
     * Constante retournée si l'utilisateur a cliqué sur le bouton Annuler et
     * sur Oublier.
     */
    public final static int ANNULER_ET_OUBLIE = 6;

    /**
     * La réponses de l'utilisateur.
     */
    private int rep;

    /**
     * Détermine si l'utilisateur veut que son choix soit gardé en mémoire ou
     * non.
     */
    private boolean isChecked;

    /**
     * Construit une nouvelle instance de la classe {@link DialogSouvenirReponse}
     * permettant à l'utilisateur de faire un choix binaire avec possibilité de
     * se souvenir de cette réponse pour la prochaine fois.
     * 
     * @param parent
     *            la fenêtre mère.
     * @param icone
     *            l'icone à afficher dans le dialogue.
     * @param message
     *            le message à afficher à l'attention de l'utilisateur.
     * @param messageGarderReponse
     *            le message à afficher aprés la case à cocher.
     * @param text0k
     *            le texte à afficher sur le bouton jbOk.
     * @param textAnnuler
     *            le texte à afficher sur le bouton jbAnnuler.
     */
    private DialogSouvenirReponse(final Frame parent, final Icon icone, final String titre,
            final String message, final String messageGarderReponse, final String text0k,
            final String textAnnuler)
    {
        // The dialog is modal, so setVisible at the end of this constructor blocks until a button
        // calls dispose. showDialog reads the fields only after that.
        super(parent, titre, true);
        isChecked = true;
        // The answer stays at CANCEL_OPTION if the window is closed without pressing a button.
        rep = CANCEL_OPTION; // Par défaut

        getContentPane().setLayout(new GridBagLayout());

        // Création des différents composants
        final JLabel jlIcone = new JLabel(icone);
        final JLabel jlMessage = new JLabel(message);
        // The box starts checked, like isChecked, which follows every change of the box.
        final JCheckBox jcbConserveRep = new JCheckBox(messageGarderReponse, true);
        jcbConserveRep.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
                isChecked = jcbConserveRep.isSelected();
            }
        });
        final JButton jbOk = new JButton(text0k);
        jbOk.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                rep = OK_OPTION;
                dispose();
            }
        });
        final JButton jbAnnuler = new JButton(textAnnuler);
        jbAnnuler.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                rep = CANCEL_OPTION;
                dispose();
            }
        });

        // Ajoute chaque composant au content pane.
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 10, 5);
        final int alignement = 10;

        getContentPane().add(jlIcone, GUIFactory.buildConstraints(gbc, 1, 1, 2, 2, alignement));

        getContentPane().add(jlMessage, GUIFactory.buildConstraints(gbc, 3, 2, 6, 1, alignement));

        // The larger left inset indents the check box and the OK button.
        gbc.insets = new Insets(5, 40, 10, 5);
        getContentPane().add(jcbConserveRep,
                GUIFactory.buildConstraints(gbc, 2, 4, 6, 1, alignement));

        gbc.insets = new Insets(5, 40, 10, 5);
        getContentPane().add(jbOk, GUIFactory.buildConstraints(gbc, 2, 6, 3, 1, alignement));
        gbc.insets = new Insets(5, 5, 10, 5);
        getContentPane().add(jbAnnuler, GUIFactory.buildConstraints(gbc, 6, 6, 3, 1, alignement));

        // Ajustement et affichage de la fenêtre.
        setSize(200, 100);
        // pack replaces the size set just above with the preferred size of the layout.
        pack();
        setLocationRelativeTo(getParent());
        setResizable(false);
        // This must stay last. It blocks until the dialog is disposed, so nothing after it runs
        // while the dialog is shown.
        setVisible(true);
    }

    /**
     * Fait apparaître une instance de cette classe à l'écran et retourne le
     * choix fait par l'utilisateur.
     * 
     * @param parent
     *            la fenêtre mère.
     * 
     * @param icone
     *            l'icone à afficher dans le dialogue.
     * @param message
     *            le message à afficher à l'attention de l'utilisateur.
     * @param messageGarderReponse
     *            le message à afficher aprés la case à cocher.
     * @param text0k
     *            le texte à afficher sur le bouton jbOk.
     * @param textAnnuler
     *            le texte à afficher sur le bouton jbAnnuler.
     * 
     * @return l'entier correspondant au choix de l'utilisateur :
     *         <ul>
     *         <li>OK_ET_CONSERVE si l'utilisateur a cliqué sur le bouton OK et
     *         sur Conserver.</li>
     *         <li>OK_ET_OUBLIE si l'utilisateur a cliqué sur le bouton OK et
     *         sur Oublier.</li>
     *         <li>ANNULER_ET_CONSERVE si l'utilisateur a cliqué sur le bouton
     *         Annuler et sur Conserver.</li>
     *         <li>ANNULER_ET_OUBLIE si l'utilisateur a cliqué sur le bouton
     *         Annuler et sur Oublier.</li>
     *         </ul>
     */
    public static int showDialog(final Frame parent, final Icon icone, final String titre,
            final String message, final String messageGarderReponse, final String text0k,
            final String textAnnuler)
    {
        final DialogSouvenirReponse dsr = new DialogSouvenirReponse(parent, icone, titre, message,
                messageGarderReponse, text0k, textAnnuler);

        // rep can only be OK_OPTION or CANCEL_OPTION here, so exactly one branch applies. It turns
        // the button and the state of the check box into one of the four combined codes.
        if (dsr.rep == OK_OPTION && !dsr.isChecked)
        {
            dsr.rep = OK_ET_CONSERVE;
        } else if (dsr.rep == OK_OPTION && dsr.isChecked)
        {
            dsr.rep = OK_ET_OUBLIE;
        } else if (dsr.rep == CANCEL_OPTION && !dsr.isChecked)
        {
            dsr.rep = ANNULER_ET_CONSERVE;
        } else if (dsr.rep == CANCEL_OPTION && dsr.isChecked)
        {
            dsr.rep = ANNULER_ET_OUBLIE;
        }

        return dsr.rep;
    }

}
