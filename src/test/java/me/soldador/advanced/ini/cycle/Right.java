/*
 * Other half of the cycle: its constructor needs a Left.
 */
package me.soldador.advanced.ini.cycle;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class Right implements Initer {
    public Right(Left left) {
    }
}
