/*
 * Tails a text file in the temporary directory on a background thread. The constructor removes the
 * variant's stored copy of the exchange file, resolves the temporary path and starts the thread.
 * Whenever the file grows, the thread rereads it from the start, appends only the lines not yet
 * seen as HistoryLine entries, and stamps the time of the change. The loop runs until stop clears
 * the flag; any exception ends it silently. Subclasses supply the polling delay.
 */
package evrilio.foxta.business.module;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import evrilio.common.List2;
import evrilio.common.LoggedThread;
import evrilio.common.SmartList;
import evrilio.foxta.business.HistoryLine;
import evrilio.foxta.file.AbstractResultManager;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.StorageLocation;

/**
 * Represents an animation during the calculation from a text file.
 * 
 */
public abstract class TextFileCalculationAnimation<V extends Variant<V>> implements CalculationAnimation {

   // ---------------------------------------------------------------------------
   // private data members
   // ---------------------------------------------------------------------------

   private final V variant;
   private List2<HistoryLine> historyLines;
   private long lastChange;
   /**
    * File size at the last read; only a larger size triggers another read.
    */
   private long lastSize;
   /**
    * Number of lines already turned into history lines.
    */
   private int lineCount;
   private boolean active;
   private final File file;

   // ---------------------------------------------------------------------------
   // constructors
   // ---------------------------------------------------------------------------

   protected TextFileCalculationAnimation(V variant, ExchangeFile<V> textFile) {
      this.variant = variant;
      this.historyLines = new SmartList<>();
      this.variant.getResultManager().removeResultFile(textFile);
      // The path is the temporary directory, the platform separator and the exchange file's name
      // for this variant.
      file = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + textFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
      lastSize = 0;
      lineCount = 0;
      // Starts at construction time, so getLastChange is meaningful before the file first grows.
      lastChange = System.currentTimeMillis();
      active = true;
      new LoggedThread((Window) null) {

         public void run2() {
            try {
               while (active) {
                  // File.length is 0 while the file does not exist, so the loop idles until it
                  // appears.
                  long currentSize = file.length();
                  if (currentSize > lastSize) {
                     BufferedReader reader = new BufferedReader(new FileReader(file));
                     String line;
                     int tempLineCount = 0;
                     while ((line = reader.readLine()) != null) {
                        ++tempLineCount;
                        if (tempLineCount > lineCount) {
                           historyLines.add(new HistoryLine(line));
                           ++lineCount;
                        }
                     }
                     lastSize = currentSize;
                     lastChange = System.currentTimeMillis();
                     reader.close();
                  }
                  // An interruption during this sleep, like a read error, is caught below and ends
                  // the thread.
                  sleep(getCycleDelay());
               }
            } catch (Exception e) {
            }
         }

      }.start();
   }

   // ---------------------------------------------------------------------------
   // implementation of the CalculationAnimation interface
   // ---------------------------------------------------------------------------

   @Override
   public long getLastChange() {
      return lastChange;
   }

   @Override
   public List2<HistoryLine> getHistoryLines() {
      return historyLines;
   }

   @Override
   public void stop() {
      // The thread checks the flag at the top of each cycle, so it exits after its current sleep.
      active = false;
   }

}
