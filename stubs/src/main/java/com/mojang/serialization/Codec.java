// Stand-in for the serialization library's Codec, reduced to converting values to and from NBT tags.
package com.mojang.serialization;

import java.util.function.Function;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
	Tag encode(A value);

	A decode(Tag tag);

	/** A codec for S that converts through this codec: decode = to(decode(tag)), encode = encode(from(value)). */
	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		Codec<A> self = this;
		return new Codec<>() {
			@Override
			public Tag encode(S value) {
				return self.encode(from.apply(value));
			}

			@Override
			public S decode(Tag tag) {
				return to.apply(self.decode(tag));
			}
		};
	}
}
