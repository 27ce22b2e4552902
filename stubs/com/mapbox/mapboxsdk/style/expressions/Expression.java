// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.style.expressions.Expression (the SDK is
// not served): a style expression kept as its operator and arguments, which can be evaluated
// against a feature (what the map would compute for a label, an icon or a filter).
package com.mapbox.mapboxsdk.style.expressions;

import com.google.gson.JsonElement;
import com.mapbox.geojson.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Keeps an operator and its arguments and evaluates them against a feature in Java, whereas the
 * SDK's Expression only builds the JSON that its renderer evaluates and offers no evaluate method.
 */
public class Expression {
    private final String operator;
    private final Object[] arguments;

    Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression has(String key) {
        return new Expression("has", key);
    }

    public static Expression literal(Number number) {
        return new Expression("literal", number);
    }

    public static Expression literal(Object[] array) {
        return new Expression("literal", (Object) array);
    }

    public static Expression not(Expression input) {
        return new Expression("!", input);
    }

    public static Expression all(Expression... input) {
        return new Expression("all", (Object[]) input);
    }

    public static Expression gt(Expression left, Expression right) {
        return new Expression(">", left, right);
    }

    public static Expression gte(Expression left, Expression right) {
        return new Expression(">=", left, right);
    }

    public static Expression lt(Expression left, Expression right) {
        return new Expression("<", left, right);
    }

    public static Expression toNumber(Expression input) {
        return new Expression("to-number", input);
    }

    public static Expression toString(Expression input) {
        return new Expression("to-string", input);
    }

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    /** The output of the stop whose input equals the value of input, else defaultOutput. */
    public static Expression match(Expression input, Expression defaultOutput, Stop... stops) {
        List<Object> args = new ArrayList<>();
        args.add(input);
        args.add(defaultOutput);
        args.addAll(Arrays.asList(stops));
        return new Expression("match", args.toArray());
    }

    public static FormatEntry formatEntry(Expression text, FormatOption... formatOptions) {
        return new FormatEntry(text, formatOptions);
    }

    public static FormatEntry formatEntry(String text, FormatOption... formatOptions) {
        return new FormatEntry(text, formatOptions);
    }

    public static Expression format(FormatEntry... formatEntries) {
        return new Expression("format", (Object[]) formatEntries);
    }

    /** The value of this expression for the feature (a string, number, boolean, array or null). */
    public Object evaluate(Feature feature) {
        switch (operator) {
            case "get": {
                JsonElement e = feature.getProperty((String) arguments[0]);
                if (e == null || e.isJsonNull()) return null;
                if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsDouble();
                if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            case "has":
                return feature.hasProperty((String) arguments[0]);
            case "literal":
                return arguments[0];
            case "!":
                return !Boolean.TRUE.equals(value(arguments[0], feature));
            case "all":
                for (Object a : arguments) if (!Boolean.TRUE.equals(value(a, feature))) return false;
                return true;
            case ">":
            case ">=":
            case "<": {
                Object l = value(arguments[0], feature), r = value(arguments[1], feature);
                // Strings or mixed types give false here, while the style spec orders two strings
                // and makes mixed types an evaluation error.
                if (!(l instanceof Number) || !(r instanceof Number)) return false;
                int c = Double.compare(((Number) l).doubleValue(), ((Number) r).doubleValue());
                return operator.equals(">") ? c > 0 : operator.equals(">=") ? c >= 0 : c < 0;
            }
            case "to-number": {
                Object v = value(arguments[0], feature);
                if (v instanceof Number) return ((Number) v).doubleValue();
                try {
                    // A boolean or an unparsable string gives 0 here; the style spec turns true
                    // into 1 and false into 0, and makes an unparsable string an error.
                    return v == null ? 0d : Double.parseDouble(v.toString());
                } catch (NumberFormatException e) {
                    return 0d;
                }
            }
            case "to-string": {
                Object v = value(arguments[0], feature);
                if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
                return v == null ? "" : v.toString();
            }
            case "match": {
                Object in = value(arguments[0], feature);
                String key = in == null ? null : in.toString();
                for (int i = 2; i < arguments.length; i++) {
                    Stop s = (Stop) arguments[i];
                    // Compares string forms, so a stop input of "1" matches a number 1, while 1.0
                    // read by get becomes "1.0" and misses a stop input of 1; the style spec
                    // matches by value and type.
                    if (Objects.equals(String.valueOf(s.input), key)) return value(s.output, feature);
                }
                return value(arguments[1], feature);
            }
            case "format": {
                StringBuilder text = new StringBuilder();
                for (Object a : arguments) text.append(value(((FormatEntry) a).text, feature));
                return text.toString();
            }
            default:
                throw new IllegalStateException(operator);
        }
    }

    private static Object value(Object o, Feature feature) {
        return o instanceof Expression ? ((Expression) o).evaluate(feature) : o;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("[\"").append(operator).append('"');
        for (Object a : arguments) {
            s.append(", ").append(a instanceof String ? "\"" + a + "\"" : a instanceof Object[] ? Arrays.toString((Object[]) a) : a);
        }
        return s.append(']').toString();
    }

    public static class Stop {
        final Object input;
        final Object output;

        Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }

        @Override
        public String toString() {
            return input + ", " + output;
        }
    }

    public static class FormatEntry {
        final Object text;
        final FormatOption[] options;

        FormatEntry(Object text, FormatOption[] options) {
            this.text = text;
            this.options = options;
        }

        @Override
        public String toString() {
            return String.valueOf(text);
        }
    }

    public static class FormatOption {
        final String type;
        final Object value;

        FormatOption(String type, Object value) {
            this.type = type;
            this.value = value;
        }

        public static FormatOption formatFontScale(double scale) {
            return new FormatOption("font-scale", scale);
        }
    }
}
