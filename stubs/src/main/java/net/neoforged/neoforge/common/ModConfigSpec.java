// Stand-in for the loader's ModConfigSpec: each value is read from the loaded file, or is its default where the
// key is absent or holds a value of the wrong kind.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public class ModConfigSpec {

    private UnmodifiableConfig config;

    public void acceptConfig(UnmodifiableConfig loaded) {
        config = loaded;
    }

    public static class Builder {

        private final ModConfigSpec spec = new ModConfigSpec();

        /** The comment goes with the next value into a written file; no file is written here. */
        public Builder comment(String... comment) {
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return new ConfigValue<>(spec, path, defaultValue);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return new EnumValue<>(spec, path, defaultValue);
        }

        public ModConfigSpec build() {
            return spec;
        }
    }

    public static class ConfigValue<T> {

        private final ModConfigSpec spec;
        private final String path;
        protected final T defaultValue;

        ConfigValue(ModConfigSpec spec, String path, T defaultValue) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public T get() {
            Object raw = spec.config == null ? null : spec.config.get(path);
            return raw == null ? defaultValue : convert(raw);
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? (T) raw : defaultValue;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {

        EnumValue(ModConfigSpec spec, String path, T defaultValue) {
            super(spec, path, defaultValue);
        }

        @Override
        protected T convert(Object raw) {
            try {
                return Enum.valueOf(defaultValue.getDeclaringClass(), raw.toString());
            } catch (IllegalArgumentException e) {
                return defaultValue;
            }
        }
    }
}
