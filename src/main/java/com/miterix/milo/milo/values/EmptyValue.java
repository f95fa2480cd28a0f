/*
 * Field-less type whose instances carry no data, only their type.
 */
package com.miterix.milo.milo.values;

public class EmptyValue {
}
