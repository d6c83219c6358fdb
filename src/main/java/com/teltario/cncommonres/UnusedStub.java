/*
 * Has no members, and its private constructor blocks outside instantiation.
 */
package com.teltario.cncommonres;

public final class UnusedStub {
    private UnusedStub() {
    }
}
