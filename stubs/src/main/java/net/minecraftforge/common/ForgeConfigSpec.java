// Stand-in (stubs/) for Forge's ForgeConfigSpec: a typed, commented config layout over night-config TOML.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.IConfigSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ValueSpec> specs;
    private final Map<List<String>, String> levelComments;
    private final List<ConfigValue<?>> values;
    private volatile CommentedConfig childConfig;
    private boolean isCorrecting;

    private ForgeConfigSpec(List<ValueSpec> specs, Map<List<String>, String> levelComments, List<ConfigValue<?>> values) {
        this.specs = specs;
        this.levelComments = levelComments;
        this.values = values;
    }

    @Override
    public synchronized void acceptConfig(CommentedConfig data) {
        if (data != null && !isCorrect(data)) {
            correct(data);
            if (data instanceof FileConfig file) {
                file.save();
                ConfigTracker.INSTANCE.noteWritten(file.getNioPath());
            }
        }
        childConfig = data;
        afterReload();
    }

    public boolean isLoaded() {
        return childConfig != null;
    }

    public void save() {
        if (childConfig instanceof FileConfig file) {
            file.save();
            ConfigTracker.INSTANCE.noteWritten(file.getNioPath());
        }
    }

    @Override
    public boolean isCorrecting() {
        return isCorrecting;
    }

    @Override
    public boolean isCorrect(CommentedConfig data) {
        for (ValueSpec s : specs) {
            Object v = raw(data, s.path);
            if (v == null || !s.test(v)) return false;
        }
        return extraKeys(data, new ArrayList<>()) == 0;
    }

    /** Rewrites the data in spec order: missing entries get the default, bad ones are fixed, unknown ones dropped. */
    @Override
    public synchronized int correct(CommentedConfig data) {
        isCorrecting = true;
        try {
            int changes = extraKeys(data, new ArrayList<>());
            Map<List<String>, Object> fixed = new LinkedHashMap<>();
            for (ValueSpec s : specs) {
                Object v = raw(data, s.path);
                if (v == null) {
                    v = s.defaultValue();
                    changes++;
                } else if (!s.test(v)) {
                    v = s.correct(v);
                    changes++;
                }
                fixed.put(s.path, v);
            }
            data.clear();
            Set<List<String>> commented = new HashSet<>();
            for (ValueSpec s : specs) {
                data.set(s.path, fixed.get(s.path));
                if (s.comment != null) data.setComment(s.path, s.comment);
                for (int i = 1; i < s.path.size(); i++) {
                    List<String> level = s.path.subList(0, i);
                    String comment = levelComments.get(level);
                    if (comment != null && commented.add(level)) data.setComment(new ArrayList<>(level), comment);
                }
            }
            return changes;
        } finally {
            isCorrecting = false;
        }
    }

    @Override
    public void afterReload() {
        for (ConfigValue<?> v : values) v.clearCache();
    }

    /** Value at a path, or null when it (or a section on the way) is missing. */
    private static Object raw(UnmodifiableConfig data, List<String> path) {
        Object cur = data;
        for (String key : path) {
            if (!(cur instanceof UnmodifiableConfig c)) return null;
            cur = c.valueMap().get(key);
        }
        return cur;
    }

    /** Entries in the data that the spec does not define. */
    private int extraKeys(UnmodifiableConfig data, List<String> prefix) {
        int extra = 0;
        for (Map.Entry<String, Object> e : data.valueMap().entrySet()) {
            List<String> path = new ArrayList<>(prefix);
            path.add(e.getKey());
            boolean isSection = specs.stream().anyMatch(s -> s.path.size() > path.size() && s.path.subList(0, path.size()).equals(path));
            if (isSection && e.getValue() instanceof UnmodifiableConfig sub) extra += extraKeys(sub, path);
            else if (!isSection && specs.stream().noneMatch(s -> s.path.equals(path))) extra++;
        }
        return extra;
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    /** One entry's layout: path, comment, default, what is valid and how a bad value is fixed. */
    private static final class ValueSpec {
        final List<String> path;
        final String comment;
        final Supplier<?> defaultSupplier;
        final Predicate<Object> validator;
        final Function<Object, Object> corrector;

        ValueSpec(List<String> path, String comment, Supplier<?> defaultSupplier, Predicate<Object> validator,
                  Function<Object, Object> corrector) {
            this.path = List.copyOf(path);
            this.comment = comment;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.corrector = corrector;
        }

        Object defaultValue() { return defaultSupplier.get(); }
        boolean test(Object v) { return validator.test(v); }

        Object correct(Object v) {
            Object fixed = corrector == null ? null : corrector.apply(v);
            return fixed == null ? defaultValue() : fixed;
        }
    }

    public static class Builder {
        private final List<ValueSpec> specs = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder translation(String key) {
            return this;
        }

        public Builder worldRestart() {
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (comment != null) {
                levelComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private List<String> fullPath(List<String> path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(path);
            return full;
        }

        private <V extends ConfigValue<?>> V add(List<String> path, Supplier<?> def, Predicate<Object> validator,
                                                 Function<Object, Object> corrector, String extraComment,
                                                 Function<List<String>, V> make) {
            List<String> full = fullPath(path);
            if (specs.stream().anyMatch(s -> s.path.equals(full))) throw new IllegalArgumentException("Config " + full + " is already defined");
            String text = comment;
            if (extraComment != null) text = text == null ? extraComment : text + "\n" + extraComment;
            specs.add(new ValueSpec(full, text, def, validator, corrector));
            comment = null;
            V value = make.apply(full);
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(split(path), defaultValue);
        }

        public <T> ConfigValue<T> define(List<String> path, T defaultValue) {
            Objects.requireNonNull(defaultValue, "Default value can not be null");
            Class<?> type = defaultValue.getClass();
            return define(path, defaultValue, o -> o != null && type.isAssignableFrom(o.getClass()));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return define(split(path), defaultValue, validator);
        }

        public <T> ConfigValue<T> define(List<String> path, T defaultValue, Predicate<Object> validator) {
            return add(path, () -> defaultValue, validator, null, null, p -> new ConfigValue<>(p, () -> defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return define(split(path), defaultValue);
        }

        public BooleanValue define(List<String> path, boolean defaultValue) {
            return add(path, () -> defaultValue, o -> o instanceof Boolean, o -> o instanceof String s
                    && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) ? Boolean.parseBoolean(s) : null,
                    null, p -> new BooleanValue(p, () -> defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Range r = new Range(min, max, Integer.MIN_VALUE, Integer.MAX_VALUE);
            return add(split(path), () -> defaultValue, r::test, v -> r.clamp(v, n -> n.intValue()), r.comment(),
                    p -> new IntValue(p, () -> defaultValue));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            Range r = new Range(min, max, Long.MIN_VALUE, Long.MAX_VALUE);
            return add(split(path), () -> defaultValue, r::test, v -> r.clamp(v, n -> n.longValue()), r.comment(),
                    p -> new LongValue(p, () -> defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Range r = new Range(min, max, -Double.MAX_VALUE, Double.MAX_VALUE);
            return add(split(path), () -> defaultValue, r::test, v -> r.clamp(v, n -> n.doubleValue()), r.comment(),
                    p -> new DoubleValue(p, () -> defaultValue));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return defineEnum(split(path), defaultValue);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(List<String> path, V defaultValue) {
            Class<V> type = defaultValue.getDeclaringClass();
            String allowed = "Allowed Values: " + Arrays.stream(type.getEnumConstants()).map(Enum::name).collect(Collectors.joining(", "));
            return add(path, defaultValue::name, o -> EnumValue.parse(type, o) != null,
                    o -> { V v = EnumValue.parse(type, o); return v == null ? null : v.name(); }, allowed,
                    p -> new EnumValue<>(p, () -> defaultValue, type));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(split(path), defaultValue, elementValidator, false);
        }

        public <T> ConfigValue<List<? extends T>> defineList(List<String> path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, elementValidator, false);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(split(path), defaultValue, elementValidator, true);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, elementValidator, true);
        }

        private <T> ConfigValue<List<? extends T>> defineList(List<String> path, List<? extends T> defaultValue,
                                                              Predicate<Object> elementValidator, boolean allowEmpty) {
            Supplier<List<? extends T>> def = () -> new ArrayList<>(defaultValue);
            // As in Forge: any list of valid elements is valid; when fixing, bad elements are dropped and
            // (unless empty is allowed) an empty result falls back to the default.
            return add(path, def, o -> o instanceof List<?> l && l.stream().allMatch(elementValidator), o -> {
                if (!(o instanceof List<?> l) || (l.isEmpty() && !allowEmpty)) return null;
                List<Object> kept = new ArrayList<>(l);
                kept.removeIf(elementValidator.negate());
                return kept.isEmpty() && !allowEmpty ? null : kept;
            }, null, p -> new ConfigValue<>(p, def));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(specs), Map.copyOf(levelComments), List.copyOf(values));
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    /** Numeric bounds; any Number within them is valid (read back as the entry's type). */
    private static final class Range {
        final Number min;
        final Number max;
        final Number lowest;
        final Number highest;

        Range(Number min, Number max, Number lowest, Number highest) {
            if (min.doubleValue() > max.doubleValue()) throw new IllegalArgumentException("Range min most be less then max.");
            this.min = min;
            this.max = max;
            this.lowest = lowest;
            this.highest = highest;
        }

        boolean test(Object o) {
            return o instanceof Number n && n.doubleValue() >= min.doubleValue() && n.doubleValue() <= max.doubleValue();
        }

        Object clamp(Object o, Function<Number, Number> as) {
            if (!(o instanceof Number n)) return null;
            if (n.doubleValue() < min.doubleValue()) return min;
            if (n.doubleValue() > max.doubleValue()) return max;
            return as.apply(n);
        }

        String comment() {
            if (max.equals(highest)) return "Range: > " + min;
            if (min.equals(lowest)) return "Range: < " + max;
            return "Range: " + min + " ~ " + max;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        protected final List<String> path;
        protected final Supplier<T> defaultSupplier;
        private ForgeConfigSpec spec;
        private volatile T cachedValue;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier) {
            this.path = Collections.unmodifiableList(path);
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() { return path; }

        /** The loaded value; the default while the config is not loaded. */
        @Override
        public T get() {
            CommentedConfig data = spec == null ? null : spec.childConfig;
            if (data == null) return defaultSupplier.get();
            T v = cachedValue;
            if (v == null) {
                Object r = raw(data, path);
                v = r == null ? defaultSupplier.get() : convert(r);
                cachedValue = v;
            }
            return v;
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return (T) raw;
        }

        protected Object toStored(T value) {
            return value;
        }

        public T getDefault() { return defaultSupplier.get(); }

        public void set(T value) {
            CommentedConfig data = spec == null ? null : spec.childConfig;
            if (data == null) throw new IllegalStateException("Cannot set config value before spec is built and loaded");
            data.set(path, toStored(value));
            cachedValue = value;
        }

        public void save() {
            if (spec == null || spec.childConfig == null) throw new IllegalStateException("Cannot save config value before spec is built and loaded");
            spec.save();
        }

        public void clearCache() {
            cachedValue = null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> defaultSupplier) {
            super(path, defaultSupplier);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Supplier<Integer> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override protected Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, Supplier<Long> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override protected Long convert(Object raw) { return ((Number) raw).longValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Supplier<Double> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override protected Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, Supplier<T> defaultSupplier, Class<T> type) {
            super(path, defaultSupplier);
            this.type = type;
        }

        static <T extends Enum<T>> T parse(Class<T> type, Object o) {
            if (type.isInstance(o)) return type.cast(o);
            if (!(o instanceof String s)) return null;
            for (T c : type.getEnumConstants()) if (c.name().equalsIgnoreCase(s.trim())) return c;
            return null;
        }

        @Override protected T convert(Object raw) {
            T v = parse(type, raw);
            return v == null ? defaultSupplier.get() : v;
        }

        @Override protected Object toStored(T value) { return value.name(); }
    }

    @Override
    public String toString() {
        return "ForgeConfigSpec" + specs.stream().map(s -> String.join(".", s.path)).collect(Collectors.toList());
    }

}
