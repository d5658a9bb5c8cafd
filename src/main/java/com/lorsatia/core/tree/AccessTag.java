/*
 * An empty package-private class with no fields or methods.
 */
package com.lorsatia.core.tree;

class AccessTag {
}
