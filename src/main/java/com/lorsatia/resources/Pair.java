/*
 * Bundles a key and a value into one object whose fields cannot be reassigned after construction.
 */
package com.lorsatia.resources;

public final class Pair<K,V> {
  public final K key;
  public final V value;
  
  public Pair(final K k, final V v) {
  	key = k;
  	value = v;
  }
}
