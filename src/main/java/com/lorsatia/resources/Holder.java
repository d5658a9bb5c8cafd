package com.lorsatia.resources;

/**
 * Container for a single mutable item.
 *
 * @param <T> the type of the item
 */
public final class Holder<T> {
  public T value;
  
  public Holder(final T v) {
  	value = v;
  }
}
