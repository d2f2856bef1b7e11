/*
 * Bean in a subpackage, proving scans reach subpackages; logs through Beta.
 */
package me.soldador.advanced.ini.beans.sub;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.beans.Beta;

@Bean
public class Delta extends Beta {
}
