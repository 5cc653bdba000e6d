/*
 * Parses command-line arguments against options and positional arguments registered beforehand,
 * and prints a usage text built from those registrations. Callers register options with
 * addBooleanOption or addStringOption and describe positional arguments with addNonOption, then
 * call parse once, then query the results with isOptionPresent, getOptionValue and getArgs. Each
 * registered option object doubles as the lookup key for its parsed argument, so callers must hold
 * on to the Option returned at registration. Value-carrying options are subclasses of
 * OptionWithValue that turn the following argument into an OptionArgumentWithValue holding the
 * typed value.
 */
package org.dalvibex.conformance.suite.validator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A very poor argument parser.
 * 
 *
 */
public class ArgumentParser {

    /**
     * Registered options keyed by their name without the leading dash; insertion order is kept so
     * usage lists them in registration order.
     */
    private Map<String, Option>             _options          = new LinkedHashMap<String, Option>();
    /**
     * Descriptions of positional arguments, used only to build the usage text; parse does not
     * check arguments against them.
     */
    private List<NonOption>                 _nonOptions       = new ArrayList<NonOption>();

    /**
     * Options seen by parse, mapped to what was parsed for them; a repeated option keeps only its
     * last occurrence because put replaces the entry.
     */
    private Map<Option, OptionArgument>     _optionArguments  = new LinkedHashMap<Option, OptionArgument>();
    /**
     * Positional arguments in command-line order, including everything after "--".
     */
    private List<String>                    _nonOptionArguments = new ArrayList<String>();

    /**
     * Printed after "Usage: " in getFullUsage.
     */
    private String                          _baseCommand;
    
    public ArgumentParser() {
    }

    /**
     * Walks the arguments once, left to right. An argument starting with "-" is an option unless
     * "--" came earlier; "--" itself is never stored. Unknown options and a value option at the
     * end of the line throw IllegalArgumentException, leaving whatever was parsed before the
     * failure in place. For example, with "i" and "m" registered, "-i -m X a.xml -- -b.xml" marks
     * i, gives m the value "X" and yields the arguments a.xml and -b.xml.
     */
    public void parse(String[] args) {
        boolean noMoreOpts = false;
        for (int i = 0; i < args.length; i++) {
            if ("--".equals(args[i])) {
                noMoreOpts = true;
            } else if (!noMoreOpts && args[i].startsWith("-")) {
                String optKey = args[i].substring(1);
                Option opt = _options.get(optKey);
                if (opt == null) {
                    throw new IllegalArgumentException(String.format("Unrecognised option '-%s'", optKey));
                }
                // A value option takes the next argument as its value, whatever it looks like,
                // even if it starts with "-".
                if (opt instanceof OptionWithValue<?>) {
                    OptionWithValue<?> optWithValue = (OptionWithValue<?>) opt;
                    i++;
                    if (i >= args.length) {
                        throw new IllegalArgumentException(String.format("Option '-%s' requires a value", optKey));
                    }
                    _optionArguments.put(optWithValue, optWithValue.createOptionArgument(args[i]));
                } else {
                    // A plain OptionArgument only records that the flag was present.
                    _optionArguments.put(opt, new OptionArgument());
                }
            } else {
                // stuff like index files...
                _nonOptionArguments.add(args[i]);
            }
        }
    }
    
    public boolean isOptionPresent(Option option) {
        return _optionArguments.containsKey(option);
    }

    /**
     * The cast holds because only OptionWithValue keys are stored with an OptionArgumentWithValue,
     * and the parameter type limits this method to such options.
     */
    @SuppressWarnings("unchecked")
    public <T> T getOptionValue(OptionWithValue<T> option) {
        OptionArgumentWithValue<T> optionArgumentWithValue = (OptionArgumentWithValue<T>) _optionArguments.get(option);
        // Null means the option was not given on the command line.
        return optionArgumentWithValue == null ? null : optionArgumentWithValue.getValue();
    }

    public void setBaseCommand(String cmd) {
        _baseCommand = cmd;
    }

    /**
     * Builds the text from the registrations alone. For a base command "cmd", a repeatable
     * "indexFile" and options "i" and "m", the first line reads "Usage: cmd [Options] indexFile
     * ...", followed by lines such as "  -m <value>  -  ..." under "Options:" and one line per
     * positional argument under "Args:".
     */
    public String getFullUsage() {
        boolean haveOptions = !_options.isEmpty();
        boolean haveArgs = !_nonOptions.isEmpty();
        StringBuilder sb = new StringBuilder();
        sb.append("Usage: ");
        sb.append(_baseCommand);
        if (haveOptions) {
            sb.append(" [Options]");
        }
        for (NonOption nonOption : _nonOptions) {
            sb.append(" ").append(nonOption.getKey());
            if (nonOption.canBeRepeated()) {
                sb.append(" ...");
            }
        }
        if (haveOptions) {
            sb.append("\nOptions:");
            for (Option opt : _options.values()) {
                sb.append("\n  -").append(opt.getKey());
                if (opt instanceof OptionWithValue<?>) {
                    sb.append(" <value>");
                }
                sb.append("  -  ").append(opt.getDescription());
            }
        }
        if (haveArgs) {
            sb.append("\nArgs:");
            for (NonOption nonOption : _nonOptions) {
                sb.append("\n  ").append(nonOption.getKey());
                sb.append("  -  ").append(nonOption.getDescription());
            }
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Returns the key to pass to isOptionPresent later.
     */
    public Option addBooleanOption(String key, String description) {
        Option option = new Option(key, description);
        addOption(option);
        return option;
    }

    /**
     * Returns the key to pass to getOptionValue; the value is the raw string that follows the
     * option.
     */
    public OptionWithValue<String> addStringOption(String key, String description) {
        StringOption option = new StringOption(key, description);
        addOption(option);
        return option;
    }

    private void addNonOption(NonOption nonOption) {
        _nonOptions.add(nonOption);
    }

    private void addOption(Option option) {
        // Registering a second option with the same name replaces the first in the lookup.
        _options.put(option.getKey(), option);
    }

    /**
     * Describes a positional argument for the usage text only; canBeRepeated adds " ..." after its
     * name.
     */
    private static class NonOption {
        private final String _key;
        private final String _description;
        private final boolean _canBeRepeated;

        public NonOption(String key, String description, boolean canBeRepeated) {
            _key = key;
            _description = description;
            _canBeRepeated = canBeRepeated;
        }
        public String getKey() {
            return _key;
        }
        public String getDescription() {
            return _description;
        }
        public boolean canBeRepeated() {
            return _canBeRepeated;
        }
    }

    public static class Option {
        private final String    _key;
        private final String    _description;

        protected Option(String key, String description) {
            _key = key;
            _description = description;
        }
        public String getKey() {
            return _key;
        }
        public String getDescription() {
            return _description;
        }
    }

    /**
     * Options that consume the following argument; createOptionArgument converts that argument
     * into the stored typed value.
     */
    public static abstract class OptionWithValue<T> extends Option {
        protected OptionWithValue(String key, String description) {
            super(key, description);
        }

        public abstract OptionArgumentWithValue<T> createOptionArgument(String value);
    }

    private static class StringOption extends OptionWithValue<String> {
        public StringOption(String key, String description) {
            super(key, description);
        }

        @Override
        public OptionArgumentWithValue<String> createOptionArgument(String value) {
            return new OptionArgumentWithValue<String>(value);
        }
    }

    /**
     * Marker stored for options that were present; carries no data.
     */
    private static class OptionArgument {
    }

    private static class OptionArgumentWithValue<T> extends OptionArgument {
        private final T _value;

        public OptionArgumentWithValue(T value) {
            _value = value;
        }

        public T getValue() {
            return _value;
        }
    }

    public void addNonOption(String key, String description, boolean canBeRepeated) {
        addNonOption(new NonOption(key, description, canBeRepeated));
    }

	/**
	 * Returns the parser's own list, not a copy.
	 */
	public List<String> getArgs() {
		return _nonOptionArguments;
	}
}
