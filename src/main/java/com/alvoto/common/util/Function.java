package com.alvoto.common.util;

/**
 * Transforms one input value into one output value.
 */
public interface Function<I,O>
{
  public O execute(I input);
}
