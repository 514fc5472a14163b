package com.norlatra.android.apps.villepropre.util;

/**
 * Declares no members; all behaviour comes from the superclass.
 */
public class GenericFileProvider extends a.b.h.a.c_2 {

}
