package com.pelrimex.common.context;

/**
 * Base of the app's constants; the app adds its ids and codes in a subclass.
 */
public class Constants {
}
