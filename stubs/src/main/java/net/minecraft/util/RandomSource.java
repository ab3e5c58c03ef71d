// Stand-in for the game's RandomSource.
package net.minecraft.util;

import java.util.Random;

/**
 * Holds just nextDouble and nextInt of the game's many draws.
 */
public interface RandomSource {
	double nextDouble();

	int nextInt(int bound);

	static RandomSource create() {
		Random random = new Random();
		return new RandomSource() {
			@Override
			public double nextDouble() {
				return random.nextDouble();
			}

			@Override
			public int nextInt(int bound) {
				return random.nextInt(bound);
			}
		};
	}
}
