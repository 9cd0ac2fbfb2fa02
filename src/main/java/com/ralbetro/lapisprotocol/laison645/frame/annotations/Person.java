/*
 * Plain class with private age and name fields and no methods.
 */
package com.ralbetro.lapisprotocol.laison645.frame.annotations;

public class Person {

    private int age;
    private String name;
}
