/*
 * Initer in the scanned package without @Bean, so scans skip it.
 */
package me.soldador.advanced.ini.beans;

import me.soldador.advanced.ini.Initer;

public class NotABean implements Initer {
}
