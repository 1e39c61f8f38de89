package com.galrinia.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Interface mit dem Methoden gekennzeichnet werden können, die nicht bei der
 * automatischen Update Funktion berücksichtigt werden sollen.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NoAutoUpdate {}
