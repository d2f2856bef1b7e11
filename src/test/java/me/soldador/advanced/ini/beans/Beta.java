/*
 * Base bean that logs "init"/"destroy" plus the runtime simple class name to a shared static list,
 * so each subclass logs as itself.
 */
package me.soldador.advanced.ini.beans;

import java.util.ArrayList;
import java.util.List;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class Beta implements Initer {
    public static final List<String> LOG = new ArrayList<>();

    @Override
    public void init() {
        LOG.add("init " + getClass().getSimpleName());
    }

    @Override
    public void destroy() {
        LOG.add("destroy " + getClass().getSimpleName());
    }
}
