package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import evrilio.common.Resource;
import evrilio.foxta.business.module.Variant;

/**
 * <p>Classe de base pour les encodeurs.</p>
 * 
 * <p>Il s'agit de classes utilisées pour générer les fichiers textes qui
 * seront lus/décodés par l'exécutable de calcul.</p>
 * 
 * @param <V> Type de la classe qui va accueillir les propriétés dont l'encodeur aura besoin.
 */
public abstract class Encoder<V extends Variant<V>> implements CodecConstants {
	protected final V variant;

	protected Encoder(V variant) {
		if (variant == null) {
			throw new IllegalArgumentException(Resource.getLabel("argument_ne_peut_etre_null") + " : variant");
		}
		this.variant = variant;
	}

	/**
	 * <p>Encode la variante dans un fichier.</p>
	 * 
	 * @param file Fichier de destination.
	 * @throws IOException.
	 */
	public abstract void encode(File file) throws IOException;

	/**
	 * <p>Méthode appelée pour ouvrir un fichier avant de l'écrire.</p>
	 * 
	 * @param file Fichier texte destiné à recevoir l'encodage.
	 * @return Un BufferedWriter permettant d'écrire dans le fichier.
	 * @throws IOException.
	 */
	protected static BufferedWriter prepareWriting(File file) throws IOException {
		// FileWriter truncates an existing file, so any earlier content is replaced.
		if (!file.exists()) {
			file.createNewFile();
		}
		return new BufferedWriter(new FileWriter(file));
	}

	/**
	 * <p>Ecrit une ligne dans un fichier.
	 * 
	 * @param bw BufferedWriter servant à l'écriture de la ligne.
	 * @param l Ligne à écrire (un terminateur "\r\n" est ajouté s'il est absent).
	 * @throws IOException.
	 */
	protected static void writeln(BufferedWriter bw, String l) throws IOException {
		// A line that already ends with \n or \r alone keeps that ending; only lines with no
		// ending at all get \r\n.
		if (!(l.endsWith("\r\n") || l.endsWith("\n") || l.endsWith("\r"))) {
			l += "\r\n";
		}
		bw.write(l);
	}

	/**
	 * <p>Ecrit une ligne avec un nombre (entier), puis la ligne tabLn
	 * uniquement si le nombre est positif.</p>
	 * 
	 * @param nb Nombre à écrire.
	 * @param tabLn Ex: "Calculs pour les sorties graphiques" ou "Donnees relatives a la voie de cale"
	 * @param bw BufferedWriter servant à écrire le nombre puis la ligne tabLn.
	 * @throws IOException.
	 */
	protected static void writeNbEtTableau(int nb, String tabLn, BufferedWriter bw) throws IOException {
		String s = "" + nb;
		writeln(bw, s);
		// When nb is zero or negative, only the number is written and no header follows.
		if (nb > 0) {
			s = tabLn;
			writeln(bw, s);
		}
	}

	/**
	 * @param string String to truncate.
	 * @param maxLength Maximum length.
	 * @return String truncated at maxLength.
	 */
	protected static String truncateString(String string, int maxLength) {
		try {
			return string.substring(0, maxLength);
		}
		catch (NullPointerException e) {
			return null;
		}
		catch (IndexOutOfBoundsException e) {
			return string;
		}
	}
}
