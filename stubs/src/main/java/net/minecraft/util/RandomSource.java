// Stand-in for the game's RandomSource: the same seed gives the same sequence.
package net.minecraft.util;

import java.util.Random;

@FunctionalInterface
public interface RandomSource {

    int nextInt(int bound);

    static RandomSource create() {
        return new Random()::nextInt;
    }

    static RandomSource create(long seed) {
        return new Random(seed)::nextInt;
    }
}
