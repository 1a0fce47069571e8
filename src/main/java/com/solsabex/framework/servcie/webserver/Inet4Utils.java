/*
 * Declares an empty utility class in the web server package.
 */
package com.solsabex.framework.servcie.webserver;

public class Inet4Utils {

}
