package com.lorsatia.timing;

/**
 * A measured time. Implementations decide what they expose, e.g. {@link ElapsedTime}.
 */
public interface Elapsed {
}
