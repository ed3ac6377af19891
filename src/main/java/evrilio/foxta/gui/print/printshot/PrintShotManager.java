package evrilio.foxta.gui.print.printshot;

import java.text.ParseException;
import java.util.Collections;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;

/**
 * S'occupe de gérer l'ensemble des clichés du module. C'est à lui que l'on
 * demandera toujours les clichés acutuelle, il est par ailleurs le seul à
 * pouvoir les ajouter/supprimer.
 * 
 * @see PrintShot
 */
public class PrintShotManager {

  /**
     * L'ensemble des clichés du module d'impression.
     */
  private final List2<PrintShot<?>> printShots = new SmartList();

  /**
     * Retourne un tableau contenant l'ensemble des clichés du module
     * d'impression.
     * <p>
     * _warning_ Ne pas utilisé plusieurs fois cette méthode, faites plutôt un
     * boucle du genre : for(PrintShot printShot : getPrintShots())
     * 
     * @see #getPrintShotsList()
     * 
     * @return L'ensemble des clichés du module d'impression.
     * 
     * @category Accesseur
     */
  public PrintShot<?>[] getPrintShots() {
    // This returns a copy of the list, so callers may add or remove shots while looping over it.
    return printShots.toArray(new PrintShot[printShots.size()]);
  }

  /**
     * Retourne la liste des clichés. Il est déconseillé d'utilisé plusieurs
     * fois la methode getPrintShots(), pour des raisons de performances.
     * 
     * @see #getPrintShots()
     * 
     * @return La liste des clichés.
     * 
     * @category Accesseur_Mutateur
     */
  public List2<PrintShot<?>> getPrintShotsList() {
    // This is the live list; changes made through it skip the sorting and history lines done by
    // add and remove.
    return printShots;
  }

  /**
     * Supprime tout les clichés de la liste. Libère également les ressources
     * associé sur chaque cliché.
     * <p>
     * _attention_ cette méthode n'est pas synchronized. Il faut s'assurer donc
     * qu'aucun autre utilisation de cette instance est en cours.
     * 
     * @return true si les clichés occupaient de la mémoire, sinon false.
     * 
     * @category Destructeur
     */
  public boolean clear() {
    // Memory is measured before anything is disposed, since it is read from each shot.
    long memoryAmount = getMemoryAmount();

    boolean hasCleaned = true;
    // The history line uses 1.048576E06 bytes per Mo, so 4 194 304 bytes show as 4.00 Mo. A format
    // failure only drops the line.
    if (memoryAmount > 0) {
      try {
        MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
            Resource.getLabel("memoire_liberee_par_cliches")
                + " : "
                + GUIFactory.DECIMAL_FORMATTER_00.valueToString(
                    memoryAmount / 1.048576E06)
                + " Mo");
      }
      // Pas d'importance.
      catch (ParseException ex) {}
    } else {
      hasCleaned = false;
    }

    // The loop runs over a copy, so removing shots from the live list during it is allowed.
    for (PrintShot<?> printShot : getPrintShots()) {
      printShot.dispose();
      printShots.remove(printShot);
    }

    return hasCleaned;
  }

  /**
     * Supprime de la liste des clichés tous les clichés du type donné, et
     * ajoute dans l'historique la mémoire libérée.<br>
     * <br>
     * _attention_ cette méthode n'est pas synchronized. Il faut s'assurer donc
     * qu'aucun autre utilisation de cette instance est en cours.
     * 
     * @see #clear()
     * 
     * @param printShotClass
     *            Le type du ou des clichés à supprimer de la liste des clichés.
     * 
     * @category Mutateur
     */
  public void clear(Class<? extends PrintShot<?>> printShotClass) {
    long memoryAmount = 0;

    PrintShot<?>[] array = getPrintShots();
    // The loop runs over a copy because shots are removed from the list during it.
    for (PrintShot<?> printShot : array) {
      if (printShotClass.isInstance(printShot)) {
        printShot.dispose();
        printShots.remove(printShot);
        memoryAmount += printShot.getMemoryAmount();
      }
    }

    // Nothing is logged when no matching shot was found or the total is 0.
    if (memoryAmount > 0) {
      try {
        MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
            Resource.getLabel("memoire_liberee_par_cliches")
                + " : "
                + GUIFactory.DECIMAL_FORMATTER_00.valueToString(
                    memoryAmount / 1.048576E06)
                + " Mo");
      }
      // Pas d'importance.
      catch (ParseException ex) {}
    }
  }

  /**
     * Retourne true s'il n'y a aucun cliché dans la liste, sinon false.
     * 
     * @return Le booléen true s'il n'y a aucun cliché dans la liste, sinon
     *         false.
     * 
     * @category Donnée
     */
  public boolean isEmpty() {
    return printShots.isEmpty();
  }

  /**
     * Ajoute un nouveau cliché, trie la liste des clichés et ajoute dans
     * l'historique la mémoire utilisée.
     * 
     * @param printShot
     *            Le cliché à ajouter.
     * @see #clear()
     * 
     * @see #getPrintShots
     * 
     * @category Mutateur
     */
  public void add(PrintShot<?> printShot) {
    printShots.add(printShot);
    // The list is kept sorted with the PrintShot compareTo after every add.
    Collections.sort(printShots);

    addMemoryAmountHistoryLine();
  }

  /**
     * Supprime un cliché de la liste des clichés. Cette méthode libère
     * également les ressources associé au cliché.
     * 
     * @see #add(PrintShot)
     * 
     * @param printShot
     *            Le cliché à supprimer.
     * 
     * @category Mutateur
     */
  public void remove(PrintShot<?> printShot) {
    // Shots not in the list are neither disposed nor logged.
    if (printShots.contains(printShot)) {
      printShot.dispose();
      printShots.remove(printShot);

      addMemoryAmountHistoryLine();
    }
  }

  /**
     * Ajoute dans l'historique du cartouche une ligne donnant la mémoire
     * utilisée par la liste des clichés.
     * 
     * @see #getMemoryAmount()
     * 
     * @category Technique
     */
  public void addMemoryAmountHistoryLine() {
    try {
      MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
          Resource.getLabel("memoire_utilisee_par_cliches")
              + " : "
              + GUIFactory.DECIMAL_FORMATTER_00.valueToString(
                  getMemoryAmount() / 1.048576E06)
              + " Mo");
    }
    // Pas d'importance.
    catch (ParseException ex) {}
  }

  /**
     * Retourne l'occupation mémoire formelle associé à la liste des clichés.
     * <p>
     * On appellera la méthode getMemoryAmount() pour chaque cliché, et on
     * retournera le total.
     * 
     * @see #clear()
     * @see #addMemoryAmountHistoryLine()
     * 
     * @see PrintShot#getMemoryAmount()
     * 
     * @return L'occupation mémoire formelle associé à la liste des clichés.
     * 
     * @category Donnée
     */
  public long getMemoryAmount() {
    long memoryAmount = 0;

    for (PrintShot<?> printShot : getPrintShots()) {
      // Null entries are skipped so they do not break the total.
      if (printShot != null) {
        memoryAmount += printShot.getMemoryAmount();
      }
    }

    return memoryAmount;
  }
}
