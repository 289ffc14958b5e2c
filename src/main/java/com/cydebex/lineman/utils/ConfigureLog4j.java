/*
 * Points log4j at a new file on external storage named Swipe_<millis>.logs, so each call to
 * configure() starts another file.
 */
package com.cydebex.lineman.utils;

import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;

public class ConfigureLog4j {
   
   public static void configure() {

      final LogConfigurator logConfigurator = new LogConfigurator();

      logConfigurator.setFileName(Environment.getExternalStorageDirectory()
            + File.separator + "Swipe_"+System.currentTimeMillis() + ".logs");
      // The root logs at DEBUG, but loggers under com.cydebex log only ERROR and above.
      logConfigurator.setRootLevel(Level.DEBUG);
      // Set log level of a specific logger
      logConfigurator.setLevel("com.cydebex", Level.ERROR);
      logConfigurator.configure();

   }

}
