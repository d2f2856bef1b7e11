/*
 * Holds three public string constants, each equal to its own field name, for use as parameter
 * names.
 */
package com.callario.variables;

import org.jetbrains.annotations.NotNull;

public class Vars {
    public static @NotNull final String MUZMUZ_OAUTH2_CODE_PARAMETER_NAME = "MUZMUZ_OAUTH2_CODE";
    public static @NotNull final String MUZMUZ_OFFLINE_USER_ID_PARAMETER_NAME = "MUZMUZ_OFFLINE_USER_ID";
    public static @NotNull final String MUZMUZ_OFFLINE_USER_NICKNAME_PARAMETER_NAME = "MUZMUZ_OFFLINE_USER_NICKNAME";
}
