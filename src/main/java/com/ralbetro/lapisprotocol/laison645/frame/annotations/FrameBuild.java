/*
 * Runtime-retained method annotation carrying a frame type, meter address, DI and length, which
 * default to 0, an empty string, an empty string and 0.
 */
package com.ralbetro.lapisprotocol.laison645.frame.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)  // 运行时有效
@Target(ElementType.METHOD)
public @interface FrameBuild{

    int type() default 0;

    String meterAddress() default "";

    String di() default "";

    int length() default 0;

}
