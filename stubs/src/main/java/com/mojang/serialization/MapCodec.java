// Stand-in for the serialization library's MapCodec, reduced to a holder of a factory so block classes can declare their codec.
package com.mojang.serialization;

import java.util.Objects;
import java.util.function.Function;

public final class MapCodec<A> {
	private final Function<Object, A> factory;

	public MapCodec(Function<Object, A> factory) {
		this.factory = Objects.requireNonNull(factory, "factory");
	}

	public A create(Object argument) {
		return factory.apply(argument);
	}
}
