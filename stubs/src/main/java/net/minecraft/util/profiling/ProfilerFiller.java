// Stand-in for the game's ProfilerFiller: profiling is not stood in for, so it records nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {

    ProfilerFiller EMPTY = new ProfilerFiller() {
    };
}
