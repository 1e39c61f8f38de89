/*
 * Loads log4j settings from an XML file chosen from the log4j.configuration property or two
 * fallback paths, and starts a watcher that reloads that file. It then points each file appender
 * at a timestamped subdirectory beside its configured file. Root logger appenders take the
 * caller's file name there, while other loggers' file appenders keep their own names. Once an
 * appender has reopened at its new path, the old file is deleted, and dateBasedLogDirectory
 * records the root appender's directory for later lookup.
 */
package com.galrinia.main;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class LoggingUtils {
    /**
     * Default file for log4j configuration.
     */
    public static final File DEFAULT_LOGGER_CONFIG_FILE = new File("config/logger.xml");
    /**
     * This is the last fallback, relative to the working directory, used when neither the property
     * path nor config/logger.xml exists.
     */
    public static final File DEFAULT_BACKUP_LOGGER_CONFIG_FILE = new File("logger.xml");

    /**
     * Default period to check refresh.
     */
    public static int DEFAULT_PERIODICITY = 5000;

    /**
     * Maintains the name of the date based log directory, so it can be referenced as necessary.
     */
    public static String dateBasedLogDirectory;

    /**
     * Initialize the logging for the application with this method call.
     * @param logFileName
     *            The log filename to use
     */
    public static void setupLog4j(String logFileName) {
        // Get the configuration to be used for log4j
        String log4jFileName = System.getProperty("log4j.configuration");
        File configFile;
        // If the property is unset or empty, or names a file that does not exist,
        // config/logger.xml is tried next.
        if (log4jFileName == null || log4jFileName.length() <= 0) {
            configFile = DEFAULT_LOGGER_CONFIG_FILE;
        } else {
            configFile = new File(log4jFileName);
            if (!configFile.exists()) {
                configFile = DEFAULT_LOGGER_CONFIG_FILE;
            }
        }
        if (!configFile.exists()) {
            configFile = DEFAULT_BACKUP_LOGGER_CONFIG_FILE;
        }

        // Date based directory name
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd__HH_mm");
        // The name is year_month_day__hour_minute, so two starts within the same minute share one
        // directory.
        String dateDirectoryName = dateFormat.format(new Date());

        // If the config file doesn't exist, report it
        if (!configFile.exists()) {
            System.out.println("The logger config file was not specified correctly");
        } else {

            // Besides loading the file, this rechecks it every DEFAULT_PERIODICITY milliseconds
            // (5000 unless changed) and reloads it when it changes.
            DOMConfigurator.configureAndWatch(configFile.toString(), DEFAULT_PERIODICITY);

            // Configure the main program log file
            if (logFileName != null && logFileName.length() > 0) {
                Logger rootLogger = Logger.getRootLogger();
                Enumeration appenders = rootLogger.getAllAppenders();
                while (appenders.hasMoreElements()) {
                    Appender appender = (Appender) appenders.nextElement();
                    // isAssignableFrom also accepts subclasses of FileAppender, such as rolling
                    // file appenders.
                    if (FileAppender.class.isAssignableFrom(appender.getClass())) {
                        FileAppender fileAppender = (FileAppender) appender;
                        String logFileString = logFileName;
                        File currentLogFile = new File(fileAppender.getFile());
                        File oldLogFile = null;
                        // The move into the dated subdirectory happens only when the configured
                        // file already exists on disk. Otherwise the appender is pointed at
                        // logFileName exactly as given.
                        if (currentLogFile.isFile()) {
                            File logFile = new File(new File(currentLogFile.getParentFile(), dateDirectoryName), logFileName);
                            // Each qualifying root appender overwrites this value, so the last one
                            // wins. It stays null if none qualifies.
                            dateBasedLogDirectory = logFile.getParentFile().toString();
                            if (!logFile.getParentFile().exists()) {
                                logFile.getParentFile().mkdirs();
                            }
                            logFileString = logFile.toString();
                            oldLogFile = currentLogFile;
                        }
                        fileAppender.setFile(logFileString);
                        // activateOptions reopens the appender at its new path, so the old file is
                        // deleted only after nothing writes to it any longer.
                        fileAppender.activateOptions();
                        if (oldLogFile != null && oldLogFile.exists()) {
                            oldLogFile.delete();
                        }
                    }
                }
            }

        }

        // The set keeps an appender once even when several loggers share it.
        Set<Appender> allAppenders = new HashSet<Appender>();
        Enumeration loggers = LogManager.getCurrentLoggers();
        while (loggers.hasMoreElements()) {
            Logger logger = (Logger) loggers.nextElement();
            Enumeration appenders = logger.getAllAppenders();
            while (appenders.hasMoreElements()) {
                allAppenders.add((Appender) appenders.nextElement());
            }
        }
        // Remove the appenders of the root logger.  They have been dealt with above.
        allAppenders.removeAll(Collections.list(Logger.getRootLogger().getAllAppenders()));

        for (Appender appender : allAppenders) {
            if (FileAppender.class.isAssignableFrom(appender.getClass())) {
                FileAppender fa = (FileAppender) appender;
                // For a bare file name getParentFile is null, so the dated directory resolves
                // against the working directory.
                File originalFileSpec = new File(fa.getFile());
                File originalDirectory = originalFileSpec.getParentFile();
                File newDirectory = new File(originalDirectory, dateDirectoryName);
                File newFileSpec = new File(newDirectory, originalFileSpec.getName());
                fa.setFile(newFileSpec.toString());
                fa.activateOptions();
                if (originalFileSpec.exists()) {
                    originalFileSpec.delete();
                }
            }
        }
    }

}
