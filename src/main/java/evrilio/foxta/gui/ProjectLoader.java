/*
 * Builds a dialog that offers three start-up choices through radio buttons: create a project, open
 * one (through a file chooser or from the recently opened files passed in), or mark the last
 * project for automatic opening. Selecting a radio button refills the list with Actionnable
 * entries through updateDialog. Double-clicking an entry or pressing OK runs the selected entry's
 * action, which disposes the dialog and calls into MainFrame. Creating or opening a project clears
 * MainFrame option 12, and the automatic-opening entry sets it.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.LoggedDialog;
import evrilio.common.LoggedFrame;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.SmartListCellRenderer;

/**
 * Boîte de dialogue qui permet à l'utilisateur de créer un nouveau projet ou
 * d'ouvrir un projet existant (et récemment utilisé).
 */
public class ProjectLoader extends LoggedDialog
{
	private final JRadioButton jrbCreer;
	private final JRadioButton jrbOuvrir;
	private final JRadioButton jrbOuvrirAuto;
	private final JList jlFichiers;
	private final JButton jbOk;
	private final JButton jbAnnuler;

	/**
	 * Read by updateDialog to list one FileAction per file, in array order; it is assigned before
	 * the radio buttons are clicked so the list can be filled from it.
	 */
	private final File[] recentlyOpenedFiles;


	ProjectLoader(LoggedFrame parent, File[] files)
	{
		super(parent, Resource.getLabel("ouvrir_creer_projet"), true);

		recentlyOpenedFiles = files;

		setLayout(new BorderLayout());

		//***** Création des composants de la boîte de dialogue
		// Création de la liste pour ouvrir un fichier existant
		jlFichiers = new JList();
		jlFichiers.setFixedCellWidth(400);
		jlFichiers.setBorder(BorderFactory.createLoweredBevelBorder());
		jlFichiers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jlFichiers.setVisibleRowCount(-1);
		// Shortens texts over 70 characters to their first and last 35 characters joined by "...",
		// with the full text as tooltip; for example a 90-character path keeps characters 0 to 34
		// and 55 to 89. Shorter or null texts get their tooltip set to null.
		jlFichiers.setCellRenderer(new SmartListCellRenderer<Actionnable>(jlFichiers.getCellRenderer())
		{
			@Override
			protected void getListCellComponent(JList list, JLabel label, Actionnable value, int index, boolean isSelected, boolean cellHasFocus)
			{
				String text = label.getText();
				if(text != null)
				{
					int length = text.length();
					if(length > 70)
					{
						try
						{
							label.setText(text.substring(0, 35) + "..." + text.substring(length - 35, length));
							label.setToolTipText(text);
						}
						catch(Exception e)
						{
							label.setToolTipText(null);
						}
					}
					else
					{
						label.setToolTipText(null);
					}
				}
				else
				{
					label.setToolTipText(null);
				}
			}
		});

		JScrollPane listScroller = new JScrollPane(jlFichiers);
		listScroller.setPreferredSize(new Dimension(450, 150));
		listScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		listScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		JPanel jpListe = new JPanel();
		jpListe.add(listScroller);

		jlFichiers.addMouseListener(new MouseAdapter()
		{
			@Override public void mouseClicked(MouseEvent e)
			{
				// A single click on an empty selection falls back to the first entry; a double
				// click without Ctrl runs the selected entry's action, the same step the OK button
				// takes.
				if(e.getClickCount() == 1 && jlFichiers.getSelectedIndex() == -1)
				{
					jlFichiers.setSelectedIndex(0);
				}
				if(e.getClickCount() == 2 && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == 0)
				{
					((Actionnable)jlFichiers.getSelectedValue()).action();
				}
			}
		});

		// Création des boutons radio pour la création de projet ou non
		jrbCreer = new JRadioButton(Resource.getLabel("nouveau_projet"));
		jrbOuvrir = new JRadioButton(Resource.getLabel("projet_existant"));
		jrbOuvrirAuto = new JRadioButton(Resource.getLabel("dernier_projet_ouvert"));
		ListenableButtonGroup btnGroup = new ListenableButtonGroup();
		btnGroup.add(jrbCreer);
		btnGroup.add(jrbOuvrir);
		btnGroup.add(jrbOuvrirAuto);
		// The group's listener rebuilds the list through updateDialog, since each radio button
		// maps to a different set of entries.
		btnGroup.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateDialog();
			}
		});

		// With no recent files the dialog starts on creating a project, otherwise on opening one,
		// so the recent files are listed from the start.
		if(files.length == 0)
		{
			jrbCreer.doClick();
		}
		else
		{
			jrbOuvrir.doClick();
		}

		JPanel jpRadio = new JPanel(new BorderLayout());
		jpRadio.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("border_title_ouvrir")));
		jpRadio.add(jrbCreer, BorderLayout.NORTH);
		jpRadio.add(jrbOuvrir, BorderLayout.CENTER);
		jpRadio.add(jrbOuvrirAuto, BorderLayout.SOUTH);

		// Création des boutons Ok et Annuler
		Dimension dim = new Dimension(70, 20);
		jbOk = GUIFactory.createButton("btn_ok", null, null, dim);
		jbAnnuler = GUIFactory.createButton("btn_annuler", null, null, dim);
		JPanel jpBoutons = new JPanel();
		jpBoutons.add(jbOk);
		jpBoutons.add(jbAnnuler);

		//***** Gestion des événements
		jbOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				((Actionnable)jlFichiers.getSelectedValue()).action();
			}
		});

		jbAnnuler.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});



		//***** Gestion de la disposition du contenu
		add(jpRadio, BorderLayout.NORTH);
		add(jpListe, BorderLayout.CENTER);
		add(jpBoutons, BorderLayout.SOUTH);

		// Called explicitly so the list matches the preselected radio button before pack sizes the
		// dialog.
		updateDialog();
		pack();
		setResizable(false);
		setLocationRelativeTo(parent);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}



	/**
	 * Rebuilds the list from scratch for the selected radio button and selects index 0. When a
	 * radio button is selected, the first entry is always a SpecialAction; for the open choice it
	 * is followed by one FileAction per recent file, so three recent files give four entries.
	 */
	private void updateDialog()
	{
		List2<Actionnable> actionnables = new SmartList<Actionnable>();

		if(jrbCreer.isSelected())
		{
			actionnables.add(new SpecialAction(ActionType.NEW_FILE));
		}
		else if(jrbOuvrir.isSelected())
		{
			actionnables.add(new SpecialAction(ActionType.OPEN_EXISTING_FILE));
			for(File file : recentlyOpenedFiles)
			{
				actionnables.add(new FileAction(file));
			}
		}
		else if(jrbOuvrirAuto.isSelected())
		{
			actionnables.add(new SpecialAction(ActionType.AUTOMATICALLY_OPEN_FILE));
		}

		jlFichiers.setListData(actionnables.toArray());
		jlFichiers.setSelectedIndex(0);
	}



	private class FileAction implements Actionnable
	{
		private final File file;

		private FileAction(File file)
		{
			this.file = file;
		}

		/**
		 * Opens the file only if it still exists; otherwise an error message is shown and the
		 * dialog stays open so another entry can be chosen. The dialog is disposed before
		 * MainFrame opens the file.
		 */
		public void action()
		{
			if(file.exists())
			{
				dispose();

				// Si l'utilisateur choisit de réouvrir un projet existant,
				// alors l'option ne sera pas exécutée à la prochaine
				// ouverture du logiciel.
				MainFrame.getMainFrame().setOption(12, false);
				MainFrame.getMainFrame().ouvrir(file);
			}
			else
			{
				JOptionPane.showMessageDialog(ProjectLoader.this,
				   Resource.getLabel("fichier_existe_pas"), Resource.getLabel("fichier_inexistant"), JOptionPane.ERROR_MESSAGE);
			}
		}

		@Override
		public String toString()
		{
			if(file.exists())
			{
				return file.toString();
			}
			else
			{
				// A missing file is listed struck through as HTML, and action refuses to open it.
				return "<html><strike>" + file.toString() + "</strike></html>";
			}
		}
	}



	private class SpecialAction implements Actionnable
	{
		private final ActionType actionType;

		private SpecialAction(ActionType actionType)
		{
			this.actionType = actionType;
		}

		public void action()
		{
			actionType.action(ProjectLoader.this);
		}

		@Override
		public String toString()
		{
			return actionType.toString();
		}
	}



	private interface Actionnable
	{
		public void action();
	}



	/**
	 * Each constant implements both its behavior and its list label; redeclaring toString as
	 * abstract forces every constant to supply its own label.
	 */
	private static enum ActionType
	{
		NEW_FILE
		{
			@Override
			public void action(ProjectLoader projectLoader)
			{
				MainFrame.getMainFrame().nouveau();
				projectLoader.dispose();

				// Si l'utilisateur choisit de créer un nouveau projet, alors
				// l'option ne sera pas réexécutée à la prochaine ouverture
				// du logiciel.
				MainFrame.getMainFrame().setOption(12, false);
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("liste_nouveau_fichier");
			}
		},
		OPEN_EXISTING_FILE
		{
			@Override
			public void action(ProjectLoader projectLoader)
			{
				MainFrame.getMainFrame().choisirFichierOuvrir();
				projectLoader.dispose();

				// Si l'utilisateur choisit de réouvrir un projet existant,
				// alors l'option ne sera pas réexécutée à la prochaine
				// ouverture du logiciel.
				MainFrame.getMainFrame().setOption(12, false);
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("liste_ouvrir_fichier");
			}
		},
		AUTOMATICALLY_OPEN_FILE
		{
			@Override
			public void action(ProjectLoader projectLoader)
			{
				// Only records option 12 as true and closes; no project is opened or created here.
				// The other entries, including FileAction, set the same option to false.
				projectLoader.dispose();
				MainFrame.getMainFrame().setOption(12, true);
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("liste_ouvrir_automatiquement_fichier");
			}
		};



		public abstract void action(ProjectLoader projectLoader);

		@Override
		public abstract String toString();
	}
}
