/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lorletec.truthordare.activities;

class Placeholder {}
