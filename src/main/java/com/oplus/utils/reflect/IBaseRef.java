/*
 * Contract for a reflective reference: emptiness, declaring class, and binding a stub object.
 */
package com.oplus.utils.reflect;

interface IBaseRef {
    boolean isEmpty();

    Class<?> getDeclaringClass();

    void bindStub(Object stub);
}
