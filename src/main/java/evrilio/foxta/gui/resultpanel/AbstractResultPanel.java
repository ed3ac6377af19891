/*
 * Base Swing panel for a variant's results. It keeps the variant and turns the result manager's
 * calculation date into two localized texts, built from Resource labels: an absolute date-time and
 * a relative "time ago" phrase. The class is abstract and declares ActionListener without defining
 * actionPerformed, so each concrete subclass supplies the click handling. Static helpers repeat
 * one Stroke or Paint, or a whole pattern of them, into arrays.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.JPanel;

import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;

public abstract class AbstractResultPanel<V extends Variant<V>> extends JPanel implements ResultPanel<V>, ActionListener {

    /**
     * Variant whose result manager supplies the calculation date; it is set once in the
     * constructor and read by subclasses.
     */
    protected final V variant;

    protected AbstractResultPanel(V variant) {
        this.variant = variant;
    }

    /**
     * Uses the MEDIUM date and time styles: French when the main frame's manager language equals
     * FR, English for any other value. A null date gives the unknown-calculation-date label
     * instead.
     */
    protected String getResultsDateString() {
        Date resultsDate = this.variant.getResultManager().getResultDate();
        if (resultsDate != null) {
            return Resource.getLabel("date_calcul") + " : "
                    + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Locale.FRENCH : Locale.ENGLISH).format(resultsDate);
        } else {
            return Resource.getLabel("date_calcul_inconnue");
        }
    }

    /**
     * Catches any exception raised while reaching the result manager or its date, so the caller
     * always gets a label and never a failure.
     */
    protected String getResultsTimeAgoString() {
        try {
            Date resultsDate = this.variant.getResultManager().getResultDate();
            if (resultsDate == null) {
                return Resource.getLabel("date_inconnue");
            }
            return getTimeAgoString(resultsDate);
        } catch (Exception e) {
            return Resource.getLabel("date_inconnue");
        }
    }

    /**
     * Works upward from the smallest unit: the offset in seconds is divided by 60, then by 60
     * again. Past 24 hours, calendar fields choose between yesterday, days, months and years.
     * Example: a date 3 hours ago on the same calendar day gives the il_y_a label, 3, the heures
     * label, then il_y_a2.
     */
    protected String getTimeAgoString(Date date) {
        try {
            GregorianCalendar resultsCalendar = new GregorianCalendar();
            resultsCalendar.setTime(date);
            Date nowDate = new Date();
            GregorianCalendar nowCalendar = new GregorianCalendar();
            nowCalendar.setTime(nowDate);
            // On regarde ce qui peut varier entre les dates
            // On raisonnne en secondes
            long dateOffset = nowDate.getTime() - date.getTime();
            // Integer division truncates, so an offset of 59.9 seconds becomes 59 and counts as
            // under a minute.
            dateOffset /= 1000;
            // Si la date est comprise dans la dernière minute
            if (dateOffset < 60) {
                // An offset of 0 or 1 second takes the singular label; 2 to 59 take the plural.
                if (dateOffset <= 1) {
                    return Resource.getLabel("il_y_a") + " " + dateOffset + " "
                            + Resource.getLabel("seconde") + " " + Resource.getLabel("il_y_a2");
                } else {
                    return Resource.getLabel("il_y_a") + " " + dateOffset + " "
                            + Resource.getLabel("secondes") + " " + Resource.getLabel("il_y_a2");
                }
            } else {
                // Si la date est comprise dans la dernière heure
                dateOffset /= 60;
                if (dateOffset < 60) {
                    if (dateOffset == 1) {
                        return Resource.getLabel("il_y_a") + " " + dateOffset + " "
                                + Resource.getLabel("minute") + " " + Resource.getLabel("il_y_a2");
                    } else {
                        return Resource.getLabel("il_y_a") + " " + dateOffset + " "
                                + Resource.getLabel("minutes") + " " + Resource.getLabel("il_y_a2");
                    }
                } else {
                    // Si la date est comprise dans la derniere journée
                    dateOffset /= 60;
                    // Under 24 hours, a different calendar day can only be the previous one. For
                    // example, 23:30 seen at 01:00 the next day is 1 hour old but returns the hier
                    // label.
                    if (dateOffset < 24) {
                        // Si la date est le même jour
                        if (resultsCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR)
                                && resultsCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                            if (dateOffset == 1) {
                                return Resource.getLabel("il_y_a") + " " + dateOffset + " "
                                        + Resource.getLabel("heure") + " " + Resource.getLabel("il_y_a2");
                            } else {
                                return Resource.getLabel("il_y_a") + " " + dateOffset + " "
                                        + Resource.getLabel("heures") + " " + Resource.getLabel("il_y_a2");
                            }
                        } else {
                            // Sinon c'était forcément hier
                            return Resource.getLabel("hier");
                        }
                    } else {
                        // On teste si c'était hier que cela s'est passé
                        if ((nowCalendar.get(Calendar.DAY_OF_YEAR) - resultsCalendar.get(Calendar.DAY_OF_YEAR)) == 1 && resultsCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                            // Past 24 hours but one calendar day back in the same year, such as a
                            // date 30 hours old seen late the next evening, still reads as
                            // yesterday.
                            return Resource.getLabel("hier");
                        } else {
                            // Prise en compte des mois de 30
                            if ((nowCalendar.get(Calendar.DAY_OF_YEAR) - resultsCalendar.get(Calendar.DAY_OF_YEAR)) < 30
                                    && resultsCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                                    && resultsCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                                // The day count is the difference of DAY_OF_YEAR. For example, day
                                // 100 seen from day 104 of the same month gives 4 followed by the
                                // jours label.
                                return Resource.getLabel("il_y_a") + " " + (nowCalendar.get(Calendar.DAY_OF_YEAR) - resultsCalendar.get(Calendar.DAY_OF_YEAR)) + " "
                                        + Resource.getLabel("jours") + " " + Resource.getLabel("il_y_a2");
                            } else {
                                // Si la date est de cette dernière année
                                if (resultsCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                                    // Si c'était le mois dernier
                                    if ((nowCalendar.get(Calendar.MONTH) - resultsCalendar.get(Calendar.MONTH)) == 1) {
                                        // A month difference of exactly 1 within the same year,
                                        // such as a March date seen in April, gives last month
                                        // whatever the number of days between them.
                                        return Resource.getLabel("mois_dernier");
                                    } else {
                                        // Sinon c'était uniquement quelque mois auparavent
                                        return Resource.getLabel("il_y_a") + " " + (nowCalendar.get(Calendar.MONTH) - resultsCalendar.get(Calendar.MONTH)) + " "
                                                + Resource.getLabel("mois_pluriel") + " " + Resource.getLabel("il_y_a2");
                                    }
                                } else {
                                    // Si l'année qui a précédée est bien l'année ayant vu la dernière exécution
                                    if ((nowCalendar.get(Calendar.YEAR) - resultsCalendar.get(Calendar.YEAR)) == 1) {
                                        // Any date in the previous calendar year gives the
                                        // last-year label, even one seen only days later in
                                        // January; two or more years back gives the long-ago text.
                                        return Resource.getLabel("annee_derniere");
                                    } else {
                                        return Resource.getLabel("il_y_a") + " " + Resource.getLabel("longtemps");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, including a null date reaching setTime or getTime, falls back to
            // the unknown-date label.
            return Resource.getLabel("date_inconnue");
        }
    }

    @Override
    public DirectTableModel getResultTableModel(Object obj) {
        // Returns null unless a subclass overrides this method.
        return null;
    }

    /* UTILITAIRES */
    public static Stroke[] getStrokeArray(int size, Stroke stroke) {
        // Every slot refers to the same Stroke instance; a size of 0 gives an empty array and a
        // negative size throws NegativeArraySizeException.
        Stroke[] strokes = new Stroke[size];
        for (int i = 0; i < strokes.length; i++) {
            strokes[i] = stroke;
        }
        return strokes;
    }

    /**
     * Repeats the whole pattern size times, so size 2 with strokes a and b yields a, b, a, b. A
     * call with a single Stroke resolves to the fixed-arity overload instead.
     */
    public static Stroke[] getStrokeArray(int size, Stroke... strokes) {
        Stroke[] strokes1 = new Stroke[strokes.length * size];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < strokes.length; j++) {
                // Index i times the pattern length plus j places copy i of the pattern in its own
                // block.
                strokes1[i * strokes.length + j] = strokes[j];
            }
        }
        return strokes1;
    }

    /**
     * Paint counterpart of the single-stroke helper: every slot refers to the same Paint.
     */
    public static Paint[] getPaintArray(int size, Paint paint) {
        Paint[] paints = new Paint[size];
        for (int i = 0; i < paints.length; i++) {
            paints[i] = paint;
        }
        return paints;
    }

    /**
     * Same tiling as the Stroke pattern version; for example, size 3 with two paints gives an
     * array of 6.
     */
    public static Paint[] getPaintArray(int size, Paint... paints) {
        Paint[] paints1 = new Paint[paints.length * size];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < paints.length; j++) {
                paints1[i * paints.length + j] = paints[j];
            }
        }
        return paints1;
    }
}
