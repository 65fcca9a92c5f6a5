/*
 * Empty class with no members; it declares nothing to call.
 */
package com.dn.casual.galaxyshooter;

public class DataBindingTriggerClass {
}
