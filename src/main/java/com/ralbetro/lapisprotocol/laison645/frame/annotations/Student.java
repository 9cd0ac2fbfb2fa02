/*
 * Subclass of Person adding a private className, used by Test for reflection.
 */
package com.ralbetro.lapisprotocol.laison645.frame.annotations;

public class Student extends Person{

    private String className;


}
