/*
 * Bean needing Right, which needs Left back: a dependency cycle.
 */
package me.soldador.advanced.ini.cycle;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class Left implements Initer {
    public Left(Right right) {
    }
}
