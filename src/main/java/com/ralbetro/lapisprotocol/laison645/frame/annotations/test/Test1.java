/*
 * Shows initialization order: the static block prints 200 once, and each constructor call resets
 * num to 100 and prints it.
 */
package com.ralbetro.lapisprotocol.laison645.frame.annotations.test;

public class Test1 {

    public static int num = 200;

    static {
        System.out.println(num);
    }

    public static void change() {
        num = 300;
    }

    public Test1() {
        num = 100;
        System.out.println(num);
    }
}
