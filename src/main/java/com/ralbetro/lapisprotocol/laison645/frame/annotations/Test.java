/*
 * Exercises reflection on Student by obtaining its Class four ways and walking its superclass
 * chain, then shows the order in which Test1's static and instance code runs.
 */
package com.ralbetro.lapisprotocol.laison645.frame.annotations;

import com.ralbetro.lapisprotocol.laison645.frame.annotations.test.Test1;

public class Test {

    public static void main(String[] args) throws ClassNotFoundException {

        Class<Student> studentClass = Student.class;
        System.out.println(studentClass.hashCode());

        Class<?> aClass = Class.forName("com.ralbetro.lapisprotocol.laison645.frame.annotations.Student");
        System.out.println(aClass.hashCode());

        Class<? extends Student> studentClass2 = new Student().getClass();
        System.out.println(studentClass2.hashCode());
        Class<?> componentType = Student[].class.getComponentType();
        System.out.println(componentType.hashCode());
        System.out.println(componentType.toString());
        Class<?> superClass=componentType;
        // For Student this prints Person and then Object, stopping when getSuperclass returns
        // null.
        while(superClass.getSuperclass() != null){
            superClass = superClass.getSuperclass();
            System.out.println(superClass);
        }

        // Prints 200 from Test1's static block and then 100 from its constructor, so the final
        // value shown is 100.
        new Test1();
        int a= Test1.num;
        System.out.println("最终值："+a);

    }
}
