package com.daldato.advertise.util;

/** Debug logging of the ad client; AdServerConnector.setEnvironment sets it. */
public class LogConfig {
    public static boolean debug = false;
}
