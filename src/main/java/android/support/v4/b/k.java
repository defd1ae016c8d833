/*
 * Declares a package-private class with no members.
 */
package android.support.v4.b;

class k
{
}
