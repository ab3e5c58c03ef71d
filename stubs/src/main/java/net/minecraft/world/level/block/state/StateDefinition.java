// Stand-in for the game's StateDefinition: the properties a block's states carry, and its first state.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
	private final List<Property<?>> properties;
	private final S any;

	private StateDefinition(List<Property<?>> properties, S any) {
		this.properties = properties;
		this.any = any;
	}

	public S any() {
		return any;
	}

	public List<Property<?>> getProperties() {
		return properties;
	}

	public static class Builder<O, S> {
		private final O owner;
		private final List<Property<?>> properties = new ArrayList<>();

		public Builder(O owner) {
			this.owner = owner;
		}

		public Builder<O, S> add(Property<?>... props) {
			// Repeated properties are not rejected here, unlike the game, which throws on a
			// duplicate property name.
			Collections.addAll(properties, props);
			return this;
		}

		/** The first state takes each property's first possible value. */
		public StateDefinition<O, S> create(Function<List<Property<?>>, S> factory) {
			return new StateDefinition<>(List.copyOf(properties), factory.apply(properties));
		}
	}
}
