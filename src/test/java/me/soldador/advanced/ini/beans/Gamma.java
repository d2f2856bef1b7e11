/*
 * Bean built from a Beta, inheriting Beta's init/destroy logging.
 */
package me.soldador.advanced.ini.beans;

import me.soldador.advanced.ini.Bean;

@Bean
public class Gamma extends Beta {
    public final Beta beta;

    public Gamma(Beta beta) {
        this.beta = beta;
    }
}
