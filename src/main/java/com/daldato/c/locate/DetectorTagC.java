/*
 * Declares a third empty package-private class without any members.
 */
package com.daldato.c.locate;

class DetectorTagC
{
 
}
