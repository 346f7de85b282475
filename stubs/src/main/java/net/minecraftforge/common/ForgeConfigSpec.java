// Stand-in (stubs/) for Forge's ForgeConfigSpec: a typed, commented config layout over night-config TOML.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import net.minecraftforge.fml.config.IConfigSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> levelComments;
    private volatile CommentedConfig childConfig;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> levelComments) {
        this.values = values;
        this.levelComments = levelComments;
    }

    @Override
    public synchronized void acceptConfig(CommentedConfig data) {
        // Forge also logs a warning when it finds the config incorrect and as it corrects it; this
        // stub corrects and saves without logging.
        if (data != null && correct(data) > 0 && data instanceof FileConfig file) file.save();
        childConfig = data;
        for (ConfigValue<?> v : values) v.cachedValue = null;
    }

    /**
     * Counts what is wrong (entries missing, invalid or unknown); if anything is, rewrites the data in spec order:
     * missing entries get the default, bad ones are fixed, unknown ones dropped.
     */
    public int correct(CommentedConfig data) {
        int present = 0;
        int valid = 0;
        List<Object> fixed = new ArrayList<>();
        for (ConfigValue<?> v : values) {
            Object raw = raw(data, v.path);
            if (raw != null) present++;
            if (raw != null && v.validator.test(raw)) {
                valid++;
            } else {
                Object corrected = raw == null ? null : v.corrector.apply(raw);
                raw = corrected != null ? corrected : v.defaultSupplier.get();
            }
            fixed.add(raw);
        }
        int changes = values.size() - valid + leaves(data) - present;
        if (changes == 0) return 0;
        data.clear();
        for (int i = 0; i < values.size(); i++) {
            ConfigValue<?> v = values.get(i);
            data.set(v.path, fixed.get(i));
            if (v.comment != null) data.setComment(v.path, v.comment);
        }
        levelComments.forEach(data::setComment);
        return changes;
    }

    /** Value at a path, or null when it (or a section on the way) is missing. */
    private static Object raw(UnmodifiableConfig data, List<String> path) {
        Object cur = data;
        for (String key : path) cur = cur instanceof UnmodifiableConfig c ? c.valueMap().get(key) : null;
        return cur;
    }

    private static int leaves(UnmodifiableConfig data) {
        int n = 0;
        for (Object o : data.valueMap().values()) n += o instanceof UnmodifiableConfig sub ? leaves(sub) : 1;
        return n;
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            if (comment != null) levelComments.put(List.copyOf(currentPath), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            // Popping with nothing pushed throws IndexOutOfBoundsException from the list here,
            // where Forge's pop throws IllegalArgumentException.
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        /** Adds an entry: its default as stored, what is valid, how a bad value is fixed (null: the default). */
        private <V extends ConfigValue<?>> V add(V value, String path, Supplier<?> def, Predicate<Object> validator,
                                                 Function<Object, Object> corrector, String extraComment) {
            ConfigValue<?> v = value;
            v.path = new ArrayList<>(currentPath);
            v.path.addAll(split(path));
            v.comment = comment == null ? extraComment : extraComment == null ? comment : comment + "\n" + extraComment;
            v.defaultSupplier = def;
            v.validator = validator;
            v.corrector = corrector;
            comment = null;
            values.add(v);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(), path, () -> defaultValue, o -> o instanceof Boolean, o -> null, null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(), path, () -> defaultValue, o -> inRange(o, min, max), o -> clamp(o, min, max),
                    rangeComment(min, max, Integer.MIN_VALUE, Integer.MAX_VALUE));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(), path, () -> defaultValue, o -> inRange(o, min, max), o -> clamp(o, min, max),
                    rangeComment(min, max, -Double.MAX_VALUE, Double.MAX_VALUE));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Class<V> type = defaultValue.getDeclaringClass();
            String allowed = "Allowed Values: " + Arrays.stream(type.getEnumConstants()).map(Enum::name).collect(Collectors.joining(", "));
            return add(new EnumValue<>(type), path, defaultValue::name, o -> EnumValue.parse(type, o) != null,
                    o -> EnumValue.parse(type, o) == null ? null : EnumValue.parse(type, o).name(), allowed);
        }

        /** As in Forge: any list of valid elements is valid; fixing drops bad elements (none left: the default). */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(), path, () -> new ArrayList<>(defaultValue),
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator), o -> {
                        if (!(o instanceof List<?> l)) return null;
                        List<?> kept = l.stream().filter(elementValidator).toList();
                        return kept.isEmpty() ? null : new ArrayList<>(kept);
                    }, null);
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), Map.copyOf(levelComments));
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    private static boolean inRange(Object o, double min, double max) {
        return o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max;
    }

    /** A number out of range becomes the nearest bound; anything else is not fixable. */
    private static Object clamp(Object o, Number min, Number max) {
        if (!(o instanceof Number n)) return null;
        return n.doubleValue() < min.doubleValue() ? min : n.doubleValue() > max.doubleValue() ? max : n;
    }

    private static String rangeComment(Number min, Number max, Number lowest, Number highest) {
        if (max.equals(highest)) return "Range: > " + min;
        if (min.equals(lowest)) return "Range: < " + max;
        return "Range: " + min + " ~ " + max;
    }

    /**
     * Forge's ConfigValue also offers set, save, getDefault and clearCache; this stub only reads,
     * so a value can change only through acceptConfig.
     */
    public static class ConfigValue<T> implements Supplier<T> {
        private List<String> path;
        private String comment;
        private Supplier<?> defaultSupplier;
        private Predicate<Object> validator;
        private Function<Object, Object> corrector;
        private ForgeConfigSpec spec;
        private volatile T cachedValue;

        ConfigValue() {
        }

        /** The loaded value; the default while the config is not loaded. */
        @Override
        public T get() {
            // Forge's get throws IllegalStateException while the config is not loaded; this stub
            // returns the default instead.
            CommentedConfig data = spec == null ? null : spec.childConfig;
            if (data == null) return convert(defaultSupplier.get());
            T v = cachedValue;
            if (v == null) {
                Object r = raw(data, path);
                cachedValue = v = convert(r == null ? defaultSupplier.get() : r);
            }
            return v;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
        @Override Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        @Override Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(Class<T> type) {
            this.type = type;
        }

        static <T extends Enum<T>> T parse(Class<T> type, Object o) {
            for (T c : type.getEnumConstants()) if (o instanceof String s && c.name().equalsIgnoreCase(s.trim())) return c;
            return null;
        }

        @Override T convert(Object raw) { return parse(type, raw); }
    }
}
