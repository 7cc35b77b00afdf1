/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorraria.byh.entity;

public class Er
{
}
