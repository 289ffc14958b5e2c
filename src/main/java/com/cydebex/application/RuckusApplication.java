/*
 * Application subclass that, at process start, configures log4j file logging and starts the
 * GPSTracker service, then holds the latest Location passed to setLocation so other components can
 * read coordinates from it.
 */
package com.cydebex.application;

import android.app.Application;
import android.content.Intent;
import android.location.Location;

import com.cydebex.speedflex.R;
import com.cydebex.speedflex.utils.Constants;
import com.cydebex.speedflex.utils.GPSTracker;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.log4j.Level;

public class RuckusApplication extends Application
{
    /**
     * Static, so it is shared across the whole process rather than per instance; it starts at -1.
     */
    public static  int balloon_selected = -1;
    private LogConfigurator logConfigurator;

    private Location location;

    @Override
    public void onCreate()
    {
        super.onCreate();

        configureLogFile();
        startService(new Intent(this, GPSTracker.class));
    }

    public void configureLogFile()
    {
        logConfigurator = new LogConfigurator();

        // Root level OFF silences every logger except the one named after the app.
        logConfigurator.setRootLevel(Level.OFF);
        logConfigurator.setFileName(Constants.LOGGER_FILE_PATH);
        logConfigurator.setLevel(getApplicationContext().getString(R.string.app_name), Level.ERROR);
        logConfigurator.setLevel(getString(R.string.app_name), Level.INFO);
        logConfigurator.setLevel(getString(R.string.app_name), Level.DEBUG);
        // Each call sets the same logger name, so this last one, TRACE, is the level that takes
        // effect.
        logConfigurator.setLevel(getString(R.string.app_name), Level.TRACE);
        logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
        // 5 * 1024 * 1024 = 5,242,880 bytes per log file.
        logConfigurator.setMaxFileSize(5* 1024 * 1024);
        logConfigurator.setImmediateFlush(true);
        logConfigurator.configure();
    }

    public void setLocation(final Location location)
    {
        this.location = location;
    }

    public Location getLocation()
    {
        return this.location;
    }

    public double getLatitude()
    {
        if (this.location != null)
        {
            return this.location.getLatitude();
        }

        // With no Location set yet, this returns 0 instead of failing; getLongitude does the same.
        return 0;
    }

    public double getLongitude()
    {
        if (this.location != null)
        {
            return this.location.getLongitude();
        }

        return 0;
    }
}
