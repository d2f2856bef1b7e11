package me.soldador.advanced.ini;

/** Lies above the scanned package, so a scan from ini.beans must not find it. */
@Bean
public class ParentBean implements Initer {
}
