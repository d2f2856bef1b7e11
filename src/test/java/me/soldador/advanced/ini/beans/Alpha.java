/*
 * Bean that needs a Gamma and inherits Beta's logging.
 */
package me.soldador.advanced.ini.beans;

import me.soldador.advanced.ini.Bean;

@Bean
public class Alpha extends Beta {
    public final Gamma gamma;

    public Alpha(Gamma gamma) {
        this.gamma = gamma;
    }
}
