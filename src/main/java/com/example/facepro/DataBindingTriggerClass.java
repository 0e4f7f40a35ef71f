/*
 * Declares an empty class with no members or behavior.
 */
package com.example.facepro;

public class DataBindingTriggerClass {
}
